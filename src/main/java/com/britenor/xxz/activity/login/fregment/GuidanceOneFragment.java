/*
 * First guidance page: it only inflates fragment_start_layout1, passing false so the fragment
 * manager attaches the returned view to the container itself.
 */
package com.britenor.xxz.activity.login.fregment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britenor.xxz.R;

/**
 * 引导页第一页（GuidanceActivity）
 */
public class GuidanceOneFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_start_layout1, container, false);
	}
}
