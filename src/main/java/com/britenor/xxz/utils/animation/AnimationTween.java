/*
 * Plays a view animation on a target held as type T, built from a resource id, a single Animation,
 * or an array merged into one AnimationSet. Only one of _animation and _sets is filled by each
 * constructor, and start plays _animation when it is set and the set otherwise. The target is cast
 * to View only in start, so a T that is not a View fails there with ClassCastException.
 */
package com.britenor.xxz.utils.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

/**
 * 补间动画
 *
 */
public class AnimationTween<T> {
	private Context _context=null;
	private T _object=null;
	private Animation _animation=null;
	private AnimationSet _sets=null;
	private Animation[] _animationsets=null;
	
	public AnimationTween(Context context,T object,int animation){
		this._context=context;
		this._object=object;
		this._animation=AnimationUtils.loadAnimation(this._context,animation);	
	}
	
	public AnimationTween(T object,Animation animation){
		this._object=object;
		this._animation=animation;	
	}
	
	public AnimationTween(T object,Animation[] animation){
		this._object=object;
		// Passing false lets each child keep its own interpolator instead of sharing the set's.
		this._sets=new AnimationSet(false);
		this._animationsets=animation;
		for(int i=0;i<this._animationsets.length;i++){
			this._sets.addAnimation(this._animationsets[i]);
		}
	}
	
	public void start(){
		if(this._animation==null){
			((View) this._object).startAnimation(_sets);
		}else{
			((View) this._object).startAnimation(_animation);
		}
	}
	
	public Animation getAnimation(){
		// Both branches return _animation, so the result is null for the array constructor.
		return (this._animation!=null)? this._animation:null;
	}
	
	public AnimationSet getAnimationSet(){
		// The result is null for the two single-animation constructors, because they never build
		// _sets.
		return (this._animation==null)? this._sets:null;
	}
}
