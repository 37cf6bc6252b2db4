/*
 * Crops an image that is either passed in by path or taken fresh with the system camera into a
 * temporary file. onCreate reads the intent extras and then runs initView, initData and initEvent
 * in that order, since the later steps use the views found by initView. initData either loads the
 * given path into the MatrixImageView or launches the camera, whose outcome comes back through
 * onActivityResult. Confirming the crop clips the image, removes the temporary photo, and hands
 * the cropped path plus the passed-through extras to CuttingImageActivity, forwarding this
 * activity's result target so the original caller receives that activity's result.
 */
package com.britenor.framework.realize.cutting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.britenor.framework.realize.cutting.view.MatrixImageView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.tools.SdCardTools;
import com.seltario.frame.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片裁剪页面
 */
@SuppressLint("NewApi")
public class CuttingActivity extends BritenorActivity {

    /**
     * Not read here; only carried from the incoming extra to CuttingImageActivity.
     */
    private String Return = "";//传递
    private String Path = "";//图片路径,若为空则没有图片，需要使用拍照
    private String starId = "0";//用户传递的starID信息
    private String welfareId = "0";//用户传递的福利ID

    private MatrixImageView image_content;//图片
    private Button image_success;// 确定剪切
    private ImageButton image_rotate;//旋转
    private ImageButton image_kuangk;//拉伸
    private ImageButton image_back;//返回


    /**
     * Guards the confirm button against double taps; it is set before clipping and never reset,
     * because the activity finishes right after.
     */
    private boolean isRuns = false;

    private String IMAGE_FILE_LOCATION = "";//临时文件路径
    private Uri IMAGE_URI = null;//系统拍照强制返回拍照使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_britenor_frame_realize_activity_cutting);

        // Fixed file name, so every capture overwrites the same temporary photo.
        IMAGE_FILE_LOCATION = new SdCardTools().getWritePath() + "temp.jpg";
        IMAGE_URI = Uri.fromFile(new File(IMAGE_FILE_LOCATION));

        // getStringExtra returns null for an absent extra, so these defaults are replaced by null
        // when the caller omits them; null Path is treated like an empty one below.
        Return = getIntent().getStringExtra("Return");
        Path = getIntent().getStringExtra("Path");
        starId = getIntent().getStringExtra("starId");
        welfareId = getIntent().getStringExtra("welfareId");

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
        // Only the camera flow matters here: an absent or zero-length temporary file means no
        // photo was written, so the activity closes instead of showing an empty cropper.
        if (Path != null && !Path.equals("")) {// 相册图片，没有拍照
            return;
        }
        // 取消拍照按钮
        File file = new File(IMAGE_URI.getPath());
        if (file.exists() == false) {
            finish();
        } else {
            long length = file.length();
            if (length <= 0) {
                finish();
            }
        }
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

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        image_content = (MatrixImageView) findViewById(R.id.image_content);
        image_success = (Button) findViewById(R.id.image_success);
        image_rotate = (ImageButton) findViewById(R.id.image_rotate);
        image_kuangk = (ImageButton) findViewById(R.id.image_kuangk);
        image_back = (ImageButton) findViewById(R.id.image_back);
    }

    /**
     * 赋值控件
     */
    @Override
    public void initData() {
        // EXTRA_OUTPUT makes the camera write the full image to IMAGE_URI, which is why
        // onActivityResult reads that file rather than the returned Intent.
        if (Path == null || Path.equals("") == true) {// 拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);
            startActivityForResult(intent, 1);
        } else {// 图片设置
            try {
                // A load failure finishes the activity at once, so the cropper never opens without
                // an image.
                image_content.setImager(Path, 100);
            } catch (FileNotFoundException e) {
                finish();
            } catch (IOException e) {
                finish();
            }
        }
    }

    /**
     * 反馈
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("xxz", "requestCode:" + requestCode + ", resultCode:" + resultCode + ",imageUri:" + IMAGE_URI.getPath());
        // requestCode is not checked because this is the only request started. On success, load
        // errors, including OutOfMemoryError, are only logged and the activity stays open.
        if (resultCode == Activity.RESULT_OK) {
            try {
                image_content.setImager(IMAGE_URI.getPath(), 100);// 图片设置
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {// 拍照失败
            // 取消拍照按钮
            File file = new File(IMAGE_URI.getPath());
            if (file.exists() == true) {
                file.delete();
            }
            finish();
        }
    }

    @Override
    public void initEvent() {
        // 返回或取消拍照
        image_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("xxz", "CuttingActivity run 开始清除");
                finish();
            }
        });
        // 旋转
        image_rotate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap turns the image a further 90 degrees.
                image_content.rotation(90);
            }
        });
        // 拉伸
        image_kuangk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delegates the stretch toggle entirely to MatrixImageView.
                image_content.scale();
            }
        });
        image_success.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRuns) {
                    Log.e("xxz", "CuttingActivity run 开始截图");
                    isRuns = true;
                    // The crop is taken before the temporary photo is deleted, as the camera image
                    // is the source being clipped.
                    String path = image_content.clip();// 切图
                    // 删除临时文件
                    File file = new File(IMAGE_URI.getPath());
                    if (file.exists() == true) {
                        file.delete();
                    }

                    Intent intent = new Intent(CuttingActivity.this, CuttingImageActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("Return", Return);
                    intent.putExtra("starId", starId);
                    intent.putExtra("welfareId", welfareId);
                    // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to
                    // CuttingImageActivity, so finishing here does not send a result of its own to
                    // the caller.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                    // Called after finish so the custom animation replaces the default transition.
                    overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                }
            }
        });

    }

    /**
     * Nothing to release; the views are owned by the activity layout.
     */
    @Override
    public void uninit() {

    }
}
