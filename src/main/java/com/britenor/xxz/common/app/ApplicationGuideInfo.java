/*
 * Shows a guide image until the user taps it once, then never again. The constructor stores the
 * view, the flag and the drawable id and runs init at once. Both init and the click handler use a
 * single boolean saved under the flag key in a private preference file that is also named by the
 * flag.
 */
package com.britenor.xxz.common.app;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.utils.tools.SPTools;

public class ApplicationGuideInfo {

	private ImageView view;
	private String flag;
	private int res;

	public ApplicationGuideInfo(ImageView view, String flag, int res) {
		this.view = view;
		this.flag = flag;
		this.res = res;

		Log.i("starup", this.flag + " Guide news");

		init();
	}

	private void init() {
		if (view != null) {
			try {
				view.setImageResource(res);
				// The saved value defaults to false, so a guide with no saved entry is shown.
				if (!isFirst()) {
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The flag is saved before the view is hidden, so the guide does not
							// come back on the next launch.
							saveFirst();
							view.setVisibility(View.GONE);
						}
					});
				} else {
					view.setVisibility(View.GONE);
				}
			} catch (OutOfMemoryError e) {
				view.setVisibility(View.GONE);
			}
			Log.i("starup", this.flag + " Guide no ImageView != null, first = " + isFirst());
		} else {
			Log.e("starup", this.flag + " Guide no ImageView = null");
		}
	}

	private boolean isFirst() {

		SPTools sp = SPTools.getSpUtil(this.flag, Context.MODE_PRIVATE);
		return sp.getSPValue(this.flag, false);
	}

	private void saveFirst() {
		SPTools sp = SPTools.getSpUtil(this.flag, Context.MODE_PRIVATE);
		sp.putSPValue(this.flag, true);
	}
}
