/*
 * A movable, zoomable sticker frame: a RelativeLayout that stacks an ImageView holding a sticker
 * bitmap under a text field, draws a border and three corner icons, and handles touches itself.
 * Callers load the bitmap with setStickerImage, then call setStickerPosition, which sizes the box
 * from that bitmap and places the frame through its layout margins. On the first touch,
 * dispatchTouchEvent picks a mode: the close icon hides the view, the edit icon notifies the
 * listener, the zoom icon or a second finger scales the whole view, and anything else drags it.
 * The getters report the text, position, scale and size relative to the screen width.
 */
package com.britenor.xxz.common.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britenor.framework.core.view.CoreCustomEditView;
import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.FileImageUrl;

import java.io.File;

/**
 * 贴纸编辑框
 */
@SuppressLint("NewApi")
public class CoreStickerEditView extends RelativeLayout {

	/**
	 * 触摸模式
	 */
	private enum MODE {
		/**
		 * Chosen on ACTION_DOWN (or a second pointer for ZOOM) and read on later MOVE and UP
		 * events, so one gesture keeps one meaning until the next down.
		 */
		DRAG, ZOOM, CLOSE, EDIT
	};

	/**
	 * Pixel size of the last bitmap accepted by setStickerImage; it stays 0 until one loads, which
	 * makes setStickerPosition use its fallback size.
	 */
	private int width;

	private int height;

	private Context context;

	/**
	 * 交互事件监听接口
	 */
	private onEditClickListener listener;

	public interface onEditClickListener {
		public void Edit();
	}

	private ImageView StickerBackgroundView;

	private Bitmap bmpClose = null;
	private Bitmap bmpZoom = null;
	private Bitmap bmpEdit = null;

	private Paint mBorderPaint;

	/**
	 * 边框宽度 px值
	 */
	public static int DEFAULT_BORDER_SIZE = 2;
	/**
	 * 边框颜色
	 */
	public static int DEFAULT_BORDER_COLOR = Color.WHITE;

	/**
	 * CoreCustomEditView
	 */
	private CoreCustomEditView edittext;

	/**
	 * Starts as a raw value and is converted once in init; the border, icons and layout size all
	 * depend on this converted value.
	 */
	private int padding = 25;

	/**
	 * Inner box size set by setStickerPosition; the hit tests and icon positions read it, so they
	 * are only meaningful after that call.
	 */
	private int boxWidth = 0;

	private int boxHeight = 0;
	private PaintFlagsDrawFilter paintFilter = null;

	/**
	 * Last applied left and top margins; setStickerPosition centers the frame only while these are
	 * 0, so a dragged position survives a later re-layout.
	 */
	private float l = 0;
	private float t = 0;

	private MODE mode = MODE.DRAG;

	// 中心点
	private PointF pointCenter = new PointF();
	// 脚位A
	private PointF startPointA = new PointF();
	/**
	 * Drag points are in raw screen coordinates, because the view moves under the finger and local
	 * coordinates would shift with every margin change.
	 */
	private PointF curPointA = new PointF();
	// 脚位B
	private PointF startPointB = new PointF();
	/**
	 * In zoom mode this point is compared with startPointB by their distances from pointCenter.
	 */
	private PointF curPointB = new PointF();

	private float lastDistance = 1f;
	private float newDistance = 1f;

	/**
	 * Accumulated zoom factor; it may fall below 1, but only values above 1 are applied to the
	 * view or reported by getStickerScale.
	 */
	private float Distance = 1f;

	public CoreStickerEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CoreStickerEditView(Context context) {
		super(context);
		init(context);
	}

