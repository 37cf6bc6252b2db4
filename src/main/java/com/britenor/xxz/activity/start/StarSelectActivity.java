/*
 * Builds a mosaic of star pictures (eleven in the built-in set) and sizes each tile from a 720 by
 * 1280 design grid. It animates the tiles into their slots and lets the user toggle tiles before
 * following the chosen stars. onCreate calls initView, which fills the tables, then initEvent for
 * the tile heights and button, then initData, which uses downloaded pictures when isConfig accepts
 * them and bundled drawables otherwise. A tile's index is its view tag and its position in heights
 * and starIdList, and selectList holds selected indexes as strings, with every tile starting
 * selected. next posts the chosen ids to the server, and handler turns the result into a toast, a
 * cached follow list and the home screen.
 */
package com.britenor.xxz.activity.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.Md5Tools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.common.StarUpServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick stars to follow before entering the home screen.
 */
@SuppressLint("NewApi")
public class StarSelectActivity extends BritenorBaseActivity {

    /**
     * Length in milliseconds of tile 0's scale-in and of every slide.
     */
    private final int TRANSLATEDURATION = 1000;
    /**
     * Bundled fallback picture for each tile index; drawableId holds the matching star id at the
     * same index.
     */
    private int[] drawable;
    private int[] drawableId;
    /**
     * Pixel height of each tile index, filled by setHeights before any tile is built and read by
     * setView.
     */
    private int[] heights;
    /**
     * Indexes of the selected tiles as strings; setViewImage adds every tile, setSelect toggles
     * them and next maps them to star ids.
     */
    private List<String> selectList;
    /**
     * Star ids of the last request as strings; next fills it and the SUCCESS case passes it to
     * CacheDataSetUser.updateAttentiveStars.
     */
    private List<String> selectListId;
    /**
     * Star id for each tile index, appended in tile order by initData.
     */
    private List<Integer> starIdList;
    private RelativeLayout layout_content;
    private RelativeLayout relayout_select;
    private Button btn_select;

    /**
     * Message code success
     */
    private final int SUCCESS = 0;
    /**
     * Message code fault
     */
    private final int FALSE = 1;
    /**
     * Created with the activity on the main thread, so messages from the network callback are
     * handled there. SUCCESS caches the followed ids, shows a toast and goes home; FALSE shows a
     * toast and leaves the user on this screen to try again.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    CacheDataSetUser.sharedInstance(StarSelectActivity.this).updateAttentiveStars(selectListId);
                    Toast.makeText(StarSelectActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    gotoHome();
                    break;
                case FALSE:
                    Toast.makeText(StarSelectActivity.this, "关注失败", Toast.LENGTH_SHORT).show();

                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_select_star);
        StarUpServerConstant.HomeStartAnimation = false;
        initView();
    }

    /**
     * Initial controls
     */
    @Override
    public void initView() {

        layout_content = (RelativeLayout) findViewById(R.id.layout_content);
        relayout_select = (RelativeLayout) findViewById(R.id.relayout_select);
        btn_select = (Button) findViewById(R.id.btn_select);

        drawable = new int[]{R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5,
                R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10,
                R.drawable.a11};

        // Star ids matched by position to the drawables above; both arrays hold 11 entries,
        // matching the 11 tile slots in setHeights and setView.
        drawableId = new int[]{10017, 10032, 10003, 10019, 10016, 10031, 10018, 10098, 10043, 10037,
                10067};

        selectList = new ArrayList<String>();
        selectListId = new ArrayList<String>();
        starIdList = new ArrayList<Integer>();

        // initEvent must come first: it fills heights, which setView reads for each tile that
        // initData creates.
        initEvent();
        initData();

    }

