/*
 * Shows a list of stars that each carry a follow button, and keeps three things in step when that
 * button is tapped: the server, the locally cached set of followed star IDs, and each row's fan
 * count. A tap sends the follow or unfollow request and updates the local state right away, before
 * any reply arrives. Both steps branch on the button's selected state, which getView sets from
 * list_attentionstar. If the request fails, the callback posts a message to the handler, which
 * undoes the local change and shows a toast. Tapping a row's body instead passes the star's ID to
 * the fragment's item listener.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.NumberStarFragment;
import com.britenor.xxz.activity.numberstar.entity.StarEntity;
import com.britenor.xxz.activity.numberstar.manager.AttentionManager;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description for 我关注的菜单
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class NumStarAttentionAdapter extends BaseAdapter {

    private Context context;
    private List<StarEntity> list;
    // Receives the star ID when the body of a row is tapped; it may be null, in which case such
    // taps do nothing.
    private NumberStarFragment.OnItemClicksterner onItemClicksterner;
    // Message codes posted from the request callbacks to the handler; success codes are sent too,
    // but the handler acts only on the two failure codes.
    private final int ATTENTION_SUCCESS = 0X01;
    private final int ATTENTION_FALSE = 0X02;
    private final int CANCLEATTENTION_SUCCESS = 0X03;
    private final int CANCLEATTENTION_FALSE = 0X04;
    // IDs of the followed stars, stored as decimal strings, so lookups use starId + "" (star 42 is
    // stored as "42"); each follow change writes the whole list back to CacheDataSetUser.
    private ArrayList<String> list_attentionstar = null;

    // Only swaps the reference without calling notifyDataSetChanged, so the caller has to call it
    // for the rows to redraw.
    public void setItemList(List<StarEntity> list) {
        this.list = list;
    }

    // Replaces the followed-ID set; later follow changes update this list and save it to the
    // cache.
    public void setList_attentionstar(ArrayList<String> list_attentionstar) {
        this.list_attentionstar = list_attentionstar;
    }

    public NumStarAttentionAdapter(List<StarEntity> list, Context context, NumberStarFragment.OnItemClicksterner onItemClicksterner) {
        this.context = context;
        this.list = list;
        // The field starts as null, so this branch always runs and seeds the followed set from the
        // user cache.
        if (list_attentionstar == null) {
            list_attentionstar = CacheDataSetUser.sharedInstance(context).getAttentiveStars();
        }
        this.onItemClicksterner = onItemClicksterner;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return (list == null ? 0 : list.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry is drawn as a placeholder row instead of a star row.
        final StarEntity data = list.get(position);
        if (data == null) {
            // The placeholder carries no ViewHolder tag, so when it is later recycled for a star
            // row, getTag returns null and the check below inflates a fresh row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
            convertView.setPadding(0, 100, 0, 0);
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_attention_numstar, null);
                viewHolder = new ViewHolder();
                viewHolder.relaout_item = (RelativeLayout) convertView.findViewById(R.id.relaout_item);
                viewHolder.img_icon = (BritenorImageView) convertView.findViewById(R.id.img_icon);
                viewHolder.img_authenticate = (ImageView) convertView.findViewById(R.id.img_authenticate);
                viewHolder.txt_starName = (CoreTextView) convertView.findViewById(R.id.txt_starName);
                viewHolder.img_star_status = (ImageView) convertView.findViewById(R.id.img_star_status);
                viewHolder.txt_fans = (CoreTextView) convertView.findViewById(R.id.txt_fans);
                viewHolder.btn_attention = (ImageView) convertView.findViewById(R.id.btn_attention);
                viewHolder.line_view = convertView.findViewById(R.id.line_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // Covers recycled views that have no holder, such as the empty placeholder row, by
                // building the row again instead of casting a missing tag.
                if (viewHolder == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_attention_numstar, null);
                    viewHolder = new ViewHolder();
                    viewHolder.relaout_item = (RelativeLayout) convertView.findViewById(R.id.relaout_item);
                    viewHolder.img_icon = (BritenorImageView) convertView.findViewById(R.id.img_icon);
                    viewHolder.img_authenticate = (ImageView) convertView.findViewById(R.id.img_authenticate);
                    viewHolder.txt_starName = (CoreTextView) convertView.findViewById(R.id.txt_starName);
                    viewHolder.img_star_status = (ImageView) convertView.findViewById(R.id.img_star_status);
                    viewHolder.txt_fans = (CoreTextView) convertView.findViewById(R.id.txt_fans);
                    viewHolder.btn_attention = (ImageView) convertView.findViewById(R.id.btn_attention);
                    viewHolder.line_view = convertView.findViewById(R.id.line_view);
                    convertView.setTag(viewHolder);
                }
            }
            final StarEntity starEntity = list.get(position);
            // Loads the star's icon, passing IconRandUtil.getIconRand() in the argument slot where
            // the category adapter passes a default drawable.
            ImageManager.load(starEntity.getStarIcon(), viewHolder.img_icon, IconRandUtil.getIconRand());
            if (starEntity.isStarIdentity()) {
                viewHolder.img_authenticate.setVisibility(View.VISIBLE);
                viewHolder.img_authenticate.setImageResource(R.drawable.renzheng);
            } else {
                viewHolder.img_authenticate.setVisibility(View.GONE);
            }
            // Hides the divider under the last row only; for example, with 5 items only position 4
            // hides it.
            if (position == list.size() - 1) {
                viewHolder.line_view.setVisibility(View.GONE);
            } else {
                viewHolder.line_view.setVisibility(View.VISIBLE);
            }
            viewHolder.txt_starName.setText(starEntity.getStarName());
            // Extension 2 shows the hot badge, 3 shows the new badge, and any other value hides
            // the badge, so a recycled row never keeps an old badge.
            switch (starEntity.getStarExtension()) {
                case 2:
                    viewHolder.img_star_status.setVisibility(View.VISIBLE);
                    viewHolder.img_star_status.setImageResource(R.drawable.hot);
                    break;
                case 3:
                    viewHolder.img_star_status.setImageResource(R.drawable.icon_new);
                    viewHolder.img_star_status.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.img_star_status.setVisibility(View.GONE);
                    break;
            }
            viewHolder.txt_fans.setText("粉丝：" + NumUtil.sharedInstance().getFansCount(starEntity.getStarFansCount()));
            // The selected state sets the button's look, and a tap reads it back to decide between
            // follow and unfollow.
            if (list_attentionstar.contains(starEntity.getStarId() + "")) {
                viewHolder.btn_attention.setSelected(true);
            } else {
                viewHolder.btn_attention.setSelected(false);
            }
            // createAttentionClick must run before the local update, and both read v.isSelected()
            // while it still reflects the state before the tap. The later notifyDataSetChanged
            // rebinds the row with the new state.
            viewHolder.btn_attention.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createAttentionClick(starEntity, v);
                            if (v.isSelected()) {
                                cancleAttention(starEntity);
                            } else {
                                attention(starEntity);
                            }
                        }
                    }
            );
            try {
                viewHolder.relaout_item.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The star is read from list at tap time, not when the row was
                                // bound, so if setItemList has swapped the list, the ID comes from
                                // the new list at this position.
                                if (onItemClicksterner != null)
                                    onItemClicksterner.onItemClickListener(list.get(position).getStarId());
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView btn_attention;
        private BritenorImageView img_icon;
        private ImageView img_authenticate;//认证图标
        private ImageView img_star_status;
        private CoreTextView txt_starName;
        private CoreTextView txt_fans;// 粉丝数
        private View line_view;
        private RelativeLayout relaout_item;
    }

    // Chooses the request from the button's current state: selected sends an unfollow, unselected
    // sends a follow. Each callback posts a message to the handler with the star as its obj, so
    // any rollback runs through the handler's Looper.
    private void createAttentionClick(final StarEntity starEntity, View v) {
        if (v.isSelected()) {
            AttentionManager.sharedInstance(context).cancleAttention(starEntity.getStarId(), new RequestCallBack() {
                Message msg;

                @Override
                public void requestsuccess(Object obj) {
                    msg = new Message();
                    msg.what = CANCLEATTENTION_SUCCESS;
                    msg.obj = starEntity;
                    handler.sendMessage(msg);
                }

                @Override
                public void requestError(int code, String info) {
                    // For error code 10006 the token is refreshed and no message is posted, so the
                    // local change made on the tap is not rolled back.
                    if (code == 10006) {
                        //token过期
                        TokenUtil.createToken(context);
                    } else {
                        msg = new Message();
                        msg.what = CANCLEATTENTION_FALSE;
                        msg.obj = starEntity;
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            AttentionManager.sharedInstance(context).attention(starEntity.getStarId(), new RequestCallBack() {
                Message msg;

                @Override
                public void requestsuccess(Object obj) {
                    msg = new Message();
                    msg.what = ATTENTION_SUCCESS;
                    msg.obj = starEntity;
                    handler.sendMessage(msg);
                }

                @Override
                public void requestError(int code, String info) {
                    if (code == 10006) {
                        //token过期
                        TokenUtil.createToken(context);
                    } else {
                        msg = new Message();
                        msg.what = ATTENTION_FALSE;
                        msg.obj = starEntity;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    // Applies a follow locally by raising the fan count by one and adding the ID to the followed
    // set. The handler also calls it to undo a failed unfollow.
    private void attention(StarEntity starEntity) {
        starEntity.setStarFansCount(starEntity.getStarFansCount() + 1);
        // Copies the new count to the first list entry with the same star ID, which matters when
        // the entity passed in is not the instance held in the list.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStarId() == starEntity.getStarId()) {
                list.get(i).setStarFansCount(starEntity.getStarFansCount());
                break;
            }
        }
        // The check stops the same ID from being added twice when a follow is applied again.
        if (!list_attentionstar.contains(starEntity.getStarId() + "")) {
            list_attentionstar.add(starEntity.getStarId() + "");
            CacheDataSetUser.sharedInstance(context).updateAttentiveStars(list_attentionstar);
        }
        notifyDataSetChanged();
    }

    private void cancleAttention(StarEntity starEntity) {
        // Lowers the fan count but never below zero; for example, a count of 0 becomes -1 and is
        // reset to 0.
        starEntity.setStarFansCount(starEntity.getStarFansCount() - 1);
        if (starEntity.getStarFansCount() < 0) {
            starEntity.setStarFansCount(0);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStarId() == starEntity.getStarId()) {
                list.get(i).setStarFansCount(starEntity.getStarFansCount());
                break;
            }
        }
        // Removes the ID and saves the set only if it was present; the handler also calls this
        // method to undo a failed follow.
        if (list_attentionstar.contains(starEntity.getStarId() + "")) {
            list_attentionstar.remove(starEntity.getStarId() + "");
            CacheDataSetUser.sharedInstance(context).updateAttentiveStars(list_attentionstar);
        }
        notifyDataSetChanged();
    }

    // Created with the no-argument constructor, so it handles messages on the Looper of the thread
    // that builds the adapter. Each failure code triggers the opposite local action, which
    // restores the fan count and followed set from before the tap.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ATTENTION_FALSE:
                    cancleAttention((StarEntity) msg.obj);
                    ToastTools.showToast(context, R.string.attention_false);
                    break;
                case CANCLEATTENTION_FALSE:
                    attention((StarEntity) msg.obj);
                    ToastTools.showToast(context, R.string.cancle_attention_false);
                    break;
            }
        }

    };
}
