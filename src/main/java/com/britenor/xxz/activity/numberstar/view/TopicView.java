/*
 * Binds one topic record (a TopicInfoEntity) to an inflated card. The card shows the author
 * header, the text, the image or video with a sticker and barrage overlay, the counters, and a
 * sliding preview of the first replies. setData is the main entry point. It stores the entity,
 * topicId and authorid, and the click handlers for voting, liking, collecting, reporting, sharing
 * and replying read them later. Network callbacks do not touch views; they post Message codes to
 * mHandler, which shows toasts or rolls back vote counts. A java.util.Timer steps currentPosition
 * through the reply gallery and also posts to mHandler; stopTask cancels it. setShowPastEvents
 * must be called before setData to take effect.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.CommentReplyActivity;
import com.britenor.xxz.activity.numberstar.StarTopicInfoActivity;
import com.britenor.xxz.activity.numberstar.adapter.HorizontalReplyGalleryAdapter;
import com.britenor.xxz.activity.numberstar.adapter.StarInfoAdapter;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.entity.LocalStickInfoEntity;
import com.britenor.xxz.activity.numberstar.entity.RectEntity;
import com.britenor.xxz.activity.numberstar.entity.ReviewEntity;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.activity.personal.PersonalActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.ShareDialog;
import com.britenor.xxz.common.util.CopyContentUtil;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.common.view.BritenorBarrageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主题的view
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class TopicView extends LinearLayout{

    // Cast to Activity wherever a screen is started for a result, so the view must be built with
    // an Activity context.
    private Context _context;
    private RelativeLayout layout_view;
    private BritenorImageView img_icon;        //用户/明星头像
    private CoreTextView txt_star_name;       //明星名称
    private ImageView img_identity;           //身份图标
    private Button user_lv;                   //普通用户等级
    private CoreTextView txt_star_identity;   //身份文字
    private CoreTextView txt_time;            //创建时间
    private LinearLayout layout_come;         //来喵神社
    private TextView txt_star_come;           //神社主人名字
    private CollapsibleTextView desc_collapse_tv; //主题内容
    private ImageView img_topic_more;             //更多评论页跳转按钮
    private ImageView img_jinghua;                //精华标识
    private CoreTextView txt_browse;              //浏览量
    private CoreTextView txt_lam_counts;          //评论数量
    private CoreTextView txt_pl_counts;           //赞数量
    private ImageView img_vote;                   //星球投票按钮
    private ImageView img_control;                //轮播显示按钮
    private LinearLayout layout_no_preview;    //评论预览
    private LinearLayout layout_preview;       //评论预览
    private CustomGallery gallery;           //评论预览
    private BritenorBarrageView britenorBarrageView;      //弹幕和贴纸显示
    private RelativeLayout rlayout_more;       //更多按钮点击
    private LinearLayout layout_bottom_cut;
    private RelativeLayout relayout_arrow;
    private RelativeLayout rlayout_lam;
    private RelativeLayout rlayout_pl;
    private RelativeLayout rlayout_share;
    private ImageView img_lam;
    private ImageView img_pl;

    // Reply id of the reply whose sticker is currently shown. setComments sets it, and the barrage
    // click handler sends it as the reply target.
    private long replyto; //接收最前一条贴纸传过来的replyto;
    private String author_img;
    private String author_name;
    // The three fields below it hold the author avatar and name taken from the reply on display.
    private StarInfoAdapter starInfoAdapter;
    private List<ReviewEntity> list_lam =new ArrayList<>(); //楼中楼弹幕评论
    // Guards startTask so that at most one Timer exists at a time; stopTask clears it.
    private boolean isTaskRun = false;//计时器是否正在运行
    private Timer timer;
    private TimerTask timerTask;
    // Used as both the initial delay and the period of the gallery timer, in milliseconds.
    private int switchTime = 2000;    //自动切换时间
    // Gallery index shown last. The timer thread increments it, and the gallery selection callback
    // overwrites it on the UI thread.
    private int currentPosition = 0; //临时索引值
    Message msg;
    HorizontalReplyGalleryAdapter adapter; //弹幕预览适配器
    // Index of the last gallery item. The list has a leading null placeholder, so this equals the
    // number of real replies.
    private int MAXLENGTH;     //弹幕预览最长
    private boolean is_reviewClick = false; //回复框点击跳转到神社弹幕页
    // Whether sticker and barrage content should be drawn while the gallery moves. setData sets
    // it, and the show/hide toggle flips it.
    private boolean is_showStick;        //是否显示弹幕
    // Local like state. It is flipped on each tap before any server reply arrives, so it tracks
    // what the icon shows rather than what the server has confirmed.
    private boolean is_pointLike = false; //赞
    private ProgressBar pc_one;
    private ProgressBar pc_two;
    private ProgressBar pc_three;
    private ProgressBar pc_four;
    private RelativeLayout relayout_vote_one;
    private RelativeLayout relayout_vote_two;
    private RelativeLayout relayout_vote_three;
    private RelativeLayout relayout_vote_four;
    private TextView txt_description_one;
    private TextView txt_description_two;
    private TextView txt_description_three;
    private TextView txt_description_four;
    private TextView txt_score_one;
    private TextView txt_score_two;
    private TextView txt_score_three;
    private TextView txt_score_four;
    private View line_two;
    private View line_three;
    private View line_four;
    private View view_vote; //投票界面view
    private View view_more; //更多页面
    // Sticks of the local category with id 1. setComments searches them by file name to find the
    // rectangle of a local sticker.
    private ArrayList<LocalStickInfoEntity> list_edit;  //本地贴纸集合
    private List<LocalStickCategoryEntity> list_local;
    private int authorid;    //作者ID
    // Content image of the topic, passed to the reply screen as imgPath_comment.
    private String imgPath_comment;//评论页

    // When set, like taps are handed to this listener instead of the view's own request and
    // animation.
    private PointListener pointListener; //赞点击回调
    private PopupWindow poWindow_vote; //投票弹窗
    private PopupWindow popupWindow;   //更多按钮点击弹窗
    private long topicId;    //主题ID
    private TopicInfoEntity topicInfoEntity;//主题对象
    private DeleteListener deleteListener;
    ClickReviewListener clickReviewListener;  //弹幕点击回调事件
    // Chooses which rule setPastEvents uses to show the jump-to-topic-list button; the values 0 to
    // 3 are handled.
    private int showPastEvents;

    // Message codes posted to mHandler by the timer and the network callbacks. The handler also
    // uses the literal 1010 to hide the overlay after playback stops.
    private final int CONTINUE_RUN = 0;
    private final int STOP = 1;
    private final int SUCCESS_PRAISE = 3;
    private final int FALSE_PRAISE = 4;
    private final int SUCCESS_PRAISE_CANCLE = 5;
    private final int FALSE_PRAISE_CANCLE = 6;
    private final int SUCCESS_VOTE = 7;
    private final int FALSE_VOTE = 8;
    private final int FALSE_COLLECT = 9;
    private final int SUCCESS_COLLECT = 10;
    private final int SUCCESS_REPORT = 11;
    private final int FLASE_REPORT = 12;
    private final int SUCCESS_CANCLE_COLLECT = 13;
    private final int FALSE_CANCLE_COOLECT = 14;




    // Passes null attributes to the superclass; init then loads the local sticker list and builds
    // the child views.
    public TopicView(Context context) {
        super(context, null);
        init(context);
    }
    /**
     *长按复制文字
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        // Shared by the name text and the content text. It copies the text of whichever view was
        // pressed into the copy dialog.
        @Override
        public boolean onLongClick(View view) {
            // Stays empty for any other id, so the dialog opens with empty content.
            String content = "";
            switch (view.getId()){
                case R.id.txt_star_name: //明星名称
                    content = ((CoreTextView)view).getText().toString();
                    break;
                case R.id.desc_collapse_tv: //主题内容
                    // The collapsible view's full description is used, not the possibly truncated
                    // text on screen.
                    content = ((CollapsibleTextView)view).getDesc();
                    break;




            }
            CopyContentUtil.sharedInstance().showDailog(content,_context);
            // Returning false leaves the long press unconsumed, so other long-press handling on
            // the view can still run.
            return false;
        }
    };

    // One listener serves the vote, reply-list, like and more buttons, and dispatches on the view
    // id.
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.img_vote: //投票
                    showVote(layout_view);
                    break;
                case R.id.rlayout_lam: //转到评论列表
                    createReviewClick();
                    break;
                case R.id.rlayout_pl:   //赞
                    // With an external listener, the view passes the current state as isDismiss
                    // (true means un-like) and only flips is_pointLike. Counters and icons are
                    // left to the listener.
                    if(pointListener != null){
                        if(is_pointLike){
                            pointListener.createPoint(topicInfoEntity,view,true);
                            is_pointLike = false;
                        }else{
                            pointListener.createPoint(topicInfoEntity,view,false);
                            is_pointLike = true;
                        }
                    }else{
                        // Without a listener, the view animates, updates the counter and sends the
                        // request itself.
                        createPointlike();
                    }
                    break;
                case R.id.rlayout_more: //更多按钮点击
                    // The popup is anchored on the inner icon, while the outer layout is passed as
                    // a second view.
                    showMore(rlayout_more.findViewById(R.id.img_more),rlayout_more);
                    break;
            }
        }
    };


    // Loads the local sticker categories once per instance and keeps the stick list of category 1.
    // If no category has id 1, list_edit stays null.
    private void init(Context context){
        _context = context;
        if(list_local == null){
            list_local = LocalStickManager.sharedInstance(context).getLocalStickCategoryList();
            for(LocalStickCategoryEntity localStickCategoryEntity : list_local){
                if(localStickCategoryEntity.getCategory_Id() == 1){
                    list_edit = localStickCategoryEntity.getStick_list();
                    break;
                }
            }
        }
        // Views must be looked up before initEvent attaches listeners to them.
        initView(context);
        initEvent();
    }

    // Delegates to the barrage view; this works right after construction because initView has
    // already looked it up.
    public void setOnVideoClicksterner(BritenorBarrageView.OnVideoClicksterner onVideoClicksterner){
        britenorBarrageView.setOnVideoClicksterner(onVideoClicksterner);
    }

    public void setDelelistener(DeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    public void setShowPastEvents(int type){
        this.showPastEvents = type;
    }

    // Inflates the card layout with no parent and adds it as the only child. It then forces the
    // root layout to full width with wrap-content height, because inflating without a parent loses
    // the XML layout params.
    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_star_info, null);
        addView(view);
        layout_view = (RelativeLayout) view.findViewById(R.id.layout_view);
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layout_view.setLayoutParams(lParams);
        img_icon = (BritenorImageView) view.findViewById(R.id.img_icon);
        txt_star_name = (CoreTextView) view.findViewById(R.id.txt_star_name);
        img_identity = (ImageView) view.findViewById(R.id.img_identity);
        user_lv = (Button) view.findViewById(R.id.user_lv);
        txt_star_identity = (CoreTextView) view.findViewById(R.id.txt_star_identity);
        txt_time = (CoreTextView) view.findViewById(R.id.txt_time);
        layout_come = (LinearLayout) view.findViewById(R.id.layout_come);
        txt_star_come = (TextView) view.findViewById(R.id.txt_star_come);
        desc_collapse_tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
        img_topic_more = (ImageView) view.findViewById(R.id.img_topic_more);
        img_jinghua = (ImageView) view.findViewById(R.id.img_jinghua);
        txt_browse = (CoreTextView) view.findViewById(R.id.txt_browse);
        txt_lam_counts = (CoreTextView) view.findViewById(R.id.txt_lam_counts);
        txt_pl_counts = (CoreTextView) view.findViewById(R.id.txt_pl_counts);
        img_vote = (ImageView) view.findViewById(R.id.img_vote);
        img_control = (ImageView) view.findViewById(R.id.img_control);
        layout_no_preview = (LinearLayout) view.findViewById(R.id.layout_no_preview);
        layout_preview = (LinearLayout) view.findViewById(R.id.layout_preview);
        gallery = (CustomGallery) view.findViewById(R.id.gallery);
        britenorBarrageView = (BritenorBarrageView) view.findViewById(R.id.britenorBarrageView);
        rlayout_more = (RelativeLayout) view.findViewById(R.id.rlayout_more);
        layout_bottom_cut = (LinearLayout) view.findViewById(R.id.layout_bottom_cut);
        relayout_arrow = (RelativeLayout) view.findViewById(R.id.relayout_arrow);
        rlayout_lam = (RelativeLayout) view.findViewById(R.id.rlayout_lam);
        rlayout_pl = (RelativeLayout) view.findViewById(R.id.rlayout_pl);
        img_pl = (ImageView) view.findViewById(R.id.img_pl);
        rlayout_share = (RelativeLayout) view.findViewById(R.id.rlayout_share);
    }

    /**
     * 设置来喵神社评论
     */
    public void setShowCome(){
        // Does nothing before setData. For author identity 4 it shows the origin row with the star
        // name and opens that star's comment screen on tap. Any other identity hides the row.
        if(topicInfoEntity != null){
            if(topicInfoEntity.getAuthorIdentity() == 4){
                if(layout_come.getVisibility() == GONE){
                    layout_come.setVisibility(VISIBLE);
                }
                txt_star_come.setText(topicInfoEntity.getStarName());
                layout_come.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new IntentUtil(_context).goStarCommentActivity(topicInfoEntity.getStarId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,false);
                    }
                });
            }else{
                layout_come.setVisibility(GONE);
            }
        }
    }

    /**
     * 按作者身份设置头像点击跳转
     */
    public void setUserIconClickListener(final int flag){
        // The flag is read only for author identities 2 and 3. Flag 1 opens the star comment
        // screen for the author id, flag 2 opens the web page returned by getWechatSite, and other
        // flags do nothing. Identity 1 opens a fixed star screen, identity 4 opens the personal
        // page, and other identities do nothing.
        img_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump happens only when data is bound and IntentUtil.isFastDoubleClick()
                // returns true.
                if(topicInfoEntity != null && IntentUtil.isFastDoubleClick()){
                    switch (topicInfoEntity.getAuthorIdentity()) {
                        case 1:
                            new IntentUtil(_context).goStarYoung(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            break;
                        case 2:
                        case 3:
                            switch (flag) {
                                case 1:
                                    new IntentUtil(_context).goStarCommentActivity(topicInfoEntity.getAuthorId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,false);
                                    break;
                                case 2:
                                    Log.i("xxz",topicInfoEntity.toString());
                                    new IntentUtil(_context).goStarWeb(topicInfoEntity.getWechatSite(),Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    break;
                            }
                            break;
                        case 4:
                            Intent intent =new Intent();
                            intent.setClass(_context, PersonalActivity.class);
                            // The uid is sent as a String extra, and request code 1 routes the
                            // result back to the hosting Activity.
                            intent.putExtra("uid", String.valueOf(topicInfoEntity.getAuthorId()));
                            ((Activity) _context).startActivityForResult(intent, 1);
                            ((Activity)_context).overridePendingTransition(R.anim.anim_activity_open_left,
                                    R.anim.anim_activity_open_right);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 初始化监听事件
     */
    private void initEvent(){
        // A tap on the overlay stops any playing video first. A true flag replies to the reply
        // currently shown (replyto and author_name); false opens a top-level reply with id 0 and
        // an empty name.
        britenorBarrageView.setOnBarrageClickListener(new BritenorBarrageView.OnBarrageClickListener() {
            @Override
            public void onClick(View view, boolean falg) {
                britenorBarrageView.stopVideo(); //停止播放视屏
                if(falg){
                    goCommentReplyActivity(replyto,author_name); //回复那个楼主
                }else{
                    goCommentReplyActivity(0,"");
                }
            }
        });

        // Opens the topic list of the star behind this topic. Identity 1 uses the author id and
        // identities 2 and 3 use the star id. Any other identity sends starId 0. It reads
        // topicInfoEntity directly, so setData must have run before a tap.
        img_topic_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, StarTopicInfoActivity.class);
                int authorIdentity = topicInfoEntity.getAuthorIdentity();
                int starId = 0;
                switch (authorIdentity){
                    case 1:
                        starId = topicInfoEntity.getAuthorId();
                        break;
                    case 2:
                    case 3:
                        starId = topicInfoEntity.getStarId();
                        break;
                }
                intent.putExtra("authorIdentity", authorIdentity);
                intent.putExtra("starId",starId);//starID
                intent.putExtra("name",topicInfoEntity.getAuthor()) ;
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                _context.startActivity(intent);
                ((Activity) _context).overridePendingTransition(R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
            }
        });
        rlayout_lam.setOnClickListener(onClickListener);
        rlayout_pl.setOnClickListener(onClickListener);
        rlayout_more.setOnClickListener(onClickListener);
        // Builds the share dialog from the current topic: its image, a text built from the author
        // name, a page address ending with the topic id, the topic id itself, and type 2.
        rlayout_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog share = new ShareDialog(_context,"星星站，有逼格的追星舞台",topicInfoEntity.getContentImg(),"哎呦，不错哦。"+topicInfoEntity.getAuthor()+"的最新消息看这里！","http://share.starsite.example/AppPage/sharetopic.html?id="+topicInfoEntity.getTopicId(),topicInfoEntity.getTopicId(),2);
                share.show();
            }
        });

        // Only the name and content texts copy on long press.
        txt_star_name.setOnLongClickListener(onLongClickListener);
        desc_collapse_tv.setOnLongClickListener(onLongClickListener);
    }

    public void setPointListener(PointListener pointListener){
        this.pointListener = pointListener;
    }

    /**
     * 设置投票
     */
    private int optionIndex = 0;
    // Updates the record before the server answers: it marks the topic as voted and adds one to
    // the picked option. It then sends the request and redraws the results. For example, counts
    // 3/1/0/0 with option B picked become 3/2/0/0, shown as 60% and 40%.
    private void setVote(){
        topicInfoEntity.setHasVote(1);
        switch (optionIndex) {
            case 1:
                topicInfoEntity.setVotesA(topicInfoEntity.getVotesA() + 1);
                break;
            case 2:
                topicInfoEntity.setVotesB(topicInfoEntity.getVotesB() + 1);
                break;
            case 3:
                topicInfoEntity.setVotesC(topicInfoEntity.getVotesC() + 1);
                break;
            case 4:
                topicInfoEntity.setVotesD(topicInfoEntity.getVotesD() + 1);
                break;
        }
        vote();
        setIsVote();
    }

    /**
     * 显示投票窗口
     */
    private TextView txt_question_description;
    // Inflates the vote layout on the first call and keeps its rows in fields. Each later call
    // reuses them and rebinds them from the current entity.
    private void showVote(View view) {
        if(view_vote == null){
            view_vote = LayoutInflater.from(_context).inflate(R.layout.vote_topic,null);
            txt_question_description = (TextView)view_vote.findViewById(R.id.txt_question_description); //投票问题
            relayout_vote_one = (RelativeLayout) view_vote.findViewById(R.id.relayout_vote_one);  //选项一布局
            pc_one = (ProgressBar) view_vote.findViewById(R.id.pc_one);    //选项一百分比
            txt_description_one = (TextView) view_vote.findViewById(R.id.txt_description_one);
            txt_score_one = (TextView) view_vote.findViewById(R.id.txt_score_one);
            relayout_vote_two = (RelativeLayout) view_vote.findViewById(R.id.relayout_vote_two);
            pc_two = (ProgressBar) view_vote.findViewById(R.id.pc_two);
            txt_description_two = (TextView) view_vote.findViewById(R.id.txt_description_two);
            txt_score_two = (TextView) view_vote.findViewById(R.id.txt_score_two);
            line_two = view_vote.findViewById(R.id.line_two);
            relayout_vote_three = (RelativeLayout)view_vote.findViewById(R.id.relayout_vote_three);
            pc_three = (ProgressBar) view_vote.findViewById(R.id.pc_three);
            txt_description_three = (TextView)view_vote.findViewById(R.id.txt_description_three);
            txt_score_three = (TextView) view_vote.findViewById(R.id.txt_score_three);
            line_three = view_vote.findViewById(R.id.line_three);
            relayout_vote_four = (RelativeLayout) view_vote.findViewById(R.id.relayout_vote_four);
            pc_four = (ProgressBar) view_vote.findViewById(R.id.pc_four);
            txt_description_four = (TextView)view_vote.findViewById(R.id.txt_description_four);
            txt_score_four = (TextView)view_vote.findViewById(R.id.txt_score_four);
            line_four = view_vote.findViewById(R.id.line_four);
        }
        //初始化显示
        if(topicInfoEntity != null) {
            txt_question_description.setText(topicInfoEntity.getVoteQuestion());
            // A user who has voted sees percentages; otherwise the options are shown as tappable
            // rows.
            if(topicInfoEntity.isHasVote()){
                setIsVote();
            }else{
                setNotVote();
            }
        }

        // The popup is created once and reused on later calls.
        if(poWindow_vote == null){
            poWindow_vote = new PopupWindow(view_vote,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }

        ColorDrawable dw = new ColorDrawable(0x7dc0c0c0);
        // A background drawable together with outside touch and focus lets a tap outside, or the
        // back key, close the popup.
        poWindow_vote.setBackgroundDrawable(new BitmapDrawable());
        poWindow_vote.setOutsideTouchable(true);
        poWindow_vote.setFocusable(true);
        // Shown below the card root with a 10-pixel upward shift.
        poWindow_vote.showAsDropDown(view, 0, -10);
        poWindow_vote.update();
    }

    /**
     * 用户没有投票满足条件时
     */
    private void setNotVote() {
        if(!TextUtils.isEmpty(topicInfoEntity.getVoteOptionA())){
            txt_score_one.setVisibility(GONE);
            txt_description_one.setText(topicInfoEntity.getVoteOptionA());
            relayout_vote_one.setClickable(true);
            relayout_vote_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionIndex = 1;
                    setVote();
                }
            });
        }
        if(!TextUtils.isEmpty(topicInfoEntity.getVoteOptionB())){
            relayout_vote_two.setVisibility(VISIBLE);
            txt_score_two.setVisibility(GONE);
            txt_description_two.setText(topicInfoEntity.getVoteOptionB());
            line_two.setVisibility(VISIBLE);
            relayout_vote_two.setClickable(true);
            relayout_vote_two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionIndex = 2;
                    setVote();
                }
            });

        }
        if(!TextUtils.isEmpty(topicInfoEntity.getVoteOptionC())){
            relayout_vote_three.setVisibility(VISIBLE);
            txt_score_three.setVisibility(GONE);
            txt_description_three.setText(topicInfoEntity.getVoteOptionC());
            line_three.setVisibility(VISIBLE);
            relayout_vote_three.setClickable(true);
            relayout_vote_three.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionIndex = 3;
                    setVote();
                }
            });
        }else{
            relayout_vote_three.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(topicInfoEntity.getVoteOptionD())){
            relayout_vote_four.setVisibility(VISIBLE);
            txt_score_four.setVisibility(GONE);
            txt_description_four.setText(topicInfoEntity.getVoteOptionD());
            line_four.setVisibility(VISIBLE);
            relayout_vote_four.setClickable(true);
            relayout_vote_four.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionIndex = 4;
                    setVote();
                }
            });
        }else{
            relayout_vote_four.setVisibility(GONE);
        }

    }


    /**
     * 设置投票构图
     */
    private void setIsVote() {
        int all = topicInfoEntity.getVotesA()
                + topicInfoEntity.getVotesB()
                + topicInfoEntity.getVotesC()
                + topicInfoEntity.getVotesD();
        int progress;
        if(!TextUtils.isEmpty(topicInfoEntity.getVoteOptionA())){
            relayout_vote_one.setClickable(false);
            relayout_vote_one.setVisibility(VISIBLE);
            // Multiplying before dividing keeps the precision: 3 of 5 votes gives 300 / 5 = 60.
            progress = topicInfoEntity.getVotesA() * 100 / all;
            pc_one.setProgress(progress);
            txt_description_one.setVisibility(VISIBLE);
            txt_score_one.setVisibility(VISIBLE);
            txt_description_one.setText(topicInfoEntity.getVoteOptionA());
            txt_score_one.setText(getVoteScore(progress));
        }
        if(!TextUtils.isEmpty(topicInfoEntity.getVoteOptionB())){
            relayout_vote_two.setClickable(false);
            relayout_vote_two.setVisibility(VISIBLE);
            progress = topicInfoEntity.getVotesB() * 100 / all;
            pc_two.setProgress(progress);
            txt_description_two.setVisibility(VISIBLE);
            txt_score_two.setVisibility(VISIBLE);
            txt_description_two.setText(topicInfoEntity.getVoteOptionB());
            txt_score_two.setText(getVoteScore(progress));
            line_two.setVisibility(VISIBLE);
        }

        if(!TextUtils.isEmpty(topicInfoEntity.getVoteOptionC())){
            relayout_vote_three.setClickable(false);
            relayout_vote_three.setVisibility(VISIBLE);
            progress = topicInfoEntity.getVotesC() * 100 / all;
            pc_three.setProgress(progress);
            txt_description_three.setVisibility(VISIBLE);
            txt_score_three.setVisibility(VISIBLE);
            txt_description_three.setText(topicInfoEntity.getVoteOptionC());
            txt_score_three.setText(getVoteScore(progress));
            line_three.setVisibility(VISIBLE);
        }else{
            // Rows C and D are hidden when their option text is empty, as in setNotVote.
            relayout_vote_three.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(topicInfoEntity.getVoteOptionD())){

            relayout_vote_four.setClickable(false);
            relayout_vote_four.setVisibility(VISIBLE);
            progress = topicInfoEntity.getVotesD() * 100 / all;

            pc_four.setProgress(progress);
            txt_description_four.setVisibility(VISIBLE);
            txt_score_four.setVisibility(VISIBLE);
            txt_description_four.setText(topicInfoEntity.getVoteOptionD());
            txt_score_four.setText(getVoteScore(progress));
            line_four.setVisibility(VISIBLE);
        }else{
            relayout_vote_four.setVisibility(GONE);
        }

    }

    /**
     * 投票
     */
    public void vote(){
        // Needs the cached uid to be a decimal integer string, because Integer.parseInt throws on
        // anything else. The request sends the field topicId and the current optionIndex.
        ConnectUtil.sharedInstance().vote(null, Integer.parseInt(CacheDataSetUser.sharedInstance(_context).getUid()),
                CacheDataSetUser.sharedInstance(_context).getAccessToken(),
                topicId, optionIndex, new RequestCallBack() {
                    Message msg;
                    @Override
                    public void requestsuccess(Object obj) {
                        msg = new Message();
                        msg.what = SUCCESS_VOTE;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void requestError(int code, String info) {
                        // On code 10006 it only calls TokenUtil.createToken and posts no message,
                        // so the local vote increment from setVote is kept.
                        if(code == 10006){
                            TokenUtil.createToken(_context);
                        }else{
                            msg = new Message();
                            msg.what = FALSE_VOTE;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    // Formats a whole percent, for example 60 becomes "60%".
    private String getVoteScore(int i){
        return i +"%";
    }

    /**
     * 点击更多按钮弹出
     * @param view
     */
    private void showMore(View view,View layout_view) { //more layout_view
        if(view_more == null){
            view_more = LayoutInflater.from(_context).inflate(R.layout.pop_show_more,null);
            view_more.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        if(view_more != null){
            LinearLayout layout_left = (LinearLayout) view_more.findViewById(R.id.layout_left); //left  点击view
            ImageView img_left = (ImageView) view_more.findViewById(R.id.img_left); //left 图标
            TextView txt_left = (TextView) view_more.findViewById(R.id.txt_left);         //left 文字
            LinearLayout layout_right = (LinearLayout) view_more.findViewById(R.id.layout_right);
            ImageView img_right = (ImageView) view_more.findViewById(R.id.img_right);
            TextView txt_right = (TextView) view_more.findViewById(R.id.txt_right);
            // Compares the author id with the cached uid: the author sees delete, everyone else
            // sees report.
            if(authorid == Integer.parseInt(CacheDataSetUser.sharedInstance(_context).getUid())){ //本人
                img_left.setImageResource(R.drawable.delete);
                txt_left.setText("删除");
            }else{
                img_left.setImageResource(R.drawable.report);
                txt_left.setText("举报");
            }
            // The right item's icon reflects the collect flag stored on the entity.
            if(topicInfoEntity.isHasCollect()){ //收藏？
                img_right.setImageResource(R.drawable.dianzan_02);
            }else{
                img_right.setImageResource(R.drawable.collect);
            }
            txt_right.setText("收藏");
            //left
            layout_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuDismiss();
                    if(authorid == Integer.parseInt(CacheDataSetUser.sharedInstance(_context).getUid())){ //本人
                        // Deletion is left entirely to the listener, which must be set through
                        // setDelelistener before the author taps delete.
                        deleteListener.delete(topicInfoEntity);
                    }else{
                        //举报
                        final String uid = CacheDataSetUser.sharedInstance(_context).getUid();
                        final String accessToken = CacheDataSetUser.sharedInstance(_context).getAccessToken();
                        // Reports the topic with type 1 and zero or empty values for the reply
                        // fields. A failure code travels in arg1 so the handler can look up a
                        // message for it.
                        ConnectUtil.sharedInstance().reportCommentOrTopic(null, Integer.parseInt(uid),
                                accessToken, topicInfoEntity.getTopicId(), 1, 0l, 0,"", new RequestCallBack() {
                                    @Override
                                    public void requestsuccess(Object obj) {
                                        Message msgReport = new Message();
                                        msgReport.what = SUCCESS_REPORT;
                                        mHandler.sendMessage(msgReport);
                                    }

                                    @Override
                                    public void requestError(int code, String info) {
                                        if(code == 10006){
                                            TokenUtil.createToken(_context);
                                        }else{
                                            Message msgReport = new Message();
                                            msgReport.what = FLASE_REPORT;
                                            msgReport.arg1 = code;
                                            mHandler.sendMessage(msgReport);
                                        }

                                    }
                                });
                    }
                }
            });
            //收藏
            layout_right.setOnClickListener(new OnClickListener() {
                // Un-collect swaps the icon and closes the popup at once. Collect plays an open
                // animation, swaps the icon when it starts, then plays a close animation and
                // closes the popup when that ends. In both cases the request is sent right away
                // and does not wait for the animation.
                @Override
                public void onClick(View v) {
                    if(topicInfoEntity.isHasCollect()){  //操作取消收藏
                        ImageView img_right = (ImageView) v.findViewById(R.id.img_right); //right 图标
                        img_right.setImageResource(R.drawable.collect);
                        cancleCollect(topicInfoEntity);
                        popuDismiss();
                    }else{ //没有收藏做收藏操作
                        Animation animation  =AnimationUtils.loadAnimation(_context, R.anim.anim_welfare_collection_open);
                        v.findViewById(R.id.img_right).startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {
                                ImageView img_right = (ImageView) v.findViewById(R.id.img_right); //right 图标
                                img_right.setImageResource(R.drawable.dianzan_02);
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) 
                            {
                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                Animation animation = AnimationUtils.loadAnimation(_context,
                                        R.anim.anim_welfare_collection_close);
                                v.findViewById(R.id.img_right).startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation arg0) {}

                                    @Override
                                    public void onAnimationRepeat(Animation arg0) {}

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {
                                        popuDismiss();
                                    }
                                });
                            }
                        });
                        collectM(topicInfoEntity);
                    }
                }
            });
        }

        if(popupWindow == null){
            popupWindow = new PopupWindow(view_more, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        // Puts the popup's right edge 5 pixels left of the anchor and 5 pixels below its top. For
        // example, with the anchor at x=900 and a popup 300 pixels wide, the popup's left edge is
        // at 595.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - (view_more.getMeasuredWidth() + 5),
                location[1]+5);
        popupWindow.setAnimationStyle(R.style.PopupMoreAnimation);
        popupWindow.update();
    }

    /**
     * 隐藏更多
     */
    public void popuDismiss(){
        // Does nothing if the popup has never been shown.
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }
    /**
     * 收藏
     */
    private void collectM(Object obj){
        final TopicInfoEntity topicInfoEntity = (TopicInfoEntity) obj;
        ConnectUtil.sharedInstance().collectOrCancle(null,
                Integer.parseInt(CacheDataSetUser.sharedInstance(_context).getUid()),
                CacheDataSetUser.sharedInstance(_context).getAccessToken()
                , topicInfoEntity.getTopicId(), 1, 1, new RequestCallBack() {
                    Message msg;
                    @Override
                    public void requestsuccess(Object obj) {
                        msg = new Message();
                        msg.what = SUCCESS_COLLECT;
                        topicInfoEntity.setHasCollect(1);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void requestError(int code, String info) {
                        if(code == 10006){
                            TokenUtil.createToken(_context);
                        }else{
                            msg = new Message();
                            msg.what = FALSE_COLLECT;
                            topicInfoEntity.setHasCollect(0);
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 取消收藏
     * @param obj
     */
    private void cancleCollect(Object obj){
        // Mirror of collectM with action 0. Success clears the collect flag, and an error other
        // than 10006 sets it back to 1.
        final TopicInfoEntity topicInfoEntity = (TopicInfoEntity) obj;
        ConnectUtil.sharedInstance().collectOrCancle(null,
                Integer.parseInt(CacheDataSetUser.sharedInstance(_context).getUid()),
                CacheDataSetUser.sharedInstance(_context).getAccessToken()
                , topicInfoEntity.getTopicId(), 0, 1, new RequestCallBack() {
                    Message msg;
                    @Override
                    public void requestsuccess(Object obj) {
                        msg = new Message();
                        msg.what = SUCCESS_CANCLE_COLLECT;
                        topicInfoEntity.setHasCollect(0);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void requestError(int code, String info) {
                        if(code == 10006){
                            TokenUtil.createToken(_context);
                        }else{
                            msg = new Message();
                            msg.what = FALSE_CANCLE_COOLECT;
                            topicInfoEntity.setHasCollect(1);
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 创建点赞
     */
    private void createPointlike(){
        if(is_pointLike){//取消赞
            cancleLike();
            is_pointLike = false;
            pointLike(0,0,1, new RequestCallBack() {
                Message msg;
                @Override
                public void requestsuccess(Object obj) {
                    msg = new Message();
                    msg.what = SUCCESS_PRAISE_CANCLE;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void requestError(int code, String info) {
                    msg = new Message();
                    msg.what =  FALSE_PRAISE_CANCLE;
                    mHandler.sendMessage(msg);
                }
            });

        }else{  //赞
            pointLike();
            is_pointLike = true;
            pointLike(0,1,1, new RequestCallBack() {
                Message msg;
                @Override
                public void requestsuccess(Object obj) {
                    msg = new Message();
                    msg.what = SUCCESS_PRAISE;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void requestError(int code, String info) {
                    msg = new Message();
                    msg.what =  FALSE_PRAISE;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }
    /**
     * 赞
     */
    private void pointLike() {
        Animation animation = AnimationUtils.loadAnimation(_context, R.anim.anim_welfare_collection_open);
        img_pl.startAnimation(animation);
        txt_pl_counts.setText(NumUtil.sharedInstance().getFansCountNoPoint(topicInfoEntity.getPraiseCount()+1));
        topicInfoEntity.setPraiseCount(topicInfoEntity.getPraiseCount()+1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                img_pl.setImageResource(R.drawable.praise_select);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Animation animation = AnimationUtils.loadAnimation(_context,
                        R.anim.anim_welfare_collection_close);
                img_pl.startAnimation(animation);
            }
        });
    }

    /**
     * 取消赞
     */
    private void cancleLike(){
        // Subtracts one from the praise count on screen and in the entity, and restores the normal
        // icon with no animation.
        img_pl.setImageResource(R.drawable.prasie_normal);
        txt_pl_counts.setText(NumUtil.sharedInstance().getFansCountNoPoint(topicInfoEntity.getPraiseCount()-1));
        topicInfoEntity.setPraiseCount(topicInfoEntity.getPraiseCount()-1);

    }

    /**
     *主题赞
     * @param replyId 点赞用为“0”
     * @param action （0-取消;1-点赞）
     * @param type
     * @param requestCallBack
     */
    public void pointLike(long replyId,int action,int type,RequestCallBack requestCallBack){
        ConnectUtil.sharedInstance().pariseOrCancle(null,
                Integer.parseInt(CacheDataSetUser.sharedInstance(_context).getUid()),
                CacheDataSetUser.sharedInstance(_context).getAccessToken(), topicId,
                replyId, action, type,requestCallBack);
    }

    /**
     * 删除主题或评论
     * @param type 删除类型
     * @param topicId
     * @param replyId
     * @param requestCallBack
     */
    public void deleteTopicOrComment(int type, long topicId, long replyId, RequestCallBack requestCallBack){
        ConnectUtil.sharedInstance().deleteCommentOrTopic(null,
                Integer.parseInt(CacheDataSetUser.sharedInstance(_context).getUid()),
                CacheDataSetUser.sharedInstance(_context).getAccessToken(),topicId,type,replyId,requestCallBack);
    }



    /**
     * 创建回复点击 跳转评论列表
     */
    private void createReviewClick(){
        // Opens the topic's reply list only after setReviewClick has been called and data is
        // bound; otherwise a tap on the reply button does nothing.
        if(is_reviewClick && topicInfoEntity != null){
           new IntentUtil(_context).goStarInfoActivity(topicId,0,Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,false);
        }
    }

    /**
     * 回复框点击跳到神社弹幕页
     */
    public void setReviewClick(){
        is_reviewClick = true;
    }
    /**
     * 底部线显示
     */
    public void setBottomCut(){
        // Shows the arrow and divider row below the card. Once shown, this view never hides it
        // again.
        relayout_arrow.setVisibility(VISIBLE);
    }
    /**
     * 下载好所需数据后
     * @param topicInfoEntity
     */
    public void setData(final TopicInfoEntity topicInfoEntity) {
        // These fields are stored first because the click handlers, vote(), pointLike() and the
        // reply screen read them later.
        this.topicInfoEntity = topicInfoEntity;
        imgPath_comment = topicInfoEntity.getContentImg();
        topicId = topicInfoEntity.getTopicId();
        authorid = topicInfoEntity.getAuthorId();
        // Resets the like icon, because an earlier setData may have left this card showing the
        // selected icon.
        img_pl.setImageResource(R.drawable.prasie_normal);
        // Reads showPastEvents, so setShowPastEvents has to come before this call.
        setPastEvents(topicInfoEntity.getAuthorIdentity());
        if(topicInfoEntity.isHighlight()){
            img_jinghua.setVisibility(VISIBLE);
        }else{
            img_jinghua.setVisibility(GONE);
        }
        // Null or whitespace-only content hides the text view.
        if(topicInfoEntity.getContent() != null){
            if(topicInfoEntity.getContent().trim().length() > 0){
                desc_collapse_tv.setVisibility(VISIBLE);
                desc_collapse_tv.setDesc(topicInfoEntity.getContent());
            }else{
                desc_collapse_tv.setVisibility(GONE);
            }
        }else{
            desc_collapse_tv.setVisibility(GONE);
        }
        // A hasPraise of 0 or 1 sets both the local state and the icon. Any other value leaves
        // is_pointLike from the earlier binding and the normal icon from the reset above.
        switch (topicInfoEntity.getHasPraise()) {
            case 0:  //未赞
                is_pointLike = false;
                img_pl.setImageResource(R.drawable.prasie_normal);
                break;
            case 1: //已赞
                is_pointLike = true;
                img_pl.setImageResource(R.drawable.praise_select);
                break;
        }
        // Topic type 2 is shown as a video. The last argument tells the barrage view whether any
        // first replies exist; other types show the content image.
        if (topicInfoEntity.getTopicType() == 2) {
            if(topicInfoEntity.getFirstReply() != null &&  topicInfoEntity.getFirstReply().size() > 0){
                britenorBarrageView.setVideo(topicInfoEntity.getVideo(), topicInfoEntity.getContentImg(),true);
            }else{
                britenorBarrageView.setVideo(topicInfoEntity.getVideo(), topicInfoEntity.getContentImg(),false);
            }

        } else {
            britenorBarrageView.setImage(topicInfoEntity.getContentImg());
        }
        ImageManager.load(topicInfoEntity.getAuthorIcon(),img_icon, IconRandUtil.getIconRand());
        String name = topicInfoEntity.getAuthor();
        // Identity 4 keeps up to 10 characters, otherwise 9 plus "..." (a 12-character name
        // becomes 9 characters plus "..."). Other identities keep up to 14, otherwise 13 plus
        // "...". getAuthor must not return null.
        if(topicInfoEntity.getAuthorIdentity() == 4){
            if(name.length()>10){
                name = name.substring(0,9);
                name = name+"...";
            }
        }else{
            if(name.length()>14){
                name = name.substring(0,13);
                name = name+"...";
            }

        }
        txt_star_name.setText(name);
        setAuthorIndentity(topicInfoEntity.getAuthorIdentity(),topicInfoEntity.getAuthorLevel()); //设置身份
        ViewUtils.sharedInstance().setTime(topicInfoEntity.getReleaseTime(), txt_time);
        txt_browse.setText(NumUtil.sharedInstance().getFansCount(topicInfoEntity.getBrowseCount()));
        txt_lam_counts.setText(NumUtil.sharedInstance().getFansCount(topicInfoEntity.getReplyCount()));
        txt_pl_counts.setText(NumUtil.sharedInstance().getFansCountNoPoint(topicInfoEntity.getPraiseCount()));
        // With no replies, the placeholder preview replaces the gallery and the sticker layer is
        // hidden.
        if(topicInfoEntity.getFirstReply() == null || topicInfoEntity.getFirstReply().size() == 0){ //没有评论or弹幕
            is_showStick = false;
            layout_no_preview.setVisibility(VISIBLE);
            layout_preview.setVisibility(GONE);
            britenorBarrageView.setStickVistivity(View.GONE);
        }else{
            is_showStick = true;
            // The leading null makes gallery position 0 an empty slot, so the real replies start
            // at index 1 and MAXLENGTH equals their count.
            final List<ReviewEntity> list = new ArrayList<>();
            list.add(null);      //第一项
            list.addAll(topicInfoEntity.getFirstReply());
            layout_no_preview.setVisibility(GONE);
            layout_preview.setVisibility(VISIBLE);
            britenorBarrageView.setStickVistivity(View.VISIBLE);
            setGalleryAdapter(list);  //初始化适配器
            // When the barrage view finishes playing a sticker, it starts the gallery timer, which
            // moves on to the next reply.
            britenorBarrageView.setOnRunStickerListener(new BritenorBarrageView.OnRunStickerListener() {
                @Override
                public void run() {
                    startTask();
                }
            }); //贴纸播放完成
            // Video topics start sticker playback at once; other types start it from the barrage
            // view's own logic.
            if(topicInfoEntity.getTopicType() == 2){ //视屏类型
                britenorBarrageView.startSticker();
            }
        }
        // Selected means the overlay is hidden. Each binding resets the toggle to the shown state.
        img_control.setSelected(false);
        img_control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding or showing starts or stops the timer and the sticker layer only when
                // replies exist; the barrage view's own show flag is updated in all cases.
                if(v.isSelected()){
                    //显示
                    if (topicInfoEntity.getFirstReply() != null&&topicInfoEntity.getFirstReply().size()>0) {
                        is_showStick =true;
                        britenorBarrageView.setStickVistivity(View.VISIBLE);
                        startTask();
                    }
                    britenorBarrageView.setIsShowStick(true);
                    v.setSelected(false);

                }else{
                    //影藏
                    britenorBarrageView.setIsShowStick(false);
                    if (topicInfoEntity.getFirstReply() != null&&topicInfoEntity.getFirstReply().size()>0) {
                        is_showStick =false;
                        britenorBarrageView.setStickVistivity(View.GONE);
                        stopTask();
                    }
                    v.setSelected(true);
                }
            }
        });
        //设置是否显示投票
        if(!TextUtils.isEmpty(topicInfoEntity.getVoteQuestion())){
            img_vote.setVisibility(VISIBLE);
            img_vote.setOnClickListener(onClickListener);
        }else{
            img_vote.setVisibility(GONE);
        }

    }
    /**
     * 页面来源决定是否显示评论页跳转按钮
     * @param authorIdentity
     */
    private void setPastEvents(int authorIdentity) {
        // The rule depends on the page kind set by setShowPastEvents. 0 hides the button; 1 shows
        // it only for identity 1; 2 hides it for identities 1 and 4; 3 hides it only for identity
        // 4. Any other value leaves the button's visibility unchanged.
        switch (showPastEvents){
            case 0:
                img_topic_more.setVisibility(GONE);
                break;
            case 1:
                if(authorIdentity == 1){
                    img_topic_more.setVisibility(VISIBLE);
                }else{
                    img_topic_more.setVisibility(GONE);
                }
                break;
            case 2:
                if(authorIdentity == 1 || authorIdentity == 4){
                    img_topic_more.setVisibility(GONE);
                }else{
                    img_topic_more.setVisibility(VISIBLE);
                }
                break;
            case 3:
                if(authorIdentity == 4) {
                    img_topic_more.setVisibility(GONE);
                }else{
                    img_topic_more.setVisibility(VISIBLE);
                }
                break;
        }
    }
    /**
     * 贴纸点击
     */
    private void setGalleryAdapter(final List<ReviewEntity> list) {
        // Replaces the adapter on every binding. MAXLENGTH comes from the list including its null
        // head, so 3 replies give a list of 4 and MAXLENGTH 3.
        adapter = new HorizontalReplyGalleryAdapter(_context, list);
        MAXLENGTH = list.size() - 1;
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int position,
                                       long arg3) {
                // Selection drives the overlay: it records the position, highlights the item, and
                // while stickers are shown renders that reply. The timer start is a no-op if a
                // timer is already running.
                currentPosition =position;
                adapter.setSelectItem(position);  //设置动画
                if(is_showStick){
                    // On the last reply the timer is not asked to start again, which lets the STOP
                    // path in mHandler end playback.
                    if (currentPosition < MAXLENGTH) {
                        startTask();
                    }
                    setComments(position, list);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the null slot and is skipped. A tap opens the profile only when
                // the item is already centered, so the first tap on a side item just scrolls it
                // into place.
                if (position != 0 && position == gallery.getSelectedItemPosition() && IntentUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(_context, PersonalActivity.class);
                    intent.putExtra("uid", String.valueOf(list.get(position).getAuthorId()));
                    ((Activity) _context).startActivityForResult(intent, 1);
                    ((Activity)_context).overridePendingTransition(R.anim.anim_activity_open_left,
                            R.anim.anim_activity_open_right);
                }
            }
        });
    }

    /**
     * 根据焦点显示弹幕、图片
     */
    private void setComments(int postion, List<ReviewEntity> list) {
        // Position 0 is the empty head and hides the sticker layer. Other positions render that
        // reply's text and sticker and record its id and author for the overlay's reply action.
        if (postion == 0) {
            britenorBarrageView.setStickVistivity(View.GONE);
        } else {
            if (is_showStick) {
                britenorBarrageView.setStickVistivity(View.VISIBLE);
                float xPosition = list.get(postion).getLocationX();
                float yPosition = list.get(postion).getLocationY();
                britenorBarrageView.setText(list.get(postion).getContent());
                replyto = list.get(postion).getReplyId();
                author_img = list.get(postion).getAuthorIcon();
                author_name = list.get(postion).getAuthor();
                // Both sizes scale with the screen width. With a width of 1080 pixels, a widthRate
                // of 0.25 and a heightRate of 0.2, this gives 270 by 216.
                int stickerWidth = (int) (DeviceTools.getScreenWidth(_context)*list.get(postion).getWidthRate());
                int stickerHeight = (int) (DeviceTools.getScreenWidth(_context)*list.get(postion).getHeightRate());
                String stickerUrl = list.get(postion).getStickerUrl();
                // Appends a resize suffix with the computed size. For example, "a.png" becomes
                // "a.png?imageView2/1/w/270/h/216/". A URL that already has a '?' gets the suffix
                // after a '/' instead.
                if(stickerUrl != null){
                    if(stickerUrl.indexOf("?") <= -1){
                        stickerUrl = stickerUrl + "?imageView2/1/w/" + stickerWidth+"/h/" + stickerHeight+"/";
                    }else{
                        stickerUrl = stickerUrl + "/imageView2/1/w/" + stickerWidth+"/h/" + stickerHeight+"/";
                    }
                }
                Log.e("xxz","widthRate:"+stickerWidth + ", heightRate:"+stickerHeight);
                String stickerFlag = list.get(postion).getStickerFlag();
                // stickerFlag must not be null. Only flags that contain '_' and no '.' are drawn.
                // The part before the first '_' must parse as an integer and picks the sticker
                // kind.
                if( !stickerFlag.contains(".") && stickerFlag.contains("_")){
                    String[] str = stickerFlag.split("_");
                    // An empty URL means the sticker comes from local resources; otherwise it is
                    // downloaded and placed once loaded.
                    if(TextUtils.isEmpty(stickerUrl)){
                        Log.e("hjh", "本地");
                        if(str.length > 0){
                            switch (Integer.parseInt(str[0])){
                                case 1:
                                    // Kind 1 draws from local resources and needs a text
                                    // rectangle. The rectangle comes from the local stick list
                                    // entry whose image name is the flag plus ".png".
                                    britenorBarrageView.setStickerImage(5,stickerFlag);
                                    list.get(postion).getStickerId();
                                    RectEntity rectEntity = new RectEntity();
                                    // The catch covers failures while searching, including an
                                    // unloaded list_edit. In that case the new empty RectEntity is
                                    // used.
                                    try{
                                        for(LocalStickInfoEntity local : list_edit){
                                            if(local.getImg().equals(stickerFlag+".png")){
                                                rectEntity = local.getRect();
                                                break;
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // Any edge that is not positive is replaced with a fixed
                                    // fraction, so a sticker with no known rectangle still gets a
                                    // text area.
                                    if(rectEntity.getLeft() <= 0){
                                        rectEntity.setLeft(0.14f);
                                    }
                                    if(rectEntity.getTop() <= 0){
                                        rectEntity.setTop(0.18f);
                                    }
                                    if(rectEntity.getRight() <= 0){
                                        rectEntity.setRight(0.41f);
                                    }
                                    if(rectEntity.getBottom() <= 0){
                                        rectEntity.setBottom(0.18f);
                                    }
                                    britenorBarrageView.setStickerVisible(rectEntity.getLeft(), rectEntity.getTop(), rectEntity.getRight(), rectEntity.getBottom());
                                    britenorBarrageView.setScale(list.get(postion).getMultiple(), stickerWidth, stickerHeight);
                                    britenorBarrageView.setRotate(list.get(postion).getAngle());
                                    britenorBarrageView.setStickerImageSize(xPosition,yPosition);
                                    break;
                                case 2:
                                    // Kind 2 takes its image number from the part after the '_'
                                    // and hides the text area.
                                    britenorBarrageView.setStickerImage(Integer.parseInt(str[1]),stickerFlag);
                                    britenorBarrageView.setStickerGone();
                                    britenorBarrageView.setScale(list.get(postion).getMultiple(), stickerWidth, stickerHeight);
                                    britenorBarrageView.setRotate(list.get(postion).getAngle());
                                    britenorBarrageView.setStickerImageSize(xPosition,yPosition);
                                    break;
                            }
                        }
                    }else{
                        Log.e("hjh", "网络下载");
                        if(str.length > 0){
                            switch (Integer.parseInt(str[0])){
                                case 1:
                                    // Remote stickers apply their rectangle, scale, rotation and
                                    // position inside the load callback, after the image has
                                    // arrived. Kind 1 takes its rectangle from the reply itself
                                    // rather than from the local list.
                                    britenorBarrageView.setStickerImage(stickerUrl, new BritenorBarrageView.onLoadListener() {
                                        @Override
                                        public void load() {
                                            ReviewEntity reviewEntity = list.get(postion);
                                            britenorBarrageView.setStickerVisible(reviewEntity.getLeft(),reviewEntity.getTop(),reviewEntity.getRight(),reviewEntity.getBottom());
                                            britenorBarrageView.setScale(list.get(postion).getMultiple(),stickerWidth,stickerHeight);
                                            britenorBarrageView.setRotate(list.get(postion).getAngle());
                                            britenorBarrageView.setStickerImageSize(xPosition,yPosition);
                                        }
                                    });
                                    break;
                                case 2:
                                    britenorBarrageView.setStickerImage(stickerUrl, new BritenorBarrageView.onLoadListener() {
                                        @Override
                                        public void load() {
                                            britenorBarrageView.setScale(list.get(postion).getMultiple(),stickerWidth,stickerHeight);
                                            britenorBarrageView.setRotate(list.get(postion).getAngle());
                                            britenorBarrageView.setStickerImageSize(xPosition,yPosition);
                                        }
                                    });
                                    // For kinds 2 and 3 the text area is hidden at once; only the
                                    // image geometry waits for the load.
                                    britenorBarrageView.setStickerGone();
                                    break;
                                case 3:
                                    britenorBarrageView.setStickerImage(stickerUrl, new BritenorBarrageView.onLoadListener() {
                                        @Override
                                        public void load() {
                                            britenorBarrageView.setScale(list.get(postion).getMultiple(),stickerWidth,stickerHeight);
                                            britenorBarrageView.setRotate(list.get(postion).getAngle());
                                            britenorBarrageView.setStickerImageSize(xPosition,yPosition);
                                        }
                                    });
                                    britenorBarrageView.setStickerGone();
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 设置身份图标
     *
     */
    private void setAuthorIndentity(int authorIndentity,int authorLv) {
        int iconID = 0;
        int header_nameID = 0;
        switch (authorIndentity) {
            case 1:
                iconID = R.drawable.renzheng;
                header_nameID = R.string.star_nickname;
                break;
            case 2:
                iconID = R.drawable.renzheng;
                header_nameID = R.string.star_signed;
                break;
            case 3:
                iconID = R.drawable.norenzheng;
                header_nameID = R.string.star_webmaster;
                break;
            case 4:
                iconID = 0;
                header_nameID = 0;
                break;
        }

        if (iconID != 0) {
            user_lv.setVisibility(GONE);
            img_identity.setVisibility(VISIBLE);
            img_identity.setImageResource(iconID);
        }
        if (header_nameID != 0) {
            txt_star_identity.setVisibility(VISIBLE);
            txt_star_identity.setText(header_nameID);
        }
        if (iconID == 0) { // 普通用户
            user_lv.setVisibility(VISIBLE);
            img_identity.setVisibility(GONE);
            user_lv.setText("LV."+authorLv);
            txt_star_identity.setVisibility(GONE);
        }

    }



    // Each tick runs on the Timer thread. It advances currentPosition and posts CONTINUE_RUN until
    // the last reply is reached, then posts STOP. For example, with 3 replies and position 1, the
    // ticks at 2 s and 4 s select items 2 and 3, and the tick at 6 s posts STOP.
    private void startTask() {
        if (!isTaskRun) {
            isTaskRun = true;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    msg = new Message();
                    if (currentPosition < MAXLENGTH) {
                        msg.what = CONTINUE_RUN;
                        currentPosition++;
                    } else {
                        msg.what = STOP;
                    }
                    mHandler.sendMessage(msg);
                }
            };
            timer.schedule(timerTask, switchTime, switchTime);
        }
    }

    // Clears the running flag and cancels both the timer and its task. The null checks make
    // repeated calls do nothing further.
    public void stopTask() {
        isTaskRun = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    // Sends author_img from the reply shown last, together with the given id and name. Request
    // code 0 routes the result to the hosting Activity.
    public void goCommentReplyActivity(long replyId, String name) {
        Intent intent = new Intent(_context, CommentReplyActivity.class);
        intent.putExtra("imgPath_comment", imgPath_comment);
        intent.putExtra("topicId", topicId);
        intent.putExtra("replyTo", replyId);
        intent.putExtra("author_img", author_img);
        intent.putExtra("author_name", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) _context).startActivityForResult(intent, 0);
        ((Activity) _context).overridePendingTransition(
                R.anim.anim_activity_open_left,
                R.anim.anim_activity_open_right);
    }

    // Same as the two-argument version, except the avatar comes from the caller instead of the
    // reply shown last.
    public void goCommentReplyActivity(long replyId, String name, String author_img) {
        Intent intent = new Intent(_context, CommentReplyActivity.class);
        intent.putExtra("imgPath_comment", imgPath_comment);
        intent.putExtra("topicId", topicId);
        intent.putExtra("replyTo", replyId);
        intent.putExtra("author_img", author_img);
        intent.putExtra("author_name", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) _context).startActivityForResult(intent, 0);
        ((Activity) _context).overridePendingTransition(
                R.anim.anim_activity_open_left,
                R.anim.anim_activity_open_right);
    }

    // Built with the no-argument Handler constructor, it runs on the Looper of the thread that
    // built this view. Messages from the timer and network threads are therefore handled there.
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CONTINUE_RUN:// 弹幕
                    if (adapter != null) {
                        // Changing the gallery selection fires onItemSelected, which calls
                        // setComments for the new reply.
                        gallery.setSelection(currentPosition); // 选中第几带图片
                        adapter.setSelectItem(currentPosition); // 设置动画
                    }
                    break;
                case STOP://停止播放勒
                    // Stops the timer off the UI thread, waits 2000 ms, and then posts 1010. The
                    // last sticker therefore stays visible for two seconds before the overlay is
                    // hidden.
                    new Thread() {
                        public void run() {
                            stopTask();
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = new Message();
                            msg.what = 1010;
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                    break;
                case SUCCESS_PRAISE:
                    break;
                case FALSE_PRAISE:
                    ToastTools.showToast(_context, R.string.praise_false);
                    break;
                case 1010:
                    britenorBarrageView.setStickVistivity(View.GONE);
                    break;
                case FALSE_PRAISE_CANCLE:
                    ToastTools.showToast(_context, R.string.praise_cancle_false);
                    break;
                case SUCCESS_VOTE:
                    break;
                case FALSE_VOTE:
                    ToastTools.showToast(_context, R.string.vote_fasle);
                    // Undoes setVote: it clears the voted flag and takes one from the option in
                    // optionIndex. The results already drawn in the popup are not redrawn here.
                    topicInfoEntity.setHasVote(0);
                    switch (optionIndex) {
                        case 1:
                            topicInfoEntity.setVotesA(topicInfoEntity.getVotesA() - 1);
                            break;
                        case 2:
                            topicInfoEntity.setVotesB(topicInfoEntity.getVotesB() - 1);
                            break;
                        case 3:
                            topicInfoEntity.setVotesC(topicInfoEntity.getVotesC() - 1);
                            break;
                        case 4:
                            topicInfoEntity.setVotesD(topicInfoEntity.getVotesD() - 1);
                            break;
                    }
                    break;
                case SUCCESS_PRAISE_CANCLE:
                    break;
                case SUCCESS_COLLECT:
                    ToastTools.showToast(_context, R.string.collect_success);
                    break;
                case FALSE_COLLECT:
                    ToastTools.showToast(_context, R.string.collect_fasle);
                    break;
                case SUCCESS_REPORT:
                    ToastTools.showToast(_context, R.string.report_success);
                    break;
                case FLASE_REPORT:
                    // Looks up a message for the server code in arg1 and falls back to a fixed
                    // text when the code has none.
                    String str = AppServerConstant.LIST_ERROR_INFO.get(msg.arg1);
                    if(str == null){
                        ToastTools.showToast(_context, "举报失败了，请重新举报");
                    }else{
                        ToastTools.showToast(_context,str);
                    }
                    break;
                case SUCCESS_CANCLE_COLLECT:
                    ToastTools.showToast(_context, R.string.cancle_collect_success);
                    break;
                case FALSE_CANCLE_COOLECT:
                    ToastTools.showToast(_context, R.string.cancle_collect_false);
                    break;
            }
        };
    };

    /**
     * 获取此条数据
     */
    public TopicInfoEntity getTopicInfoEntity(){
        // Returns null until setData has been called.
        return topicInfoEntity;
    }

    /**
     * 删除接口
     */
    public interface DeleteListener{
        /**
         * Receives the bound entity when its author picks delete in the more popup.
         */
        void delete(Object obj);
    }

    /**
     * 设置弹幕点击进入神社弹幕页
     */
    public interface ClickReviewListener{
        /**
         * Callback type for a tap on a reply. It receives the topic id.
         */
        void clickReview(long topicId);
    }

    public interface PointListener{
        /**
         * isDismiss is true when the topic was liked at the time of the tap, which means the
         * implementer should remove the like.
         */
        void createPoint(TopicInfoEntity topicInfoEntity, View v, boolean isDismiss);  //是否为取消赞
    }


}