	public CoreStickerEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// A ViewGroup skips onDraw by default, and the border and icons are drawn there.
		setWillNotDraw(false);
		// Must run before setPadding below, so the children sit inside the same inset that onDraw
		// uses for the border.
		padding = px2px(context, padding);
		this.context = context;
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4.0f);
		mPaint.setColor(Color.WHITE);
		mBorderPaint = new Paint(mPaint);
		mBorderPaint.setColor(Color.parseColor("#B2ffffff"));
		mBorderPaint.setShadowLayer(DeviceTools.dipToPX(getContext(), 2), 0, 0,
				Color.parseColor("#33000000"));
		bmpClose = BitmapFactory.decodeResource(getResources(),
				R.drawable.cha1);
		bmpZoom = BitmapFactory.decodeResource(getResources(),
				R.drawable.suofang);
		bmpEdit = BitmapFactory.decodeResource(getResources(),
				R.drawable.bianji1);
		setPadding(padding, padding, padding, padding);
		paintFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// 贴纸背景
		StickerBackgroundView = new ImageView(context);
		StickerBackgroundView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Index 0 keeps the sticker image behind the text field added at index 1.
		addView(StickerBackgroundView, 0);

		edittext = new CoreCustomEditView(context);
		InputFilter[] filters = { new InputFilter.LengthFilter(
				140) };// 设置EditText的字符长度为140
		edittext.setFilters(filters);
		edittext.setGravity(Gravity.LEFT);
		edittext.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		edittext.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edittext.setTextColor(Color.rgb(0, 0, 0));
		if (Build.VERSION.SDK_INT >= 16) {
			edittext.setBackground(null);
		} else {
			edittext.setBackgroundDrawable(null);
		}
		addView(edittext, 1);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The border lines are inset by padding, while the icons are drawn from the view's own
		// corners at 0 and at boxWidth/boxHeight, which places them across the padding band.
		canvas.setDrawFilter(paintFilter);// 消除锯齿

		// 画四边
		canvas.drawLine(padding, padding, boxWidth - 1 + padding, padding,
				mBorderPaint);
		canvas.drawLine(padding, padding, padding, boxHeight - 1 + padding,
				mBorderPaint);
		canvas.drawLine(boxWidth - 1 + padding, padding, boxWidth - 1 + padding,
				boxHeight - 1 + padding, mBorderPaint);
		canvas.drawLine(padding, boxHeight - 1 + padding, boxWidth - 1
				+ padding, boxHeight - 1 + padding, mBorderPaint);

		// 画三个角的图标
		canvas.drawBitmap(bmpClose, 0, 0, null);
		canvas.drawBitmap(bmpZoom, boxWidth, boxHeight, null);
		canvas.drawBitmap(bmpEdit, 0, boxHeight, null);
		// Integer division: a 319 by 319 box gives a center of (159, 159). Zoom measures every
		// finger distance from this point.
		pointCenter = new PointF(boxWidth / 2, boxHeight / 2);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event is consumed here and super is not called, so children are not sent touches
		// through this path.
		float RawX = event.getRawX();
		float RawY = event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The tests run in order: close, zoom, then edit. A point matching several regions
			// takes the first.
			if (isInDelete(event.getX(), event.getY())) {
				mode = MODE.CLOSE;
			} else if (isInZoom(event.getX(), event.getY())) {
				mode = MODE.ZOOM;
				startPointB.x = event.getX();
				startPointB.y = event.getY();
				// Resetting to 1 makes the first move's ratio change relative to the new start
				// point, not to the previous gesture.
				lastDistance = 1f;
			} else if (isInEdit(event.getX(), event.getY())) {
				mode = MODE.EDIT;
			} else {
				edittext.clearFocus();
				startPointA.x = RawX;
				startPointA.y = RawY;
				mode = MODE.DRAG;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 多点
			if (event.getPointerCount() == 2) {
				mode = MODE.ZOOM;
				// With two fingers the "point" is the vector between them, placed at pointCenter.
				// So the zoom ratio compares the finger spread alone.
				startPointB.x = pointCenter.x + event.getX(0) - event.getX(1);
				startPointB.y = pointCenter.y + event.getY(0) - event.getY(1);
				lastDistance = 1f;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode == MODE.CLOSE) {
				setVisibility(View.GONE);
			} else if (mode == MODE.EDIT) {
				// 点击编辑键
				if (listener != null) {
					listener.Edit();
				}
				Log.i("xxz", "user is click edit");
			} else if (mode == MODE.ZOOM && event.getPointerCount() == 2) {
				// With two pointers, the index of the lifted one is 0 or 1, so 1 minus it picks
				// the finger that stays, which becomes the new one-finger zoom baseline.
				int i = 1 - event.getActionIndex();
				startPointB.x = event.getX(i);
				startPointB.y = event.getY(i);
				lastDistance = 1f;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE.DRAG) {
				curPointA.x = RawX;
				curPointA.y = RawY;
				MoveSlide();
			} else if (mode == MODE.ZOOM) {
				if (event.getPointerCount() == 1) {
					curPointB.x = event.getX();
					curPointB.y = event.getY();
				} else if (event.getPointerCount() == 2) {
					curPointB.x = pointCenter.x + event.getX(0) - event.getX(1);
					curPointB.y = pointCenter.y + event.getY(0) - event.getY(1);
				}

				// Ratio of current to starting distance from the center. Start 100, now 150 gives
				// 1.5; with lastDistance 1, Distance gains 0.5. A later 160 gives 1.6 and adds 0.1
				// more.
				newDistance = getPointsDistance(pointCenter, curPointB)
						/ getPointsDistance(pointCenter, startPointB);
				Distance += newDistance - lastDistance;
				Log.i("xxz", "Distance：" + Distance);
				if (Distance > 1) {
					setScaleX(Distance);
					setScaleY(Distance);
				}
				// curPointB is reassigned from the same event below, which gives it the same
				// values already set above.
				lastDistance = newDistance;

				if (event.getPointerCount() == 1) {
					curPointB.x = event.getX();
					curPointB.y = event.getY();
				} else if (event.getPointerCount() == 2) {
					curPointB.x = pointCenter.x + event.getX(0) - event.getX(1);
					curPointB.y = pointCenter.y + event.getY(0) - event.getY(1);
				}
			}

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 移动滑动
	 */
	private void MoveSlide() {

		LayoutParams lp = (LayoutParams) getLayoutParams();

		// Truncating to int before subtracting drops fractional movement on each step.
		int newX = (int) curPointA.x;
		int newY = (int) curPointA.y;

		float dx = newX - startPointA.x;
		float dy = newY - startPointA.y;
		int l = lp.leftMargin;
		int t = lp.topMargin;

		float newt = t + dy;
		float newl = l + dx;

		Log.i("xxz", "l:" + this.l + ",t:" + this.t);

		// 限制不可将贴纸移动出屏幕外
		if (newl > 0 && boxWidth + newl + padding * 2 < DeviceTools.getScreenWidth(context)) {
			lp.leftMargin = (int) newl;
		}
		if (newt > 0 && boxHeight + newt + padding * 2 < DeviceTools.getScreenWidth(context)) {
			lp.topMargin = (int) newt;
		}
		this.l = lp.leftMargin;
		this.t = lp.topMargin;
		setLayoutParams(lp);
		// The start point advances on every move, so dx and dy are per-event deltas, not totals
		// since the touch began.
		startPointA.set(curPointA.x, curPointA.y);
	}

	private float getPointsDistance(PointF p1, PointF p2) {
		float ret = (float) Math.sqrt(Math.abs((p1.x - p2.x)
				* (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)));
		return ret;
	}

	/**
	 * 是否是关闭贴纸
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return 是否落在关闭图标区域
	 */
	private boolean isInDelete(float x, float y) {
		// Top-left corner: any point within the close icon's width and height from the view
		// origin.
		return x <= bmpClose.getWidth() && y <= bmpClose.getHeight();
	}

	/**
	 * 是否是拉伸贴纸
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return 是否落在拉伸图标区域
	 */
	private boolean isInZoom(float x, float y) {
		// The zoom icon is drawn at (boxWidth, boxHeight), so this region is everything at or past
		// that corner.
		return x >= boxWidth && y >= boxHeight;
	}

	/**
	 * 是否是编辑贴纸
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return 是否落在编辑图标区域
	 */
	private boolean isInEdit(float x, float y) {
		// Bottom-left strip: below the box height and within the edit icon's width.
		return x <= bmpEdit.getWidth() && y >= boxHeight;
	}

	/**
	 * 设置当前的贴纸图片，路径为空时使用默认贴纸
	 */
	public void setStickerImage(String url) {
		Log.e("xxz", "setStickerImage:" + url);
		setVisibility(View.VISIBLE);
		// When the path is empty, a default file under the editor sticker folder is used, with the
		// same handling as any other path.
		if (TextUtils.isEmpty(url)) {
			// 默认贴纸 第一个
			url = FileImageUrl.sharedInstance().getEditStickImageUrl() + "1_1_"
					+ 1 + ".png";
			setStickerImage(getDiskBitmap(url));
		} else {
			setStickerImage(getDiskBitmap(url));
		}
		// postInvalidate also works off the UI thread.
		this.postInvalidate();
	}

	private void setStickerImage(Bitmap object) {
		// A null bitmap leaves the previous image and the stored width and height unchanged.
		if (object != null) {
			StickerBackgroundView.setImageBitmap(object);
			width = object.getWidth();
			height = object.getHeight();
		}
	}

	/**
	 * 读取本地资源的图片
	 */
	private Bitmap getDiskBitmap(String url) {
		Log.e("xxz", "pathString:" + url);
		Bitmap bitmap = null;
		try {
			File file = new File(url);
			// Returns null when the file does not exist; any exception while decoding or logging
			// is caught, and bitmap is returned as it stands.
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(url);
				Log.e("xxz", "bitmap getWidth:" + bitmap.getWidth());
				Log.e("xxz", "bitmap getWidth:" + bitmap.getHeight());
			}
		} catch (Exception e) {
			Log.e("xxz", e.toString());
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 按贴纸尺寸布局贴纸与输入框，left/top/right/bottom 为输入框相对贴纸尺寸的比例
	 */
	public void setStickerPosition(float left, float top, float right,
			float bottom) {
		// Reads the size stored by setStickerImage, so that method must run first for the real
		// sticker size to be used.
		boxWidth = px2px(context, width);
		boxHeight = px2px(context, height);

		if (!(boxWidth == 0 || boxHeight == 0)) {
			// 按屏幕宽度的三分之一放大贴纸，不缩小
			float ScaleX = DeviceTools.getScreenWidth(context) / 3.0f / boxWidth;
			float ScaleY = DeviceTools.getScreenWidth(context) / 3.0f / boxHeight;
			if (ScaleX < 1.0f) {
				ScaleX = 1.0f;
			}
			if (ScaleY < 1.0f) {
				ScaleY = 1.0f;
			}
			setScaleX(ScaleX);
			setScaleY(ScaleY);
		} else {
			// 取默认值
			boxWidth = px2px(context, 213);
			boxHeight = px2px(context, 213);
			float ScaleX = DeviceTools.getScreenWidth(context) / 3.0f / boxWidth;
			float ScaleY = DeviceTools.getScreenWidth(context) / 3.0f / boxHeight;
			if (ScaleX < 1.0f) {
				ScaleX = 1.0f;
			}
			if (ScaleY < 1.0f) {
				ScaleY = 1.0f;
			}
			setScaleX(ScaleX);
			setScaleY(ScaleY);
		}
		LayoutParams lp = (LayoutParams) getLayoutParams();
		if (this.l == 0) {
			// Centers the frame horizontally on first layout. Both this and the top margin below
			// are computed from the screen width.
			this.l = (DeviceTools.getScreenWidth(context) - (boxWidth + padding * 2)) / 2;
		}
		if (this.t == 0) {
			this.t = (DeviceTools.getScreenWidth(context) - (boxHeight + padding * 2)) / 2;
		}
		lp.leftMargin = (int) this.l;
		lp.topMargin = (int) this.t;
		// The frame includes padding on each side, matching the inset set in init.
		lp.width = (int) (boxWidth + padding * 2);
		lp.height = (int) (boxHeight + padding * 2);

		setLayoutParams(lp);
		Log.e("xxz", "this.l:" + this.l + ",this.t:" + this.t
				+ ",DeviceTools.getScreenWidth(context):"
				+ DeviceTools.getScreenWidth(context) + ",boxWidth:"
				+ boxWidth + ", boxHeight:" + boxHeight);
		LayoutParams StickerBackgroundViewLp = (LayoutParams) StickerBackgroundView
				.getLayoutParams();
		StickerBackgroundViewLp.width = boxWidth;// 背景图尺寸
		StickerBackgroundViewLp.height = boxHeight;
		StickerBackgroundView.setLayoutParams(StickerBackgroundViewLp);

		// left, top, right and bottom are fractions of the box. With a box of 300, left 0.1 gives
		// a 30 pixel margin for the text field.
		float l = (float) boxWidth * left;
		float t = (float) boxHeight * top;
		float r = (float) boxWidth * right;
		float b = (float) boxHeight * bottom;
		// 输入框
		LayoutParams edittextLp = new LayoutParams(boxWidth - padding,
				boxHeight - padding - (int) b);
		edittextLp.leftMargin = (int) l;
		edittextLp.topMargin = (int) t;
		edittextLp.rightMargin = (int) r;
		edittext.setLayoutParams(edittextLp);
		edittext.setPadding(0, 0, 0, 0);// 上下左右边距 去除
	}

	/**
	 * 取输入内容，为空时取提示文字
	 * 
	 * @return
	 */
	public String getText() {
		String text = "";
		// An empty or blank entry falls back to the trimmed hint, so the result can be the hint
		// text rather than the user's text.
		if (TextUtils.isEmpty(edittext.getText().toString().trim())) {
			// 字符为空
			text = edittext.getHint().toString().trim();
		} else {
			text = edittext.getText().toString().trim();
		}
		return text;
	}

	/**
	 * 取输入内容
	 * 
	 * @return
	 */
	public String getSendText() {
		return edittext.getText().toString().trim();
	}

	/**
	 * 判断输入框是否为空
	 * 
	 * @return 为空时返回 true
	 */
	public boolean hasText() {
		// Returns true when the trimmed text is empty, so a true result means no text was entered.
		String text = edittext.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return true;// 空
		} else {
			return false;
		}
	}

	public void setHint(String str) {
		edittext.setHint(str);
	}

	public void setText(String str) {
		edittext.setText(str);
	}

	/**
	 * 获取贴纸 l 比例
	 */
	public float getStickerLeft() {
		// X of the box center as a percentage of screen width. Left 100, box 300 and scale 1.5
		// give (100 + 225) / 1080 * 100 = 30.1.
		float left = (l + (boxWidth * getStickerScale()) / 2)
				/ DeviceTools.getScreenWidth(context) * 100;
		return left;
	}

	/**
	 * 获取贴纸 t 比例
	 */
	public float getStickerTop() {
		// Y of the center, also divided by screen width rather than height, like getStickerLeft.
		float top = (t + (boxHeight * getStickerScale()) / 2)
				/ DeviceTools.getScreenWidth(context) * 100;
		return top;
	}

	public float getStickerScale() {
		if (Distance > 1) {
			return Distance;
		} else {
			return 1f;
		}
	}

	/**
	 * Multiplies by density, truncates, then halves with integer division: 25 at density 3 gives
	 * 75 / 2 = 37.
	 */
	private int px2px(Context ctx, float pxValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale) / 2;
	}

	/**
	 * 设置编辑框点击事件
	 * 
	 * @param listener
	 */
	public void setOnEditClickListener(onEditClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 返回宽度比例
	 * @return
	 */
	public float getWidthRate(){
		// Unscaled box width over screen width; the zoom factor is not included.
		return  (float)boxWidth / (float)DeviceTools.getScreenWidth(context);
	}
	
	/**
	 * 返回高度比例
	 * @return
	 */
	public float getHeightRate(){
		// The box height is also divided by screen width, so this is comparable with getWidthRate.
		return  (float)boxHeight / (float)DeviceTools.getScreenWidth(context);
	}
	
}
