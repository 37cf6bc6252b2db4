/*
 * Binds a fans ranking list to list rows and lets the viewer change their relationship with each
 * fan. getView inflates one layout that holds both a highlighted header for the current user and
 * an ordinary fan row, then shows one or neither depending on position, the cached uid and the
 * follow flag passed to setData. Tapping a fan's relationship icon sends a UserAction request
 * through power and at once posts SUCCESS_FANS to handler, which rewrites that entry's
 * relationship and redraws. A failed request posts FALSE_FANS, which flips the value again. All
 * row state lives in the list given to setData, whose entries are changed in place.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.FansRankingEntity;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.CopyContentUtil;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.List;

@SuppressLint("HandlerLeak")
public class StarFansRankingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference, so setStatus changes relationship values on these same entry objects.
     */
    private List<FansRankingEntity.FansRanking> list;
    private ViewHolder viewHolder;
    /**
     * Set by setData; when false and the first entry is the current user, that row shows neither
     * layout.
     */
    private boolean is_attentionCurrentStar;
    /**
     * Total fan count used as the denominator of the percentage shown in the user header.
     */
    private int fansCount;

    public StarFansRankingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the values; the ListView redraws when notifyDataSetChanged is called, so callers
     * pass data first and notify afterwards.
     */
    public void setData(List<FansRankingEntity.FansRanking> list, int fansCount, boolean is_attentionCurrentStar) {
        this.list = list;
        this.fansCount = fansCount;
        this.is_attentionCurrentStar = is_attentionCurrentStar;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and caches views only for a new row; a recycled convertView gets its holder
        // back from the tag, so every branch below sets the visibility of both layouts, because
        // the previous row may have shown the other one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fans_ranking, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.relayout_user = (RelativeLayout) convertView.findViewById(R.id.relayout_user);
            viewHolder.img_user_icon = (BritenorImageView) convertView.findViewById(R.id.img_user_icon);
            viewHolder.txt_user_name = (CoreTextView) convertView.findViewById(R.id.txt_user_name);
            viewHolder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
            viewHolder.txt_charisma = (CoreTextView) convertView.findViewById(R.id.txt_charisma);
            viewHolder.txt_qualifying = (TextView) convertView.findViewById(R.id.txt_qualifying);
            viewHolder.txt_paihang = (TextView) convertView.findViewById(R.id.txt_paihang);
            viewHolder.txt_number_people = (TextView) convertView.findViewById(R.id.txt_number_people);
            viewHolder.relayout_fans = (RelativeLayout) convertView.findViewById(R.id.relayout_fans);
            viewHolder.img_ranking = (ImageView) convertView.findViewById(R.id.img_ranking);
            viewHolder.txt_ranking = (CoreTextView) convertView.findViewById(R.id.txt_ranking);
            viewHolder.img_icon = (BritenorImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.txt_fans_name = (CoreTextView) convertView.findViewById(R.id.txt_fans_name);
            viewHolder.fans_lv = (Button) convertView.findViewById(R.id.fans_lv);
            viewHolder.img_fans_charisma = (CoreTextView) convertView.findViewById(R.id.img_fans_charisma);
            viewHolder.img_power = (ImageView) convertView.findViewById(R.id.img_power);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first entry can become the current-user header, and only when its id equals the
        // cached uid, which must parse as an int or parseInt throws.
        if (position == 0 && list.get(position) != null) {
            if (list.get(position).getId() == Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid())) {
                // Without the follow flag, the current user's own first row is hidden entirely
                // rather than drawn as a fan row.
                if (is_attentionCurrentStar) {
                    viewHolder.relayout_user.setVisibility(View.VISIBLE);
                    viewHolder.relayout_fans.setVisibility(View.GONE);
                    ImageManager.load(list.get(position).getIcon(), viewHolder.img_user_icon, IconRandUtil.getIconRand());
                    viewHolder.txt_user_name.setText(list.get(position).getNickname());
                    viewHolder.user_lv.setText("LV." + list.get(position).getLevel());
                    viewHolder.txt_charisma.setText("站内魅力值：" + NumUtil.sharedInstance().getFansCount(list.get(position).getCharm()));
                    // A rank within the loaded list's size shows the ranking label and number; a
                    // larger one, such as rank 73 in a list of 50, shows the not-listed label and
                    // hides the number.
                    if (list.get(position).getRank() <= list.size()) {
                        viewHolder.txt_paihang.setText("今日排位  ");
                        viewHolder.txt_qualifying.setVisibility(View.VISIBLE);
                        viewHolder.txt_qualifying.setText(String.valueOf(list.get(position).getRank()));
                    } else {
                        viewHolder.txt_paihang.setText("未上榜");
                        viewHolder.txt_qualifying.setVisibility(View.GONE);
                    }
                    // Share of fans ranked below the user, as a truncated whole percent: fansCount
                    // 200 and rank 50 give 150 * 10000 / 200 = 7500, then / 100 = 75, shown as
                    // 75%. A rank of 0 or less keeps 0%.
                    int rate = 0;
                    if (list.get(position).getRank() > 0) {
                        rate = (int) (((double) (fansCount - list.get(position).getRank()) * 10000D / (double) fansCount) / 100D);
                        // Raises a nonzero share to 1 so it is not shown as zero: fansCount 1000
                        // and rank 999 give 10 / 100 = 0.1, truncated to 0, then set to 1%.
                        if (rate == 0 && (fansCount - list.get(position).getRank()) > 0) {
                            rate = 1;
                        }
                    }
                    viewHolder.txt_number_people.setText(rate + "%");
                    viewHolder.img_user_icon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goPersonal(position);
                        }
                    });
                } else {
                    viewHolder.relayout_user.setVisibility(View.GONE);
                    viewHolder.relayout_fans.setVisibility(View.GONE);
                }

            } else {
                setFans(position, viewHolder);
            }
        } else {
            setFans(position, viewHolder);
        }
        // Set on both name views in every row because either layout may be visible after
        // recycling.
        viewHolder.txt_user_name.setOnLongClickListener(onLongClickListener);
        viewHolder.txt_fans_name.setOnLongClickListener(onLongClickListener);
        return convertView;
    }

    /**
     * Draws the entry at position as an ordinary fan row and hides the header layout; the
     * listeners capture position, so they read whatever entry sits at that index in list when
     * tapped.
     */
    private void setFans(final int position, ViewHolder viewHolder) {
        viewHolder.relayout_user.setVisibility(View.GONE);
        viewHolder.relayout_fans.setVisibility(View.VISIBLE);
        ImageManager.load(list.get(position).getIcon(), viewHolder.img_icon);
        viewHolder.txt_fans_name.setText(list.get(position).getNickname());
        viewHolder.fans_lv.setText("LV." + list.get(position).getLevel());
        viewHolder.img_fans_charisma.setText("站内魅力值：" + NumUtil.sharedInstance().getFansCount(list.get(position).getCharm()));
        viewHolder.img_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goPersonal(position);
            }
        });
        // Ranks 1 to 3 show a medal drawable instead of the number; any other rank, including 0,
        // is shown as text.
        switch (list.get(position).getRank()) {
            case 1:
                viewHolder.img_ranking.setVisibility(View.VISIBLE);
                viewHolder.txt_ranking.setVisibility(View.GONE);
                viewHolder.img_ranking.setBackgroundResource(R.drawable.jin);
                break;
            case 2:
                viewHolder.img_ranking.setVisibility(View.VISIBLE);
                viewHolder.txt_ranking.setVisibility(View.GONE);
                viewHolder.img_ranking.setBackgroundResource(R.drawable.yin);
                break;
            case 3:
                viewHolder.img_ranking.setVisibility(View.VISIBLE);
                viewHolder.txt_ranking.setVisibility(View.GONE);
                viewHolder.img_ranking.setBackgroundResource(R.drawable.tong);
                break;
            default:
                viewHolder.img_ranking.setVisibility(View.GONE);
                viewHolder.txt_ranking.setVisibility(View.VISIBLE);
                viewHolder.txt_ranking.setText(String.valueOf(list.get(position).getRank()));
                break;
        }
        // The viewer gets no relationship icon on their own row.
        if (Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()) == list.get(position).getId()) {
            viewHolder.img_power.setVisibility(View.GONE);
        } else {
            viewHolder.img_power.setVisibility(View.VISIBLE);
            // The icon mapping uses 0 to 3, as do statusSuccess and statusFalse. A relationship of
            // 4 gets no icon or click action here.
            switch (list.get(position).getRelationship()) {
                case 0:
                    viewHolder.img_power.setImageResource(R.drawable.fengta);
                    break;
                case 1:
                    viewHolder.img_power.setImageResource(R.drawable.yifeng);
                    break;
                case 2:
                    viewHolder.img_power.setImageResource(R.drawable.fengta);
                    break;
                case 3:
                    viewHolder.img_power.setImageResource(R.drawable.hufeng);
                    break;
                default:
                    break;
            }
            // Maps the current relationship to the action passed to power: 0 and 2 send action 1,
            // while 1 and 3 send action 2.
            viewHolder.img_power.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
					switch (list.get(position).getRelationship()) {
						case 0:
							power(list.get(position).getId(), 1, list.get(position));
							break;
						case 1:
							power(list.get(position).getId(), 2, list.get(position));
							break;
						case 2:
							power(list.get(position).getId(), 1, list.get(position));
							break;
						case 3:
							power(list.get(position).getId(), 2, list.get(position));
							break;
						default:
							break;
					}
					// update the state right away; a failed request posts FALSE_FANS afterwards
					Message msg = new Message();
					// Sent through handler rather than calling statusSuccess directly, so the
					// update runs from the message queue after this click returns.
					msg.what = SUCCESS_FANS;
					msg.obj = list.get(position);
					handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Opens the profile for the entry's id with FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance of
     * that activity already in the task is brought forward instead of a new one being started.
     */
    private void goPersonal(int position) {
        IntentUtil intentUtil = new IntentUtil(context);
        intentUtil.goPersonalActivity(list.get(position).getId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
    }

    /**
     * Sends the relationship action for attentionTo on behalf of the cached uid, using the cached
     * access token; fansRanking is the entry to flip back if the request fails.
     */
    private void power(int attentionTo, int action, final FansRankingEntity.FansRanking fansRanking) {
        ConnectUtil.sharedInstance().UserAction(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
                attentionTo, action, CacheDataSetUser.sharedInstance(context).getAccessToken(), new RequestCallBack() {

                    Message msg;

                    @Override
                    public void requestsuccess(Object obj) {

                    }

                    @Override
                    public void requestError(int errcode, String errmsg) {
                        // For error 10006 only TokenUtil.createToken runs and no FALSE_FANS is
                        // posted, so the row keeps the state set on click.
                        if (errcode == 10006) {
                            TokenUtil.createToken(context);
                        }else{
                        // Any other error posts FALSE_FANS with the same entry object, which by
                        // then holds the relationship written by statusSuccess.
                        msg = new Message();
                        msg.what = FALSE_FANS;
                        msg.obj = fansRanking;
                        handler.sendMessage(msg);
                    }
                    }
                });
    }

    /**
     * Runs after statusSuccess has already rewritten the value to 0 or 1, so it turns 0 into 1 and
     * 1 into 0. For example, 1 becomes 0 on click and returns to 1 on failure. Values 2 and 3 map
     * to 0 and 1.
     */
    private void statusFalse(FansRankingEntity.FansRanking fansRanking) {
        switch (fansRanking.getRelationship()) {
            case 0:
                setStatus(fansRanking, true);
                break;
            case 1:
                setStatus(fansRanking, false);
                break;
            case 2:
                setStatus(fansRanking, false);
                break;
            case 3:
                setStatus(fansRanking, true);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a click: 0 and 2 become 1, while 1 and 3 become 0, matching the action chosen in the
     * click handler.
     */
    private void statusSuccess(FansRankingEntity.FansRanking fansRanking) {
        switch (fansRanking.getRelationship()) {
            case 0:
                setStatus(fansRanking, true);
                break;
            case 1:
                setStatus(fansRanking, false);
                break;
            case 2:
                setStatus(fansRanking, true);
                break;
            case 3:
                setStatus(fansRanking, false);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the first entry with the same id and sets its relationship to 1 when flag is true, 0
     * otherwise, then redraws. An id that is not in list changes nothing but still triggers a
     * redraw.
     */
    private void setStatus(FansRankingEntity.FansRanking fansRanking, boolean flag) {
        for (int i = 0; i < list.size(); i++) {
            if (fansRanking.getId() == list.get(i).getId()) {
                if (flag) {
                    list.get(i).setRelationship(1);
                } else {
                    list.get(i).setRelationship(0);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * One holder per inflated row; it keeps both the header views and the fan-row views because
     * both live in the same layout.
     */
    private class ViewHolder {
        private RelativeLayout relayout_user;
        private BritenorImageView img_user_icon;
        private CoreTextView txt_user_name;
        private Button user_lv;
        private CoreTextView txt_charisma;
        private TextView txt_qualifying;
        private TextView txt_paihang;
        private TextView txt_number_people;
        private RelativeLayout relayout_fans;
        private ImageView img_ranking;
        private CoreTextView txt_ranking;
        private BritenorImageView img_icon;
        private CoreTextView txt_fans_name;
        private Button fans_lv;
        private CoreTextView img_fans_charisma;
        private ImageView img_power;
    }

    /**
     * Message codes for handler: SUCCESS_FANS applies a click and FALSE_FANS flips it back after a
     * failed request.
     */
    private final int SUCCESS_FANS = 1;
    private final int FALSE_FANS = 2;
    /**
     * Shared by both name views; for either id it passes the shown name to the copy dialog.
     * Returning false leaves the long click unconsumed.
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String content = "";
            switch (v.getId()) {
                case R.id.txt_user_name:
                    content = ((CoreTextView) v).getText().toString();
                    break;
                case R.id.txt_fans_name:
                    content = ((CoreTextView) v).getText().toString();
                    break;
                default:
                    break;
            }
            CopyContentUtil.sharedInstance().showDailog(content, context);
            return false;
        }
    };
	/**
	 * Created with no Looper argument, so messages run on the thread that constructed the adapter.
	 * Both message types carry the entry in obj and end in setStatus, which calls
	 * notifyDataSetChanged.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS_FANS:
					statusSuccess((FansRankingEntity.FansRanking) msg.obj);
					break;
				case FALSE_FANS:
					statusFalse((FansRankingEntity.FansRanking) msg.obj);
					break;
				default:
					break;
			}
		}
	};
}
