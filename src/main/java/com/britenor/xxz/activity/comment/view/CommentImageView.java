/*
 * Adds no behaviour of its own; each constructor forwards to the matching ImageView constructor,
 * so the view can be created in code or inflated from XML, with or without a default style.
 */
package com.britenor.xxz.activity.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CommentImageView extends ImageView {
	public CommentImageView(Context context) {
		super(context);
	}
	
	public CommentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CommentImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
