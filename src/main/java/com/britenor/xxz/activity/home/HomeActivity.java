package com.britenor.xxz.activity.home;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.tools.Md5Tools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragmentActivity;
import com.britenor.xxz.activity.notice.NoticeFragment;
import com.britenor.xxz.activity.numberstar.NumberStarFragment;
import com.britenor.xxz.activity.personal.PersonalFragment;
import com.britenor.xxz.activity.star.StarFragment;
import com.britenor.xxz.common.StarUpServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.UploadUtil;
import com.britenor.xxz.service.ImportantService;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;
import com.britenor.xxz.service.entity.HeartbeatNumberEntity;
import com.britenor.xxz.service.manager.HeartbeatManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen with four bottom tabs. Each tab fragment is created on first selection and is only
 * shown or hidden after that.
 */
public class HomeActivity extends BritenorBaseFragmentActivity {
	/**
	 * Fade-out duration, in milliseconds, for the splash image.
	 */
	private final long ALPHA_GRADUAL=1000;
	private FrameLayout layout_content;
	private FragmentManager fragmentManager;
	private RelativeLayout layout_tab_one;
	private ImageView img_tab_one;
	private CoreTextView txt_tab_one;
	private CoreTextView layout_tab_one_number;
	private RelativeLayout layout_tab_two;
	private ImageView img_tab_two;
	private CoreTextView txt_tab_two;
	private BritenorImageView layout_tab_two_number;
	
	private RelativeLayout layout_tab_three;
	private ImageView img_tab_three;
	private CoreTextView txt_tab_three;
	private BritenorImageView layout_tab_three_number;
	private RelativeLayout layout_tab_four;
	private ImageView img_tab_four;
	private CoreTextView txt_tab_four;
	private BritenorImageView layout_tab_four_number;
	private ImageView img_operations;
	
	/**
	 * True when the last selected tab was not tab two. Tab two reloads its list only when
	 * re-entered from another tab.
	 */
	private boolean numberStarFragment_is;
	
	private StarFragment starFragment;//我的星级
	private NumberStarFragment numberStarFragment;//号星
	private NoticeFragment noticeFragment;//通知
	private PersonalFragment personalFragment;//个人
	
	private ImportantService services;
	
	private ImageView guide_info;
	
	private int current_fragment;
	
	/**
	 * Zero means the colour is not yet resolved. It is loaded lazily on first use.
	 */
	int normal_color=0;	//未选中状态
	int select_color=0;	//选中状态
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		initData();
		initEvent();
		// Read after initEvent, so the first tab is already selected before the splash image
		// decision.
		StarUpServerConstant.HomeStartAnimation=getIntent().getBooleanExtra("img_operations_display", true);
		guide_info=(ImageView) findViewById(R.id.guide_info);
		img_operations=(ImageView) findViewById(R.id.img_operations);
		
