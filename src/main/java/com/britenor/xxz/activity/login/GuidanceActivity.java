/*
 * Shows a three-page introduction in a ViewPager with a row of three indicator dots and a button
 * that leads to the login screen. onCreate builds the three guidance fragments into a list, wraps
 * that list in a FragmentPagerAdapter and listens for page changes, which repaint the dots through
 * changePointShow. The dots are only repainted when a page is selected, so their look before the
 * first swipe comes from the layout. The button opens LoginActivity and finishes this activity.
 * onDestroy releases the pager and adapter and empties the shared fragment list.
 */
package com.britenor.xxz.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseFragmentActivity;
import com.britenor.xxz.activity.login.fregment.GuidanceOneFragment;
import com.britenor.xxz.activity.login.fregment.GuidanceThreeFragment;
import com.britenor.xxz.activity.login.fregment.GuidanceTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity  extends BaseFragmentActivity {
    
    /**
     * Static and set to the current instance in onCreate, then used by the button handler as the
     * context for its Intent.
     */
    public static Context context;
    private ViewPager vp;
    private ImageView one;
    private ImageView two;
    private ImageView three;
    private Button btn;
    /**
     * The same list object is handed to GuidanceAdapter, so clearing it in onDestroy also empties
     * the adapter.
     */
    private List<Fragment> list = new ArrayList<Fragment>();  
    private FragmentManager fm;  
    private GuidanceAdapter adapter;
    

    
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        Log.d("xxz_logger", "in GuidanceActivity onCreate");
        super.onCreate(savedInstanceState);
      
        setContentView(R.layout.activity_login_guidance); 
        // Must run before any click, since the button handler builds its Intent from this static
        // field.
        this.context = this;
        
        vp = (ViewPager)findViewById(R.id.activity_login_guidance_viewpager);  
        one = (ImageView)findViewById(R.id.activity_login_guidance_first_point);  
        two = (ImageView)findViewById(R.id.activity_login_guidance_second_point);  
        three = (ImageView)findViewById(R.id.activity_login_guidance_third_point);  
        btn = (Button)findViewById(R.id.activity_login_guidance_item_btn);
        
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent t = new Intent(GuidanceActivity.context, LoginActivity.class);
                // REORDER_TO_FRONT brings an existing LoginActivity in the task to the front
                // instead of stacking a second one on top of it.
                t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                GuidanceActivity.this.startActivity(t);
                // Finishing removes the guidance from the back stack; the transition is set
                // afterwards so the open animations play for this switch.
                GuidanceActivity.this.finish();
                GuidanceActivity.this.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                
            }
        });
        
        // Insertion order sets page order, so pager positions 0, 1 and 2 match the first, second
        // and third dots in changePointShow.
        list.add(new GuidanceOneFragment());  
        list.add(new GuidanceTwoFragment());  
        list.add(new GuidanceThreeFragment());  
        fm = this.getSupportFragmentManager();  
        adapter = new GuidanceAdapter(fm,list);  
        vp.setAdapter(adapter);  
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
            @Override  
            public void onPageSelected(int arg0) {  
            	 // Only onPageSelected has work to do; the scroll callbacks are left empty.
            	 GuidanceActivity.this.changePointShow(arg0);  
            }  
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {}  
            @Override  
            public void onPageScrollStateChanged(int arg0) {}  
        });  
    }

    /**
     * Position 0 lights the first dot, 1 the second and 2 the third. Any other position leaves all
     * three unselected.
     */
    protected void changePointShow(int arg0) {
        Log.d("xxz_logger", "in IntroduceFragment getWelcome.");
        // Each dot is set on its own, so exactly one shows selected_yes for positions 0 to 2. For
        // example, position 1 gives no, yes, no.
        if(arg0!=0){  
            one.setImageDrawable(this.getResources().getDrawable(R.drawable.selected_no));              
        }else{  
            one.setImageDrawable(this.getResources().getDrawable(R.drawable.selected_yes));              
        }  
        if(arg0!=1){  
            two.setImageDrawable(this.getResources().getDrawable(R.drawable.selected_no));  
        }else{  
            two.setImageDrawable(this.getResources().getDrawable(R.drawable.selected_yes));  
        }  
        if(arg0!=2){  
            three.setImageDrawable(this.getResources().getDrawable(R.drawable.selected_no));  
        }else{  
            three.setImageDrawable(this.getResources().getDrawable(R.drawable.selected_yes));  
        }  
    }
    
    @Override
    protected void onDestroy() 
    { 
        Log.d("xxz_logger", "in GuidanceActivity onDestroy");
          
        super.onDestroy();
        // After this the pager field is null, and the emptied list drops the adapter's count to 0
        // before its reference is released.
        vp.destroyDrawingCache(); 
        vp = null;
        list.clear();
        adapter = null;  
        // Swaps in an empty layout once the activity's own references have been dropped.
        setContentView(R.layout.layout_null);
    }
    
    @Override
    public void onPause() {  
        Log.d("xxz_logger", "in GuidanceActivity onPause");
        super.onPause();  
    }  
    @Override  
    public void onResume() {  
        Log.d("xxz_logger", "in GuidanceActivity onResume");
        super.onResume();  
    }  
    @Override  
    public void onStop() {  
        Log.d("xxz_logger", "in GuidanceActivity onStop");
        super.onStop();  
    }
    @Override
    public void onStart() {
        Log.d("xxz_logger", "in GuidanceActivity onStart");
        super.onStart();
    }
    @Override
    public void onRestart() {  
        Log.d("xxz_logger", "in GuidanceActivity onRestart");
        super.onRestart();  
    }

    /**
     * Holds a reference to the caller's list rather than a copy, so getCount and getItem always
     * reflect that list's current contents.
     */
    public class GuidanceAdapter extends FragmentPagerAdapter {  
          
        /**
         * This initial empty list is replaced by the constructor argument straight away.
         */
        List<Fragment> list = new ArrayList<Fragment>();  
        public GuidanceAdapter(FragmentManager fm,List<Fragment> list) {  
            super(fm);  
            this.list = list;  
        }  
       
        @Override  
        public int getCount() {  
            return list.size();  
        }  

        @Override  
        public Fragment getItem(int arg0) {  
            // The pager only asks for positions from 0 to getCount() - 1, so the index stays
            // inside the list.
            return list.get(arg0);  
        }  
          
    }
    
}
