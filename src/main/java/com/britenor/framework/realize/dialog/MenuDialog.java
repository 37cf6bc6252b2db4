/*
 * A menu dialog that shows one button per label and a cancel button below them. The constructor
 * stores the labels, and onCreate inflates the layout, sets the window animation and starts the
 * open animation on the button box. Each call to show rebuilds the buttons. An item button passes
 * its index to the registered listener, and the cancel button cancels the dialog.
 */
package com.britenor.framework.realize.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seltario.frame.R;

/**
 *抽屉菜单dialog
 */
public class MenuDialog extends Dialog {
	private Context context;
	private LinearLayout content_box;
	/**
	 * Labels in display order, one button each; if null or empty, ViewCreate adds no buttons at
	 * all, not even cancel.
	 */
	private String[] item;
	/**
	 * Optional; while unset, clicks on item buttons do nothing.
	 */
	private setOnClickButtonListener listener;

	public MenuDialog(Context context, String[] item){
		super(context, R.style.Theme_menu);
		this.context = context;
		this.item = item;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_britenor_frame_realize_dialog_menu);
        
        Window window = this.getWindow();
        // This animates the dialog window itself, separately from the box animation that openAnim
        // starts.
        window.setWindowAnimations(R.style.dialogMenuWindowAnim); //添加动画
        initView();
	}
    
    private void initView(){
    	content_box = (LinearLayout)findViewById(R.id.content_box);
    	// setPadding takes pixels, so the spacing does not scale with screen density.
    	content_box.setPadding(5, 5, 5, 5);
    	openAnim();
    }
    
    /**
     * view初始化创建
     */
    private void ViewCreate(){
    	// Clearing first lets show run more than once without stacking duplicate buttons.
    	if(content_box != null){
    		//清除box内容
    		content_box.removeAllViews();
    	}
    	
    	if(item != null && item.length > 0){
    		for(int i=0;i<item.length;i++){
    			// The loop index is both the insert position and the position reported on click;
    			// labels {"A","B"} give buttons 0 and 1, with cancel at 2.
    			content_box.addView(addButton(item[i], "#ff909090", R.drawable.dialog_confirm_button_background_other, i), i);
    		}
    		//增加取消按钮
    		content_box.addView(addButton("取 消", "#ffffffff", R.drawable.dialog_confirm_button_background, item.length), item.length);
    	}
    }
    
    private Button addButton(String text, String textcolor, int background, final int index){
    	Button btn = new Button(context);
    	
    	// Full width with 10 px margins on each side, so the buttons stack down the box.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    	lp.leftMargin = 10;
    	lp.rightMargin = 10;
    	lp.topMargin = 10;
    	lp.bottomMargin = 10;
    	btn.setLayoutParams(lp);
    	
    	btn.setText(text);
    	// Color.parseColor throws IllegalArgumentException on a malformed string; both callers
    	// pass "#AARRGGBB" literals.
    	btn.setTextColor(Color.parseColor(textcolor));
    	btn.setBackgroundResource(background);
    	btn.setGravity(Gravity.CENTER);
    	
    	if(index < item.length){
    		btn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(listener != null){
    					listener.onClick(v,index);
    				}
    			}
    		});
    	}else{
    		btn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				cancel();
    			}
    		});
    	}
    	
    	return btn;
    }
    
    /**
     * position is the index of the clicked label in the item array.
     */
    public interface setOnClickButtonListener{
    	public void onClick(View view, int position);
    }
    
    public void setOnClickButtonListener(setOnClickButtonListener listener) {
    	this.listener = listener;
    }
    
     /**
      * 开启动画
      */
    private void openAnim(){
    	// Drops any earlier animation on the box before the new one is attached.
    	content_box.clearAnimation();
    	//加载动画  
    	Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.anim_menu_view_open);
    	content_box.setAnimation(animation1);
	    animation1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The box is set visible only once the open animation has finished.
				content_box.setVisibility(View.VISIBLE);
			}
		});
        animation1.start();
    }
	
	@Override
	public void show() {
		// Calling super.show first matters because onCreate runs during the first show, so
		// content_box exists before ViewCreate fills it.
		super.show();
		
		ViewCreate();
	}
    
}
