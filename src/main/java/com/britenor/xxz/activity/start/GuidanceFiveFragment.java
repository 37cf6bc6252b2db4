/*
 * Builds the fifth start-guide page, inflating without attaching because the fragment manager adds
 * the returned view to the container, and shows start05.
 */
package com.britenor.xxz.activity.start;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britenor.xxz.R;

/**
 * 启动引导第五页
 */
public class GuidanceFiveFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guidance_five, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.img_guidance_five);
		// Skipping a missing image view still returns the inflated page.
		if (image != null) {
			image.setImageResource(R.drawable.start05);
		}
		return view;
	}
}
