/*
 * Shows the signed-in user's charm level: nickname, avatar, sex icon, level badge, a progress bar
 * toward the next level, the share of users beaten and today's charm total, plus a list of daily
 * tasks. initData first fills these from the cached user data with zero placeholders, then
 * requests the rank from the server. The callback posts the reply to the request handler, which
 * overwrites the level, progress, percentage, task list and daily total with the server values.
 * Everything runs from onStart, so the request repeats each time the screen becomes visible.
 */
package com.britenor.xxz.activity.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalRankAdapter;
import com.britenor.xxz.activity.personal.entity.RankDailyTaskEntity;
import com.britenor.xxz.activity.personal.entity.RankEntity;
import com.britenor.xxz.activity.personal.view.PersonalListView;
import com.britenor.xxz.activity.personal.view.PersonalProgressBar;
import com.britenor.xxz.activity.personal.view.PersonalSectionColorTextView;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalRankActivity extends BritenorBaseActivity {
	
	/**
	 * Format for the beaten-users line: %3.2f takes a percentage and %% prints a literal percent
	 * sign, e.g. 87.5 gives 87.50%; the bracketed color markup is passed on to
	 * PersonalSectionColorTextView.
	 */
	private final String see = "亲的当前魅力值等级已经打败了[color=#27d8b6]%3.2f%%[/color]的全星星站用户，厉害~继续加油！";
	/**
	 * Format for today's charm: the first %d is the charm earned today and the second the daily
	 * limit, e.g. 12 and 50 give 12 / 50.
	 */
	private final String charmSee = "今日获得魅力值  [color=#27d8b6]%d[/color] / %d";
	
	private String interviewee; 
	
	public static final int RequestSuccess = 0;
	
	private CoreTextView titlebar_text; 
	private ImageView titlebar_back;
	
	private CoreTextView personal_titlebar_next;
	private ImageView personal_titlebar_other;
	
	private CoreTextView user_nick;
	private ImageView user_sex;
	private ImageView user_icon;
	private Button user_lv;//等级
	private PersonalSectionColorTextView user_lv_content;//打败了多少用户
	private PersonalProgressBar progressbar;
	private PersonalSectionColorTextView day_charm;//今日获得魅力
	
	private PersonalListView rank_listview;
	
	private List<RankDailyTaskEntity> list = new ArrayList<RankDailyTaskEntity>();
	private PersonalRankAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_rank);
		
		interviewee = getIntent().getStringExtra("interviewee");
		if (interviewee != null) {
			if (interviewee.equals("")) {//自己
				interviewee = CacheDataSetUser.sharedInstance(this).getUid();
			}
		} else {//自己
			interviewee = CacheDataSetUser.sharedInstance(this).getUid();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void initView() { 
		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		
		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
		personal_titlebar_other.setImageResource(R.drawable.xiangqing);
		
		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.GONE);
		
		user_nick = (CoreTextView) findViewById(R.id.user_nick);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		user_lv = (Button) findViewById(R.id.user_lv);
		user_lv_content = (PersonalSectionColorTextView) findViewById(R.id.user_lv_content);
		progressbar = (PersonalProgressBar) findViewById(R.id.progressbar);
		day_charm = (PersonalSectionColorTextView) findViewById(R.id.day_charm);

		user_sex = (ImageView) findViewById(R.id.user_sex);
		
		rank_listview = (PersonalListView) findViewById(R.id.rank_listview);
		rank_listview.setDividerHeight(0);
		rank_listview.setFocusable(false);
		adapter = new PersonalRankAdapter(this, list);
		rank_listview.setAdapter(adapter);
	}
	
	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_rank_content);
		
		// Level and sex come from the cache as strings and must parse as integers, or initData
		// throws before the request is sent.
		String level = CacheDataSetUser.sharedInstance(this).getLevel();
		
		user_nick.setText(CacheDataSetUser.sharedInstance(this).getNickname());
		user_lv.setText("LV." + level);
		// Placeholders shown until the reply arrives: 0.00% beaten and 0 / 0 charm.
		user_lv_content.setTextColor(String.format(see, 0.00d));
		
		day_charm.setTextColor(String.format(charmSee, 0, 0));
		
		progressbar.setLv(Integer.parseInt(level));
		progressbar.setLvNext(Integer.parseInt(level) + 1);
		
		String sex = CacheDataSetUser.sharedInstance(this).getSex();
		// Sex 1 selects the xingbie drawable; any other value selects nv.
		if (Integer.parseInt(sex) == 1) {
			user_sex.setImageResource(R.drawable.xingbie );
		} else {
			user_sex.setImageResource(R.drawable.nv);
		}
		
		// The rank request uses the cached uid and token and expects the reply as a RankEntity,
		// which the handler casts from msg.obj.
		ConnectUtil.sharedInstance().UserRank(RankEntity.class, 
				Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid()), 
				CacheDataSetUser.sharedInstance(this).getAccessToken(), callback);
		
		ImageManager.load(CacheDataSetUser.sharedInstance(this).getIcon(), user_icon);
	}
	
	@Override
	public void initEvent() {
		personal_titlebar_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the charm rule page through IntentUtil when the title bar's other icon is
				// tapped.
				new IntentUtil(PersonalRankActivity.this).Goto(
						"http://system.example/AppPage/CharmRule.html",
						0x00020000, false);
			}
		});
		
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
	}
	
	@Override
	public void uninit() {
		
	}
	
	private RequestCallBack callback = new RequestCallBack() {
		@Override
		public void requestError(int _code, String _content) {
			if (_code == 10006) {//令牌过期
				TokenUtil.createToken(PersonalRankActivity.this);
			} else {
				// Other errors are posted with the server code as what; the handler's switch has
				// no case for them, so they change nothing on screen.
				Message message = new Message();
				message.what = _code;
				message.obj  = _content;
				if (request != null)
					request.sendMessage(message);
			}
		}
		
		@Override
		public void requestsuccess(Object object) {
			// Success posts the RankEntity so the views are updated on the handler's thread.
			Message message = new Message();
			message.what = PersonalRankActivity.RequestSuccess;
			message.obj  = object;
			if (request != null)
				request.sendMessage(message);
		}
	};
	
	@SuppressLint("HandlerLeak") 
	private Handler request = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case PersonalRankActivity.RequestSuccess:
				// A null entity leaves the placeholders from initData in place.
				RankEntity rank = (RankEntity)msg.obj;
				if (rank != null) {
					//打败了多少用户
					user_lv_content.setTextColor(String.format(see, rank.getRank()));
					//当前魅力值
					int nowCharm = rank.getUserCharm();
					//当前等级
					int level = rank.getUserLevel();
					//下一等级
					int nextLevel = rank.getUserLevel() + 1;
					//当前等级魅力值
					int currentLevelValue = rank.getCurrentLevelValue();
					//下一等级魅力值
					int nextLevelValue = rank.getNextLevelValue();
					
					user_lv.setText("LV." + level);
					
					// Fraction of the way from the current level's threshold to the next, as a
					// percentage; e.g. charm 150 with thresholds 100 and 200 gives 50/100*100 =
					// 50, and the int cast then truncates 49.9 to 49.
					float Magnification  = (nowCharm - currentLevelValue) / (float)(nextLevelValue - currentLevelValue) * 100f;
					
					progressbar.setProgress((int)Magnification);//设置进度
					progressbar.setCharm(nowCharm);
					// Level and next level are taken from the reply, overriding the cached values
					// set in initData.
					progressbar.setLv(level);
					progressbar.setLvNext(nextLevel);
					
					// The task list is rebuilt from the reply's daily tasks in array order,
					// replacing earlier entries.
					if (list != null)
						list.clear();
					RankDailyTaskEntity[] dataTask = rank.getDailyTask();
					int intdex = 0;
					while (intdex < dataTask.length) {
						list.add(dataTask[intdex]);
						intdex++;
					}
					adapter.notifyDataSetChanged();
					
					// Replaces the 0 / 0 placeholder with today's total and its limit.
					day_charm.setTextColor(String.format(charmSee, rank.getTotalCharm(), rank.getTotalCharmLimit()));
				}
			break;
			}
		}
	};
}
