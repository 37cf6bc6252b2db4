/*
 * A plain EditText subclass with only the three standard constructors, so it can be created in
 * code or inflated from XML under its own type name.
 */
package com.britenor.framework.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text box of the sticker editor, built in code by CoreStickerEditView.
 */
public class CoreCustomEditView extends EditText {

	public CoreCustomEditView(Context context) {
		super(context);
	}

	public CoreCustomEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoreCustomEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
