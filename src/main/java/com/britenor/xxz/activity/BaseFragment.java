package com.britenor.xxz.activity;

import android.support.v4.app.Fragment;

/**
 * Plain base fragment of the older (HTTP) screens.
 */
public class BaseFragment extends Fragment {

}
