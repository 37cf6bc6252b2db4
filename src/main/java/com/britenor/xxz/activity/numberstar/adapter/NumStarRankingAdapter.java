/*
 * Backs a ranking list of stars with two row layouts: type 0 rows show a charm ranking with medal
 * images, a send-star button and a share button, and type 1 rows show recommended stars with a
 * follow toggle. Button clicks start network requests through ConnectUtil or AttentionManager.
 * Their callbacks turn each outcome into a Message code posted to one Handler, which updates the
 * shared list, the owned-star count and the views, then calls notifyDataSetChanged. Follow clicks
 * change fan counts and the cached followed-id list right after starting the request, and a
 * failure message reverses that change. Sharing stores the clicked row's entity and text view in
 * fields that the success path of createSharCharm reads later, so a share click must come before
 * that call.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.NumberStarFragment;
import com.britenor.xxz.activity.numberstar.entity.CharmStarRankingEntity;
import com.britenor.xxz.activity.numberstar.entity.NumStarRnkingEntity;
import com.britenor.xxz.activity.numberstar.manager.AttentionManager;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.ShareDialog;
import com.britenor.xxz.common.util.TokenUtil;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entity type picks the layout: getItemViewType returns it and getViewTypeCount allows two, so
 * ListView only hands a recycled view to a row of the same type.
 */
@SuppressLint("InflateParams")
public class NumStarRankingAdapter extends BaseAdapter {
	/**
	 * Receives the star id when a ranking row or a recommendation row is tapped.
	 */
	private NumberStarFragment.OnItemClicksterner onItemClicksterner;

	/**
	 * Keeps the list by reference, so getView reads whatever the caller or the handler later
	 * changes in it; the format strings and the cached followed-star ids are loaded here.
	 */
	public NumStarRankingAdapter(List<NumStarRnkingEntity> list,
			Context context, NumberStarFragment.OnItemClicksterner onItemClicks) {
		this.context = context;
		this.list = list;
		this.onItemClicksterner = onItemClicks;
		if (charm == null)
			charm = context.getResources().getString(
					R.string.num_star_rangking_charm);
		if (fanscount == null)
			fanscount = context.getResources().getString(
					R.string.num_star_rangking_fanscount);
		if (ownStar == null)
			ownStar = context.getResources().getString(
					R.string.num_star_ranking_own_star);
		if (charm_animation == null)
			charm_animation = context.getResources().getString(
					R.string.num_star_rangking_charm_animation);
		if (list_attentionstar == null)
			list_attentionstar = CacheDataSetUser.sharedInstance(context)
					.getAttentiveStars();
	}

	/**
	 * Call before the list is shown: every ranking row displays ownStars, and the first ranking
	 * row passes rankRule through Html.fromHtml.
	 */
	public void setData(int ownStars, String rankRule) {
		this.ownStars = ownStars;
		this.rankRule = rankRule;
	}

	/**
	 * Replaces the followed-id list by reference; attention() and cancleAttention() then change
	 * this list and write it back to the user cache.
	 */
	public void setList_attentionstar(ArrayList<String> list_attentionstar) {
		this.list_attentionstar = list_attentionstar;
	}

	/**
	 * Format strings from resources, each filled with one string argument through String.format.
	 */
	private String charm = null;
	private String fanscount = null;
	private String ownStar = null;
	private String charm_animation = null;

	/**
	 * HTML text of the ranking rule, shown in the collapsible header of the first ranking row.
	 */
	private String rankRule;
	/**
	 * Followed star ids kept as strings; it decides the selected state of each follow button.
	 */
	private ArrayList<String> list_attentionstar = null;

	/**
	 * Stars the user still owns; lowered by one on each successful send or share message and
	 * clamped at 0.
	 */
	private int ownStars;
	private Context context;
	private List<NumStarRnkingEntity> list; // 数据源

	/**
	 * Message.what codes read by the handler; the first four come from createAttentionClick.
	 */
	private final int ATTENTION_SUCCESS = 0X01; // 关注成功
	private final int ATTENTION_FALSE = 0X02; // 关注失败
	private final int CANCLEATTENTION_SUCCESS = 0X03; // 取消关注成功
	private final int CANCLEATTENTION_FALSE = 0X04; // 取消关注失败

