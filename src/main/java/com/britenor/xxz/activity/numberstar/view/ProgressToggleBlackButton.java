/*
 * Overrides only the fallback colour, which init reads before the layout's main_color, so an
 * explicit attribute still wins.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 深色的进度播放按钮，用在白色标题栏上（VideoPlayBlackView）。行为与 ProgressToggleButton 相同，
 * 监听接口也是同一个 onCheckChangesListener。
 */
public class ProgressToggleBlackButton extends ProgressToggleButton {

	public ProgressToggleBlackButton(Context context) {
		super(context);
	}

	public ProgressToggleBlackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressToggleBlackButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getDefaultColor() {
		// Dark grey; the translucent base ring is derived from it as well. It runs inside the
		// superclass constructor, so it must not use subclass fields.
		return Color.rgb(0x33, 0x33, 0x33);
	}
}
