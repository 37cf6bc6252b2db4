/*
 * Shows a decoded picture with a gallery of colour-matrix filters, previews the chosen filter on
 * the view only, and writes it into a new JPEG when Next is pressed. onCreate reads the extras,
 * then initView, initData and initEvent run in that order; initData needs the views and ends the
 * screen with error 101 when the file can't be decoded. mFilter is shared by the gallery adapter,
 * the preview and saveFiltered, so the saved file matches the highlighted thumbnail. Every exit
 * goes through buildResult, so success, error and close all carry the same extra keys.
 */
package com.britenor.framework.realize.cutting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreImageView;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.tools.SdCardTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.seltario.frame.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Last step of taking a photo: shows the cropped picture with a row of colour filters to choose
 * from. "Next" saves the picture (with the filter) and hands it on like CameraVideoActivity does:
 * to the activity named by Return, or else as result 200 to whoever started the album (the
 * earlier screens forward their result here). Extras in: path, Return, starId, welfareId. Extras
 * out: OutCameraType "Camera", OutImagePath, OutErrorCode (0 ok, -1 closed, 101 failed),
 * OutErrorMessage, OutStarId, OutWelfareId, and SelectPath (JSON array of {path, id}).
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class CuttingImageActivity extends BritenorActivity {

	/**
	 * Value of OutCameraType on every result, whether it succeeds or not.
	 */
	private static final String TYPE = "Camera";
	/**
	 * Folder name passed to SdCardTools for the filtered JPEGs; MatrixImageView writes its crops
	 * to the same one.
	 */
	private static final String FILTER_DIR = "BritenorCutting";

	/** 滤镜名称 */
	private static final String[] FILTER_NAMES = { "原图", "鲜艳", "徕卡", "怀旧", "黑白", "红润", "甜美", "浓郁" };
	/** 滤镜缩略图 */
	private static final int[] FILTER_IMAGES = { R.drawable.none, R.drawable.brilliant, R.drawable.leica,
			R.drawable.nostalgic, R.drawable.skinnoir, R.drawable.skinruddy, R.drawable.skinsugar,
			R.drawable.thick };

	/**
	 * Source picture; saveFiltered returns it unchanged when no filter is chosen.
	 */
	private String path;
	/**
	 * Fully qualified class name of the activity that receives the picture; onCreate overwrites
	 * the initial values of this field and the two ids below with the intent's extras.
	 */
	private String Return = "";
	private String starId = "0";
	private String welfareId = "0";

	private CoreImageView image_view;
	private Gallery gallery_filer;
	private ImageButton camera_back;
	private Button camera_next;

	/**
	 * Decoded once in initData and kept at full size for the save; the preview only puts a colour
	 * filter on the view, so these pixels are never changed.
	 */
	private Bitmap mBitmap;
	/**
	 * Index into FILTER_NAMES and FILTER_IMAGES, with 0 meaning no filter; getFilterMatrix must
	 * cover the same indices.
	 */
	private int mFilter = 0;
	/**
	 * Set while a save is running so a second tap on Next can't write a second file.
	 */
	private boolean isRuns = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_britenor_frame_realize_activity_camera_image);
		path = getIntent().getStringExtra("path");
		Return = getIntent().getStringExtra("Return");
		starId = getIntent().getStringExtra("starId");
		welfareId = getIntent().getStringExtra("welfareId");

		initView();
		// initEvent still runs after initData has finished the activity, so the listeners can't
		// count on mBitmap being set.
		initData();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uninit();
	}

	@Override
	public void initView() {
		image_view = (CoreImageView) findViewById(R.id.CoreImageView_Views);
		gallery_filer = (Gallery) findViewById(R.id.gallery_filer);
		camera_back = (ImageButton) findViewById(R.id.camera_back);
		camera_next = (Button) findViewById(R.id.camera_next);
	}

	@Override
	public void initData() {
		// isFile rules out a missing path or a directory before decoding; decodeFile gives null
		// for anything it can't read, and the next check catches that as well.
		if (path != null && new File(path).isFile()) {
			mBitmap = BitmapFactory.decodeFile(path);
		}
		if (mBitmap == null) {
			// 没有可用的图片
			sendError(101, "图片处理出现了问题，请重新选一张吧！");
			return;
		}
		// FIT_CENTER scales the whole picture into the view without cropping it.
		image_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image_view.setImageBitmap(mBitmap);
		gallery_filer.setAdapter(new FilterAdapter(this));
	}

	@Override
	public void initEvent() {
		camera_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		camera_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared only on failure, so the user can try again; on success the
				// activity finishes and the flag stays set.
				if (isRuns) {
					return;
				}
				isRuns = true;
				String out = saveFiltered();
				if (out == null) {
					isRuns = false;
					ToastTools.showToast(CuttingImageActivity.this, "图片保存失败，请重试");
					return;
				}
				sendSuccess(out);
			}
		});
		// Both tapping a thumbnail and scrolling one into the centre choose a filter; when the
		// same position arrives twice, selectFilter ignores the second call.
		gallery_filer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectFilter(position);
			}
		});
		gallery_filer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectFilter(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void uninit() {
		// The view lets go of the bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		if (image_view != null) {
			image_view.setImageBitmap(null);
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through close, so the caller always gets result 200 with error code -1 instead
		// of a plain cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void selectFilter(int position) {
		// An unchanged position is skipped, so repeated selection events don't rebuild the filter
		// or redraw the gallery.
		if (position == mFilter || image_view == null) {
			return;
		}
		mFilter = position;
		ColorMatrix matrix = getFilterMatrix(position);
		// Only the view's colour filter changes, and null removes it for the original picture; the
		// adapter is then told to redraw so the highlight moves.
		image_view.setColorFilter(matrix == null ? null : new ColorMatrixColorFilter(matrix));
		((BaseAdapter) gallery_filer.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * The colour matrix of each filter; null for the original.
	 */
	static ColorMatrix getFilterMatrix(int filter) {
		// Each case starts from a fresh identity matrix, and postConcat applies its argument after
		// the first step; for example, case 2 lowers saturation and then raises contrast. Every
		// index outside 1 to 7, including 0, returns null.
		ColorMatrix m = new ColorMatrix();
		switch (filter) {
		case 1: // 鲜艳
			m.setSaturation(1.6f);
			break;
		case 2: // 徕卡：略降饱和、提高对比
			m.setSaturation(0.8f);
			m.postConcat(contrast(1.2f));
			break;
		case 3: // 怀旧：棕褐色
			// Sepia: each output colour is a weighted mix of the input red, green and blue, while
			// alpha passes through unchanged.
			m.set(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f,
					0.131f, 0, 0, 0, 0, 0, 1, 0 });
			break;
		case 4: // 黑白
			m.setSaturation(0f);
			m.postConcat(contrast(1.1f));
			break;
		case 5: // 红润
			// Red goes up 12% and blue down 5%. For example, the pixel (200, 150, 100) becomes
			// (224, 150, 95), and results are clamped to 255.
			m.setScale(1.12f, 1.0f, 0.95f, 1f);
			break;
		case 6: // 甜美：提亮、偏粉
			m.setScale(1.05f, 0.98f, 1.05f, 1f);
			// Adds 15 to each colour channel after the scale above.
			m.postConcat(brightness(15));
			break;
		case 7: // 浓郁
			m.setSaturation(1.3f);
			m.postConcat(contrast(1.3f));
			break;
		default:
			return null;
		}
		return m;
	}

	private static ColorMatrix contrast(float c) {
		// The offset t keeps mid-grey 128 fixed while spreading values away from it. For c = 1.2,
		// t = -25.6, so 200 becomes 214.4 and 50 becomes 34.4.
		float t = (1f - c) * 128f;
		return new ColorMatrix(new float[] { c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0 });
	}

	private static ColorMatrix brightness(float b) {
		return new ColorMatrix(new float[] { 1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0 });
	}

	/**
	 * The picture with the chosen filter as a new JPEG file; the original path when no filter is
	 * chosen. null on failure.
	 */
	private String saveFiltered() {
		ColorMatrix matrix = getFilterMatrix(mFilter);
		// With no filter chosen there is nothing to apply, so the original path is handed on and
		// no file is written.
		if (matrix == null || mBitmap == null) {
			return path;
		}
		Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// White is drawn first so any transparent areas come out white in the JPEG, which has no
		// alpha channel.
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		// The timestamp gives every save a new file name, which is appended directly after the
		// path that SdCardTools returns.
		String outPath = new SdCardTools().getWritePath(FILTER_DIR) + "filter_" + System.currentTimeMillis() + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outPath);
			out.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return outPath;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The copy is recycled on every path, success or failure; only the file path leaves
			// this method.
			out.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private Intent buildResult(String imagePath, int errorCode, String errorMessage) {
		Intent intent = new Intent();
		intent.putExtra("OutCameraType", TYPE);
		intent.putExtra("OutImagePath", imagePath);
		intent.putExtra("OutErrorCode", errorCode);
		intent.putExtra("OutErrorMessage", errorMessage);
		intent.putExtra("OutStarId", starId);
		intent.putExtra("OutWelfareId", welfareId);
		// SelectPath is added only on success, as a one-item array with id "0"; if building it
		// throws, that extra is left out and the rest of the result is still sent.
		if (errorCode == 0) {
			try {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("path", imagePath);
				obj.put("id", "0");
				array.put(obj);
				intent.putExtra("SelectPath", array.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return intent;
	}

	/**
	 * Hands the picture to the Return activity, or back as result 200 when there is none (or it
	 * can't be found).
	 */
	private void sendSuccess(String imagePath) {
		Intent result = buildResult(imagePath, 0, "");
		// Return holds a class name and is loaded by reflection; if the class can't be found, the
		// code falls through to the plain result below.
		if (Return != null && !Return.equals("")) {
			try {
				Intent intent = new Intent(CuttingImageActivity.this, Class.forName(Return));
				// REORDER_TO_FRONT brings an existing instance of that activity forward instead of
				// starting a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(result);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
				return;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		setResult(200, result);
		finish();
	}

	private void sendError(int code, String message) {
		// Errors use the same result code 200 as success, so callers tell them apart by
		// OutErrorCode.
		setResult(200, buildResult("", code, message));
		finish();
	}

	/**
	 * The user left without a picture.
	 */
	private void close() {
		setResult(200, buildResult("", -1, "用户关闭了拍照功能"));
		finish();
		overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
	}

	/**
	 * Filter thumbnails with their names; the chosen one gets the highlight background.
	 */
	private class FilterAdapter extends BaseAdapter {
		private Context context;
		private int size;

		FilterAdapter(Context context) {
			this.context = context;
			// 64 dp in pixels, for example 128 px at density 2; it sets the cell width and the
			// size of the square thumbnail.
			this.size = (int) (64 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public int getCount() {
			return FILTER_NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return FILTER_NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout;
			ImageView image;
			CoreTextView text;
			// A new cell is a vertical layout with the thumbnail at child 0 and the name at child
			// 1; the reuse branch relies on that order.
			if (convertView == null) {
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				layout.setLayoutParams(new Gallery.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
				image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				layout.addView(image, new LinearLayout.LayoutParams(size, size));
				text = new CoreTextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.WHITE);
				text.setSingleLine(true);
				layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				layout = (LinearLayout) convertView;
				image = (ImageView) layout.getChildAt(0);
				text = (CoreTextView) layout.getChildAt(1);
			}
			image.setImageResource(FILTER_IMAGES[position]);
			text.setText(FILTER_NAMES[position]);
			// Every bound cell sets its background one way or the other, so a reused view never
			// keeps an old highlight.
			if (position == mFilter) {
				layout.setBackgroundResource(R.drawable.filterback);
			} else {
				layout.setBackgroundDrawable(null);
			}
			return layout;
		}
	}
}
