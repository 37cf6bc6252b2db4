// Small replacement of android-spinnerwheel's WheelVerticalView: the vertical wheel with a selection divider.
// The divider is drawn above and below the middle row (see AbstractWheel for the wheel itself).
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		super(context);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSelectionDivider(Drawable divider) {
		selectionDivider = divider;
		invalidate();
	}

	/** Height of each divider line, in px. */
	public void setSelectionDividerHeight(int height) {
		selectionDividerHeight = Math.max(0, height);
		invalidate();
	}
}