    /**
     * Initial data
     */
    @Override
    public void initData() {
        try {
            // use the downloaded configuration when it is complete and valid
            if (isConfig()) {
                String data = getFileData();
                Log.i("xxz", data);
                JSONArray jsonArray = new JSONArray(data);
                String stareId;
                Log.i("xxz", data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    int j = i;
                    int m = 0;
                    // Entries 4 and 5 are read swapped, so tile 4 shows JSON entry 5 and tile 5
                    // shows entry 4, while every other tile i reads entry i. The id and the
                    // picture both come from entry m, so they stay paired.
                    if (j == 4) {
                        m = j + 1;
                    }
                    else if (j == 5) {
                        m = j - 1;
                    }
                    else
                    {
                        m = j;
                    }
                    JSONObject JsonObject = jsonArray.getJSONObject(m);
                    int picIndexs = JsonObject.optInt("PicIndexs");
                    stareId = JsonObject.optString("StarId");
                    // StarId arrives as a string and is parsed to an int; PicIndexs names the
                    // picture file, e.g. 3 selects RegGuide/3.jpg under the app's files directory.
                    starIdList.add(Integer.parseInt(stareId));
                    Uri uri = Uri.fromFile(new File(getApplicationContext().getFilesDir().getPath() + "/RegGuide/" + (picIndexs) + ".jpg"));
                    setViewImage(i, uri);
                    Log.i("xxz", "读取网络配置图片:" + getApplicationContext().getFilesDir().getPath()
                            + "/RegGuide/" + (picIndexs) + ".jpg");
                }
            } else {
                // Built-in set: tile i gets drawable[i] and star id drawableId[i], and a null uri
                // tells setView to load the drawable.
                for (int i = 0; i < drawableId.length; i++)
                {
                    starIdList.add(drawableId[i]);
                }
                for (int i = 0; i < drawable.length; i++) {
                    setViewImage(i, null);
                    Log.i("xxz", "读取本地配置图片:" + i);
                }
            }
        }
        catch (Exception e) {
            // Any exception while reading or parsing the configuration, such as IOException,
            // JSONException or NumberFormatException, ends here and builds the built-in set the
            // same way.
            for (int i = 0; i < drawableId.length; i++) {
                starIdList.add(drawableId[i]);
            }
            for (int i = 0; i < drawable.length; i++) {

                setViewImage(i, null);
                Log.i("xxz", "读取本地配置图片:" + i);
            }
        }


    }

    /**
     * @param i
     * @param uri void
     */
    @SuppressLint("InflateParams")
    public void setViewImage(int i, Uri uri) {
        // Inflates one tile and tags both the tile and its picture with index i, which setSelect
        // and next read back. The check mark starts at full alpha and i goes into selectList, so
        // every tile starts selected; setView then sizes, fills and animates the tile.
        View view = LayoutInflater.from(this).inflate(R.layout.anim_select_star_item, null);
        view.setTag(i);
        ImageView img_info = (ImageView) view.findViewById(R.id.img_info);
        img_info.setTag(i);
        ImageView img_seclect = (ImageView) view.findViewById(R.id.img_seclect);
        img_seclect.setAlpha((float) 1);
        layout_content.addView(view);
        selectList.add(String.valueOf(i));
        this.setView(view, img_info, img_seclect, i, uri);
    }