	/**
	 * Posted by sendStar's callback.
	 */
	private final int SEND_STAR_SUCCESS = 0X05; // 送星成功
	private final int SEND_STAR_FALSE_CONNECT = 0X06; // 网络原因送星失败
	private final int SEND_STAR_FALSE = 0X07; // 服务端原因送星失败
	/**
	 * Posted by createSharCharm when the server reports a positive charm increase.
	 */
	private final int SHARE_ADDCHARM = 0X08; // 分享加魅力值成功

	/**
	 * Two types, 0 and 1, matching the two layouts built in getView.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * ListView expects a value from 0 to getViewTypeCount() - 1, so entity types must be 0 or 1
	 * here.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType();
	}

	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	/**
	 * Sends type 0 entries to the ranking layout and type 1 entries to the recommendation layout.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGrop) {
		// With a null list, or a type other than 0 or 1, any recycled view is ignored and a new
		// empty placeholder with 100 px top padding is inflated.
		if (list != null) {
			NumStarRnkingEntity numStarRnkingEntity = list.get(position);
			switch (numStarRnkingEntity.getType()) {
			case 0:
				convertView = getRankingView(numStarRnkingEntity, convertView,
						viewGrop, position);
				break;
			case 1:
				convertView = getTuijianView(numStarRnkingEntity, convertView,
						viewGrop);
				break;
			default:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_empty, null);
				convertView.setPadding(0, 100, 0, 0);
				break;
			}
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}

		return convertView;
	}

	/**
	 * Binds one ranking row. The position picks the rank display, the star data fills the texts,
	 * and three click listeners are attached for opening the star, sending a star and sharing.
	 */
	private View getRankingView(final NumStarRnkingEntity numStarRnkingEntity,
			View convertView, ViewGroup viewGrop, int position) {

		final ViewHolder viewHolder;
		// A new view builds a ViewHolder, which stores itself as the tag; a recycled view gives
		// its holder back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_ranking_numstar, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Example: with ownStars 3, the ownStar format gets "3" as its one argument.
		viewHolder.txt_lave_star.setText(String.format(ownStar,
				String.valueOf(ownStars)));
		viewHolder.txt_ranking_info.setText(Html.fromHtml(rankRule));

		// Positions 0, 1 and 2 show the drawables jin, yin and tong; only position 0 shows the
		// rule header.
		switch (position) {
		case 0:
			viewHolder.img_ranking.setVisibility(View.VISIBLE);
			viewHolder.txt_ranking.setVisibility(View.GONE);
			viewHolder.img_ranking.setBackgroundResource(R.drawable.jin);
			viewHolder.layout_ranking_title.setVisibility(View.VISIBLE);
			// The rule toggle is attached only while binding position 0, the only row where the
			// header is visible.
			viewHolder.relayout_rule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding the rule text shows the shnag arrow, and showing it shows the xia
					// arrow. setBounds is needed because setCompoundDrawables draws each drawable
					// at the bounds it already has.
					if (viewHolder.txt_ranking_info.getVisibility() == View.VISIBLE) {
						Drawable drawable;
						drawable = context.getResources().getDrawable(
								R.drawable.shnag);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						viewHolder.txt_ranking_rule.setCompoundDrawables(null,
								null, drawable, null);
						viewHolder.txt_ranking_info.setVisibility(View.GONE);
					} else {
						Drawable drawable = context.getResources()
								.getDrawable(R.drawable.xia);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						viewHolder.txt_ranking_rule.setCompoundDrawables(null,
								null, drawable, null);
						viewHolder.txt_ranking_info.setVisibility(View.VISIBLE);
					}
				}
			});
			break;
		case 1:

			viewHolder.layout_ranking_title.setVisibility(View.GONE);
			viewHolder.img_ranking.setVisibility(View.VISIBLE);
			viewHolder.txt_ranking.setVisibility(View.GONE);
			viewHolder.img_ranking.setBackgroundResource(R.drawable.yin);
			break;
		case 2:
			viewHolder.layout_ranking_title.setVisibility(View.GONE);
			viewHolder.img_ranking.setVisibility(View.VISIBLE);
			viewHolder.txt_ranking.setVisibility(View.GONE);
			viewHolder.img_ranking.setBackgroundResource(R.drawable.tong);
			break;
		// Later rows show their rank as text, e.g. position 4 shows "5".
		default:
			viewHolder.layout_ranking_title.setVisibility(View.GONE);
			viewHolder.img_ranking.setVisibility(View.GONE);
			viewHolder.txt_ranking.setVisibility(View.VISIBLE);
			viewHolder.txt_ranking.setText(String.valueOf(position + 1));
			break;
		}
		// Both branches set the badge because a recycled row may still show the previous row's
		// state.
		if (numStarRnkingEntity.isStarIdentity()) {
			viewHolder.img_authenticate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_authenticate.setVisibility(View.GONE);
		}
		ImageManager.load(numStarRnkingEntity.getStarIcon(),
				viewHolder.img_icon);
		viewHolder.txt_ranking_star_name.setText(numStarRnkingEntity.getStarName());
		viewHolder.txt_rangking_star_meili.setText(String.format(charm,
				String.valueOf(numStarRnkingEntity.getStarCharmCount())));

		// Tapping the row hands the star id to the fragment's listener.
		viewHolder.relayout_ranking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClicksterner.onItemClickListener(numStarRnkingEntity
						.getStarId());
			}
		});

		// Passes this row's add-charm text view so the success message can animate it.
		viewHolder.img_send_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendStar(numStarRnkingEntity, viewHolder.txt_rangking_add_meili);
			}
		});

		// Opens the share dialog for this star; the charm reward arrives later through
		// createSharCharm.
		viewHolder.img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remembers the shared row so the SHARE_ADDCHARM branch knows which text view to
				// animate and which star's charm to raise; a later share click overwrites both.
				share_coreTextView = viewHolder.txt_rangking_add_meili;
				share_numStarRnkingEntity = numStarRnkingEntity;
				ShareDialog dialog = new ShareDialog(context,
						"星星站，有逼格的追星舞台",numStarRnkingEntity.getStarIcon(), "欢迎来到"
								+ numStarRnkingEntity.getStarName()
								+ "站，这是爱豆与粉丝共筑的家园，I WANT YOU！",
						"http://share.example/AppPage/sharestar.html?id="+numStarRnkingEntity.getStarId(),numStarRnkingEntity.getStarId(),-1);
				dialog.show();
			}
		});

		return convertView;
	}

	/**
	 * Set by the share click and read by the SHARE_ADDCHARM branch; both stay null until a share
	 * button is clicked.
	 */
	private CoreTextView share_coreTextView;
	private NumStarRnkingEntity share_numStarRnkingEntity;

	/**
	 * Reports a share to the server with the user id parsed as an int, the shared id, a fixed 4,
	 * the channel and the access token. A uid that is not numeric makes parseInt throw before any
	 * request is sent. Errors are ignored.
	 */
	public void createSharCharm(long share_ID, final int share_channel) {
		ConnectUtil.sharedInstance().RequestShareLog(
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()), share_ID, 4, share_channel,
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				new RequestCallBack() {

					@Override
					public void requestsuccess(Object obj) {
						Log.e("ranking", obj + ":::translateAnimation_share");
						if (obj != null) {
							try {
								int charmIncrease = new JSONObject(
										obj.toString()).optInt("charmIncrease",
										0);
								// optInt defaults to 0, so a missing key or a value of 0 or less
								// posts nothing; only a positive increase starts the animation.
								if (charmIncrease > 0) {
									Message msg = new Message();
									msg.obj = charmIncrease;
							
									msg.what = SHARE_ADDCHARM;
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void requestError(int errorcode, String info) {

					}
				});
	}

	/**
	 * Built with the no-argument constructor, so it runs messages on the Looper of the thread that
	 * created the adapter. All list and view changes coming from network callbacks pass through
	 * here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ATTENTION_SUCCESS:
				break;
			// Fills charm_animation with a fixed 2 and does not read msg.obj. The text fades out
			// while moving up 30 px over 1500 ms, and when the animation ends the first type 0
			// entry with the shared star id gains 2 charm.
			case SHARE_ADDCHARM:
				// Decrement, then clamp: 0 becomes -1 and is reset to 0.
				ownStars--;
				if (ownStars < 0) {
					ownStars = 0;
				}
				share_coreTextView.setText(String.format(charm_animation,
						String.valueOf(2)));
				share_coreTextView.setVisibility(View.VISIBLE);
				// AnimationSet(true) makes the alpha and translate children share the set's
				// interpolator; both last 1500 ms, so they finish together.
				AnimationSet animationSet_share = new AnimationSet(true);
				AlphaAnimation alphaAnimation_share = new AlphaAnimation(1.0f,
						0.0f);
				alphaAnimation_share.setDuration(1500);
				Animation translateAnimation_share = new TranslateAnimation(0,
						0, 0, -30f);
				translateAnimation_share.setDuration(1500);
				animationSet_share.addAnimation(alphaAnimation_share);
				animationSet_share.addAnimation(translateAnimation_share);
				share_coreTextView.clearAnimation();
				share_coreTextView.startAnimation(animationSet_share);
				translateAnimation_share
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							// Hides the floating text, then updates the list and redraws so the
							// row's charm text shows the new total.
							@Override
							public void onAnimationEnd(Animation animation) {
								share_coreTextView.setVisibility(View.GONE);
								// Only ranking rows (type 0) are searched, and the loop stops at
								// the first match, so at most one entry changes.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getType() == 0) {
										if (list.get(i).getStarId() == share_numStarRnkingEntity
												.getStarId()) {
											list.get(i).setStarCharmCount(
													list.get(i)
															.getStarCharmCount() + 2);
											break;
										}
									}
								}
								notifyDataSetChanged();
							}
						});
				break;
			// The follow request failed, so the local follow made on click is reversed: the fan
			// count drops and the id leaves the cached list.
			case ATTENTION_FALSE:
				cancleAttention((NumStarRnkingEntity) msg.obj);
				ToastTools.showToast(context, R.string.attention_false);
				break;
			case CANCLEATTENTION_SUCCESS:
				break;
			// The unfollow request failed, so attention() restores the fan count and the cached
			// id.
			case CANCLEATTENTION_FALSE:
				attention((NumStarRnkingEntity) msg.obj);
				ToastTools.showToast(context,
						R.string.cancle_attention_false);
				break;
			// msg.obj is the CharmStarRankingEntity built in sendStar, carrying the row entity,
			// the server's increase and the text view to animate.
			case SEND_STAR_SUCCESS:
				CharmStarRankingEntity charmStarRankingEntity = (CharmStarRankingEntity) msg.obj;
				final CoreTextView coreTextView = charmStarRankingEntity
						.getCoreTextView();

				// Same clamp as the share branch: the count never goes below 0.
				ownStars--;
				if (ownStars < 0) {
					ownStars = 0;
				}
				// The shown amount is the server value, e.g. charmIncrease 5 shows 5, while the
				// list entry below always gains a fixed 2.
				coreTextView.setText(String.format(charm_animation,
						String.valueOf(charmStarRankingEntity
								.getCharmIncrease())));
				coreTextView.setVisibility(View.VISIBLE);
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setDuration(1500);
				Animation translateAnimation = new TranslateAnimation(0, 0, 0,
						-30f);
				translateAnimation.setDuration(1500);
				animationSet.addAnimation(alphaAnimation);
				animationSet.addAnimation(translateAnimation);
				coreTextView.clearAnimation();
				coreTextView.startAnimation(animationSet);
				final CharmStarRankingEntity charmStarRankingEntity1 = charmStarRankingEntity;
				translateAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							// Here the charm is added when the animation starts; the share branch
							// adds it when the animation ends.
							@Override
							public void onAnimationStart(Animation animation) {
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getType() == 0) {
										if (list.get(i).getStarId() == charmStarRankingEntity1
												.getNumStarRnkingEntity()
												.getStarId()) {
											list.get(i)
													.setStarCharmCount(
															list.get(i)
																	.getStarCharmCount() + 2);
											break;
										}
									}
								}

								notifyDataSetChanged();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								coreTextView.setVisibility(View.GONE);

							}
						});
				break;
			// Any error code other than 10006, 30601 and 30602 lands here with a generic toast.
			case SEND_STAR_FALSE_CONNECT:
				ToastTools.showToast(context,
						R.string.num_star_rangking_send_toast);
				break;
			// msg.obj is the server's info string, or the local fallback text that sendStar sets
			// when info is null.
			case SEND_STAR_FALSE:

				ToastTools.showToast(context, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 送星操作
	 * 
	 * @param numStarRnkingEntity
	 */
	private void sendStar(final NumStarRnkingEntity numStarRnkingEntity,
			final CoreTextView coreTextView) {
		// Sends one star to the row's star, using the user id parsed as an int and the access
		// token. The callback turns every outcome into a handler message, so UI work runs on the
		// handler's thread.
		ConnectUtil.sharedInstance().sendStar(
				null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				numStarRnkingEntity.getStarId(), new RequestCallBack() {
					private Message msg = null;

					@Override
					public void requestsuccess(Object obj) {
						// Each call builds a new Message because a Message that has been sent
						// belongs to the queue and cannot be sent again.
						msg = null;
						msg = new Message();
						CharmStarRankingEntity charmStarRankingEntity = new CharmStarRankingEntity();
						msg.what = SEND_STAR_SUCCESS;
						int charmIncrease = 0;
						// Worked cases: a body {"charmIncrease":3} gives 3; a missing key gives
						// optInt's default of 2; a body that does not parse leaves 0, which the
						// check below turns into 2.
						if (obj != null) {
							try {
								charmIncrease = new JSONObject(obj.toString())
										.optInt("charmIncrease", 2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (charmIncrease == 0)
							charmIncrease = 2;
						charmStarRankingEntity
								.setNumStarRnkingEntity(numStarRnkingEntity);
						charmStarRankingEntity
								.setCharmIncrease(charmIncrease);
						charmStarRankingEntity.setCoreTextView(coreTextView);
						msg.obj = charmStarRankingEntity;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int errorcode, String info) {
						msg = null;
						msg = new Message();

						// The error code picks the message: 10006 only refreshes the token and
						// posts nothing; 30601 and 30602 show the server's info, or a local text
						// when info is null; any other code shows the network toast.
						switch (errorcode) {
						case 10006: // token expired
							TokenUtil.createToken(context);
							break;
						case 30601:
							msg.what = SEND_STAR_FALSE;
							if (info == null)
								info = context
										.getResources()
										.getString(
												R.string.num_star_rangking_send_nostar);
							msg.obj = info;
							handler.sendMessage(msg);
							break;
						case 30602:
							msg.what = SEND_STAR_FALSE;
							if (info == null)
								info = context
										.getResources()
										.getString(
												R.string.num_star_rangking_send_time);
							msg.obj = info;
							handler.sendMessage(msg);
							break;
						default:
							msg.what = SEND_STAR_FALSE_CONNECT;
							handler.sendMessage(msg);
							break;
						}
					}
				});
	}

	/**
	 * Binds a recommendation row: the tuijian label only on the entity flagged isfirst, the fan
	 * count formatted by NumUtil, and a follow button that is selected when the star's id string
	 * is in list_attentionstar.
	 */
	private View getTuijianView(final NumStarRnkingEntity numStarRnkingEntity,
			View convertView, ViewGroup viewGrop) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_ranking_t_numstar, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because recycled rows keep the previous row's state.
		if (numStarRnkingEntity.isIsfirst()) {
			viewHolder.txt_tuijian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txt_tuijian.setVisibility(View.GONE);
		}
		if (numStarRnkingEntity.isStarIdentity()) {
			viewHolder.img_authenticate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_authenticate.setVisibility(View.GONE);
		}
		ImageManager.load(numStarRnkingEntity.getStarIcon(),
				viewHolder.img_icon_tuijian);
		viewHolder.txt_tuijian_name.setText(numStarRnkingEntity.getStarName());
		viewHolder.txt_tuijian_fans
				.setText(String.format(
						fanscount,
						NumUtil.sharedInstance().getFansCount(
								numStarRnkingEntity.getStarFansCount())));
		viewHolder.relayout_tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClicksterner.onItemClickListener(numStarRnkingEntity
						.getStarId());
			}
		});
		// Ids are stored as strings, so the numeric id is joined to "" before the lookup.
		if (list_attentionstar.contains("" + numStarRnkingEntity.getStarId())) {
			viewHolder.img_send_star_tuijian.setSelected(true);
		} else {
			viewHolder.img_send_star_tuijian.setSelected(false);
		}
		// The selected state means the star is followed; the button is redrawn from
		// list_attentionstar on the next notifyDataSetChanged.
		viewHolder.img_send_star_tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request must start before the local update: both read v.isSelected(), and
				// the local update calls notifyDataSetChanged, which can rebind this button to the
				// new state.
				createAttentionClick(numStarRnkingEntity, v);
				if (v.isSelected()) {
					cancleAttention(numStarRnkingEntity);
				} else {
					attention(numStarRnkingEntity);
				}
			}
		});
		return convertView;
	}

	/**
	 * Picks the request from the button's current state: selected means followed, so it unfollows.
	 * Success posts a *_SUCCESS code, which the handler ignores because the local change is
	 * already made. Errors other than 10006 post a *_FALSE code that undoes it, while 10006 only
	 * refreshes the token.
	 */
	private void createAttentionClick(
			final NumStarRnkingEntity numStarRnkingEntity, View v) {
		if (v.isSelected()) {
			AttentionManager.sharedInstance(context).cancleAttention(
					numStarRnkingEntity.getStarId(), new RequestCallBack() {
						private Message msg = null;

						@Override
						public void requestsuccess(Object obj) {
							msg = new Message();
							msg.what = CANCLEATTENTION_SUCCESS;
							msg.obj = numStarRnkingEntity;
							handler.sendMessage(msg);
						}

						@Override
						public void requestError(int errorcode, String info) {
							// Token expiry posts no message, so the local change made on click
							// stays in place.
							if (errorcode == 10006) {
								TokenUtil.createToken(context);
							} else {
								msg = new Message();
								msg.what = CANCLEATTENTION_FALSE;
								msg.obj = numStarRnkingEntity;
								handler.sendMessage(msg);
							}
						}
					});
		} else {
			AttentionManager.sharedInstance(context).attention(
					numStarRnkingEntity.getStarId(), new RequestCallBack() {
						private Message msg = null;

						@Override
						public void requestsuccess(Object obj) {
							msg = new Message();
							msg.what = ATTENTION_SUCCESS;
							msg.obj = numStarRnkingEntity;
							handler.sendMessage(msg);
						}

						@Override
						public void requestError(int errorcode, String info) {
							if (errorcode == 10006) {
								TokenUtil.createToken(context);
							} else {
								msg = new Message();
								msg.what = ATTENTION_FALSE;
								msg.obj = numStarRnkingEntity;
								handler.sendMessage(msg);
							}
						}
					});
		}

	}

	/**
	 * 关注
	 */
	private void attention(NumStarRnkingEntity numStarRnkingEntity) {
		// Adds one fan to the passed entity and copies the count to the first list entry with the
		// same star id. It then records the id in the followed list and the user cache, adding it
		// only once.
		numStarRnkingEntity.setStarFansCount(numStarRnkingEntity
				.getStarFansCount() + 1);
		for (int i = 0; i < list.size(); i++) {
			// The type checked is that of the passed entity, not of the list item, so the copy
			// runs only for a recommendation entity; because the entity comes from the list, the
			// match can be that same object.
			if (numStarRnkingEntity.getType() == 1) {
				if (list.get(i).getStarId() == numStarRnkingEntity.getStarId()) {
					list.get(i).setStarFansCount(
							numStarRnkingEntity.getStarFansCount());
					break;
				}
			}
		}
		// The contains check keeps ids unique and skips the cache write when the list does not
		// change.
		if (!list_attentionstar.contains("" + numStarRnkingEntity.getStarId())) {
			list_attentionstar.add("" + numStarRnkingEntity.getStarId());
			CacheDataSetUser.sharedInstance(context).updateAttentiveStars(
					list_attentionstar);
		}

		notifyDataSetChanged();
	}

	/**
	 * 取消关注
	 */
	private void cancleAttention(NumStarRnkingEntity numStarRnkingEntity) {
		// Mirrors attention() but subtracts one fan and removes the id.
		numStarRnkingEntity.setStarFansCount(numStarRnkingEntity
				.getStarFansCount() - 1);
		// Example: a count of 0 becomes -1 and is clamped back to 0.
		if (numStarRnkingEntity.getStarFansCount() < 0) {
			numStarRnkingEntity.setStarFansCount(0);
		}
		for (int i = 0; i < list.size(); i++) {
			if (numStarRnkingEntity.getType() == 1) {
				if (list.get(i).getStarId() == numStarRnkingEntity.getStarId()) {
					list.get(i).setStarFansCount(
							numStarRnkingEntity.getStarFansCount());
					break;
				}
			}
		}
		// remove(Object) drops one equal string, and the contains check makes sure there is one
		// before the cache is rewritten.
		if (list_attentionstar.contains("" + numStarRnkingEntity.getStarId())) {
			list_attentionstar.remove("" + numStarRnkingEntity.getStarId());
			CacheDataSetUser.sharedInstance(context).updateAttentiveStars(
					list_attentionstar);
		}

		notifyDataSetChanged();
	}

	// 缓存类
	private class ViewHolder {
		/**
		 * Holds views from both layouts; findViewById returns null for ids missing from the
		 * inflated layout, so each row can only use the fields of its own layout.
		 */
		LinearLayout layout_ranking_title;
		RelativeLayout relayout_rule;
		CoreTextView txt_ranking_rule;
		CoreTextView txt_lave_star;
		CoreTextView txt_ranking_info;
		RelativeLayout relayout_ranking;
		ImageView img_ranking;
		CoreTextView txt_ranking;
		BritenorImageView img_icon;
		BritenorImageView img_authenticate;
		CoreTextView txt_ranking_star_name;
		CoreTextView txt_rangking_star_meili;
		CoreTextView txt_rangking_add_meili;
		ImageView img_send_star, img_share;
		RelativeLayout relayout_tuijian;
		CoreTextView txt_tuijian;
		BritenorImageView img_icon_tuijian;
		CoreTextView txt_tuijian_name;
		ImageView img_send_star_tuijian;
		CoreTextView txt_tuijian_fans;

		public ViewHolder(View convertView) {

			layout_ranking_title = (LinearLayout) convertView
					.findViewById(R.id.layout_ranking_title);
			relayout_rule = (RelativeLayout) convertView
					.findViewById(R.id.relayout_rule);
			txt_ranking_rule = (CoreTextView) convertView
					.findViewById(R.id.txt_ranking_rule);
			txt_lave_star = (CoreTextView) convertView
					.findViewById(R.id.txt_lave_star);
			txt_ranking_info = (CoreTextView) convertView
					.findViewById(R.id.txt_ranking_info);
			relayout_ranking = (RelativeLayout) convertView
					.findViewById(R.id.relayout_ranking);
			img_ranking = (ImageView) convertView
					.findViewById(R.id.img_ranking);
			txt_ranking = (CoreTextView) convertView
					.findViewById(R.id.txt_ranking);
			img_icon = (BritenorImageView) convertView
					.findViewById(R.id.img_icon);
			img_authenticate = (BritenorImageView) convertView
					.findViewById(R.id.img_authenticate);
			txt_ranking_star_name = (CoreTextView) convertView
					.findViewById(R.id.txt_ranking_star_name);
			txt_rangking_star_meili = (CoreTextView) convertView
					.findViewById(R.id.txt_rangking_star_meili);
			txt_rangking_add_meili = (CoreTextView) convertView
					.findViewById(R.id.txt_rangking_add_meili);
			img_send_star = (ImageView) convertView
					.findViewById(R.id.img_send_star);
			img_share = (ImageView) convertView.findViewById(R.id.img_share);
			relayout_tuijian = (RelativeLayout) convertView
					.findViewById(R.id.relayout_tuijian);
			txt_tuijian = (CoreTextView) convertView
					.findViewById(R.id.txt_tuijian);
			img_icon_tuijian = (BritenorImageView) convertView
					.findViewById(R.id.img_icon_tuijian);
			txt_tuijian_name = (CoreTextView) convertView
					.findViewById(R.id.txt_tuijian_name);
			img_send_star_tuijian = (ImageView) convertView
					.findViewById(R.id.img_send_star_tuijian);
			txt_tuijian_fans = (CoreTextView) convertView
					.findViewById(R.id.txt_tuijian_fans);
			// Stored as the tag so getRankingView and getTuijianView can get the holder back from
			// a recycled view.
			convertView.setTag(this);
		}
	}
}
