// Small replacement of android-spinnerwheel's AbstractWheelTextAdapter: text item views for the wheel.
// Item views are inflated from a layout, with getItemText(index) put into a TextView of it (the view with id
// itemTextResource, or the root when it is a TextView and no id is given).
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No resource: a plain TextView is made, or no text view id is looked up. */
	protected static final int NO_RESOURCE = 0;

	protected final Context context;

	protected final LayoutInflater inflater;

	protected int itemResourceId;

	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	/** Text of item index. */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = createView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text != null ? text : "");
		}
		return convertView;
	}

	private View createView(int resource, ViewGroup parent) {
		if (resource == NO_RESOURCE) {
			TextView view = new TextView(context);
			view.setGravity(android.view.Gravity.CENTER);
			view.setTextSize(18);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			view.setPadding(0, pad, 0, pad);
			return view;
		}
		return inflater.inflate(resource, parent, false);
	}

	private static TextView getTextView(View view, int textResource) {
		if (textResource == NO_RESOURCE) {
			return view instanceof TextView ? (TextView) view : null;
		}
		View text = view.findViewById(textResource);
		return text instanceof TextView ? (TextView) text : null;
	}
}
