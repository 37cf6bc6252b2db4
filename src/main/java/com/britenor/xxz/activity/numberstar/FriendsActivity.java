/*
 * Shows a list of friends through FriendsListAdapter and closes on the back button with a
 * slide-out animation. onCreate inflates the layout and then calls the init methods. initView
 * binds the list and the back button and stores the context. initEvent uses all three to build the
 * adapter and the listeners, so initView must run before initEvent.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.britenor.framework.view.BritenorImageButton;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.adapter.FriendsListAdapter;

@SuppressLint({"NewApi", "HandlerLeak"})
@SuppressWarnings("deprecation")
public class FriendsActivity extends BritenorBaseActivity {
    private Context context;

    private FriendsListAdapter friendsListAdapter ;

    private BritenorListView listView;

    private BritenorImageButton img_back;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frends);
        initView();
        initEvent();
        initData();			
    }
    @Override
    public void initView() {
    	context =this;
        listView = (BritenorListView)findViewById(R.id.listView);
        img_back = (BritenorImageButton)findViewById(R.id.img_back);
    }


    @Override
    public void initData() {
    	
    }
    

    @Override
    public void initEvent() {
        friendsListAdapter = new FriendsListAdapter(null,context);
        listView.setAdapter(friendsListAdapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // This is called right after finish (through onBackPressed), so the closing
                // animation replaces the default transition for this exit.
                FriendsActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            }
        });
    }

    // Back only finishes the activity and sets no result for the caller.
    @Override public void onBackPressed() {
    	finish();
    }

    public void uninit(){

    }
}
