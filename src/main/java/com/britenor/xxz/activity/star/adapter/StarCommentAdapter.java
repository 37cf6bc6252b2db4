/*
 * Binds a list of thread entries to list rows and handles the row's taps: opening a user page,
 * opening a thread or link, starting a review, and toggling a like. Rows are reused through a
 * ListHolder in each view's tag, and a null entry gets an empty layout. A like tap updates the
 * row's views and the entity at once, plays two animations, and only when the text animation ends
 * posts the like request. respondHandler receives the reply and either refreshes the list or shows
 * a toast. The hosting context must be a StarActivity, which receives the review callback.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.JumpIntent;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ListViewImageCallbackListener;
import com.britenor.xxz.activity.personal.data.PersonalDataActivity;
import com.britenor.xxz.activity.star.StarActivity;
import com.britenor.xxz.entity.main.LikeEntity;
import com.britenor.xxz.entity.main.ThreadDataEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.animation.AnimationFrame;
import com.britenor.xxz.utils.animation.AnimationTween;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.math.MathFormat;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarCommentAdapter extends XXZStarAdapter {

    /**
     * Set to the entry bound by the latest getView call and overwritten on every call. Click
     * listeners therefore read the list by position instead of using this field.
     */
    private ThreadDataEntity index;
    private List<Object> list = new ArrayList<Object>();
    private Context context;
    /**
     * Holds the holder of the row bound last; each getView sets it before using it.
     */
    private ListHolder listHolder;

    /**
     * Set once in the constructor to the hosting activity; every row's headline view calls
     * onReviewStart on it.
     */
    private OnReviewStartListener callbackReviewStart = null;

    /**
     * Callback for the hosting activity, fired from a row's headline view with no row data.
     */
    public interface OnReviewStartListener {
        public void onReviewStart();
    }

    /**
     * The cast throws ClassCastException unless the context is a StarActivity. Because it compiles
     * into an OnReviewStartListener field, StarActivity implements that interface.
     */
    public StarCommentAdapter(List<Object> list, Context context) {
        this.list = list;
        this.context = context;
        this.callbackReviewStart = (StarActivity) context;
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Entries must be ThreadDataEntity or null.
        index = (ThreadDataEntity) list.get(position);
        if (index == null) {
            Log.d("xxz_logger", "in StarZoneAdapter getView index = null");
            // The empty layout carries no ListHolder tag. A recycled thread row is replaced by a
            // fresh empty layout, while a recycled empty layout is kept.
            if (convertView == null || convertView.getTag() instanceof ListHolder) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_empty, null);
            }
        } else {
            // Any view without a ListHolder tag, including the empty layout, is swapped for a
            // freshly inflated thread row.
            if (convertView == null || !(convertView.getTag() instanceof ListHolder)) {
                listHolder = new ListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_star_listview_comment, null);

                listHolder.activity_star_item_headline_container = (RelativeLayout) convertView.findViewById(R.id.activity_star_item_headline_container);
                listHolder.activity_star_item_headline_background_view = (TextView) convertView.findViewById(R.id.activity_star_item_headline_background_view);
                listHolder.activity_star_item_icon = (ImageView) convertView.findViewById(R.id.activity_star_item_icon);
                listHolder.activity_star_item_name = (TextView) convertView.findViewById(R.id.activity_star_item_name);
                listHolder.activity_star_index_approve = (ImageView) convertView.findViewById(R.id.activity_star_index_approve);
                listHolder.activity_star_item_level = (LinearLayout) convertView.findViewById(R.id.activity_star_item_level);
                listHolder.activity_star_item_attestation = (TextView) convertView.findViewById(R.id.activity_star_item_attestation);
                listHolder.activity_star_item_time = (TextView) convertView.findViewById(R.id.activity_star_item_time);
                listHolder.fragment_main_index_content_image = (RelativeLayout) convertView.findViewById(R.id.fragment_main_index_content_image);
                listHolder.activity_star_item_content = (TextView) convertView.findViewById(R.id.activity_star_item_content);
                listHolder.activity_star_item_read = (TextView) convertView.findViewById(R.id.activity_star_item_read);

                listHolder.activity_star_item_like = (RelativeLayout) convertView.findViewById(R.id.activity_star_item_like);
                listHolder.activity_star_item_like_text = (TextView) convertView.findViewById(R.id.activity_star_item_like_text);
                listHolder.activity_star_item_like_image = (ImageView) convertView.findViewById(R.id.activity_star_item_like_image);
                listHolder.activity_star_item_like_mark = (TextView) convertView.findViewById(R.id.activity_star_item_like_mark);
                convertView.setTag(listHolder);
            } else {
                listHolder = (ListHolder) convertView.getTag();
            }

            // The headline strip shows only for user type 2, the same type that gets the approval
            // mark and the star labels below.
            if (index.getUserType() == 2) {
                listHolder.activity_star_item_headline_container.setVisibility(View.VISIBLE);
            } else {
                listHolder.activity_star_item_headline_container.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind. It calls the activity callback without
            // passing this row's data.
            listHolder.activity_star_item_headline_background_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.activity_star_item_headline_background_view) {
                        if (callbackReviewStart != null) {
                            callbackReviewStart.onReviewStart();
                        }
                    }
                }
            });
            // The icon's address goes into the view's tag, and the circular listener is set on the
            // shared cache just before the lookup. A miss leaves the placeholder head showing.
            if (index.getUserIcon() != null) {
                listHolder.activity_star_item_icon.setTag("" + index.getUserIcon());
                GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());

                if (!GlobalCacheInit.CACHE_ICON.get("" + index.getUserIcon(), listHolder.activity_star_item_icon)) {
                    listHolder.activity_star_item_icon.setImageResource(R.drawable.head_null);
                }
                GlobalCacheInit.CACHE_ICON.get("" + index.getUserIcon(), listHolder.activity_star_item_icon);
            } else {
                listHolder.activity_star_item_icon.setImageResource(R.drawable.head_null);
            }

            // Type 2 users get the approval mark and one of two labels, chosen by getUserVerify()
            // == 1. Every other user type gets the plain user label.
            if (index.getUserType() == 2) {
                listHolder.activity_star_index_approve.setVisibility(View.VISIBLE);

                if (index.getUserVerify() == 1) {
                    listHolder.activity_star_item_attestation.setText("官方认证");
                } else {
                    listHolder.activity_star_item_attestation.setText("明星");
                }
            } else {
                listHolder.activity_star_index_approve.setVisibility(View.GONE);
                listHolder.activity_star_item_attestation.setText("普通用户");
            }

            listHolder.activity_star_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity is read from the list at click time, because the index field will
                    // by then hold whichever row was bound last.
                    ThreadDataEntity indexClickData = (ThreadDataEntity) list.get(position);
                    // Only users whose type is not 2 open the personal page, with their id passed
                    // as the userId extra.
                    if (indexClickData.getUserType() != 2) {
                        Intent intent = new Intent(context, PersonalDataActivity.class);
                        intent.putExtra("userId", indexClickData.getUserId());
                        // REORDER_TO_FRONT brings an existing PersonalDataActivity forward instead
                        // of stacking another one. The context is then cast to Activity to set the
                        // transition animation.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.anim_activity_open_left,
                                R.anim.anim_activity_open_right);
                    }
                }
            });

            listHolder.activity_star_item_name.setText(index.getUserNick());

            listHolder.activity_star_item_content.setText(index.getThreadContent());

            // The content image uses its own cache, CACHE_CONTENT_ICON, and the lookup target is
            // the container layout, not an ImageView.
            if (index.getThreadIco() != null) {
                listHolder.fragment_main_index_content_image.setVisibility(View.VISIBLE);
                listHolder.fragment_main_index_content_image.setTag("" + index.getThreadIco());
                GlobalCacheInit.CACHE_CONTENT_ICON.setOnImageCallbackListener(new ListViewImageCallbackListener());

                // On a cache miss, the container's display image is set to the no-image drawable
                // and its progress bar is shown.
                if (!GlobalCacheInit.CACHE_CONTENT_ICON.get("" + index.getThreadIco(), listHolder.fragment_main_index_content_image)) {
                    ImageView fragment_main_index_content_image_display = (ImageView) listHolder.fragment_main_index_content_image
                            .findViewById(R.id.fragment_main_index_content_image_display);
                    fragment_main_index_content_image_display.setImageResource(R.drawable.no_img);
                    ProgressBar fragment_main_index_content_image_progressBar = (ProgressBar) listHolder.fragment_main_index_content_image
                            .findViewById(R.id.fragment_main_index_content_image_progressBar);
                    fragment_main_index_content_image_progressBar.setVisibility(View.VISIBLE);
                }
                GlobalCacheInit.CACHE_CONTENT_ICON.get("" + index.getThreadIco(), listHolder.fragment_main_index_content_image);
                listHolder.fragment_main_index_content_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ThreadDataEntity indexClickData = (ThreadDataEntity) list.get(position);

                        // Thread types 1 and 3 open the in-app comment screen for this thread's
                        // id. Other types open the thread's link together with its id.
                        if (indexClickData.getThreadType() == 1 || indexClickData.getThreadType() == 3) {
                            String url = "activity://comment?id=" + String.valueOf(indexClickData.getId());
                            JumpIntent jump = new JumpIntent(context);
                            jump.Goto(url);
                        } else {
                            String url = indexClickData.getThreadLink();
                            // An empty link is replaced by the default home address before
                            // navigating.
                            if (url == "" || "".equals(url)) {
                                url = "http://www.app-home.example";
                            }
                            JumpIntent jump = new JumpIntent(context);
                            jump.Goto(url, String.valueOf(indexClickData.getId()));
                        }
                    }
                });
            } else {
                // Without an image, the tag and the click listener are cleared, so a recycled row
                // cannot open a previous row's thread.
                listHolder.fragment_main_index_content_image.setTag(null);
                listHolder.fragment_main_index_content_image.setOnClickListener(null);
                listHolder.fragment_main_index_content_image.setVisibility(View.GONE);
            }
            listHolder.activity_star_item_read.setText(String.valueOf(index.getThreadView()) + "人阅读");
            // SystemTime.StampProcessTime turns the creation timestamp into the displayed time
            // text.
            listHolder.activity_star_item_time.setText(SystemTime.StampProcessTime(index.getThreadCreateTime()));

            listHolder.activity_star_item_like_text.setText(String.valueOf(index.getThreadLike()));
            // The hidden like_mark text holds "1" when liked and "0" when not. PraiseListener
            // reads it to decide which way a tap toggles.
            if (index.getIsLike() == 1) {
                listHolder.activity_star_item_like_mark.setText("1");
                listHolder.activity_star_item_like_image.setImageResource(R.drawable.x6);
            } else {
                listHolder.activity_star_item_like_mark.setText("0");
                listHolder.activity_star_item_like_image.setImageResource(R.drawable.like);
            }

            // The tapped view is the like container, and PraiseListener looks up its child views
            // inside it.
            listHolder.activity_star_item_like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PraiseListener(v, position);
                }
            });
        }

        return convertView;
    }

    /**
     * Toggles the like state of the thread at this position, using the mark text inside v as the
     * current state. It updates the count, the mark and the entity at once, so a later rebind
     * shows the new state before the server answers. The server request is sent only when the text
     * animation finishes.
     */
    private void PraiseListener(View v, int position) {

        // This local copy shadows the field, so the animation listener below keeps this row's
        // entity even after later binds move the field.
        final ThreadDataEntity index = (ThreadDataEntity) list.get(position);

        ImageView like_Image = (ImageView) v.findViewById(R.id.activity_star_item_like_image);
        TextView like_text = (TextView) v.findViewById(R.id.activity_star_item_like_text);

        TextView like_mark = (TextView) v.findViewById(R.id.activity_star_item_like_mark);

        Log.e("xxz_logger_test", "like_mark" + like_mark);
        Log.e("xxz_logger_test", "getText" + like_mark.getText());

        int like_val = 0;
        AnimationTween<TextView> tween = null;
        // The direction comes from the view's mark, not from the entity's isLike, though both are
        // kept in step here and in getView.
        if ("0".equals(like_mark.getText().toString())) {
            like_val = index.getThreadLike() + 1;
            // Example: 9999 likes plus one gives 10000, which is not under 10000, so
            // MathFormat.getFormatTrillions formats the count instead of printing it plainly.
            if (like_val < 10000) {
                like_text.setText(String.valueOf(like_val));
            } else {
                like_text.setText(String.valueOf(MathFormat.getFormatTrillions(like_val)));
            }
            like_mark.setText("1");

            // The entity is updated so that notifyDataSetChanged in respondHandler rebinds the row
            // with the new count and mark.
            index.setIsLike(1);
            index.setThreadLike(like_val);

            AnimationFrame anim = new AnimationFrame(like_Image, R.anim.anim_praise_image_confirm);
            anim.start();

            tween = new AnimationTween<TextView>(context, like_text, R.anim.anim_praise_text);

            tween.start();
        } else {
            // Unliking lowers the count by one with the same formatting threshold, plays the
            // cancel animation and sets the mark back to "0".
            like_val = index.getThreadLike() - 1;
            if (like_val < 10000) {
                like_text.setText(String.valueOf(like_val));
            } else {
                like_text.setText(String.valueOf(MathFormat.getFormatTrillions(like_val)));
            }

            AnimationFrame anim = new AnimationFrame(like_Image, R.anim.anim_praise_image_cancel);
            anim.start();

            like_mark.setText("0");
            index.setIsLike(0);
            index.setThreadLike(like_val);
            tween = new AnimationTween<TextView>(context, like_text, R.anim.anim_praise_text);
            tween.start();
        }

        if (tween != null) {
            // The request is sent from onAnimationEnd, so it goes out only after the text
            // animation completes.
            tween.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    HashMap<String, String> threadParams = new HashMap<String, String>();
                    // Both the like and the unlike paths send the same two fields, the logged-in
                    // user id and the thread id, with no direction flag.
                    threadParams.put("userID", LoginTesting.getUserID(context));
                    threadParams.put("id", String.valueOf(index.getId()));

                    HttpRequest<LikeEntity> request = new HttpRequest<LikeEntity>(context, "POST", threadParams, "utf-8", respondHandler,
                            false, LikeEntity.class);
                    request.execute(Url.url("http://api.app-service.example/Api/Thread/like.html", context));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Receives the like request's result. A what of 200 carries a LikeEntity, and anything else
     * shows the network error toast. Because it is created with the default constructor, it runs
     * on the thread that built the adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler respondHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                LikeEntity result = (LikeEntity) msg.obj;
                // Error codes 0 and 3 both refresh the list from the entities, which already hold
                // the toggled state.
                if (result.getErrCode() == 0) {
                    notifyDataSetChanged();
                } else if (result.getErrCode() == 3) {
                    notifyDataSetChanged();
                } else {
                    // Any other error code shows the server's message. The entity and views keep
                    // the toggled state.
                    Toast.makeText(context, result.getErrMsg(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "网络出现问题", Toast.LENGTH_LONG).show();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Caches the views of one thread row. It is created once per inflated row and is also how
     * getView tells a thread row from the empty layout.
     */
    class ListHolder {
        public RelativeLayout activity_star_item_headline_container;
        public TextView activity_star_item_headline_background_view;
        public ImageView activity_star_item_icon;
        public TextView activity_star_item_name;
        public ImageView activity_star_index_approve;
        public LinearLayout activity_star_item_level;
        public TextView activity_star_item_attestation;
        public TextView activity_star_item_time;
        public RelativeLayout fragment_main_index_content_image;
        public TextView activity_star_item_content;
        public TextView activity_star_item_read;
        public RelativeLayout activity_star_item_like;
        public TextView activity_star_item_like_text;
        public ImageView activity_star_item_like_image;
        public TextView activity_star_item_like_mark;
    }

    /**
     * Drops the holder, the last bound entry and the context. respondHandler's toasts and the row
     * click listeners use the context, so they have none after this.
     */
    @Override
    public void recycle() {
        listHolder = null;
        index = null;
        context = null;
    }
}
