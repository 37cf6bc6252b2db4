package com.britenor.xxz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.britenor.framework.standard.BritenorFragmentActivity;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.LoginActivity;

/**
 * Base activity that closes itself on the app-wide logout broadcast and sends the user to login on
 * the token broadcast. It also lets the selected fragment veto the back key.
 */
public abstract class BritenorBaseFragmentActivity extends BritenorFragmentActivity implements BritenorBaseFragment.BackHandledInterface { 

	private BritenorBaseFragment mBackHandedFragment; 
	
	/**
	 * Time of the last back press that showed the exit hint. Zero means the first press always
	 * shows the hint.
	 */
	private long mExitTime=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("logout_activity"); 
		intentFilter.addAction("token_activity"); 
		// Registered on the application context, so the receiver outlives this activity unless
		// onDestroy unregisters it.
		getApplicationContext().registerReceiver(broadcastReceiver,intentFilter); 
	}


	 /**
	  * One receiver per activity instance. Every open subclass gets each broadcast, so a single
	  * logout finishes all of them.
	  */
	 private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("logout_activity")) {
            	// Skips activities that are already closing, so a repeated broadcast does not
            	// finish or relaunch twice.
            	if(!isFinishing()){
            		finish();
            	}
            }else if(intent.getAction().equals("token_activity")){//token
            	if(!isFinishing()){
            		ToastTools.showToast(BritenorBaseFragmentActivity.this, "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
					Intent exit = new Intent(BritenorBaseFragmentActivity.this, LoginActivity.class);
					exit.putExtra("save", true);
					// Reorder-to-front reuses an existing login activity instead of stacking a new
					// one for each activity that hears the broadcast.
					exit.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(exit);
					finish();
					// Must follow startActivity and finish, or the custom transition is not
					// applied.
					overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
            	}
            }
        }
	 };
	@Override
	public void setSelectedFragment(BritenorBaseFragment selectedFragment) { 
	    this.mBackHandedFragment = selectedFragment; 
	} 
	
	@Override 
	public void onBackPressed() { 
	    // Back presses only count toward exit when the selected fragment returns true. Otherwise
	    // the press is swallowed.
	    if(mBackHandedFragment != null && mBackHandedFragment.onBackPressed()){ 
	        // Two presses within 2000 ms exit. For example, presses at 0 ms and 1500 ms exit,
	        // while presses at 0 ms and 2500 ms show the hint again.
	        if(System.currentTimeMillis()-mExitTime>2000){
	        	Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
	        	mExitTime=System.currentTimeMillis();		
	        }else{
	        	   System.exit(0); 
	        }
	    } 
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must pair with the registration in onCreate. Without it the application context keeps
		// this activity alive.
		getApplicationContext().unregisterReceiver(broadcastReceiver);
	}
}
