/*
 * Binds a list of CollectionEntity records to list rows. Each row shows the author, a cover image
 * and, for entries whose collection type is not 1, welfare dates and a collect toggle. getView
 * inflates or reuses a row with its ViewHolder, then initData fills the views and initEvent wires
 * the clicks. A click on the collect box updates the entity's collect flag and count in place,
 * refreshes the list, and sends a request whose result reaches the request Handler through
 * callBack; the toast shown depends on the shared ActionType field. GIF covers are fetched a
 * second time as raw bytes and played as a GifDrawable.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.DateTools;
import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorGifImageView;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.activity.personal.entity.usercenter.CollectionEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.ImageSaveUtil;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

public class PersonalSetupCollectionAdpapter extends BaseAdapter{

	private Context context;
	/**
	 * Kept as passed in, not copied; the click handlers change its entities in place, so the owner
	 * of the list sees those changes.
	 */
	private List<CollectionEntity> list;
	public PersonalSetupCollectionAdpapter(Context context,List<CollectionEntity> list) {
		this.context = context;
		this.list = list;
	}
 
	@Override
	public int getCount() {
		// Null elements are counted too; getView renders them as an empty placeholder row.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, boxed as an Integer, rather than the CollectionEntity
		// at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null element skips the holder logic and falls through to the item_empty layout below.
		final CollectionEntity data = list.get(position);
		if (data!=null) {
			ViewHolder holder;
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_usercenter_welfare_listview, null);
				holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.user_nick = (CoreTextView) convertView.findViewById(R.id.user_nick);
				holder.user_authentication = (BritenorImageView) convertView.findViewById(R.id.user_authentication);
				holder.user_role = (CoreTextView) convertView.findViewById(R.id.user_role);
				holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
				holder.user_look = (CoreTextView) convertView.findViewById(R.id.user_look);

				holder.welfare_image_box = (LinearLayout) convertView.findViewById(R.id.welfare_image_box);
				// The GIF-capable image view is created in code and added into welfare_image_box
				// once per inflated row, so a recycled row keeps and reuses it.
				holder.welfare_image = new BritenorGifImageView(context);
				holder.welfare_image.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				holder.welfare_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				holder.welfare_image.setBackgroundColor( Color.parseColor( "#ffffff" ));
				holder.welfare_image_box.addView(holder.welfare_image);
				holder.video_icon = (ImageView) convertView.findViewById(R.id.video_icon);

				holder.welfare_tools = (LinearLayout) convertView.findViewById(R.id.welfare_tools);
				holder.start_time_box = (LinearLayout) convertView.findViewById(R.id.start_time_box);
				holder.user_start_title = (CoreTextView) convertView.findViewById(R.id.user_start_title);
				holder.user_start_time = (CoreTextView) convertView.findViewById(R.id.user_start_time);
				holder.end_time_box = (LinearLayout) convertView.findViewById(R.id.end_time_box);
				holder.user_end_title = (CoreTextView) convertView.findViewById(R.id.user_end_title);
				holder.user_end_time = (CoreTextView) convertView.findViewById(R.id.user_end_time);
				holder.layout_come = (LinearLayout) convertView.findViewById(R.id.layout_come);
				holder.txt_star_come = (TextView) convertView.findViewById(R.id.txt_star_come);

				holder.img_jinghua = (ImageView) convertView.findViewById(R.id.img_jinghua);

				holder.user_collection_box = (LinearLayout) convertView.findViewById(R.id.user_collection_box);
				holder.user_collection_image = (ImageView) convertView.findViewById(R.id.user_collection_image);
				holder.user_collection = (CoreTextView) convertView.findViewById(R.id.user_collection);
				convertView.setTag(holder);
			}else {
				// A recycled view without a ViewHolder tag, such as the item_empty layout produced
				// for a null element, lacks the row's views, so it is discarded and a full row is
				// inflated instead.
				holder = (ViewHolder) convertView.getTag();
				if (holder==null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_usercenter_welfare_listview, null);
					holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
					holder.user_nick = (CoreTextView) convertView.findViewById(R.id.user_nick);
					holder.user_authentication = (BritenorImageView) convertView.findViewById(R.id.user_authentication);
					holder.user_role = (CoreTextView) convertView.findViewById(R.id.user_role);
					holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
					holder.user_look = (CoreTextView) convertView.findViewById(R.id.user_look);

					holder.welfare_image_box = (LinearLayout) convertView.findViewById(R.id.welfare_image_box);

					holder.welfare_image = new BritenorGifImageView(context);
					holder.welfare_image.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					holder.welfare_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					holder.welfare_image.setBackgroundColor( Color.parseColor( "#ffffff" ));
					holder.welfare_image_box.addView(holder.welfare_image);

					holder.video_icon = (ImageView) convertView.findViewById(R.id.video_icon);

					holder.welfare_tools = (LinearLayout) convertView.findViewById(R.id.welfare_tools);
					holder.start_time_box = (LinearLayout) convertView.findViewById(R.id.start_time_box);
					holder.user_start_title = (CoreTextView) convertView.findViewById(R.id.user_start_title);
					holder.user_start_time = (CoreTextView) convertView.findViewById(R.id.user_start_time);
					holder.end_time_box = (LinearLayout) convertView.findViewById(R.id.end_time_box);
					holder.user_end_title = (CoreTextView) convertView.findViewById(R.id.user_end_title);
					holder.user_end_time = (CoreTextView) convertView.findViewById(R.id.user_end_time);
					holder.user_collection_box = (LinearLayout) convertView.findViewById(R.id.user_collection_box);
					holder.user_collection_image = (ImageView) convertView.findViewById(R.id.user_collection_image);
					holder.user_collection = (CoreTextView) convertView.findViewById(R.id.user_collection);

					holder.layout_come = (LinearLayout) convertView.findViewById(R.id.layout_come);
					holder.txt_star_come = (TextView) convertView.findViewById(R.id.txt_star_come);

					holder.img_jinghua = (ImageView) convertView.findViewById(R.id.img_jinghua);
					convertView.setTag(holder);
				}
			}

			// initData fills the content and initEvent attaches listeners; each one reads
			// list.get(position) again on its own.
			initData(holder, position);
			initEvent(holder, position);
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			// Pushes the placeholder content down 100 pixels from the top of the list.
			convertView.setPadding(0, 100, 0, 0);
		}
		return convertView;
	}

	/**
	 * 加载数据
	 * */
	@SuppressWarnings("deprecation")
	private void initData(ViewHolder holder,int position){
		final CollectionEntity data = list.get(position);

		if (data!=null) {
			ImageManager.load(data.getAuthorIcon(), holder.user_icon,	IconRandUtil.getIconRand());


			if (data.getAuthor() != null) {
				String name = data.getAuthor();

				// Nicknames are cut to keep the row short: identity 4 keeps 9 characters when
				// longer than 10, and other identities keep 13 when longer than 14. For example, a
				// 12-character name becomes 9 characters plus "..." for identity 4, but is shown
				// whole for identity 2.
				if (data.getAuthorIdentity() == 4) {
					if (name.length() > 10) {
						name = name.substring(0, 9);
						name = name + "...";
					}
				} else {
					if (name.length() > 14) {
						name = name.substring(0, 13);
						name = name + "...";
					}
				}

				holder.user_nick.setText(name);
			}


			setAuthorIndentity(holder, data.getAuthorIdentity());

			//发表时间
			ViewUtils.sharedInstance().setTime(data.getReleaseTime(), holder.user_time);

			//设置浏览量
			holder.user_look.setText(NumUtil.sharedInstance().getFansCount(data.getBrowseCount()));

			//设置封面
			String url = data.getContentImg();
			// Requests a square crop sized to the screen width. With a width of 1080, "a.jpg"
			// becomes "a.jpg?imageView2/1/w/1080/h/1080/". A URL that already contains "?" gets
			// the same suffix starting with "/" instead.
			if (url.indexOf("?") > -1) {
				url = url + "/imageView2/1/w/" + DeviceTools.getScreenWidth(context) + "/h/" + DeviceTools.getScreenWidth(context) + "/";
			} else {
				url = url + "?imageView2/1/w/" + DeviceTools.getScreenWidth(context) + "/h/" + DeviceTools.getScreenWidth(context) + "/";
			}

			// displayGif compares this tag against the URL it loaded, so a recycled row that has
			// since been rebound to another item ignores late GIF bytes.
			holder.welfare_image.setTag(url);

			if (isGif(url)){
				displayGif(holder,url);
			}else {
				displayNone(holder,url);
			}

			// Type 1 entries hide the welfare block and show the video icon only for topic type 2.
			// Other entries show the welfare block: status 0 shows the not-started title with the
			// end date, status 1 shows both dates, and any other status shows only the ended
			// title.
			if (data.getCollectionType() == 1) {
				holder.welfare_tools.setVisibility(View.GONE);
				if (data.getTopicType() == 2) {
					holder.video_icon.setVisibility(View.VISIBLE);
				} else {
					holder.video_icon.setVisibility(View.GONE);
				}
			} else {
				holder.video_icon.setVisibility(View.GONE);
				holder.welfare_tools.setVisibility(View.VISIBLE);
				if (data.getWelfareStatus() == 0) {
					holder.user_start_title.setText(R.string.personal_fragment_welfare_listview_starttime_no);
					holder.user_start_time.setVisibility(View.GONE);
					holder.end_time_box.setVisibility(View.VISIBLE);
				} else if (data.getWelfareStatus() == 1) {
					holder.user_start_title.setText(R.string.personal_fragment_welfare_listview_starttime);
					holder.user_start_time.setVisibility(View.VISIBLE);
					holder.end_time_box.setVisibility(View.VISIBLE);
				} else {
					holder.user_start_title.setText(R.string.personal_fragment_welfare_listview_endtime_no);
					holder.user_start_time.setVisibility(View.GONE);
					holder.end_time_box.setVisibility(View.GONE);
				}
				// Both dates are formatted on every bind, even when their views are hidden, so a
				// recycled row never keeps another item's dates.
				holder.user_start_time.setText(DateTools.timeStamp2Date(String.valueOf(data.getStartTime()), "yyyy-MM-dd"));
				holder.user_end_time.setText(DateTools.timeStamp2Date(String.valueOf(data.getEndTime()), "yyyy-MM-dd"));


				// The icon is first reset, then chosen by the collect flag: 1 gives dianzan_02 and
				// anything else gives dianzan_03.
				holder.user_collection_image.setImageResource(R.drawable.dianzan_02);
				holder.user_collection.setText(NumUtil.sharedInstance().getFansCount(data.getCollectionCount()));

				if (data.getIsCollect() == 1) {
					holder.user_collection_image.setImageResource(R.drawable.dianzan_02);
				} else {
					holder.user_collection_image.setImageResource(R.drawable.dianzan_03);
				}
			}

		}
	}

	/**
	 * 点击事件
	 * */
	private void initEvent(final ViewHolder holder,int position){
		final CollectionEntity data = list.get(position);
		if (data!=null) {
			holder.user_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Navigation runs only when IntentUtil.isFastDoubleClick() returns true.
					// Identity 1 opens goStarYoung, identities 2 and 3 open the author's comment
					// page, and identity 4 opens the personal page unless the author ID, as a
					// string, equals the cached user ID.
					if (IntentUtil.isFastDoubleClick()) {
						switch (data.getAuthorIdentity()) {
						case 1:
							new IntentUtil(context).goStarYoung(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							break;
						case 2:
						case 3:
							new IntentUtil(context).goStarCommentActivity(data.getAuthorId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
							break;
						case 4:
							if (!CacheDataSetUser.sharedInstance(context).getUid().equals(data.getAuthorId()+"")) {
								new IntentUtil(context).goPersonalActivity(data.getAuthorId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
							}
							break;
						}
					}
				}
			});

			// Returning true consumes the long press, so the click handler below does not also
			// fire for the same gesture.
			holder.welfare_image.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ImageSaveUtil.saveImage(context, (ImageView) v);
					return true;
				}
			});

			holder.welfare_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (IntentUtil.isFastDoubleClick()) {
						// Type 1 opens star info with the collection ID narrowed to int. Other
						// types open the direct URL with "?id=" and the collection ID appended.
						if (data.getCollectionType() == 1) {
							IntentUtil intent = new IntentUtil(context);
							intent.goStarInfoActivity((int) data.getCollectionId(), -1L, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
						} else {
							IntentUtil intent = new IntentUtil(context);
							intent.Goto(data.getDirectUrl() + "?id=" + data.getCollectionId(), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
						}
					}
				}
			});

			// ActionType is set before setColletion starts the request, so the Handler's toast
			// matches this click. A collected item sends action 0 with the dianzan_03 icon, and an
			// uncollected one sends action 1 with dianzan_02.
			holder.user_collection_box.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.getIsCollect() == 1) {
						ActionType = 2;
						setColletion(R.anim.anim_welfare_collection_open, R.anim.anim_welfare_collection_close, R.drawable.dianzan_03, data.getCollectionId(), 0, holder,data);
					} else {
						ActionType = 1;
						setColletion(R.anim.anim_welfare_collection_open, R.anim.anim_welfare_collection_close, R.drawable.dianzan_02, data.getCollectionId(), 1, holder,data);
					}
				}
			});


			// The highlight badge and the star-source row apply only to type 1 entries; for other
			// types both are hidden, so a recycled row cannot keep them.
			if (data.getCollectionType()==1) {

				if (data.isHighlight()){
					holder.img_jinghua.setVisibility(View.VISIBLE);
				}else {
					holder.img_jinghua.setVisibility(View.GONE);
				}
				if (data.getAuthorIdentity() == 4) {
					// For identity 4 the row is forced visible and its listener is replaced on
					// every bind, so it always points at the current entry's star ID.
					if (holder.layout_come.getVisibility()==View.GONE) {
						holder.layout_come.setVisibility(View.VISIBLE);
					}

					holder.txt_star_come.setText(data.getStarName());

					holder.layout_come.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new IntentUtil(context).goStarCommentActivity(data.getStarId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
						}
					});
				} else {
					holder.layout_come.setVisibility(View.GONE);
				}
			}else {
				holder.img_jinghua.setVisibility(View.GONE);
				holder.layout_come.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by all rows: it holds whichever collect click happened last, and the Handler reads it
	 * when any response arrives. It starts at 2, the cancel wording.
	 */
	private int ActionType = 2;

	/**
	 * 收藏或取消
	 * */
	private void setColletion(final int animationRes,final int animationEndRes,final int toRes,long welfareId,final int action,final ViewHolder holder,CollectionEntity collectionEntity){
		// For action 1 the icon switches to toRes when the open animation starts, and the close
		// animation runs when it ends. The count goes up by one before notifyDataSetChanged
		// redraws the rows.
		if(action==1){
			Animation animation = AnimationUtils
					.loadAnimation(context,animationRes);
			holder.user_collection_image.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					holder.user_collection_image.setImageResource(toRes);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Animation animationEnd = AnimationUtils
							.loadAnimation(context,
									animationEndRes);
					holder.user_collection_image.startAnimation(animationEnd);
				}
			});

			collectionEntity.setIsCollect(1);
			collectionEntity.setCollectionCount(collectionEntity.getCollectionCount()+1);
			notifyDataSetChanged();

		}else {
			// Cancelling swaps the icon at once, with no animation, and lowers the count by one.
			holder.user_collection_image.setImageResource(toRes);
			collectionEntity.setIsCollect(0);
			collectionEntity.setCollectionCount(collectionEntity.getCollectionCount()-1);
			notifyDataSetChanged();
		}

		// The local flag and count were already changed above, and nothing in the callback changes
		// them back. The cached user ID string is parsed to int for the request, and the constant
		// 2 is passed as the sixth argument.
		String uid = CacheDataSetUser.sharedInstance(context).getUid();
		String accessToken = CacheDataSetUser.sharedInstance(context).getAccessToken();
		ConnectUtil.sharedInstance().collectOrCancle(null,Integer.parseInt(uid),accessToken,welfareId,action,2,callBack);
	}

	/**
	 * 请求网络回调
	 * */
	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			// what 0 marks success for the Handler; on failure the server error code is used as
			// what instead.
			message.what = 0;// 请求成功
			message.obj = obj;
			if(request!=null)
				request.sendMessage(message);
		}

		@Override
		public void requestError(int id,String msg){
			// Error 10006 only triggers TokenUtil.createToken; no message is sent, so no toast is
			// shown for it.
			if(id==10006){
				TokenUtil.createToken(context);
			}else{
				Message message = new Message();
				message.what = id;// 返回错误码
				message.obj = msg;
				if(request!=null)
					request.sendMessage(message);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The success text depends on ActionType, the field set by the most recent
					// collect click, not on which request finished.
					if(ActionType==1){
						ToastTools.showLongToast(context, "福利关注成功");
					}else{
						ToastTools.showLongToast(context, "福利取消关注成功");
					}
					break;
				default:
					// Looks up a readable message by error code; codes missing from
					// LIST_ERROR_INFO fall back to a generic retry message.
					String error = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
					if(error==null){
						error = "网络出现了点小问题哦，请重试！";
					}
					ToastTools.showLongToast(context,error);
					break;
			}
			super.handleMessage(msg);
		};

	};

	/**
	 * Caches every child view of a row so rebinding does not repeat findViewById. welfare_image is
	 * the view built in code, not one found in the layout.
	 */
	public class ViewHolder{
		public BritenorImageView user_icon;
		public CoreTextView user_nick;
		public BritenorImageView user_authentication;
		public CoreTextView user_role;
		public CoreTextView user_time;
		public CoreTextView user_look;

		public LinearLayout welfare_image_box;
		public BritenorGifImageView welfare_image;
		public ImageView video_icon;

		public LinearLayout welfare_tools;
		public LinearLayout start_time_box;//开始时间布局
		public CoreTextView user_start_title;
		public CoreTextView user_start_time;
		public LinearLayout end_time_box;//结束时间布局
		public CoreTextView user_end_title;
		public CoreTextView user_end_time;

		public LinearLayout user_collection_box;
		public ImageView user_collection_image;
		public CoreTextView user_collection;

		public LinearLayout layout_come;
		public TextView txt_star_come;

		public ImageView img_jinghua;
	}

	/***
	 * 设置作者身份
	 */
	private void setAuthorIndentity(ViewHolder holder, int indentity) {
		int resid = 0;
		switch (indentity) {
			case 1:
				holder.user_authentication.setVisibility(View.VISIBLE);
				resid = R.string.star_nickname;
				break;
			case 2:
				holder.user_authentication.setVisibility(View.VISIBLE);
				resid = R.string.star_signed;
				break;
			case 3:
				resid = R.string.star_webmaster;
				holder.user_authentication.setVisibility(View.GONE);
				break;
			case 4:
				resid = 0;
				holder.user_authentication.setVisibility(View.GONE);
				break;
			default:
				resid = R.string.star_nickname;
				holder.user_authentication.setVisibility(View.GONE);
		}
		if (resid==0) {
			holder.user_role.setVisibility(View.GONE);
		}else {
			holder.user_role.setVisibility(View.VISIBLE);
			holder.user_role.setText(resid);
		}
	}

	/**
	 * Case-sensitive substring checks for three spellings anywhere in the URL, query part
	 * included; a mixed form such as ".gIf" returns false.
	 */
	public boolean isGif(String url){
		return url.indexOf(".gif")>-1||url.indexOf(".Gif")>-1||url.indexOf(".GIF")>-1;
	}

	/**
	 * ImageManager first draws a static bitmap. When that completes, the full file is downloaded
	 * again as bytes. If the view's tag is still the very same String object, the bitmap is
	 * cleared and the decoded GifDrawable is set as the background. Load and download failures are
	 * ignored, leaving whatever was already shown.
	 */
	private void displayGif(final ViewHolder holder, final String url){
		ImageManager.load(url, holder.welfare_image, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
						GifDrawable gifFromBytes = null;
						try {
							if (holder.welfare_image.getTag()==url){
								if (holder.welfare_image.getDrawable()!=null){
									holder.welfare_image.setImageBitmap(null);
								}
								// A decode failure throws IOException, which is only printed, so
								// the row keeps the cleared image.
								gifFromBytes = new GifDrawable(binaryData);
								holder.welfare_image.setBackgroundDrawable(gifFromBytes);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

					}
				});
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

	/**
	 * Non-GIF covers only clear the background once loaded, removing any GifDrawable left behind
	 * by an earlier GIF bind of this recycled row.
	 */
	private void displayNone(final ViewHolder holder, final String url){
		ImageManager.load(url, holder.welfare_image, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				holder.welfare_image.setBackgroundDrawable(null);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

}
