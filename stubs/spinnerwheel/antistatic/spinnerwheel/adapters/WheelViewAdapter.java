// Small replacement of android-spinnerwheel WheelViewAdapter: gives the wheel its item count and item views.
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The view for item index; convertView is a view of this adapter to reuse, or null. */
	View getItem(int index, View convertView, ViewGroup parent);
}
