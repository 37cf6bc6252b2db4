/*
 * Drives a screen with a horizontal category strip, a list for the chosen category and an in-place
 * keyword search. Loading goes through a data manager built with this fragment's handler. The
 * manager posts Messages whose what codes the handler turns into list updates, saved copies of the
 * raw JSON and toasts. The selected category sets current_type and adapter_type: adapter_type 1
 * shows a ranking list parsed from JSON, and any other value shows a paged star list with
 * load-more. Search matches typed text against keywords read at setup, and both search hits and
 * list taps open a star page and reset the search UI.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.framework.view.BritenorSearchTextView;
import com.britenor.framework.view.BritenorTextButton;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.numberstar.adapter.NumStarAttentionAdapter;
import com.britenor.xxz.activity.numberstar.adapter.NumStarRankingAdapter;
import com.britenor.xxz.activity.numberstar.adapter.SearchListAdapter;
import com.britenor.xxz.activity.numberstar.adapter.StarCategoryGridViewAdapter;
import com.britenor.xxz.activity.numberstar.entity.NumStarRnkingEntity;
import com.britenor.xxz.activity.numberstar.entity.StarCategoryEntity;
import com.britenor.xxz.activity.numberstar.entity.StarEntity;
import com.britenor.xxz.activity.numberstar.entity.StarSearchEntity;
import com.britenor.xxz.activity.numberstar.manager.NumberStarFragmentDataManager;
import com.britenor.xxz.activity.numberstar.util.PareJsonUtil;
import com.britenor.xxz.activity.numberstar.util.SearchUtil;
import com.britenor.xxz.activity.numberstar.view.GalleryView;
import com.britenor.xxz.common.app.ApplicationGuideInfo;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.service.manager.StarSearchKeyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class NumberStarFragment extends BritenorBaseFragment implements TextView.OnEditorActionListener
{
	/**
	 * Root view kept across onCreateView calls, so the layout is inflated only once per instance,
	 * while initView, initEvent and initData still run on every call.
	 */
	private View						view;
	private BritenorTextButton			txt_cancle;
	private BritenorListView				list_view;
	private BritenorListView				list_search;

	private NumStarAttentionAdapter		numStarAttentionAdapter;
	private BritenorSearchTextView		search_txt;
	private LinearLayout	layout_search_normal;
	private RelativeLayout				layout_search_press;
	private LinearLayout				layout_nodata;
	private View						layout_search_nodata;
	private GalleryView					gallery;
	/**
	 * Every keyword entry parsed in initEvent; it is cleared before each parse, so repeated
	 * initEvent calls do not duplicate entries.
	 */
	private List<StarSearchEntity>		allList			= new ArrayList<>();
	/**
	 * Holds the latest SearchUtil.search result; search item clicks index into it, so it must
	 * match what list_search's adapter shows.
	 */
	private List<StarSearchEntity>		searchList		= new ArrayList<>();
	private NumberStarFragmentDataManager	numberStarFragmentDataManager;

	private StarCategoryGridViewAdapter		starCategoryGridViewAdapter;
	/**
	 * Set at the end of onCreateView; the keyboard task in showInput waits on it before posting
	 * INPUT.
	 */
	boolean								isInitFinish	= false;
	boolean								isshow_search	= false;
	/**
	 * Index into list_category of the selected category; setGallerySelect pushes it to the strip.
	 */
	private int							current_position;
	private int							current_type;																		//记录点击分类的 type
	/**
	 * Value 1 selects the ranking adapter and disables load-more; any other value selects the
	 * attention adapter.
	 */
	private int							adapter_type;

	private NumStarRankingAdapter		numStarRankingAdapter;

	/**
	 * Stops overlapping loadMore requests; handler cases 7, 8 and 9 clear it once a load-more
	 * result arrives.
	 */
	private boolean						isRunning_loadMore	= false;

	/**
	 * Backing list of NumStarAttentionAdapter; adapters are rebuilt on this same object, so
	 * handler cases change it in place and then notify. The no-data cases leave a single null
	 * entry in it.
	 */
	private ArrayList<StarEntity>		list_starEntity		= new ArrayList<>();

	private Context context;
	/**
	 * Backing list of NumStarRankingAdapter, refilled in place by createRnkinglist.
	 */
	private List<NumStarRnkingEntity>	list_ranking			= new ArrayList<>();

	// 定义一些常量
	private final int INPUT = -1;																	//弹出软键盘
	/**
	 * Refilled on each category load; the strip's adapter holds this same list, so a notify is
	 * enough after later loads.
	 */
	private List<StarCategoryEntity>	list_category			= new ArrayList<>();
	private boolean isTwo;	//为 true 时按默认分类选中
	/**
	 * 初始化界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		if (view == null){
			view = inflater.inflate(R.layout.fragment_number_star, container, false);
		}

		// initView must run first because initEvent binds listeners to the views it finds;
		// initData runs last because the handler messages it triggers touch those views.
		initView();
		initEvent();
		initData();

		isInitFinish = true;
		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		// This context is used for the data manager, adapters, toasts and the input manager;
		// onAttach runs before onCreateView, so it is set before initData needs it.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void initView()
	{
		// 显示引导页
		HomeActivity home = (HomeActivity) getActivity();
		if (home != null){
			// A failure building the guide is logged and ignored so setup continues.
			try{
				new ApplicationGuideInfo(home.getGuideInfo(), "Number_1", R.drawable.m2);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		gallery = (GalleryView) view.findViewById(R.id.gallery);
		list_view = (BritenorListView) view.findViewById(R.id.list_view);
		layout_search_normal = (LinearLayout) view.findViewById(R.id.layout_search_normal);
		layout_search_press = (RelativeLayout) view.findViewById(R.id.layout_search_press);
		txt_cancle = (BritenorTextButton) view.findViewById(R.id.txt_cancle);
		list_search = (BritenorListView) view.findViewById(R.id.list_search);
		search_txt = (BritenorSearchTextView) view.findViewById(R.id.search_txt);
		layout_search_nodata = view.findViewById(R.id.layout_search_nodata);
		layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
	}

	@Override
	public void initData()
	{
		// Results of every manager call come back as messages to the handler below.
		numberStarFragmentDataManager = new NumberStarFragmentDataManager(context, handler);
		// true makes handler case 1 pick the default category from the isDefault flags.
		loadCategory(true);
	}

	/**
	 * The flag is stored in isTwo and read only when case 1 arrives, so the latest call's flag
	 * applies. Before initData has built the manager, only the flag changes and nothing loads.
	 */
	public void loadCategory(boolean flag){
		isTwo = flag;
		if(numberStarFragmentDataManager!=null){
			numberStarFragmentDataManager.loadStarCategory();
		}
	}
	@Override
	public void initEvent()
	{
		list_view.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the current category with false, which keeps an existing
				// ranking adapter and its rows.
				setlistAdapter(false);
			}
		});

		list_view.setOnLoadListener(new BritenorListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Requests made while one is outstanding are dropped. The offset is the current
				// list size, so with 20 rows loaded the call is loadMore(current_type, 20).
				if (!isRunning_loadMore){
					isRunning_loadMore = true;
					numberStarFragmentDataManager.loadMore(current_type, list_starEntity.size());
				}
			}
		});

		layout_search_normal.setOnClickListener(otherOnClickListener);
		txt_cancle.setOnClickListener(otherOnClickListener);
		layout_search_nodata.setOnClickListener(otherOnClickListener);

		// 文本输入框的监听
		search_txt.setOnEditorActionListener(this);

		// 对文本内容改变进行监听
		search_txt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String str = s.toString();
				// Each non-empty change reruns the search and shows it with a new adapter.
				if (!TextUtils.isEmpty(str)){
					layout_search_nodata.setVisibility(View.GONE);
					layout_nodata.setVisibility(View.GONE);
					list_search.setVisibility(View.VISIBLE);
					// searchList is passed in and the result is assigned back, so item clicks read
					// the list now shown.
					searchList = SearchUtil.search(str, allList, searchList);
					list_search.setAdapter(new SearchListAdapter(searchList, context));
				} else{
					layout_nodata.setVisibility(View.GONE);
					list_search.setVisibility(View.GONE);
					// With empty text the empty-search overlay shows only in search mode, when the
					// normal bar is hidden.
					if (layout_search_normal.getVisibility() == View.VISIBLE){
						layout_search_nodata.setVisibility(View.GONE);
					} else{
						layout_search_nodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// 爱豆的搜索列表
		list_search.setRefreshOpen(false);
		// Refresh and load-more are off because these results come from the local keyword list.
		list_search.setLoadOpen(false);
		list_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The index is shifted by one because position 0 of a BritenorListView is taken by
				// a header row; position 0 itself would give index -1.
				new IntentUtil(context).goStarCommentActivity(Integer.parseInt(searchList.get(position - 1).getStarId()), 0x00020000, false);
				notSearch();
			}
		});
		list_search.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touching the results hides the keyboard; returning false lets the list still
				// scroll and take clicks.
				hideInput();
				return false;
			}
		});

		try{
			// 关键字条目
			String key = StarSearchKeyManager.sharedInstance().getFileData();

			JSONArray json = new JSONArray(key);
			allList.clear();
			for (int i = 0; i < json.length(); i++){
				JSONObject jo = json.getJSONObject(i);
				String nameall = jo.getString("KeyNameList");
				StarSearchEntity see = new StarSearchEntity();
				see.setStarId(jo.getString("StarId"));
				see.setStarName(jo.getString("StarName"));
				see.setAllname(nameall.split(","));
				allList.add(see);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void uninit()
	{
	}

	/**
	 * 不需要进入搜索界面
	 */
	private void notSearch()
	{
		// Leaves search mode and restores the normal bar.
		isshow_search = false;
		hideInput();
		layout_search_press.setVisibility(View.GONE);
		// The normal bar is made visible before the text is cleared, so the afterTextChanged run
		// triggered by setText("") keeps the empty-search overlay gone.
		layout_search_normal.setVisibility(View.VISIBLE);
		list_search.setVisibility(View.GONE);
		layout_nodata.setVisibility(View.GONE);
		layout_search_nodata.setVisibility(View.GONE);
		search_txt.setText("");
		search_txt.setHint(R.string.search_hint);
	}

	/**
	 * 点击页面其他地方，隐藏输入法
	 */
	private void hideInput()
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The root view's window token hides the keyboard whichever view holds focus.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
	}

	/**
	 * 弹出软件盘操作
	 */
	Timer timer;

	/**
	 * Schedules a repeating task first after 100 ms, then every 1000 ms. It waits for isInitFinish
	 * and posts INPUT so the keyboard is shown on the handler's thread. INPUT cancels the timer.
	 */
	private void showInput()
	{
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				while (!isInitFinish){
					try{
						Thread.sleep(100);
					} catch (InterruptedException e){
						e.printStackTrace();
					}
				}
				Message message = new Message();
				message.what = INPUT;
				handler.sendMessage(message);
			}
		};
		// A daemon timer thread does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(task, 100, 1000);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Codes other than INPUT are posted by NumberStarFragmentDataManager.
			switch (msg.what)
			{
				case INPUT:      //弹出输入法
					search_txt.requestFocus();
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(search_txt, 0);
					// Stops the repeating task once the keyboard has been requested.
					timer.cancel();
					break;
				case 11 :   //创建一个新的排名
					createRnkinglist(msg);
					break;

				case 1 :  //加载分类成功
					list_category.clear();
					list_category.addAll(PareJsonUtil.sharedInstance().pjStarCategoryEntityList(msg.obj.toString()));

					// The parsed categories are saved through the manager before the UI is
					// updated.
					numberStarFragmentDataManager.saveStarCategory(list_category);

					// With isTwo, the isDefault 1 category is picked first. If the user follows no
					// stars, an isDefault 2 category overrides it: for flags [0,1,2] and no
					// followed stars, position 2 wins. Without a match, current_position keeps its
					// prior value.
					if(isTwo){
						//选中默认分类
						if(list_category != null){
							for (int i = 0; i < list_category.size(); i++) {
								if(list_category.get(i).getIsDefault() == 1){
									current_position = i;
									adapter_type = list_category.get(i).getViewType();
									break;
								}
							}
						}

						//没有关注的明星时，选中 isDefault 为 2 的分类
						ArrayList<String> list_attentiview = CacheDataSetUser.sharedInstance(context).getAttentiveStars();
						if(list_attentiview == null || list_attentiview.size() <= 0){
							for (int i = 0; i < list_category.size(); i++) {
								if(list_category.get(i).getIsDefault() == 2){
									current_position = i;
									adapter_type = list_category.get(i).getViewType();
									break;
								}
							}
						}
					}


					//设置适配器
					if (starCategoryGridViewAdapter == null && list_category.isEmpty()){
						break;
					}
					if (starCategoryGridViewAdapter == null){

						starCategoryGridViewAdapter = new StarCategoryGridViewAdapter(context, list_category);
						gallery.setAdapter(starCategoryGridViewAdapter);
						//初始化第一页
						starCategoryGridViewAdapter.setSelectItem(current_position);

						// list_category is not empty here; an empty first load is skipped above
						// until a later load returns categories.
						current_type = list_category.get(current_position).getType();
						adapter_type = list_category.get(current_position).getViewType();

						// 默认加载
						setlistAdapter(true);

						// 对滚动条监听
						gallery.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
						{

							@Override
							public void onViewDetachedFromWindow(View v)
							{
							}

							@Override
							public void onViewAttachedToWindow(View v)
							{
							}
						});

						// 监听条目的选中
						gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								current_position = position;
								starCategoryGridViewAdapter.setSelectItem(position);
								current_type = list_category.get(position).getType();
								adapter_type = list_category.get(position).getViewType();
								setlistAdapter(true);
							}
						});

						// 监听条目的滑动
						gallery.setOnTouchListener(new View.OnTouchListener()
						{
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								int position = gallery.getSelectedItemPosition();
								switch (event.getAction())
								{
									case MotionEvent.ACTION_MOVE:// 手指移动过程
										current_position = position;
										starCategoryGridViewAdapter.setSelectItem(position);
										adapter_type = list_category.get(position).getViewType();
										break;
									case MotionEvent.ACTION_UP:// 手指离开焦点
										current_position = position;
										starCategoryGridViewAdapter.setSelectItem(position);

										if (current_type != list_category.get(position).getType()){
											current_type = list_category.get(position).getType();
											adapter_type = list_category.get(position).getViewType();
											setlistAdapter(true);
										}
										break;
									default:
										break;
								}
								return false;
							}
						});
					}

					//设置滚动条的位置
					setGallerySelect();
					starCategoryGridViewAdapter.notifyDataSetChanged();

					break;
				case 3: { // 第一次从网络获取成功
					// First page: the list is replaced and the raw JSON is saved under
					// current_type. The view scrolls to the top only when rows exist.
					list_starEntity.clear();
					list_starEntity.addAll(PareJsonUtil.sharedInstance().parsonStarList(msg.obj.toString()));
					//保存数据
					numberStarFragmentDataManager.saveStarList("" + current_type, msg.obj.toString());
					numStarAttentionAdapter.notifyDataSetChanged();
					//移动
					if (list_view != null){
						if (list_starEntity.size() > 0){
							list_view.setSelection(0);
						}
					}
					break;
				}
				case 100: { // 没有数据
					if (list_starEntity != null){
						// The list becomes one null entry and an empty string is saved for the
						// category.
						list_starEntity.clear();
						list_starEntity.add(null);

						//保存数据
						numberStarFragmentDataManager.saveStarList("" + current_type, "");

						numStarAttentionAdapter.notifyDataSetChanged();
					}

					break;
				}
				case 5: // 刷新数据获取成功
					//刷新完成
					list_view.RefreshComplete();

					// The refresh result is routed by the adapter_type in force when it arrives.
					if (adapter_type == 1){
						createRnkinglist(msg);
					} else{
						list_starEntity.clear();
						list_starEntity.addAll(PareJsonUtil.sharedInstance().parsonStarList(msg.obj.toString()));
						numStarAttentionAdapter.notifyDataSetChanged();
						//保存数据
						numberStarFragmentDataManager.saveStarList("" + current_type, msg.obj.toString());
					}
					ToastTools.showToast(context, R.string.refresh_success);
					break;
				case 6: // 刷新失败
					//刷新完成
					list_view.RefreshComplete();
					ToastTools.showToast(context, R.string.refresh_false);
					break;
				case 10:
					// Puts the single null entry into whichever list the current adapter_type
					// shows.
					if (adapter_type == 1){
						if (list_ranking != null){
							list_ranking.clear();
							list_ranking.add(null);
							numStarRankingAdapter.notifyDataSetChanged();
						}
					} else{
						if (list_starEntity != null){
							list_starEntity.clear();
							list_starEntity.add(null);
							numStarAttentionAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 7: // 加载更多
				{
					// Cleared first so a new load-more can start; the next page is appended after
					// the rows already shown.
					isRunning_loadMore = false;
					//加载完成
					list_view.LoadComplete();
					list_starEntity.addAll(PareJsonUtil.sharedInstance().parsonStarList(msg.obj.toString()));
					numStarAttentionAdapter.notifyDataSetChanged();
					break;
				}
				case 8: // 没有更多的数据
					isRunning_loadMore = false;
					//加载完成
					list_view.LoadComplete();
					ToastTools.showToast(context, R.string.load_more_nodata);
					break;
				case 9: // 加载更多失败
					isRunning_loadMore = false;
					//加载完成
					list_view.LoadComplete();
					ToastTools.showToast(context, R.string.load_more_false);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Parses a ranking object whose rankStars and recommendStars fields hold JSON array text.
	 * Ranked rows get type 0 and recommended rows type 1, in that order. ownStars defaults to 10
	 * and rankRule to a built-in text. The raw JSON is saved before the arrays are parsed. On
	 * JSONException the list keeps whatever was added and the adapter is not notified.
	 */
	private void createRnkinglist(Message msg){
		if (msg.obj != null){
			if (list_ranking == null){
				list_ranking = new ArrayList<>();
			}
			list_ranking.clear();
			try{
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				numberStarFragmentDataManager.saveStarList("" + current_type, msg.obj.toString());
				int ownStars = jsonObject.optInt("ownStars", 10);
				String rankRule = jsonObject.optString("rankRule", "站内增加的魅力值或送出星星数量愈多，魅力指数越高，爱豆排名越前哦~<br>*注：数据一天内实时更新，每天零点清零重计<br/>");
				String rankStars = jsonObject.optString("rankStars", "");
				String recommendStars = jsonObject.optString("recommendStars", "");
				if (!TextUtils.isEmpty(rankStars)){
					JSONArray jsonArray_rank = new JSONArray(rankStars);
					for (int i = 0; i < jsonArray_rank.length(); i++){
						JSONObject jo = (JSONObject) jsonArray_rank.opt(i);
						NumStarRnkingEntity numStarRnkingEntity = new NumStarRnkingEntity();
						numStarRnkingEntity.setType(0);
						numStarRnkingEntity.setStarId(jo.optInt("starId"));
						numStarRnkingEntity.setStarName(jo.optString("starName"));
						numStarRnkingEntity.setStarSex(jo.optInt("starSex"));
						numStarRnkingEntity.setStarIdentity(jo.optInt("starIdentity"));
						numStarRnkingEntity.setStarIcon(jo.optString("starIcon"));
						numStarRnkingEntity.setStarFansCount(jo.optInt("starFansCount"));
						numStarRnkingEntity.setStarCharmCount(jo.optInt("starCharmCount"));
						numStarRnkingEntity.setStarPropagand(jo.optString("starPropagand"));
						// isfirst marks index 0 of each group: 3 ranked and 2 recommended rows
						// mark list positions 0 and 3.
						if (i == 0){
							numStarRnkingEntity.setIsfirst(true);
						} else{
							numStarRnkingEntity.setIsfirst(false);
						}
						list_ranking.add(numStarRnkingEntity);
					}
				}
				if (!TextUtils.isEmpty(recommendStars)){
					JSONArray jsonArray_recommend = new JSONArray(recommendStars);
					for (int i = 0; i < jsonArray_recommend.length(); i++){
						JSONObject jo = (JSONObject) jsonArray_recommend.opt(i);
						NumStarRnkingEntity numStarRnkingEntity = new NumStarRnkingEntity();
						numStarRnkingEntity.setType(1);
						numStarRnkingEntity.setStarId(jo.optInt("starId"));
						numStarRnkingEntity.setStarName(jo.optString("starName"));
						numStarRnkingEntity.setStarSex(jo.optInt("starSex"));
						numStarRnkingEntity.setStarIdentity(jo.optInt("starIdentity"));
						numStarRnkingEntity.setStarIcon(jo.optString("starIcon"));
						numStarRnkingEntity.setStarFansCount(jo.optInt("starFansCount"));
						numStarRnkingEntity.setStarCharmCount(jo.optInt("starCharmCount"));
						numStarRnkingEntity.setStarPropagand(jo.optString("starPropagand"));
						if (i == 0){
							numStarRnkingEntity.setIsfirst(true);
						} else{
							numStarRnkingEntity.setIsfirst(false);
						}
						list_ranking.add(numStarRnkingEntity);
					}
				}
				numStarRankingAdapter.setData(ownStars, rankRule);
				numStarRankingAdapter.notifyDataSetChanged();
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 软件搜索键的搜索
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the search action is handled, on trimmed text. No hit shows the no-data layout;
		// exactly one hit opens that star. Two or more leave the list shown by the text watcher.
		if (actionId == EditorInfo.IME_ACTION_SEARCH){
			String str = search_txt.getText().toString().trim();
			if (!TextUtils.isEmpty(str)){
				List<StarSearchEntity> retrunlist = SearchUtil.search(str, allList, searchList);

				if (retrunlist.size() == 0){
					hideInput();
					layout_nodata.setVisibility(View.VISIBLE);
				}

				if (retrunlist.size() == 1){
					new IntentUtil(context).goStarCommentActivity(Integer.parseInt(retrunlist.get(0).getStarId()), 0x00020000, false);
					notSearch();
				}

			} else{
				ToastTools.showToast(context, "请输入关键字");
			}
		}

		// Returning false does not consume the action.
		return false;
	}

	// 点击后的事件
	View.OnClickListener	otherOnClickListener	= new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// Cancel and a tap on the empty overlay both leave search mode.
				case R.id.txt_cancle:
				case R.id.layout_search_nodata:
					notSearch();
					break;
				case R.id.layout_search_normal:
					// Enters search mode: the overlay shows until text is typed, and the keyboard
					// is scheduled.
					isshow_search = true;
					layout_search_press.setVisibility(View.VISIBLE);
					layout_search_normal.setVisibility(View.GONE);
					layout_search_nodata.setVisibility(View.VISIBLE);
					layout_nodata.setVisibility(View.GONE);
					showInput();
					break;
			}
		}
	};

	/**
	 * 当点击返回的时候处理该操作
	 */
	@Override
	protected boolean onBackPressed()
	{
		// Returns false after closing search, and true when search was not open.
		if (isshow_search){
			boolean isActivityRe = false;
			notSearch();
			return isActivityRe;
		}
		return true;
	}

	private void setGallerySelect()
	{
		// Moves the strip to current_position.
		gallery.setSelection(current_position);
	}

	/**
	 * 把数据加载到界面中
	 * @param statu  true 时先清空排行列表并重建适配器
	 */
	public void setlistAdapter(boolean statu)
	{
		Log.e("numstar", adapter_type + ":::adapter_type");
		// For rankings, true clears the rows and builds a new adapter; false builds one only if
		// none exists. The attention adapter is always rebuilt over the same list. The flag is
		// passed on to the manager's load either way.
		if (adapter_type == 1){//排行
			if(statu){
				
				if (list_ranking != null){
					list_ranking.clear();
				}
				numStarRankingAdapter = null;
				numStarRankingAdapter = new NumStarRankingAdapter(list_ranking, context, onItemClicksterner);
				list_view.setAdapter(numStarRankingAdapter);
				
			}else{
			
				if(numStarRankingAdapter == null){
					numStarRankingAdapter = null;
					numStarRankingAdapter = new NumStarRankingAdapter(list_ranking, context, onItemClicksterner);
					list_view.setAdapter(numStarRankingAdapter);
				}
			}
			
			// The followed-star set is read from the cache on each call so follow state is
			// current.
			numStarRankingAdapter.setList_attentionstar(CacheDataSetUser.sharedInstance(context).getAttentiveStars());
			numberStarFragmentDataManager.loadStarRanking(current_type,statu);

			// Load-more is off for rankings and on for the attention list.
			list_view.setLoadOpen(false);

		}else{//关注
			
			list_view.setLoadOpen(true);
			numStarAttentionAdapter = null;
			numStarAttentionAdapter = new NumStarAttentionAdapter(list_starEntity, context, onItemClicksterner);
			list_view.setAdapter(numStarAttentionAdapter);
			
			numStarAttentionAdapter.setList_attentionstar(CacheDataSetUser.sharedInstance(context).getAttentiveStars());
			numberStarFragmentDataManager.loadFirstData(current_type, statu);
		}

		// Resets the list's refresh and load-more states after the adapter change.
		list_view.RefreshCancel();
		list_view.LoadCancel();
	}

	/**
	 * 接口点击事件(其中starId 为当前点击的明星id)
	 */
	public interface OnItemClicksterner
	{
		/**
		 * Adapters call this with the tapped star's id.
		 */
		void onItemClickListener(int starId);
	}

	OnItemClicksterner	onItemClicksterner	= new OnItemClicksterner()
	{
		@Override
		public void onItemClickListener(int starId)
		{
			// Opens the star page and also resets any open search.
			new IntentUtil(context).goStarCommentActivity(starId, 0x00020000, false);
			notSearch();
		}
	};

	/**
	 * 分享结束后生成魅力值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Acts only on result code 20000 while a ranking adapter exists. shareId and shareChannel
		// arrive as strings; a NumberFormatException is logged.
		if (resultCode == 20000 && numStarRankingAdapter != null){
			try{

				long share_ID = Long.parseLong(data.getStringExtra("shareId"));
				int share_channel = Integer.parseInt(data.getStringExtra("shareChannel"));

				// When both values are 0, createSharCharm is not called.
				if (share_channel == 0 && share_ID == 0){
				} else{
					numStarRankingAdapter.createSharCharm(share_ID, share_channel);
				}
			} catch (NumberFormatException e){
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