    /**
     * Judgment variable Bitmaps
     */
    private boolean isFiles()
    {
        // Requires each of 1.jpg through 11.jpg to exist as a regular file; the first missing one
        // returns false, and extra files are ignored.
        for (int i = 1; i <= 11; i++) {
            File isfile = new File(getApplicationContext().getFilesDir().getPath()
                    + "/RegGuide/" + i + ".jpg");
            // is not exist
            if (!isfile.isFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Judgment variables json
     */
    private boolean isConfig() {
        // The download is used only when all eleven pictures exist, the JSON text is non-empty and
        // parses, and each entry's PicMD5 equals the MD5 of the file its PicIndexs names. Any
        // exception is swallowed and counts as false.
        if (this.isFiles()) {
            try {
                String data = getFileData();
                if (data == null || data.equals("")) {
                    return false;
                }
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int str = jsonObject.optInt("PicIndexs");
                    String path = getApplicationContext().getFilesDir().getPath() + "/RegGuide/"
                            + (str) + ".jpg";
                    if (!jsonObject.optString("PicMD5").equals(Md5Tools.FileMd5(path))) {
                        Log.i("xxz", "path:" + path
                                + ",Md5Tools.FileMd5(path):" + Md5Tools.FileMd5(path));
                        return false;
                    }
                }
                return true;
            }
            catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Get variables josn
     */
    private String getFileData() throws IOException {
        String DowloadPath = getApplicationContext().getFilesDir().getPath() + "/RegGuide/";
        String DowloadRes = DowloadPath + "regGuide.json";
        // A regGuide_t.json in the same folder, when it is a file, is read instead of
        // regGuide.json.
        File temp = new File(DowloadPath + "regGuide_t.json");
        if (temp.isFile()) {
            DowloadRes = DowloadPath + "regGuide_t.json";
        }
        InputStream in = new FileInputStream(DowloadRes);
        // The buffer is sized by available() and filled with one read, then decoded as UTF-8.
        int length = in.available();
        byte[] buffer = new byte[length];
        in.read(buffer);
        String res = EncodingUtils.getString(buffer, "UTF-8");
        return res;
    }

    /**
     * Attention goes to the next page
     */
    private void next() {
        // With no tile selected nothing is sent and the home screen opens at once.
        if (selectList==null || selectList.size() == 0) {
            gotoHome();
            return;
        }
        Log.i("xxz", "selectList:" + selectList.size() + ", starIdList:" + starIdList.size());
        List<Integer> starId = new ArrayList<Integer>();
        selectListId.clear();
        // Each selected tag is parsed back to a tile index and mapped through starIdList in
        // selectList order. For example, tags "0" and "3" send the ids of tiles 0 and 3, as
        // integers for the request and as strings for the cache.
        for (int i = 0; i < selectList.size(); i++) {
            starId.add(starIdList.get(Integer.parseInt(selectList.get(i))));
            selectListId.add(starIdList.get(Integer.parseInt(selectList.get(i))).toString());
        }

        int uid;
        // An empty or missing cached uid is sent as 0.
        String id = CacheDataSetUser.sharedInstance(this).getUid();
        if (TextUtils.isEmpty(id)) {
            uid = 0;
        } else {
            uid = Integer.parseInt(id);
        }

        try {
            // The request carries the uid, the selected ids and the cached access token; its
            // callback only builds messages for handler, which does the view work.
            ConnectUtil.sharedInstance().attentionStar(null, uid, starId, CacheDataSetUser.sharedInstance(this).getAccessToken(),
                    new RequestCallBack() {
                        Message message;

                        @Override
                        public void requestsuccess(Object obj) {

                            message = new Message();
                            message.what = SUCCESS;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void requestError(int code, String errorMsg) {
                            // Error 10006 only calls TokenUtil.createToken; no message is sent, so
                            // no toast shows and the user can tap the button again.
                            if (code == 10006) {
                                TokenUtil.createToken(StarSelectActivity.this);
                            } else {
                                message = new Message();
                                message.what = FALSE;
                                message.obj = errorMsg;
                                handler.sendMessage(message);
                            }
                        }
                    });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the home screen and closes this one.
     */
    private void gotoHome() {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        // REORDER_TO_FRONT brings an existing HomeActivity instance forward rather than starting a
        // new one, and finish removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Called right after startActivity so the custom enter and exit animations apply to this
        // transition.
        overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
        finish();
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public void initEvent() {
        // The selection bar stays invisible until tile 0's scale animation ends and raises it to
        // 0.6 alpha.
        relayout_select.setAlpha((float) 0);
        setHeights();
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /**
     * Set height
     */
    private void setHeights() {
        // Heights are scaled from a 1280-pixel design height, then rounding is corrected so
        // stacked tiles match. Tile 2 is set so tiles 1 and 2 add up to tile 0, and tile 4 so
        // tiles 3 and 4 add up to tile 5. For example, app_height 1000 gives heights[0] 309 and
        // heights[1] 154, so heights[2] becomes 155 instead of 154.
        heights = new int[drawable.length];
        heights[0] = getHeight(396);
        heights[1] = getHeight(198);
        heights[2] = getHeight(198);
        if (heights[0] != heights[1] + heights[2]) {
            heights[2] = heights[0] - heights[1];
        }
        heights[3] = getHeight(182);
        heights[4] = getHeight(182);
        heights[5] = getHeight(364);
        if (heights[5] != heights[3] + heights[4]) {
            heights[4] = heights[5] - heights[3];
        }
        // Tiles 6 to 8 share one row height, and tiles 9 and 10 form the bottom row.
        heights[8] = heights[7] = heights[6] = getHeight(240);

        heights[10] = heights[9] = getHeight(280);
        // The design rows 396, 364, 240 and 280 add up to 1280, so the bottom row takes whatever
        // rounding leaves and the four rows fill app_height exactly.
        if (BritenorApplication.app_height != heights[0] + heights[5]
                + heights[6] + heights[9]) {
            heights[10] = heights[9] = BritenorApplication.app_height - heights[0]
                    - heights[5] - heights[6];
        }
    }

    /**
     * Set the position loaded image
     *
     * @param view
     * @param i
     */

    private void setView(View view, ImageView img_info, ImageView img_seclect, int i, Uri uri) {
        // Widths follow a 720-pixel design width: tile 0 is 480, tiles 1, 2 and 6 to 8 are 240,
        // and tiles 3 to 5 and 9 to 10 are 360. For example, app_width 1080 turns 240 into 360.
        int width = 0;
        switch (i) {
            case 0:
                width = getWidth(480);
                break;
            case 1:
            case 2:
                width = getWidth(240);
                break;
            case 3:
            case 4:
            case 5:
                width = getWidth(360);
                break;
            case 6:
            case 7:
            case 8:
                width = getWidth(240);
                break;
            case 9:
            case 10:
                width = getWidth(360);
                break;

            default:
                break;
        }
        setParams(img_info, width, heights[i]);
        // A downloaded picture loads from its file URI; otherwise the bundled drawable at the same
        // index is used.
        if (uri != null) {
            img_info.setImageURI(uri);
        } else {
            ImageManager.loadDrawable(drawable[i], img_info);
        }
        // Tile 0 stays put and grows in place. Every other tile slides from its layout position by
        // an offset made of a right-edge or bottom-edge distance minus the heights of the rows
        // below. For example, tile 2's Y offset, app_height - heights[2] - heights[5] - heights[6]
        // - heights[10], equals heights[1] by setHeights' corrections, which puts it under tile 1.
        switch (i) {
            case 0:
                // This constructor scales about the view's top-left corner, from 10% up to full
                // size.
                Animation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f);
                scaleAnimation.setDuration(TRANSLATEDURATION);
                view.startAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Tile 0 becomes clickable and the selection bar appears only when its
                        // scale-in ends.
                        relayout_select.setAlpha((float) 0.6);
                        setSelect(view);

                    }
                });
                break;
            case 1:
                slideview(view, 0f, getDistanceX(240), 0f, 0f);
                break;
            case 2:
                slideview(view, 0f, getDistanceX(240), 0f, getDistanceY(heights[2])
                        - heights[5] - heights[6] - heights[10]);
                break;
            case 3:
                slideview(view, 0f, 0f, 0f, getDistanceY(heights[3]) - heights[4]
                        - heights[6] - heights[10]);
                break;
            case 4:
                slideview(view, 0f, 0f, 0f, getDistanceY(heights[4]) - heights[6]
                        - heights[10]);
                break;

            case 5:
                slideview(view, 0f, getDistanceX(360), 0f, getDistanceY(heights[5])
                        - heights[6] - heights[10]);
                break;
            case 6:
                slideview(view, 0f, 0f, 0f, getDistanceY(heights[6]) - heights[10]);
                break;
            case 7:

                // Tile 7 ends one 240-design column left of tile 8, giving the middle of the
                // three-tile row.
                slideview(view, 0f, getDistanceX(240) - getWidth(240), 0f, getDistanceY(heights[6])
                        - heights[10]);
                break;

            case 8:
                slideview(view, 0f, getDistanceX(240), 0f, getDistanceY(heights[6])
                        - heights[10]);
                break;
            case 9:
                // Tiles 9 and 10 share the bottom row, at the left and right edges.
                slideview(view, 0f, 0f, 0f, getDistanceY(heights[10]));
                break;

            case 10:
                slideview(view, 0f, getDistanceX(360), 0f, getDistanceY(heights[10]));
                break;

            default:
                break;

        }

    }

    /**
     * Set the layout
     *
     * @param view
     * @param width
     * @param height
     */
    private void setParams(View view, int width, int height) {
        // The picture view's params come from the tile layout's XML and are edited in place here.
        ViewGroup.LayoutParams para = view.getLayoutParams();
        para.width = width;
        para.height = height;
        view.setLayoutParams(para);
    }

    /**
     * Offset that puts a view of design width px against the right edge; e.g. app_width 1080 and
     * px 240 give 720.
     */
    private int getDistanceX(int px) {

        return BritenorApplication.app_width - getWidth(px);
    }

    /**
     * Offset that puts a view of height px against the bottom edge; unlike getDistanceX, its
     * argument is already in screen pixels.
     */
    private int getDistanceY(int px) {
        return BritenorApplication.app_height - px;
    }

    /**
     * Scales a 720-based design width with truncating integer math; e.g. app_width 1080 and px 480
     * give 720.
     */
    private int getWidth(int px) {
        return px * BritenorApplication.app_width / 720;

    }

    /**
     * Scales a 1280-based design height the same way; e.g. app_height 1000 and px 396 give 309.
     */
    private int getHeight(int px) {
        return px * BritenorApplication.app_height / 1280;
    }

    /**
     * Slide static view
     *
     * @param view
     * @param fromXDelta
     * @param toXDelta
     * @param fromYDelta
     * @param toYDelta   void
     */
    public void slideview(final View view, final float fromXDelta, final float toXDelta,
                          final float fromYDelta,
                          final float toYDelta) {
        // TranslateAnimation only shifts how the view is drawn, not its layout position, so the
        // end handler turns the delta into a lasting translation.
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
                toYDelta);
        animation.setDuration(TRANSLATEDURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // After the animation the view is moved to its end position through its
                // translation, so a later layout pass keeps it in place. clearAnimation comes first
                // so that the animation's offset is not applied on top of the translation.
                view.clearAnimation();
                view.setTranslationX(view.getTranslationX() + toXDelta - fromXDelta);
                view.setTranslationY(view.getTranslationY() + toYDelta - fromYDelta);
                // A tile accepts taps only once it has reached its slot.
                setSelect(view);
            }
        });
        view.startAnimation(animation);

    }

    /**
     * Set to choose
     *
     * @param view void
     */
    private void setSelect(final View view) {
        // Each tap toggles the tile's tag in selectList. Adding shows the check mark with the
        // anim_select animation and sets the button to its chosen text, while removing hides the
        // mark. The button returns to its normal text only when the list empties.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView img_seclect = (ImageView) v.findViewById(R.id.img_seclect);
                // The Integer tag's toString gives the same text as String.valueOf(i) in
                // setViewImage, so contains and remove match by value.
                if (!selectList.contains(v.getTag().toString())) {
                    selectList.add(v.getTag().toString());
                    img_seclect.setAlpha((float) 1);
                    Animation selectanimation = AnimationUtils.loadAnimation(
                            StarSelectActivity.this, R.anim.anim_select);
                    img_seclect.startAnimation(selectanimation);
                    btn_select.setText(R.string.star_select_yes);
                } else {
                    selectList.remove(v.getTag().toString());
                    img_seclect.setAlpha((float) 0);
                }
                if (selectList.size() == 0) {
                    btn_select.setText(R.string.star_select_normal);
                }

            }
        });
    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back is consumed and does nothing, so this screen is left only through the button.
            case KeyEvent.KEYCODE_BACK: {
                result = true;
                break;

            }

            default: {
                result = super.onKeyDown(keyCode, event);
                break;
            }

        }

        return result;
    }
}
