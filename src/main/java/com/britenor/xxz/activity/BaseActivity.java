package com.britenor.xxz.activity;

import android.app.Activity;

/**
 * Plain base activity of the older (HTTP) screens.
 */
public class BaseActivity extends Activity {

}
