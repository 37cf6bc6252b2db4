/*
 * Binds a list of post entities to ListView rows, with a null entry standing for an empty-state
 * row. getView inflates or reuses a row, telling post rows from empty rows by whether the view's
 * tag is a ViewHolder. It then fills the avatar, author label, text, optional image, read count,
 * time and like state. Tapping the like area flips the like mark, count and entity in place and
 * plays two animations. When the text tween ends, a like request is posted, and its reply arrives
 * on respondHandler, which refreshes the list or shows a toast. The adapter keeps the caller's
 * list object and rereads it by position at click time.
 */
package com.britenor.xxz.activity.main.adapter;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.JumpIntent;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ListViewImageCallbackListener;
import com.britenor.xxz.activity.personal.data.PersonalDataActivity;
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

public class IndexAdapter extends BaseAdapter {

    /**
     * Holder of the post row most recently bound; every post bind overwrites it, so it is
     * meaningful only during one getView call.
     */
    private IndexAdapter.ViewHolder viewholder;
    /**
     * Holder made for the most recently inflated empty row; this code never sets it as a view tag,
     * so empty rows are told apart from post rows by not carrying a ViewHolder tag.
     */
    private IndexAdapter.ViewHolderEmpty viewholderempty;
    /**
     * Holds ThreadDataEntity objects or null; getView casts each element to ThreadDataEntity, so
     * any other element type throws ClassCastException.
     */
    private List<Object> list = new ArrayList<Object>();
    private Context context;
    /**
     * Custom text for the empty row; when null, the full-screen layout gets the default string
     * resource and the plain layout keeps its own text.
     */
    private String emptyText = null;
    private boolean flag;//空数据时: true 使用全屏空布局, false 使用普通空布局


    /**
     * Without emptyText, empty rows fall back to the default text described on the field.
     */
    public IndexAdapter(List<Object> list, Context context, boolean flag) {
        this.list = list;
        this.context = context;
        this.flag = flag;
    }

