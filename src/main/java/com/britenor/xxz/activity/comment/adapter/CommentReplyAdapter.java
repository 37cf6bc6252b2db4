/*
 * Binds reply entities to list rows on the comment screen, grouping them under section headers,
 * and handles deleting, replying, opening a profile and liking from each row. getView reuses
 * either an empty-row view or a reply-row view, telling them apart by the view tag. A row's header
 * is shown when its replyMark differs from the previous row's. Tapping a row opens
 * CommentReplyActivity for result, but only when setHasFollow has set 1. Liking toggles the entity
 * and its count at once, animates the change, and sends the request only when the text animation
 * ends. The shared handler then refreshes the list or shows a toast.
 */
package com.britenor.xxz.activity.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.comment.CommentActivity;
import com.britenor.xxz.activity.comment.CommentReplyActivity;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.personal.data.PersonalDataActivity;
import com.britenor.xxz.entity.comment.ReplyDataEntity;
import com.britenor.xxz.entity.main.LikeEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.animation.AnimationFrame;
import com.britenor.xxz.utils.animation.AnimationTween;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.math.MathFormat;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentReplyAdapter extends BaseAdapter {
    /**
     * The constructor casts the passed Context to CommentActivity, so this adapter can only be
     * built from that activity; it needs remindToFollow and startActivityForResult on it.
     */
    private CommentActivity context;
    // 页面布局显示管理器
    private LayoutInflater inflater;
    // 是否已关注，决定能否回复
    private int hasFollow = 0;
    // 高人的ID
    private int starId;
    // 三种评论的标题
    private String[] mTitle = new String[]{"全部评论", "精彩评论", "小编点评"};

    // 回调接口
    DelectReviewListener delectReviewListener;

    // 配置适配器数据
    private List<ReplyDataEntity> list = new ArrayList<ReplyDataEntity>();

    /**
     * 接收回调接口
     */
    public interface DelectReviewListener {
        /**
         * Called with a row's entity when its owner taps delete; the adapter does not remove the
         * row itself.
         */
        public void delect(ReplyDataEntity entity);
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

    /**
     * 构造函数用来传递一些必要的参数
     *
     * @param list        数据列表
     * @param context     上下文对象
     * @param delectEntry 回调接口
     */
    public CommentReplyAdapter(List<ReplyDataEntity> list, Context context, DelectReviewListener delectEntry) {
        // The caller's list object is kept as the data source, so changes the caller makes to it
        // appear after notifyDataSetChanged.
        this.list = list;
        this.context = (CommentActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.delectReviewListener = delectEntry;
    }

    public void setStarId(int starId) {
        this.starId = starId;
    }

    public void setHasFollow(int hasFollow) {
        this.hasFollow = hasFollow;
    }

    /**
     * 用来管理缓存历史记录,防止重复View浪费性能
     *
     * @param position    当前条目的位置
     * @param convertView 当前子View对象
     */
    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("hjh", "kskdjfksjdkfjksdjfkjsdkjfksdjk");
        // A null entry stands for the empty state and is drawn with the empty layout.
        final ReplyDataEntity data = list.get(position);

        // 页面显示空的时候显示
        if (data == null) {
            // A recycled view tagged "Null" is already an empty row and is reused as is; otherwise
            // a new empty view is inflated and tagged.
            if (convertView == null || !"Null".equals(convertView.getTag())) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.activity_listview_empty, null);
                ViewHolderEmpty viewholderempty = new ViewHolderEmpty();
                viewholderempty.activity_star_list_empty_text = (TextView) convertView
                        .findViewById(R.id.activity_star_list_empty_text);
                viewholderempty.activity_star_list_empty_text.setText("");
                convertView.setTag("Null");
            }
        } else {
            HolderLc holderLc;
            if (convertView == null) {
                holderLc = new HolderLc();
                convertView = inflater.inflate(R.layout.activity_comments_reply,
                        null);
                holderLc.replyBlock = (LinearLayout) convertView.findViewById(R.id.reply_item);
                // 分类条
                holderLc.titleBar = (LinearLayout) convertView.findViewById(R.id.reply_item_title_bar);
                holderLc.title = (TextView) convertView.findViewById(R.id.reply_item_title);

                holderLc.userIco = (ImageView) convertView.findViewById(R.id.lc_item_head);
                holderLc.userName = (TextView) convertView.findViewById(R.id.lc_item_name);
                holderLc.replyTime = (TextView) convertView.findViewById(R.id.lc_item_time);
                holderLc.replyContent = (TextView) convertView.findViewById(R.id.lc_item_content);
                // 该条评论所获赞的数量
                holderLc.replyLike = (TextView) convertView.findViewById(R.id.reply_like);
                // 点击布局以及点击图片
                holderLc.likeLayout = (RelativeLayout) convertView.findViewById(R.id.lc_like);
                holderLc.likeButton = (ImageView) convertView.findViewById(R.id.button_reply_like);
                holderLc.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holderLc.layout_delete = (RelativeLayout) convertView.findViewById(R.id.layout_delete);
                convertView.setTag(holderLc);
            } else {
                // A recycled empty row cannot hold reply widgets, so a reply view is inflated
                // instead of casting its String tag to HolderLc.
                if (convertView.getTag().equals("Null")) {
                    holderLc = new HolderLc();
                    convertView = inflater.inflate(R.layout.activity_comments_reply, null);
                    holderLc.replyBlock = (LinearLayout) convertView.findViewById(R.id.reply_item);
                    // 分类条
                    holderLc.titleBar = (LinearLayout) convertView.findViewById(R.id.reply_item_title_bar);
                    holderLc.title = (TextView) convertView.findViewById(R.id.reply_item_title);

                    holderLc.userIco = (ImageView) convertView.findViewById(R.id.lc_item_head);
                    holderLc.userName = (TextView) convertView.findViewById(R.id.lc_item_name);
                    holderLc.replyTime = (TextView) convertView.findViewById(R.id.lc_item_time);
                    holderLc.replyContent = (TextView) convertView.findViewById(R.id.lc_item_content);
                    // 该条评论所获赞的数量
                    holderLc.replyLike = (TextView) convertView.findViewById(R.id.reply_like);
                    // 点击布局以及点击图片
                    holderLc.likeLayout = (RelativeLayout) convertView.findViewById(R.id.lc_like);
                    holderLc.likeButton = (ImageView) convertView.findViewById(R.id.button_reply_like);
                    holderLc.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                    holderLc.layout_delete = (RelativeLayout) convertView.findViewById(R.id.layout_delete);

                    convertView.setTag(holderLc);
                } else {
                    holderLc = (HolderLc) convertView.getTag();
                }
            }

            // 当前分类数据的类型
            int currentItemType = data.getReplyMark();
            // Out-of-range marks fall back to 0 so the mTitle lookup cannot go out of bounds.
            if (currentItemType < 0 || currentItemType > 2) {
                currentItemType = 0;
            }

            // 如果是第一条,就需要显示第一个标题
            if (position == 0) {
                holderLc.title.setText(mTitle[currentItemType]);
                holderLc.titleBar.setVisibility(View.VISIBLE);
            } else {
                // 获取上一条数据类型,判断是否相同,不相同显示,相同不显示
                int lastItemType = list.get(position - 1).getReplyMark();
                // The previous row's mark is compared without clamping. For example, marks 1,1,2
                // show headers on rows 0 and 2 only.
                if (lastItemType != currentItemType) {
                    holderLc.title.setText(mTitle[currentItemType]);
                    holderLc.titleBar.setVisibility(View.VISIBLE);
                } else {
                    holderLc.titleBar.setVisibility(View.GONE);
                }
            }

            // The delete control appears only when the reply's user id, as a string, matches the
            // logged-in user id. Other rows also have their listener cleared, because recycled
            // views may still carry one.
            if (!(data.getUserID() + "").equals(LoginTesting
                    .getUserID(context))) {// 不是自己的评论不能删除
                holderLc.img_delete.setVisibility(View.GONE);
                holderLc.layout_delete.setOnClickListener(null);
            } else {
                holderLc.img_delete.setVisibility(View.VISIBLE);
                holderLc.layout_delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        delectReviewListener.delect(data);
                    }
                });
            }
            // 用户头像
            if (data.getUserIcon() != null) {
                // The holder's icon view is tagged with the icon key before the image is
                // requested.
                holderLc.userIco.setTag("" + data.getUserIcon());
                GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
                // When get returns false, the head_null placeholder is shown in the meantime.
                if (!GlobalCacheInit.CACHE_ICON.get(data.getUserIcon() + "", holderLc.userIco)) {
                    holderLc.userIco.setImageResource(R.drawable.head_null);
                }
                GlobalCacheInit.CACHE_ICON.get(data.getUserIcon() + "", holderLc.userIco);
            }
            // 其他信息
            holderLc.replyContent.setText(Html.fromHtml(data.getReplyComent()));
            // Like counts go through getFormatTrillions here; PraiseListener formats only counts
            // of 10000 or more.
            holderLc.replyLike.setText(MathFormat.getFormatTrillions(data.getReplyLike()));
            holderLc.userName.setText(data.getUserNick());
            holderLc.replyTime.setText(SystemTime.StampProcessTime(data.getReplyTime()));
            // 方便回复对方的信息
            holderLc.replyBlock.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The extras match the keys CommentReplyActivity reads, and starId comes from
                    // setStarId.
                    if (hasFollow == 1) {
                        Intent intent = new Intent(context,
                                CommentReplyActivity.class);
                        intent.putExtra("threadId", data.getThreadID());
                        intent.putExtra("replyId", data.getId());
                        intent.putExtra("replyToUserId", data.getUserID());
                        intent.putExtra("replyToUser", data.getUserNick());
                        intent.putExtra("starId", starId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // Request code 2; CommentReplyActivity returns result 1 after a successful
                        // post and 0 on cancel or back.
                        context.startActivityForResult(intent, 2);
                    } else {
                        context.remindToFollow();
                    }
                }
            });
            // 个人信息页面
            holderLc.userIco.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalDataActivity.class);
                    intent.putExtra("userId", data.getUserID());
                    context.startActivity(intent);
                }
            });
            // 是否点赞
            if (data.getIsLike() == 1) {
                // The icon reflects the entity's isLike, which PraiseListener updates before the
                // server answers, so a redraw keeps the toggled state.
                holderLc.likeButton.setImageResource(R.drawable.x6);
            } else {
                holderLc.likeButton.setImageResource(R.drawable.like);
            }
            // 点赞回调
            holderLc.likeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // position is final and captured per bind, so the click acts on the row this
                    // view was last bound to.
                    PraiseListener(arg0, position);
                }
            });
        }

        return convertView;
    }


    /**
     * 主要用来处理点赞请求的结果
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Both errCode 0 and 3 just redraw the rows from the already-updated entities. Other
            // codes show the server's message and leave the entity as toggled.
            if (msg.what == 200) {
                LikeEntity result = (LikeEntity) msg.obj;
                if (result.getErrCode() == 0) {
                    notifyDataSetChanged();
                } else if (result.getErrCode() == 3) {
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, result.getErrMsg(),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Every non-200 outcome shows the same generic network toast, unlike
                // CommentReplyActivity's per-code lookup.
                Toast.makeText(context, "网络出现问题", Toast.LENGTH_LONG).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 点赞的请求地址以及方法
     *
     * @param view     对于的view上的点赞图标对象
     * @param position 点击的位置
     */
    private void PraiseListener(View view, final int position) {
        // 用来与后台交互的对象实例
        final ReplyDataEntity index = list.get(position);
        // 通过当前子View对象寻找到需要处理的view的指针
        final ImageView like_Image = (ImageView) view.findViewById(R.id.button_reply_like);
        // Both views are looked up inside the clicked view, the like layout, not the whole row.
        final TextView like_text = (TextView) view.findViewById(R.id.reply_like);
        // 临时变量用来保存点赞数
        int like_val = 0;
        /**
         * 点赞数字的渐变动画，动画结束后再向后台发送点赞请求
         */
        AnimationTween<TextView> tween = null;
        // Not yet liked, so add one. For example, 41 becomes 42 and is shown as "42", while 9999
        // becomes 10000 and goes through getFormatTrillions.
        if (index.getIsLike() == 0) {
            like_val = index.getReplyLike() + 1;
            if (like_val < 10000) {
                like_text.setText(String.valueOf(like_val));
            } else {// 10000以上数量处理
                like_text.setText(String.valueOf(MathFormat.getFormatTrillions(like_val)));
            }
            // The entity is changed before the request, so the row shows the new state right away.
            index.setIsLike(1);
            index.setReplyLike(like_val);
            // 设置相应的点赞美化动画
            AnimationFrame anim = new AnimationFrame(like_Image, R.anim.anim_praise_image_confirm);
            anim.start();
            // 对点赞文字数量字符串设置渐变
            tween = new AnimationTween<TextView>(context, like_text, R.anim.anim_praise_text);
            tween.start();
        } else {
            // Already liked, so the count drops by one and isLike goes back to 0.
            like_val = index.getReplyLike() - 1;
            if (like_val < 10000) {
                like_text.setText(String.valueOf(like_val));
            } else {
                like_text.setText(String.valueOf(MathFormat.getFormatTrillions(like_val)));
            }

            AnimationFrame anim = new AnimationFrame(like_Image, R.anim.anim_praise_image_cancel);
            anim.start();
            index.setIsLike(0);
            index.setReplyLike(like_val);
            tween = new AnimationTween<TextView>(context, like_text, R.anim.anim_praise_text);
            tween.start();
        }
        if (tween != null) {
            // The request is sent only after the text animation ends. A second tap during the
            // animation toggles the entity again and leads to a second request.
            tween.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    HashMap<String, String> params = new HashMap<>();
                    // Only the reply id is sent; the request carries no like or unlike flag.
                    params.put("id", String.valueOf(index.getId()));
                    new HttpRequest<LikeEntity>(context, "POST",
                            params, "utf-8", handler, false, LikeEntity.class).execute
                            (Url.url("http://api.reply-service.example/Api/Reply/like.html", context));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }


    /**
     * 下面都是存储下来的一些状态变量
     */
    class HolderLc {
        // 分类块，同时包含标题
        public LinearLayout replyBlock;
        /**
         * Shown only on the first row of each replyMark group.
         */
        public LinearLayout titleBar;
        public TextView title;
        public ImageView userIco;
        public TextView userName;
        public TextView replyTime;
        public TextView replyContent;
        public TextView replyLike;
        public RelativeLayout likeLayout;
        public ImageView likeButton;
        /**
         * Private, but the enclosing adapter can still set and read them, since HolderLc is an
         * inner class.
         */
        private RelativeLayout layout_delete; // 删除该评论布局
        private ImageView img_delete; // 删除该评论图标
    }

    /**
     * Holder for the empty-state row; getView uses it only to clear the empty text and tags that
     * view with the string "Null".
     */
    class ViewHolderEmpty {
        public TextView activity_star_list_empty_text;
    }
}
