/*
 * Binds a list of ranking entries to list rows, one row per entry, reusing recycled views through
 * a holder kept in each view's tag. A null entry gets a placeholder empty layout. Any other entry
 * gets the ranking row layout, which has two blocks. One block is a summary with the user's rank
 * and a computed percentage, shown when getTotalFans() is not -1. The other is a plain ranking
 * line with a medal for ranks 1 to 3. Head and level images come from the shared
 * GlobalCacheInit.CACHE_ICON, whose callback listener is reset before each lookup.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ImageCallbackListener;
import com.britenor.xxz.pojo.star.RankingInfoPojo;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends XXZStarAdapter {
    /**
     * The empty ArrayList is replaced by the constructor's argument, and that list is not copied,
     * so the adapter reads the caller's list directly; entries may be null and must otherwise be
     * RankingInfoPojo.
     */
    private List<Object> list = new ArrayList<Object>();
    private Context context;
    /**
     * Holds the entry bound by the latest getView call and is overwritten on every call, so it is
     * meaningful only inside that call.
     */
    private RankingInfoPojo index;

    /**
     * The context is used to inflate rows and resolve colors; recycle() clears it again.
     */
    public RankingAdapter(List<Object> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * A recycled view is judged by its tag: the empty layout has no tag, and a ranking row carries
     * its ListHolder. Every view field is rewritten on each bind, because a recycled row may still
     * show another entry's data.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolder listHolder;

        Log.d("xxz_logger", "in RankingAdapter getView");

        // A non-null entry of another type makes this cast throw ClassCastException.
        index = (RankingInfoPojo) list.get(position);
        if (index == null) {
            Log.d("xxz_logger", "in RankingAdapter getView 没有数据");
            // A recycled view is reused only when it is an empty layout, which carries no tag. The
            // empty layout is inflated when there is nothing suitable to reuse.
            if (convertView == null || convertView.getTag() != null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_empty, null);
            }
        } else {

            // A null tag means the recycled view is the empty layout, so a fresh ranking row is
            // inflated rather than reused.
            if (convertView == null || convertView.getTag() == null) {
                listHolder = new ListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_star_ranking_item, null);

                listHolder.star_ranking_myself = (LinearLayout) convertView.findViewById(R.id.star_ranking_myself);
                listHolder.star_ranking_myself_head = (ImageView) convertView.findViewById(R.id.star_ranking_myself_head);
                listHolder.star_ranking_myself_nick = (TextView) convertView.findViewById(R.id.star_ranking_myself_nick);
                listHolder.star_ranking_myself_level = (ImageView) convertView.findViewById(R.id.star_ranking_myself_level);
                listHolder.star_ranking_myself_score = (TextView) convertView.findViewById(R.id.star_ranking_myself_score);
                listHolder.star_ranking_myself_rank_num = (TextView) convertView.findViewById(R.id.star_ranking_myself_rank_num);
                listHolder.star_ranking_myself_rate_num = (TextView) convertView.findViewById(R.id.star_ranking_myself_rate_num);

                listHolder.star_ranking_container = (LinearLayout) convertView.findViewById(R.id.star_ranking_container);
                listHolder.star_ranking_item_num = (TextView) convertView.findViewById(R.id.star_ranking_item_num);
                listHolder.star_ranking_item_badge = (ImageView) convertView.findViewById(R.id.star_ranking_item_badge);
                listHolder.star_ranking_item_head = (ImageView) convertView.findViewById(R.id.star_ranking_item_head);
                listHolder.star_ranking_item_nick = (TextView) convertView.findViewById(R.id.star_ranking_item_nick);
                listHolder.star_ranking_item_level = (ImageView) convertView.findViewById(R.id.star_ranking_item_level);
                listHolder.star_ranking_item_score = (TextView) convertView.findViewById(R.id.star_ranking_item_score);

                // Storing the holder lets later binds skip all the findViewById lookups above.
                convertView.setTag(listHolder);
            } else {
                listHolder = (ListHolder) convertView.getTag();
            }

            // The two blocks are switched with VISIBLE and GONE as a pair, so a recycled row never
            // shows both.
            if (index.getTotalFans() != -1) {
                listHolder.star_ranking_myself.setVisibility(View.VISIBLE);
                listHolder.star_ranking_container.setVisibility(View.GONE);

                if (index.getUserIcon() != null) {
                    listHolder.star_ranking_myself_head.setTag("" + index.getUserIcon());
                    // CACHE_ICON is shared, so the listener set just before a get decides how that
                    // image is delivered. Here it is the circular listener for heads; the level
                    // icon below sets ImageCallbackListener instead.
                    GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());

                    // A false result from get leaves the placeholder head showing until the image
                    // is supplied.
                    if (!GlobalCacheInit.CACHE_ICON.get("" + index.getUserIcon(), listHolder.star_ranking_myself_head)) {
                        listHolder.star_ranking_myself_head.setImageResource(R.drawable.head_null);
                    }
                    GlobalCacheInit.CACHE_ICON.get("" + index.getUserIcon(), listHolder.star_ranking_myself_head);
                } else {
                    listHolder.star_ranking_myself_head.setImageResource(R.drawable.head_null);
                }
                listHolder.star_ranking_myself_nick.setText(index.getUserNick());

                if (index.getTitleLevelIcon() != null) {
                    GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new ImageCallbackListener());
                    // The icon's address is stored as the view's tag before the lookup, as is done
                    // for the head image.
                    listHolder.star_ranking_myself_level.setTag("" + index.getTitleLevelIcon());
                    if (!GlobalCacheInit.CACHE_ICON.get("" + index.getTitleLevelIcon(), listHolder.star_ranking_myself_level)) {
                        listHolder.star_ranking_myself_level.setImageDrawable(null);
                    }
                    GlobalCacheInit.CACHE_ICON.get("" + index.getTitleLevelIcon(), listHolder.star_ranking_myself_level);
                } else {
                    listHolder.star_ranking_myself_level.setImageDrawable(null);
                }
                // The label is followed by the history score, not by the rank.
                listHolder.star_ranking_myself_score.setText("魅力值 " + index.getRankHistoryScore());
                listHolder.star_ranking_myself_rank_num.setText(index.getRanks() + "");

                // Worked example: with 200 fans and rank 50, (200 - 50) * 10000.0 / 200 = 7500.0
                // rounds to 7500, and the integer division by 100 gives 75. With 3 fans and rank
                // 1, 6666.67 rounds to 6667, giving 66, so the fraction is cut off.
                int rate = 0;
                // A rank of zero or less skips the computation and leaves the rate at 0.
                if (index.getRanks() > 0) {
                    // percentage of fans ranked below this user
                    rate = (int) Math.round((index.getTotalFans() - index.getRanks()) * 10000.0 / index.getTotalFans()) / 100;

                    // Example: with 10000 fans and rank 9999, 1 * 10000.0 / 10000 gives 1, and 1 /
                    // 100 is 0. One user is still below, so the shown rate is raised to 1.
                    if (rate == 0 && index.getTotalFans() - index.getRanks() > 0) {
                        rate = 1;
                    }
                }
                listHolder.star_ranking_myself_rate_num.setText(rate + "%");

            } else {
                listHolder.star_ranking_myself.setVisibility(View.GONE);
                listHolder.star_ranking_container.setVisibility(View.VISIBLE);

                // Ranks 1 to 3 each set their own text color, number and badge image.
                int rank = index.getRanks();
                switch (rank) {
                    case 1:
                        listHolder.star_ranking_item_num.setTextColor(context.getResources().getColor(R.color.star_ranking_first));
                        listHolder.star_ranking_item_num.setText(String.valueOf(rank));
                        listHolder.star_ranking_item_badge.setImageResource(R.drawable.badge1);
                        break;
                    case 2:
                        listHolder.star_ranking_item_num.setTextColor(context.getResources().getColor(R.color.star_ranking_second));
                        listHolder.star_ranking_item_num.setText(String.valueOf(rank));
                        listHolder.star_ranking_item_badge.setImageResource(R.drawable.badge2);
                        break;
                    case 3:
                        listHolder.star_ranking_item_num.setTextColor(context.getResources().getColor(R.color.star_ranking_third));
                        listHolder.star_ranking_item_num.setText(String.valueOf(rank));
                        listHolder.star_ranking_item_badge.setImageResource(R.drawable.badge3);
                        break;
                    // Other ranks clear the number and badge. The text color is left as set, but
                    // it has nothing to color because the text is empty.
                    default:
                        listHolder.star_ranking_item_num.setText("");
                        listHolder.star_ranking_item_badge.setImageBitmap(null);
                        break;
                }

                // For a null icon the placeholder head is shown, so that a recycled view does not
                // keep the previous row's avatar.
                if (index.getUserIcon() != null) {
                    listHolder.star_ranking_item_head.setTag("" + index.getUserIcon());

                    // The head image uses the same tag, listener and get sequence as the summary
                    // block's head.
                    GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
                    if (!GlobalCacheInit.CACHE_ICON.get("" + index.getUserIcon(), listHolder.star_ranking_item_head)) {
                        listHolder.star_ranking_item_head.setImageResource(R.drawable.head_null);
                    }
                    GlobalCacheInit.CACHE_ICON.get("" + index.getUserIcon(), listHolder.star_ranking_item_head);
                } else {
                    listHolder.star_ranking_item_head.setImageResource(R.drawable.head_null);
                }
                listHolder.star_ranking_item_nick.setText(index.getUserNick());
                // When this row has no level icon, the image is cleared so that a recycled view
                // does not keep an earlier level icon.
                if (index.getTitleLevelIcon() != null) {
                    GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new ImageCallbackListener());
                    listHolder.star_ranking_item_level.setTag("" + index.getTitleLevelIcon());
                    if (!GlobalCacheInit.CACHE_ICON.get("" + index.getTitleLevelIcon(), listHolder.star_ranking_item_level)) {
                        listHolder.star_ranking_item_level.setImageDrawable(null);
                    }
                    GlobalCacheInit.CACHE_ICON.get("" + index.getTitleLevelIcon(), listHolder.star_ranking_item_level);
                } else {
                    listHolder.star_ranking_item_level.setImageDrawable(null);
                }

                listHolder.star_ranking_item_score.setText("魅力值 " + index.getRankHistoryScore());
            }
        }

        Log.d("xxz_logger", "in RankingAdapter getView return");
        return convertView;
    }

    /**
     * Caches the views of both blocks of one row. It is created once per inflated row and fetched
     * back from the row's tag.
     */
    class ListHolder {
        private LinearLayout star_ranking_myself;
        public ImageView star_ranking_myself_head;
        public TextView star_ranking_myself_nick;
        public ImageView star_ranking_myself_level;
        public TextView star_ranking_myself_score;
        public TextView star_ranking_myself_rank_num;
        public TextView star_ranking_myself_rate_num;

        private LinearLayout star_ranking_container;
        public TextView star_ranking_item_num;
        public ImageView star_ranking_item_badge;

        public ImageView star_ranking_item_head;
        public TextView star_ranking_item_nick;
        public ImageView star_ranking_item_level;
        public TextView star_ranking_item_score;
    }

    /**
     * Drops the context and the last bound entry. A later getView that has to inflate a row would
     * then have no context.
     */
    @Override
    public void recycle() {
        context = null;
        index = null;
    }
}
