/*
 * A SurfaceView subclass with no behaviour of its own; its three constructors pass their arguments
 * straight to SurfaceView, so it can be created in code or inflated from layout XML.
 */
package com.britenor.framework.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CoreSurfaceView extends SurfaceView {
	
	public CoreSurfaceView(Context context) {
		super(context);
	}
	public CoreSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CoreSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
