/*
 * Wraps a frame-by-frame animation: the constructor sets a drawable resource on an ImageView and
 * keeps the resulting AnimationDrawable, which start, stop and isRunning then act on. The resource
 * must be an animation-list drawable, or the cast in the constructor throws ClassCastException.
 */
package com.britenor.xxz.utils.animation;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * 帧动画
 *
 */
public class AnimationFrame{
	private AnimationDrawable _animationDrawable;
	
	public AnimationFrame(ImageView image,int drawable){
		image.setImageResource(drawable);
		_animationDrawable=(AnimationDrawable) image.getDrawable();
	}
	
	public void start(){
		_animationDrawable.start();
	}

	public void stop(){
		_animationDrawable.stop();
	}
	
	public boolean isRunning(){
		return _animationDrawable.isRunning();
	}
	
	public AnimationDrawable getAnimation(){
		return _animationDrawable;
	}
}