    public IndexAdapter(List<Object> list, Context context, boolean flag, String emptyText) {
        this.list = list;
        this.context = context;
        this.emptyText = emptyText;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // Null entries are counted too, and each one is drawn as an empty row.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row's place in the list, not the post.
        return position;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null element marks the empty-state row; casting null succeeds, so the null check must
        // come before any use of index.
        final ThreadDataEntity index = (ThreadDataEntity) list.get(position);
        if (index == null) {
            if (flag) {
                // An empty row fills its text only when it is first inflated. A recycled empty
                // row is returned as it stands; a recycled post row is replaced.
                if (convertView == null || convertView.getTag() instanceof IndexAdapter.ViewHolder) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_empty_full, null);
                    viewholderempty = new IndexAdapter.ViewHolderEmpty();
                    viewholderempty.activity_star_list_empty_text = (TextView) convertView.findViewById(R.id.activity_empty_text);
                    if (emptyText != null) {
                        viewholderempty.activity_star_list_empty_text.setText(emptyText);
                    } else {
                        viewholderempty.activity_star_list_empty_text.setText(R.string.no_data_welfare);
                    }
                }
            } else {
                // The plain empty layout looks up its text view only when custom text is given, so
                // the holder's text field stays null otherwise.
                if (convertView == null || convertView.getTag() instanceof IndexAdapter.ViewHolder) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_empty, null);
                    viewholderempty = new IndexAdapter.ViewHolderEmpty();
                    if (emptyText != null) {
                        viewholderempty.activity_star_list_empty_text = (TextView) convertView.findViewById(R.id.activity_star_list_empty_text);
                        viewholderempty.activity_star_list_empty_text.setText(emptyText);
                    }
                }
            }

        } else {
            // A row is reused only when it was built as a post row; an empty-state row handed back
            // for recycling is dropped, and a post layout is inflated in its place.
            if (convertView == null || !(convertView.getTag() instanceof IndexAdapter.ViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_main_index_listview_item, null);
                viewholder = new IndexAdapter.ViewHolder();
                viewholder.fragment_main_index_icon = (ImageView) convertView.findViewById(R.id.fragment_main_index_icon);
                viewholder.fragment_main_index_name = (TextView) convertView.findViewById(R.id.fragment_main_index_name);
                viewholder.fragment_main_index_approve = (ImageView) convertView.findViewById(R.id.fragment_main_index_approve);
                viewholder.fragment_main_index_level = (LinearLayout) convertView.findViewById(R.id.fragment_main_index_level);
                viewholder.fragment_main_index_attestation = (TextView) convertView.findViewById(R.id.fragment_main_index_attestation);
                viewholder.fragment_main_index_time = (TextView) convertView.findViewById(R.id.fragment_main_index_time);
                viewholder.fragment_main_index_content_image = (RelativeLayout) convertView.findViewById(R.id.fragment_main_index_content_image);
                viewholder.fragment_main_index_content = (TextView) convertView.findViewById(R.id.fragment_main_index_content);
                viewholder.fragment_main_index_read = (TextView) convertView.findViewById(R.id.fragment_main_index_read);
                viewholder.fragment_main_index_like = (RelativeLayout) convertView.findViewById(R.id.fragment_main_index_like);
                viewholder.fragment_main_index_like_text = (TextView) convertView.findViewById(R.id.fragment_main_index_like_text);
                viewholder.fragment_main_index_listview_item_like_image = (ImageView) convertView.findViewById(R.id.fragment_main_index_listview_item_like_image);
                viewholder.fragment_main_index_listview_item_like_mark = (TextView) convertView.findViewById(R.id.fragment_main_index_listview_item_like_mark);
                convertView.setTag(viewholder);
            } else {
                viewholder = (IndexAdapter.ViewHolder) convertView.getTag();
            }

            // The avatar URL string is set as the icon's tag before the cache lookup, and the tag
            // is cleared to empty when there is no icon. When the first get reports false, the
            // placeholder head is shown. The circle callback listener is set on the shared icon
            // cache on every bind.
            if (index.getUserIcon() != null) {
                viewholder.fragment_main_index_icon.setTag(index.getUserIcon() + "");
                GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
                if (!GlobalCacheInit.CACHE_ICON.get(index.getUserIcon() + "", viewholder.fragment_main_index_icon))
                    viewholder.fragment_main_index_icon.setImageResource(R.drawable.head_null);
                GlobalCacheInit.CACHE_ICON.get(index.getUserIcon() + "", viewholder.fragment_main_index_icon);
            } else {
                viewholder.fragment_main_index_icon.setTag("");
                viewholder.fragment_main_index_icon.setImageResource(R.drawable.head_null);
            }
            // User type 2 shows the approval badge, with the official label when verify is 1 and
            // the star label otherwise. Any other type hides the badge and shows the ordinary-user
            // label.
            if (index.getUserType() == 2) {
                viewholder.fragment_main_index_approve.setVisibility(View.VISIBLE);
                if (index.getUserVerify() == 1) {
                    viewholder.fragment_main_index_attestation.setText("官方认证");
                } else {
                    viewholder.fragment_main_index_attestation.setText("明星");
                }
            } else {
                viewholder.fragment_main_index_approve.setVisibility(View.GONE);
                viewholder.fragment_main_index_attestation.setText("普通用户");
            }
            //获取数据跳转
            viewholder.fragment_main_index_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A user id of 0 makes the tap do nothing. Type 2 users open through a star
                    // URI handled by JumpIntent; others start the personal data activity with
                    // REORDER_TO_FRONT, which brings an existing instance forward. The cast of
                    // context to Activity needs the adapter to be built with an Activity context.
                    if (index.getUserId() != 0) {
                        Log.i("xxz_logger", "启动开始");
                        if (index.getUserType() == 2) {
                            String uri = "activity://star?id=" + index.getUserId();
                            JumpIntent jump = new JumpIntent(context);
                            jump.Goto(uri);
                        } else {
                            Intent intent = new Intent(context, PersonalDataActivity.class);
                            intent.putExtra("userId", index.getUserId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
                        }
                    }
                }
            });
            // Nickname and content are set on every bind, so a recycled row never keeps the
            // previous post's text.
            viewholder.fragment_main_index_name.setText(index.getUserNick());
            viewholder.fragment_main_index_content.setText(index.getThreadContent());
            // A post without an image clears the image, tag and click listener that a recycled
            // row may still hold from the post it showed before.
            if (index.getThreadIco() != null) {
                Log.i("xxz_logger", index.getThreadIco());
                viewholder.fragment_main_index_content_image.setTag(index.getThreadIco() + "");
                GlobalCacheInit.CACHE_CONTENT_ICON.setOnImageCallbackListener(new ListViewImageCallbackListener());
                // On a cache miss, the display image gets the no-image placeholder, a fixed height
                // of 500 pixels and a visible progress bar. Both views are looked up inside the
                // image RelativeLayout on each bind.
                if (!GlobalCacheInit.CACHE_CONTENT_ICON.get(index.getThreadIco() + "", viewholder.fragment_main_index_content_image)) {
                    ImageView imageview = (ImageView) viewholder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_display);
                    imageview.setImageResource(R.drawable.no_img);
                    ViewGroup.LayoutParams lp = imageview.getLayoutParams();
                    if (lp != null) {
                        lp.height = 500;
                        imageview.setLayoutParams(lp);
                    }
                    ProgressBar progressBar = (ProgressBar) viewholder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_progressBar);
                    progressBar.setVisibility(View.VISIBLE);
                }
                GlobalCacheInit.CACHE_CONTENT_ICON.get(index.getThreadIco() + "", viewholder.fragment_main_index_content_image);

                viewholder.fragment_main_index_content_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The entity is reread from the list at tap time, using the position
                        // captured at bind time. Thread types 1 and 3 open the comment screen by
                        // post id; other types open the post's link, with an empty link replaced
                        // by a fixed site address and the post id passed along.
                        ThreadDataEntity indexClickData = (ThreadDataEntity) list.get(position);
                        if (indexClickData.getThreadType() == 1 || indexClickData.getThreadType() == 3) {
                            String url = "activity://comment?id=" + String.valueOf(indexClickData.getId());
                            JumpIntent jump = new JumpIntent(context);
                            jump.Goto(url);
                        } else {
                            String url = null;
                            url = indexClickData.getThreadLink();
                            if (url == "" || "".equals(url))
                                url = "http://www.appsite.example";
                            JumpIntent jump = new JumpIntent(context);
                            jump.Goto(url, String.valueOf(indexClickData.getId()));
                        }
                    }
                });
            } else {
                viewholder.fragment_main_index_content_image.setTag("");
                viewholder.fragment_main_index_content_image.setOnClickListener(null);
                ImageView imageview = (ImageView) viewholder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_display);
                imageview.setImageDrawable(null);
                // The height goes back to wrap content, which undoes the 500-pixel placeholder
                // height a recycled row may carry.
                imageview.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewholder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_progressBar).setVisibility(View.GONE);
            }

            // The read and like counts are both formatted through MathFormat.getFormatTrillions,
            // and the read label adds a suffix after the number.
            viewholder.fragment_main_index_read.setText(MathFormat.getFormatTrillions(index.getThreadView()) + "人阅读");
            // The creation timestamp is turned into display text by SystemTime.StampProcessTime.
            viewholder.fragment_main_index_time.setText(SystemTime.StampProcessTime(index.getThreadCreateTime()));
            viewholder.fragment_main_index_like_text.setText(MathFormat.getFormatTrillions(index.getThreadLike()));
            // The hidden like mark view holds "1" or "0" as the row's liked state; PraiseListener
            // reads this text, not the entity, to decide which way to toggle.
            if (index.getIsLike() == 1) {
                viewholder.fragment_main_index_listview_item_like_mark.setText("1");
                viewholder.fragment_main_index_listview_item_like_image.setImageResource(R.drawable.x6);
            } else {
                viewholder.fragment_main_index_listview_item_like_mark.setText("0");
                viewholder.fragment_main_index_listview_item_like_image.setImageResource(R.drawable.like);
            }

            // PraiseListener looks up the like image, count and mark views beneath the clicked
            // view, so those views must sit inside the like layout.
            viewholder.fragment_main_index_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PraiseListener(view, position);
                }
            });
        }
        return convertView;
    }

    /**
     * 点赞监听
     *
     * @param view
     * @param position
     */
    private void PraiseListener(final View view, final int position) {
        // Toggles the like on screen before the server answers. From unliked, it adds one to the
        // entity's count; from liked, it subtracts one. Both paths write the new state back to the
        // entity so a later rebind shows it. Example: an unliked count of 42 becomes 43 and is
        // shown as plain digits; 9999 becomes 10000, which is not below 10000, so it is shown
        // through getFormatTrillions.
        final ThreadDataEntity index = (ThreadDataEntity) list.get(position);
        ImageView like_Image = (ImageView) view.findViewById(R.id.fragment_main_index_listview_item_like_image);
        TextView like_text = (TextView) view.findViewById(R.id.fragment_main_index_like_text);
        TextView like_mark = (TextView) view.findViewById(R.id.fragment_main_index_listview_item_like_mark);
        int like_val;
        AnimationTween<TextView> tween = null;
        if (like_mark.getText() == "0") {
            like_val = index.getThreadLike() + 1;

            if (like_val < 10000)
                like_text.setText(String.valueOf(like_val));
            else
                like_text.setText(String.valueOf(MathFormat.getFormatTrillions(like_val)));

            // The mark and the entity are both updated, so the next tap and the next rebind agree
            // on the liked state.
            like_mark.setText("1");
            index.setIsLike(1);
            index.setThreadLike(like_val);

            AnimationFrame anim = new AnimationFrame(like_Image, R.anim.anim_praise_image_confirm);
            anim.start();

            tween = new AnimationTween<TextView>(context, like_text, R.anim.anim_praise_text);
            tween.start();
        } else {
            // Unlike path, for example: a count of 43 becomes 42, and the cancel frame animation
            // plays on the heart.
            like_val = index.getThreadLike() - 1;

            if (like_val < 10000)
                like_text.setText(String.valueOf(like_val));
            else
                like_text.setText(String.valueOf(MathFormat.getFormatTrillions(like_val)));

            AnimationFrame anim = new AnimationFrame(like_Image, R.anim.anim_praise_image_cancel);
            anim.start();
            like_mark.setText("0");
            index.setIsLike(0);
            index.setThreadLike(like_val);
            tween = new AnimationTween<TextView>(context, like_text, R.anim.anim_praise_text);
            tween.start();
        }
        // The request is sent only when the text tween ends. Like and unlike post to the same
        // endpoint with only the post id and no direction flag.
        if (tween != null) {
            tween.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    HashMap<String, String> threadParams = new HashMap<String, String>();
                    threadParams.put("id", String.valueOf(index.getId()));
                    // The reply is parsed as LikeEntity and delivered to respondHandler on the
                    // thread that owns the handler.
                    new HttpRequest<LikeEntity>(context, "POST", threadParams, "utf-8", respondHandler, false, LikeEntity.class)
                            .execute(Url.url("http://api.appsite.example/Api/Thread/like.html", context));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    /*
     * 内部类ViewHolder 主要定义一些将要显示在屏幕上的view，并保存到相应实体中
     */
    class ViewHolder {
        public ImageView fragment_main_index_icon;
        public TextView fragment_main_index_name;
        public LinearLayout fragment_main_index_level;
        public ImageView fragment_main_index_approve;
        public TextView fragment_main_index_attestation;
        public TextView fragment_main_index_time;
        public RelativeLayout fragment_main_index_content_image;
        public TextView fragment_main_index_content;
        public TextView fragment_main_index_read;
        public RelativeLayout fragment_main_index_like;
        public TextView fragment_main_index_like_text;
        public ImageView fragment_main_index_listview_item_like_image;
        public TextView fragment_main_index_listview_item_like_mark;
    }

    /**
     * Holds an empty row's text view; it is built at inflation but not attached to the view.
     */
    class ViewHolderEmpty {
        public TextView activity_star_list_empty_text;
    }

    //点赞请求
    @SuppressLint("HandlerLeak")
    private Handler respondHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 200 carries a parsed LikeEntity. Error codes 0 and 3 both rebind the list
            // from the entities already updated by PraiseListener. Any other code shows the
            // server's message and leaves the local toggle as it is, and any other what shows a
            // network-problem toast.
            if (msg.what == 200) {
                LikeEntity result = (LikeEntity) msg.obj;
                if (result.getErrCode() == 0) {
                    notifyDataSetChanged();
                } else if (result.getErrCode() == 3) {
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, result.getErrMsg(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "网络出现问题", Toast.LENGTH_LONG).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Drops the held holder and context. getView and the handler's toasts need the context, so
     * call this only once the list is no longer shown.
     */
    public void recycle() {
        viewholder = null;
        context = null;
    }

}
