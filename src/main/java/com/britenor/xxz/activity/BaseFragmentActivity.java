package com.britenor.xxz.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Plain base of the older (HTTP) screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

}
