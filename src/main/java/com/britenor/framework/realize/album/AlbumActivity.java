/*
 * Shows a photo picker: a grid of device images headed by a "take photo" tile and, unless video is
 * turned off, a "record video" tile, plus a drop-down list of albums that refills the grid. Two
 * PhotoUpAlbumHelper runs fill the state: the first fills the grid lists and the second builds the
 * album list from them. Tapping a tile opens CuttingActivity or CameraActivity with the caller's
 * extras passed on, then closes this screen so any result goes back to whoever started it.
 */
package com.britenor.framework.realize.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.framework.realize.album.adapter.AlbumAdapter;
import com.britenor.framework.realize.album.adapter.AlbumsListAdapter;
import com.britenor.framework.realize.album.bean.PhotoUpImageBucket;
import com.britenor.framework.realize.album.bean.PhotoUpImageItem;
import com.britenor.framework.realize.album.utils.PhotoUpAlbumHelper;
import com.britenor.framework.realize.camera.CameraActivity;
import com.britenor.framework.realize.cutting.CuttingActivity;
import com.britenor.framework.standard.BritenorActivity;
import com.seltario.frame.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BritenorActivity {

    private GridView gridView;
    /**
     * Backing list of the grid adapter, so it must be changed in place and followed by
     * notifyDataSetChanged; index 0 is always the photo tile and index 1 is the video tile when
     * video is enabled.
     */
    private ArrayList<PhotoUpImageItem> listImages = new ArrayList<PhotoUpImageItem>();
    /**
     * Backing list of the album drop-down; entry 0 is the all-images bucket built in initData,
     * followed by the buckets the helper returns.
     */
    private List<PhotoUpImageBucket> listAlbum = new ArrayList<PhotoUpImageBucket>();
    /**
     * Every image from every bucket with no tiles in front, gathered by the first helper callback
     * and reused as the all-images bucket.
     */
    private ArrayList<PhotoUpImageItem> listAlbumImages = new ArrayList<PhotoUpImageItem>();
    private AlbumAdapter adapter;


    private AlbumsListAdapter adapterList;
    private ListView listView;

    private ImageButton album_item_close;
    private TextView abum_item_open;
    private LinearLayout ablum_listview_box;

    /**
     * Passed through unchanged to the next activity under the same extra key.
     */
    private String Return = "";
    private String starId = "0";
    private String welfareId = "0";
    /**
     * The grid offers the video tile when this is null or exactly "true"; any other text, such as
     * "false" or "TRUE", hides it.
     */
    private String isVideo = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_britenor_frame_realize_activity_album_item);
        // getStringExtra returns null for a missing key, so the defaults set on these fields are
        // replaced by null whenever the caller leaves an extra out.
        welfareId = getIntent().getStringExtra("welfareId");
        Return = getIntent().getStringExtra("Return");
        starId = getIntent().getStringExtra("starId");
        welfareId = getIntent().getStringExtra("welfareId");
        isVideo = getIntent().getStringExtra("isVideo");

        // Views must exist before initData, whose callbacks notify the adapters, and before
        // initEvent, which attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        //Ablum Lists
        gridView = (GridView) findViewById(R.id.album_item_gridv);
        // The adapter holds listImages itself, which is why later code clears and refills that
        // list rather than replacing it.
        adapter = new AlbumAdapter(listImages, this);
        gridView.setAdapter(adapter);
        //Ablums
        listView = (ListView) findViewById(R.id.ablum_listview);
        //设置ListView的高度
        gridView.post(new Runnable() {

            @Override
            public void run() {
                // Posted to run after layout, when the grid has a measured height; the drop-down
                // gets two thirds of it, dividing first, so a 1000 px grid gives 1000 / 3 * 2 =
                // 666 px.
                LinearLayout.LayoutParams listViewParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                listViewParams.height = gridView.getMeasuredHeight() / 3 * 2;
                listView.setLayoutParams(listViewParams);
            }
        });
        adapterList = new AlbumsListAdapter(listAlbum, this);

        listView.setAdapter(adapterList);

        album_item_close = (ImageButton) findViewById(R.id.album_item_close);
        abum_item_open = (TextView) findViewById(R.id.abum_item_open);
        ablum_listview_box = (LinearLayout) findViewById(R.id.ablum_listview_box);

    }

    @Override
    public void initData() {
        // The first run is started with true and its callback flattens all buckets into the grid.
        PhotoUpAlbumHelper photoListImage = PhotoUpAlbumHelper.getHelper();
        photoListImage.init(AlbumActivity.this);
        photoListImage.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {

            @Override
            public void getAlbumList(List<PhotoUpImageBucket> list) {
                //拍照项目
                PhotoUpImageItem addPhoto = new PhotoUpImageItem();
                // The fixed ids "0" and "1" mark the two tiles that have no image path and show a
                // drawable instead.
                addPhoto.setImageId("0");
                addPhoto.setSelected(false);
                addPhoto.setImagePath(null);
                addPhoto.setImageDrawable(R.drawable.zhaoxiang_list);
                listImages.add(addPhoto);
                if (isVideo == null || isVideo.equals("true")) {
                    //拍视频
                    PhotoUpImageItem addVideo = new PhotoUpImageItem();
                    addVideo.setImageId("1");
                    addVideo.setSelected(false);
                    addVideo.setImagePath(null);
                    addVideo.setImageDrawable(R.drawable.shipin_list);
                    listImages.add(addVideo);
                }
                //展示图片
                for (int i = 0; i < list.size(); i++) {
                    // Each image goes into both lists: listImages feeds the grid now, and
                    // listAlbumImages later becomes the all-images album.
                    for (int j = 0; j < list.get(i).getImageList().size(); j++) {
                        listImages.add(list.get(i).getImageList().get(j));
                        listAlbumImages.add(list.get(i).getImageList().get(j));

                    }


                }
                adapter.notifyDataSetChanged();


            }

        });
        // The callback set above runs when this helper delivers its bucket list; it adds to the
        // lists and does not clear them, so a second delivery would append duplicate tiles and
        // images.
        photoListImage.execute(true);

        //ALBUM HERE
        PhotoUpAlbumHelper photoListAlbum = PhotoUpAlbumHelper.getHelper();
        photoListAlbum.init(AlbumActivity.this);
        photoListAlbum.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {

            @Override
            public void getAlbumList(List<PhotoUpImageBucket> list) {

                if (listAlbumImages != null) {
                    // Builds a synthetic first album that holds every image, so picking it shows
                    // the same content as the grid's first load.
                    PhotoUpImageBucket listAlbumAll = new PhotoUpImageBucket();
                    // The count is read when this callback runs, so it covers only the images the
                    // first callback has already added to listAlbumImages.
                    listAlbumAll.setCount(listAlbumImages.size());
                    listAlbumAll.setImageList(listAlbumImages);
                    listAlbumAll.setBucketName("相机胶卷");
                    listAlbum.add(listAlbumAll);

                }
                // Helper buckets come after the synthetic album, so a list position p maps to
                // listAlbum.get(p) without any offset.
                for (int i = 0; i < list.size(); i++) {
                    listAlbum.add(list.get(i));
                }
                adapterList.notifyDataSetChanged();

            }

        });
        // Started with false; its callback fills only the album drop-down and leaves the grid
        // unchanged.
        photoListAlbum.execute(false);

    }

    @Override
    public void initEvent() {

        album_item_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing returns to the previous screen without starting any next step.
                finish();

            }
        });

        abum_item_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only GONE counts as closed; hideAlbumList keeps the box visible until its
                // animation ends, so a tap during the close animation runs hideAlbumList again.
                if (ablum_listview_box.getVisibility() == View.GONE)
                    showAlbumList();
                else
                    hideAlbumList();

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Tapping the container behind the list closes the drop-down.
        ablum_listview_box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideAlbumList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped row; row 0 is the all-images album built in initData.
                PhotoUpImageBucket data = listAlbum.get(arg2);
                if (data != null) {

                    // The grid is rebuilt from scratch for the chosen album: the fixed tiles
                    // first, then that bucket's images, so tile positions stay the same for every
                    // album.
                    if (listImages != null)
                        listImages.clear();

                    //拍照项目
                    PhotoUpImageItem addPhoto = new PhotoUpImageItem();
                    addPhoto.setImageId("0");
                    addPhoto.setSelected(false);
                    addPhoto.setImagePath(null);
                    addPhoto.setImageDrawable(R.drawable.zhaoxiang_list);
                    listImages.add(addPhoto);
                    if (isVideo == null || isVideo.equals("true")) {
                        //拍视频
                        PhotoUpImageItem addVideo = new PhotoUpImageItem();
                        addVideo.setImageId("1");
                        addVideo.setSelected(false);
                        addVideo.setImagePath(null);
                        addVideo.setImageDrawable(R.drawable.shipin_list);

                        listImages.add(addVideo);
                    }
                    // A bucket with a null image list leaves only the fixed tiles in the grid.
                    List<PhotoUpImageItem> listImgaeTemp = data.getImageList();
                    if (listImgaeTemp != null) {
                        for (int i = 0; i < listImgaeTemp.size(); i++) {
                            listImages.add(listImgaeTemp.get(i));

                        }
                    }
                    adapter.notifyDataSetChanged();

                    // The drop-down closes only when it is open, which avoids running the close
                    // animation on a list that is already gone.
                    if (ablum_listview_box.getVisibility() == View.VISIBLE)
                        hideAlbumList();

                    // The header label shows the chosen album's name and also works as the toggle
                    // for the drop-down.
                    abum_item_open.setText(data.getBucketName());

                }
            }

        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Which positions are tiles depends on the same isVideo test used when the grid
                // was filled: with video, 0 is photo, 1 is video and 2 onward are images; without
                // video, 0 is photo and 1 onward are images.
                if (isVideo == null || isVideo.equals("true")) {
                    if (arg2 == 0) {
                        //这是展示拍照的项目
                        Intent intent = new Intent(AlbumActivity.this, CuttingActivity.class);
                        // String.valueOf on a null String returns the text "null", so a missing
                        // starId or welfareId is passed on as "null" and not as a missing extra.
                        intent.putExtra("starId", String.valueOf(starId));
                        intent.putExtra("welfareId", String.valueOf(welfareId));
                        intent.putExtra("Return", Return);
                        // An empty Path tells the cutting screen that no existing image was
                        // picked, in contrast to the image branches below.
                        intent.putExtra("Path", "");
                        // FLAG_ACTIVITY_FORWARD_RESULT hands any result the new activity sets to
                        // this screen's caller, which is needed because finish() runs right after.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();//关闭当前的界面
                        // The transition is set after startActivity and finish so that it applies
                        // to this switch.
                        AlbumActivity.this.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                    } else if (arg2 == 1) {
                        //这是展示拍视频的项目
                        Intent intent = new Intent(AlbumActivity.this, CameraActivity.class);
                        intent.putExtra("starId", String.valueOf(starId));
                        intent.putExtra("welfareId", String.valueOf(welfareId));
                        intent.putExtra("Return", Return);
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(intent);
                        finish();//关闭当前的界面
                        AlbumActivity.this.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                    } else {
                        Intent intent = new Intent(AlbumActivity.this, CuttingActivity.class);
                        intent.putExtra("starId", String.valueOf(starId));
                        intent.putExtra("welfareId", String.valueOf(welfareId));
                        intent.putExtra("Return", Return);
                        // The position indexes listImages directly because the grid shows that
                        // list one to one, tiles included.
                        intent.putExtra("Path", listImages.get(arg2).getImagePath());
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(intent);
                        finish();//关闭当前的界面
                        AlbumActivity.this.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                    }
                } else {
                    // Without video there is one fixed tile, so every position from 1 onward is an
                    // image.
                    if (arg2 == 0) {
                        //这是展示拍照的项目
                        Intent intent = new Intent(AlbumActivity.this, CuttingActivity.class);
                        intent.putExtra("starId", String.valueOf(starId));
                        intent.putExtra("welfareId", String.valueOf(welfareId));
                        intent.putExtra("Return", Return);
                        intent.putExtra("Path", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();//关闭当前的界面
                        AlbumActivity.this.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                    } else {
                        Intent intent = new Intent(AlbumActivity.this, CuttingActivity.class);
                        intent.putExtra("starId", String.valueOf(starId));
                        intent.putExtra("welfareId", String.valueOf(welfareId));
                        intent.putExtra("Return", Return);
                        intent.putExtra("Path", listImages.get(arg2).getImagePath());
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();//关闭当前的界面
                        AlbumActivity.this.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                    }
                }

            }
        });

    }

    @Override
    public void uninit() {

    }

    @SuppressLint("NewApi")
    private void showAlbumList() {

        // The arrow on the header label points up while the list is open and down while it is
        // closed (see hideAlbumList).
        abum_item_open.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shang_album, 0);
        // The box is made visible before the animation starts so the opening list can be seen as
        // it animates.
        ablum_listview_box.setVisibility(View.VISIBLE);

        // Clearing first stops any close animation that is still running, so its end callback does
        // not hide the box this call has just shown.
        listView.clearAnimation();
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_album_list_open);
        listView.setAnimation(anim1);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        anim1.start();
    }

    private void hideAlbumList() {
        // Unlike showAlbumList, visibility is not changed here; the box is hidden only once the
        // close animation has finished.
        abum_item_open.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xia_album, 0);
        listView.clearAnimation();
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_album_list_close);
        listView.setAnimation(anim1);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE at the end lets the close animation play fully; this is also the
                // state the header toggle checks.
                ablum_listview_box.setVisibility(View.GONE);
            }
        });
        anim1.start();
    }

}
