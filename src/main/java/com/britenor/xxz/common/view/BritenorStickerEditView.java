/*
 * Builds a square sticker canvas from three stacked children: a background ImageView at index 0,
 * an editing sticker layer at 1 and a display sticker layer at 2. setType decides which sticker
 * layer is visible. Every image, position, scale and size-rate call is routed to the layer that
 * mEdit selects. The layout never consumes or intercepts touches itself, so gestures reach the
 * sticker layers directly.
 */
package com.britenor.xxz.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.xxz.R;
import com.britenor.xxz.common.view.view.CoreStickerEditView;
import com.britenor.xxz.common.view.view.CoreStickerView;

/**
 * 贴纸编辑视图
 */

@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class BritenorStickerEditView extends RelativeLayout {

	private int screenWidth;
	private CoreStickerEditView coreStickerEditView;
	private CoreStickerView coreStickerView;
	private ImageView backgroundImageView;
	// Defaults to false. Until setType is called, the getters and setStickerImage use the display
	// layer, while both layers keep their default visibility.
	private boolean mEdit;
	
	public BritenorStickerEditView(Context context) {
		super(context);
		init(context);
	}

	public BritenorStickerEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BritenorStickerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){

		// screenWidth must be read first because initImageView sizes the background with it. The
		// background must also be added before Initialization, since addView at indexes 1 and 2
		// needs the lower indexes to exist already.
		screenWidth = DeviceTools.getScreenWidth(context);
		initImageView(context);
		Initialization(context);
	
	}
	
	private void initImageView(Context context){
		
		backgroundImageView = new ImageView(context);
		// The background is fixed at screenWidth by screenWidth whatever size the layout measures,
		// and center-cropped to fill that square.
		backgroundImageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,screenWidth));
		backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backgroundImageView.setImageResource(R.drawable.a1);
		addView(backgroundImageView,0);
		
	}
	
	/*****
	 * 创建编辑贴纸层和展示贴纸层
	 */
	public void Initialization(Context context) {
		
		coreStickerEditView =  new CoreStickerEditView(context);
		coreStickerEditView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		addView(coreStickerEditView,1);
		
		coreStickerView = new CoreStickerView(context);
		// The display layer fills the whole square while the edit layer wraps its content; because
		// it is added last, the display layer draws on top.
		coreStickerView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		addView(coreStickerView,2);
	
	}
	
	public CoreStickerEditView getEditTextView(){
		return coreStickerEditView;
	}
	
	public ImageView getBackgroundView(){
		return backgroundImageView;
	}
	
	public void setType(boolean val){
		mEdit = val;
		if(mEdit){
			coreStickerEditView.setVisibility(View.VISIBLE);
			coreStickerView.setVisibility(View.GONE);
		}else{
			coreStickerEditView.setVisibility(View.GONE);
			coreStickerView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setStickerImage(final String path){
		// The image goes only to the active layer; switching modes later with setType does not
		// carry it over to the other layer.
		if(mEdit){
			if(coreStickerEditView!=null){
				coreStickerEditView.setStickerImage(path);
			}
		}else{
			if(coreStickerView!=null){
				coreStickerView.setStickerImage(path);
			}
		}
	}
	
	public void setStickerEditPadding(float left,float top,float right,float buttom){
		// Only the edit layer can be positioned, so in display mode this call does nothing.
		if(mEdit){
			if(coreStickerEditView!=null){
				coreStickerEditView.setStickerPosition(left, top, right, buttom);
			}
		}
	}
	
	public String getStickerText(){
		// Always reads the edit layer, whatever the current mode.
		return coreStickerEditView.getSendText();
	}
	
	public boolean isEdit(){
		return mEdit;
	}
	
	public float getStickerX(){
		float left = mEdit?coreStickerEditView.getStickerLeft():coreStickerView.getStickerLeft();
		return left;
	}
	
	public float getStickerY(){
		float top = mEdit?coreStickerEditView.getStickerTop():coreStickerView.getStickerTop();
		return top;
	}
	
	public float getStickerScale(){
		float scale = mEdit?coreStickerEditView.getStickerScale():coreStickerView.getStickerScale();
		return scale;
	}
	
	public float getStickerDegress(){
		// Rotation is reported only in display mode, offset by 45 degrees unless the raw angle is
		// exactly 0. Raw 90 gives 45, raw 0 gives 0, and edit mode always gives 0.
		float degress=0;
		if(!mEdit){
			if(coreStickerView.getStickerDegress()!=0){
				degress = coreStickerView.getStickerDegress() - 45.0f;
			}
		}
		return degress;
	}
	
	public void setOnEditClickListener(CoreStickerEditView.onEditClickListener listener){
		if(coreStickerEditView!=null){
			coreStickerEditView.setOnEditClickListener(listener);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets every touch go to the children first.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child handles are not consumed here and go back up to the parent.
		return false;
	}
	
	// 以宽度作为高度，保持正方形
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec passed on is the width spec, mode included, so the FILL_PARENT display
		// layer fills that square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
	
	public float getWidthRate(){
		// Like the position getters, the rate comes from whichever layer mEdit selects.
		float WidthRate = mEdit?coreStickerEditView.getWidthRate():coreStickerView.getWidthRate();
		return WidthRate;
	}
	
	public float getHeightRate(){
		float HeightRate = mEdit?coreStickerEditView.getHeightRate():coreStickerView.getHeightRate();
		return HeightRate;
	}
}