		if(StarUpServerConstant.HomeStartAnimation){
			String operationsPath=getApplicationContext().getFilesDir().getPath()+"/Publicity/public.jpg";		//运营图片存地
			String md5=CacheDataSetUser.sharedInstance(HomeActivity.this).getDowloadPublicMd5();	//线上的
			String ImageMd5=Md5Tools.FileMd5(operationsPath);		//线下的
			Log.i("xxz", "md5:"+md5+",ImageMd5:"+ImageMd5);
			// Uses the downloaded image only when the stored checksum is non-empty and matches the
			// file on disk. Otherwise the bundled default is shown.
			if(!md5.equals("")){
				if(ImageMd5.equals(md5)){
					//有图片
					Uri uri = Uri.fromFile(new File(operationsPath));
					img_operations.setImageURI(uri);
				}else{
					//用默认图片
					img_operations.setImageResource(R.drawable.publics);
				}
			}else{
				//用默认图片
				img_operations.setImageResource(R.drawable.publics);
			}
			// TimerTask runs off the main thread, so it posts to the handler instead of touching
			// the view directly.
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {  
			    @Override  
			    public void run() { 
			        Message message = new Message();  
			        message.what = 10001;  
			        handler.sendMessage(message);  
			    }
			}; 
			// The splash image stays fully visible for 3000 ms, then fades over ALPHA_GRADUAL.
			timer.schedule(task, 3000);//在3秒后运行
		}
		Intent intent=new Intent(HomeActivity.this, ImportantService.class);
		intent.putExtra("type", "HomeActivity");
		// Must be matched by unbindService in uninit.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		//开启上传照片服务
		UploadUtil.sharedInstance(this, true).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	ServiceConnection conn=new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            services = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Listener is attached only once the binder arrives. Heartbeats before this are not
            // seen here.
            services = ((ImportantService.ImportantBinder)service).getService();
            services.setOnHeartBeatRetrunListener(new HeartbeatManager.OnHeartBeatReturnListener() {
				@Override
				public void Renturn(HeartbeatNumberEntity hneObj) {
					if(layout_tab_one_number!=null){
						// Badges only turn on here. Counts of zero leave the current state, and
						// hiding is done by setLayoutTabOneNumberHide and
						// setLayoutTabThreeNumberHide.
						if(hneObj.getHomepageNews()>0){
							layout_tab_one_number.setVisibility(View.VISIBLE);
							layout_tab_one_number.setText(String.valueOf(hneObj.getHomepageNews()));
						}
					}
					if(starFragment!=null){
						if(hneObj.getWelfareNews()>0){
							starFragment.setTableHeartbeatWelfare(true);
						}
						if(hneObj.getHomepageNews()>0){
							starFragment.setTableHeartbeatAttention(true);
						}
					}
					if(layout_tab_three_number!=null){
						// The chat list may be null, so the check falls back to the three counters
						// alone.
						HeartbeatChatNewsEntity[] studentEntities=hneObj.getChatNews();
						if(studentEntities!=null){
							if(hneObj.getFansNews()>0||hneObj.getPraiseNews()>0||hneObj.getAnnouncementNews()>0||studentEntities.length>0){
								layout_tab_three_number.setVisibility(View.VISIBLE);
							}
						}else{
							if(hneObj.getFansNews()>0||hneObj.getPraiseNews()>0||hneObj.getAnnouncementNews()>0){
								layout_tab_three_number.setVisibility(View.VISIBLE);
							}
						}
					}
					if(noticeFragment!=null){
						//添加心跳通知动态数
						noticeFragment.setHeartbeatDynamic(hneObj.getFansNews(),hneObj.getPraiseNews());
						if(hneObj.getFansNews()>0||hneObj.getPraiseNews()>0){
							noticeFragment.setDynamic(true);
						}
						if(hneObj.getAnnouncementNews()>0){
							noticeFragment.setNotice(true);
						}
						HeartbeatChatNewsEntity[] studentEntities=hneObj.getChatNews();
						if(studentEntities!=null){
							if(studentEntities.length>0){
								noticeFragment.setChat(true);
							}
						}
						// Called after all flags are set, so the list refreshes once per
						// heartbeat.
						noticeFragment.HeartbeatnotifyDataSetChanged();
					}
				}
			});
        }
    };
    
    
	@Override
	public void initView() {
		layout_content=(FrameLayout) findViewById(R.id.layout_content);
		layout_tab_one=(RelativeLayout) findViewById(R.id.layout_tab_one);
		img_tab_one=(ImageView) findViewById(R.id.img_tab_one);
		txt_tab_one=(CoreTextView) findViewById(R.id.txt_tab_one);
		layout_tab_one_number=(CoreTextView) findViewById(R.id.layout_tab_one_number);
		layout_tab_two=(RelativeLayout) findViewById(R.id.layout_tab_two);
		img_tab_two=(ImageView) findViewById(R.id.img_tab_two);
		txt_tab_two=(CoreTextView) findViewById(R.id.txt_tab_two);
		layout_tab_two_number=(BritenorImageView) findViewById(R.id.layout_tab_two_number);
		layout_tab_three=(RelativeLayout) findViewById(R.id.layout_tab_three);
		img_tab_three=(ImageView) findViewById(R.id.img_tab_three);
		txt_tab_three=(CoreTextView) findViewById(R.id.txt_tab_three);
		layout_tab_three_number=(BritenorImageView) findViewById(R.id.layout_tab_three_number);
		layout_tab_four=(RelativeLayout) findViewById(R.id.layout_tab_four);
		img_tab_four=(ImageView) findViewById(R.id.img_tab_four);
		txt_tab_four=(CoreTextView) findViewById(R.id.txt_tab_four);
		layout_tab_four_number=(BritenorImageView) findViewById(R.id.layout_tab_four_number);
	}
	
	@Override
	public void initData() {
		BritenorApplication.readVideoUrl();
		// All badges start hidden, then show again from cached heartbeat counts.
		layout_tab_one_number.setVisibility(View.GONE);
		layout_tab_two_number.setVisibility(View.GONE);
		layout_tab_three_number.setVisibility(View.GONE);
		layout_tab_four_number.setVisibility(View.GONE);
		String homepagenews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getHomepageNews();
		// Cached counts are strings. Both empty and "0" mean no badge.
		if(!homepagenews.equals("")&&!homepagenews.equals("0")){
			layout_tab_one_number.setVisibility(View.VISIBLE);
			layout_tab_one_number.setText(homepagenews);
		}
		String fansNews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getFansNews();
		String praiseNews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getPraiseNews();
		String announcementNews=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getAnnouncementNews();
		if((!fansNews.equals("")&&!fansNews.equals("0"))||(!praiseNews.equals("")&&!praiseNews.equals("0"))||(!announcementNews.equals("")&&!announcementNews.equals("0"))){
			layout_tab_three_number.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void initEvent() {
		fragmentManager = getSupportFragmentManager();
		starFragment = (StarFragment) fragmentManager.findFragmentByTag("StarFragment");
		numberStarFragment = (NumberStarFragment) fragmentManager.findFragmentByTag("NumberStarFragment");
		noticeFragment = (NoticeFragment) fragmentManager.findFragmentByTag("NoticeFragment");
		personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag("PersonalFragment");
		layout_tab_one.setOnClickListener(onClickListener);
		layout_tab_two.setOnClickListener(onClickListener);
		layout_tab_three.setOnClickListener(onClickListener);
		layout_tab_four.setOnClickListener(onClickListener);
		
		// Must come after fragmentManager is assigned, because setSelect starts a transaction.
		setSelect(layout_tab_one);
	}
	
	View.OnClickListener onClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setSelect(v);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) { 
            switch (msg.what) {  
            // Must match message.what sent by the timer task in onCreate.
            case 10001:  
            	startAnimation();
                break;
            default:
                break;
            }  
        }  
    }; 
	private void startAnimation(){
		AlphaAnimation animation_alpha=new AlphaAnimation(1.0f, 0.0f);
		// Keeps the image transparent after the fade instead of snapping back to visible.
		animation_alpha.setFillAfter(true);
		animation_alpha.setDuration(ALPHA_GRADUAL);
		img_operations.startAnimation(animation_alpha);
	}
	
	private void clearselect(){
		// Colour is resolved once and cached.
		if(normal_color==0){
			normal_color=getResources().getColor(R.color.home_bottom_tab_txt_color_normal);
		}
		img_tab_one.setSelected(false);
		img_tab_two.setSelected(false);
		img_tab_three.setSelected(false);
		img_tab_four.setSelected(false);
		txt_tab_one.setTextColor(normal_color);
		txt_tab_two.setTextColor(normal_color);
		txt_tab_three.setTextColor(normal_color);
		txt_tab_four.setTextColor(normal_color);
	}
	/**
	 * Hides every existing fragment, then adds or shows only the tapped tab's fragment in one
	 * transaction. current_fragment records the choice for onActivityResult.
	 */
	private void setSelect(View v){
		clearselect();
		if(select_color==0){
			select_color=getResources().getColor(R.color.home_bottom_tab_txt_color_selector);
		}
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (v.getId()) {
		case R.id.layout_tab_one:
			Log.d("hjh", "::layout_tab_one");
			current_fragment=0;
			numberStarFragment_is=true;
			img_tab_one.setSelected(true);
			txt_tab_one.setTextColor(select_color);
			// The first selection adds the fragment, and its own lifecycle loads the data. Later
			// selections call RequestData to refresh.
			if (starFragment == null) {
				starFragment = new StarFragment();
				transaction.add(R.id.layout_content, starFragment, "StarFragment");
			} else {
				transaction.show(starFragment);
				if(starFragment!=null){
					starFragment.RequestData();
				}
			}
			break;
		case R.id.layout_tab_two:
			current_fragment=1;
			img_tab_two.setSelected(true);
			txt_tab_two.setTextColor(select_color);
			if (numberStarFragment == null) {
				numberStarFragment = new NumberStarFragment();
				transaction.add(R.id.layout_content, numberStarFragment, "NumberStarFragment");
			} else {
				transaction.show(numberStarFragment);
				// Reloads the category and list only when arriving from another tab. A second tap
				// on tab two does not reload.
				if(numberStarFragment_is){
					numberStarFragment.loadCategory(false);
					numberStarFragment.setlistAdapter(true);
				}
			}
			// Cleared after every tab-two selection. Each of the other tabs sets it back to true.
			numberStarFragment_is=false;
			break;
		case R.id.layout_tab_three:
			current_fragment=2;
			numberStarFragment_is=true;
			img_tab_three.setSelected(true);
			txt_tab_three.setTextColor(select_color);
			if (noticeFragment == null) {
				noticeFragment = new NoticeFragment();
				transaction.add(R.id.layout_content, noticeFragment, "NoticeFragment");
			} else {
				transaction.show(noticeFragment);
				if(noticeFragment!=null){
					noticeFragment.RequestData();
				}
			}
			break;
		case R.id.layout_tab_four:
			current_fragment=3;
			numberStarFragment_is=true;
			img_tab_four.setSelected(true);
			txt_tab_four.setTextColor(select_color);
			if (personalFragment == null) {
				personalFragment = new PersonalFragment();
				transaction.add(R.id.layout_content, personalFragment, "PersonalFragment");
			} else {
				transaction.show(personalFragment);
				if(personalFragment!=null){
					personalFragment.RequestData();
				}
			}
			break;
		default:
			break;
		}
		// Allows the commit after onSaveInstanceState. The UI state can then be lost on restore
		// instead of the commit throwing.
		transaction.commitAllowingStateLoss();
		
	}
	
	/**
	 * Null checks are needed because fragments are created lazily, on first use only.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (starFragment != null) {
			transaction.hide(starFragment);
		}
		if (numberStarFragment != null) {
			transaction.hide(numberStarFragment);
		}
		if (noticeFragment != null) {
			transaction.hide(noticeFragment);
		}
		if (personalFragment != null) {
			transaction.hide(personalFragment);
		}
	}
	 /**         
     * 接收回调回来的值
     */        
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("hjh", requestCode+":::arg0"+resultCode+"::::arg1"+data+":::arg2");
		
		// Forwards the result only to the fragment of the current tab. Results for a tab that has
		// since been left are dropped.
		if(current_fragment==0){
			if(starFragment!=null){
				 //在对应的fragment里面
				starFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		if(current_fragment==1){
			if(numberStarFragment!=null){
				 //在对应的fragment里面
				numberStarFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		if(current_fragment==2){
			if(noticeFragment!=null){
				 //在对应的fragment里面
				noticeFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		if(current_fragment==3){
			if(personalFragment!=null){
				personalFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}

	@Override
	public void uninit() {
		starFragment=null;
		numberStarFragment=null;
		noticeFragment=null;
		personalFragment=null;
		// Fragment references are cleared before unbinding. The heartbeat listener null-checks
		// these fields, so late callbacks touch nothing.
		unbindService(conn);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		uninit();
	}
	public StarFragment getStarFragment() {
		return starFragment;
	}
	public NumberStarFragment getNumberStarFragment() {
		return numberStarFragment;
	}
	public NoticeFragment getNoticeFragment() {
		return noticeFragment;
	}
	public PersonalFragment getPersonalFragment() {
		return personalFragment;
	}
	
	public void setLayoutTabOneNumberHide(){
		if(layout_tab_one_number!=null){
			layout_tab_one_number.setVisibility(View.GONE);
			// Text is reset so a later badge display does not show the old count.
			layout_tab_one_number.setText("0");
		}
	}
	
	public void setLayoutTabThreeNumberHide(){
		if(layout_tab_three_number!=null){
			layout_tab_three_number.setVisibility(View.GONE);
		}
	}
	
	public ImageView getGuideInfo() {
		return guide_info;
	}
}
