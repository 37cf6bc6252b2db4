/*
 * Screen for composing a topic around one captured image or video: it shows the media, gathers the
 * description and an optional poll, uploads the media, posts the topic, and can then share it.
 * onCreate reads the target star and welfare ids from the launching intent, and onStart wires the
 * views before any listener can fire. On submit, the poll is checked, the image is uploaded (and,
 * for a video, the video after it), and send() posts the topic. The request callback reports back
 * through the Handler, which closes the progress dialog and, on success, shares to the chosen
 * target and finishes.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageButton;
import com.britenor.framework.view.BritenorTextButton;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.util.ImageVideoManagerUtil;
import com.britenor.xxz.activity.numberstar.view.RoundImageView;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.ShareDialog;
import com.britenor.xxz.common.dialog.UploadProgressDialog;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CommentTopicActivity extends BritenorBaseActivity {
	/**
	 * Set to this activity in initView; used for intents, dialogs and share calls.
	 */
	private Context context;
	private BritenorImageButton img_btn_back;
	private RoundImageView img_icon;
	private CoreTextView txt_poll;
	private LinearLayout layout_question;
	private CoreEditText edt_topic_description;
	private LinearLayout layout_add_question;
	private CoreEditText edt_question_description;
	private LinearLayout layout_video;
	/**
	 * Option inputs in order; index 0..3 of this array maps to vote options A..D when the topic is
	 * submitted.
	 */
	private int[] edt_question_reply_id = new int[] {
        R.id.edt_question_one, R.id.edt_question_two, R.id.edt_question_three, R.id.edt_question_four};
    /**
     * Filled from edt_question_reply_id in initView by calling findViewById on each id.
     */
    private List<CoreEditText> edt_question_reply = new ArrayList<CoreEditText>();
	private Button btn_friends;
	private ImageView layout_share_wechat_friends;
	private ImageView layout_share_qq_zone;
	private ImageView layout_share_sina;
	private ImageView layout_share_wechat;
	private ImageView layout_share_qq;
	private BritenorTextButton comment_submit;
	
	/**
	 * True until the poll link is first tapped; after that the poll panel stays visible and
	 * further taps do nothing.
	 */
	private boolean isShow_question = true;
	/**
	 * Share-target flags set by ShareTab and read by share(); after any ShareTab call at most one
	 * of the five is true.
	 */
	private boolean flag_layout_share_wechat_friends = false;
	private boolean flag_layout_share_qq_zone = false;
	private boolean flag_layout_share_sina = false;
	private boolean flag_layout_share_wechat = false;
	private boolean flag_layout_share_qq = false;
	
	//图片、视频路径
	private String imagePath;
	private String videoPath;
	
	/**
	 * "Camera" marks an image topic; any other non-null value is treated as a video topic with a
	 * cover image.
	 */
	private String OutCameraType;
	
	private int uid;
    private String accessToken;
    private int StarId;
    private int topicType;
    private String contentImg;
    private String video;
    private String content;
    private String voteQuestion;
    private String voteOptionA;
    private String voteOptionB;
    private String voteOptionC;
    private String voteOptionD;
    /**
     * Handler message codes: SUCCESS_SENDTOPIC carries the server response in msg.obj,
     * FALSE_SENDTOPIC carries nothing.
     */
    private final int SUCCESS_SENDTOPIC=0;
    private final int FALSE_SENDTOPIC=1;
    private UploadProgressDialog upload;
    /**
     * Passed unchanged to sendTopic as the list of friend ids attached to the topic.
     */
    private List<Integer> ArfaFriends = new ArrayList();
    //福利Id（默认为0，不是福利为0）
    private int  WelfareId;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_topic);
		
		// Extras are strings; the ids are parsed here so later code uses plain ints.
		OutCameraType = getIntent().getStringExtra("OutCameraType");
		String starId = getIntent().getStringExtra("OutStarId");
		// A null or empty extra falls back to the application-wide star id; a non-numeric value
		// throws NumberFormatException.
		if(starId != null){
			if(!starId.equals("")){
				StarId = Integer.parseInt(starId);
			}else{
				StarId = BritenorApplication.starId;
			}
		}else{
			StarId = BritenorApplication.starId;
		}
		// Missing or empty welfare extra yields 0, which the success handler reads as "not a
		// welfare topic".
		String welfareId = getIntent().getStringExtra("OutWelfareId");
		if(welfareId != null){
			if(!welfareId.equals("")){
				WelfareId = Integer.parseInt(welfareId);
			}else{
				WelfareId = 0;
			}
		}else{
			WelfareId = 0;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// initView must run before initData and initEvent, since both call methods on the views it
		// looks up.
		initView();
		initData();
		initEvent();	
	}
	
	@Override
	public void initView() {
		context = this;
		img_btn_back = (BritenorImageButton) findViewById(R.id.img_btn_back);
		img_icon = (RoundImageView) findViewById(R.id.img_icon);
		txt_poll = (CoreTextView) findViewById(R.id.txt_poll);
		layout_question =  (LinearLayout) findViewById(R.id.layout_question);
		edt_topic_description = (CoreEditText) findViewById(R.id.edt_topic_description);
		layout_add_question = (LinearLayout) findViewById(R.id.layout_add_question);
		edt_question_description = (CoreEditText) findViewById(R.id.edt_question_description);
		layout_video = (LinearLayout) findViewById(R.id.layout_video);
		for (int i = 0; i < edt_question_reply_id.length; i++) {
            edt_question_reply.add((CoreEditText) findViewById(edt_question_reply_id[i]));
        }
        btn_friends = (Button) findViewById(R.id.btn_friends);
        layout_share_wechat_friends = (ImageView) findViewById(R.id.layout_share_wechat_friends);
        layout_share_qq_zone = (ImageView) findViewById(R.id.layout_share_qq_zone);
        layout_share_sina = (ImageView) findViewById(R.id.layout_share_sina);
        layout_share_wechat = (ImageView) findViewById(R.id.layout_share_wechat);
        layout_share_qq = (ImageView) findViewById(R.id.layout_share_qq);
        comment_submit = (BritenorTextButton) findViewById(R.id.comment_submit);
	}

	@Override
	public void initData() {
		// With no camera type nothing is previewed, and imagePath and videoPath stay null.
		if(OutCameraType != null)
		{
			imagePath = "";
			videoPath = "";
			if(OutCameraType.equals("Camera"))
			{
				imagePath = getIntent().getStringExtra("OutImagePath");
				videoPath = "";
				// The preview is decoded straight from the file path; the video player row is
				// hidden for plain images.
				img_icon.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));
				layout_video.setVisibility(View.GONE);
			}else{
				// For video the cover frame is previewed and the video row is shown so the user
				// can open it.
				imagePath = getIntent().getStringExtra("OutVideoImagePath");
				videoPath = getIntent().getStringExtra("OutVideoPath");
				layout_video.setVisibility(View.VISIBLE);
				img_icon.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));
			}
		}
		
		img_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoReview();
			}
		});
		
		layout_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoReview();
			}
		});
	}
	
	/**
	 * Opens the preview screen with the current media; the same path is sent under both image keys
	 * so the preview can read whichever one matches the camera type. REORDER_TO_FRONT reuses an
	 * existing preview instance instead of stacking a new one.
	 */
	private void gotoReview(){
		Intent intent = new Intent();
		intent.setClass(context, ReviewActivity.class);
		intent.putExtra("OutCameraType", OutCameraType);
		intent.putExtra("OutImagePath", imagePath);
		intent.putExtra("OutVideoImagePath", imagePath);
		intent.putExtra("OutVideoPath", videoPath);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
	}

	@Override
	public void initEvent() {
		img_btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});
		
		txt_poll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first tap acts: it darkens the label and reveals the poll panel.
				if(isShow_question)
				{
					isShow_question = false;
					txt_poll.setTextColor(getResources().getColor(R.color.text_black));
					layout_question.setVisibility(View.VISIBLE);
				}
			}
		});
		
		layout_add_question.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap reveals one more option field; once question_reply reports the last one
				// shown, the add button is hidden.
				if(question_reply()){
					layout_add_question.setVisibility(View.GONE);
				}
			}
		});
		
		
		layout_share_wechat_friends.setOnClickListener(ShareOnClickListener);
		layout_share_qq_zone.setOnClickListener(ShareOnClickListener);
		layout_share_sina.setOnClickListener(ShareOnClickListener);
		layout_share_wechat.setOnClickListener(ShareOnClickListener);
		layout_share_qq.setOnClickListener(ShareOnClickListener);
		
		comment_submit.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// The dialog is created once and reused for later submits.
				if(upload == null){
					upload=new UploadProgressDialog(CommentTopicActivity.this);
				}
				upload.show();
				// The uid is parsed from the cached string, so a non-numeric cached value throws
				// here.
				uid=Integer.parseInt(CacheDataSetUser.sharedInstance(CommentTopicActivity.this).getUid());
				accessToken=CacheDataSetUser.sharedInstance(CommentTopicActivity.this).getAccessToken();
				// Reset before building the request so values from an earlier attempt are not
				// reused.
				topicType=1;
				contentImg = "";
				video = "";
				content = edt_topic_description.getText().toString();
				voteQuestion=edt_question_description.getText().toString();
				voteOptionA = "";
				voteOptionB = "";
				voteOptionC = "";
				voteOptionD = "";
				
				// Maps field index to option letter, skipping empty fields. Example: only fields 0
				// and 2 filled gives A and C set and B and D left as empty strings.
				for(int i=0 ; i < edt_question_reply.size() ; i++){
					String text = edt_question_reply.get(i).getText().toString();
					if(text != null && !text.equals("")){
						if(i == 0){
							voteOptionA = text;
						}else
						if(i == 1){
							voteOptionB = text;
						}else
						if(i == 2){
							voteOptionC = text;
						}else
						if(i == 3){
							voteOptionD = text;
						}	
					}
				}
				
				// Poll checks run only once the poll panel is shown: options without a question,
				// or a question without options, cancel the dialog, show a toast and abort the
				// submit.
				if(layout_question.getVisibility()==View.VISIBLE){
					if(!(voteOptionA.equals("")) ||
							!(voteOptionB.equals("")) ||
							!(voteOptionC.equals("")) ||
							!(voteOptionD.equals(""))){
						if(voteQuestion.equals("")){
							upload.cancel();
							Toast.makeText(BritenorApplication.getContext(), 
						            "还没有填写问题，快填写吧", Toast.LENGTH_LONG).show();
							return;
						}
					}
					if(!voteQuestion.equals("")){
						if(voteOptionA.equals("") &&
							voteOptionB.equals("") &&
							voteOptionC.equals("") &&
							voteOptionD.equals("")
						){
							upload.cancel();
							Toast.makeText(BritenorApplication.getContext(), 
						            "还没有填写答案选项，快填写几个吧", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				
				// Image topic: upload the image, then post with its URL as contentImg and an empty
				// video.
				if(OutCameraType.equals("Camera")){
					topicType=1;
					upload.setContent("图片上传中，请稍候…");
					ImageVideoManagerUtil.sharedInstance().fileTemplate(imagePath, ImageVideoManagerUtil.sharedInstance().getImageName(), new UpCompletionHandler(){
						@Override
	                    public void complete(String key, ResponseInfo rinfo, JSONObject response) {
							
	                        //上传文件生成的key
	                        if (response != null) {
	                        	// A non-null response means the upload succeeded; the returned key
	                        	// is turned into the public image URL.
	                        	upload.setContent("内容开始发送，请稍候…");
	                        	contentImg = ImageVideoManagerUtil.sharedInstance().getImageUrl(key);
	                        	send(uid,accessToken, StarId, topicType, contentImg, video, content, voteQuestion, voteOptionA, voteOptionB, voteOptionC, voteOptionD);
	                        }else{
	                        	handler.sendEmptyMessage(FALSE_SENDTOPIC);
	                        }
						}
					},new UpProgressHandler() {
						
						@Override
						public void progress(String arg0, double arg1) {
							// The progress value is a fraction from 0 to 1; for example 0.456
							// becomes 45 percent in the dialog.
							int val=(int)(arg1*100);
							Log.i("xxz", "arg1"+val);
							upload.setProgress(val);
						}
					});
				}else{
					// Video topic: the cover image is uploaded first, then the video, and only
					// then the post, so both URLs exist when send runs.
					topicType=2;
					upload.setContent("图片上传中，请稍候…");
					ImageVideoManagerUtil.sharedInstance().fileTemplate(imagePath, ImageVideoManagerUtil.sharedInstance().getImageName(), new UpCompletionHandler(){
						@Override
	                    public void complete(String key, ResponseInfo rinfo, JSONObject response) {
							//上传文件生成的key
	                        if (response != null) {
	                        	upload.setContent("视频上传中，请稍候…");
	                        	contentImg = ImageVideoManagerUtil.sharedInstance().getImageUrl(key);
	                        	// Nested in the image callback so the video upload starts only
	                        	// after the cover upload succeeded; a failure at either step posts
	                        	// FALSE_SENDTOPIC instead.
	                        	ImageVideoManagerUtil.sharedInstance().videoTempLate(videoPath, ImageVideoManagerUtil.sharedInstance().getVideoName(), new UpCompletionHandler(){
	                        		@Override
	                                public void complete(String key, ResponseInfo rinfo, JSONObject response) {
	                                        if (response != null) {
	                                        	upload.setContent("内容开始发送，请稍候…");
	                                        	// The video key is converted to its URL and the post
	                                        	// is sent with both media URLs.
	                                        	video = ImageVideoManagerUtil.sharedInstance().getVideoUrl(key);
	                                        	send(uid,accessToken, StarId, topicType, contentImg, video, content, voteQuestion, voteOptionA, voteOptionB, voteOptionC, voteOptionD);
	                                        }else{
	                                        	handler.sendEmptyMessage(FALSE_SENDTOPIC);
	                                        }
	                                    }
	                        	},new UpProgressHandler() {
	    							@Override
	    							public void progress(String arg0, double arg1) {
	    								// Same 0..1 to percent conversion as the image upload; the
	    								// bar restarts from the video's own progress.
	    								int val=(int)(arg1*100);
	    								Log.i("xxz", "arg1"+val);
	    								upload.setProgress(val);
	    								
	    							}
	    						});
	                        }else{
	                        	handler.sendEmptyMessage(FALSE_SENDTOPIC);
	                        }
						}
					}, new UpProgressHandler() {	
						@Override
						public void progress(String arg0, double arg1) {
							int val=(int)(arg1*100);
							Log.i("xxz", "arg1"+val);
							upload.setProgress(val);
						}
					});
				}
			}
		});
		
		
		// Opens the friend picker with request code 2.
		btn_friends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FriendsActivity.class);
				startActivityForResult(intent,2);
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});
		
	}

	@Override
	public void uninit() {
	
	}
	/**
	 * 发表话题
	 */
	private void send(int uid,String accessToken, int StarId, int topicType, String contentImg, String video, String content, String voteQuestion, String voteOptionA, String voteOptionB, String voteOptionC, String voteOptionD)
	{
		// WelfareId and ArfaFriends are read from the fields, not the parameters, so they reflect
		// the state at call time.
		ConnectUtil.sharedInstance().sendTopic(null,
				uid,accessToken, StarId, WelfareId, topicType, contentImg, video, content, voteQuestion, voteOptionA, voteOptionB, voteOptionC, voteOptionD, 
				ArfaFriends,new RequestCallBack() {
			// Reused between the two callbacks; each path builds a new Message before sending it.
			Message msg;
			@Override
			public void requestsuccess(final Object obj) {
				msg = new Message();
				msg.what = SUCCESS_SENDTOPIC;
				msg.obj = obj;
				// Posted to the Handler so the dialog, toast and navigation run on the thread the
				// Handler was built on.
				handler.sendMessage(msg);
			}
			@Override
			public void requestError(final int code,String info) {
				// Error code 10006 triggers TokenUtil.createToken instead of posting a failure
				// message.
				if (code==10006)
				{
					TokenUtil.createToken(context);
				}else{
					msg = new Message();
					msg.what = FALSE_SENDTOPIC;
					handler.sendMessage(msg);
				}
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	
	
    /**
     * Reveals the first hidden option field and returns false unless that field is the last one,
     * or no field was hidden. Example with four fields and the first two visible: the first tap
     * shows the third and returns false; the next tap shows the fourth and returns true.
     */
    private boolean question_reply() {
        boolean result = true;
        for (int i = 0; i < edt_question_reply.size(); i++) {
            CoreEditText replays = edt_question_reply.get(i);
            if(replays.getVisibility() == View.GONE){
                replays.setVisibility(View.VISIBLE);
                if(i<edt_question_reply.size()-1){
                    result = false;
                }
                break;
            }
        }
        return result;
    }
	
	/**
	 * Shared by all five share icons; maps each view id to the ShareTab index 1 to 5.
	 */
	private OnClickListener ShareOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_share_wechat_friends:
				ShareTab(1);
				break;
			case R.id.layout_share_qq_zone:
				ShareTab(2);
				break;
			case R.id.layout_share_sina:
				ShareTab(3);
				break;
			case R.id.layout_share_wechat:
				ShareTab(4);
				break;
			case R.id.layout_share_qq:
				ShareTab(5);
				break;
			default:
				break;
			}
		}
    };
	
    /**
     * First clears the selected look of every icon, then toggles the chosen one: if its flag was
     * off, it becomes the only selected icon and the only true flag; if it was on, it is turned
     * off, leaving nothing selected. Example: tapping one icon twice selects it and then clears
     * it.
     */
    private void ShareTab(int val){
		layout_share_wechat_friends.setSelected(false);
		layout_share_qq_zone.setSelected(false);
		layout_share_sina.setSelected(false);
		layout_share_wechat.setSelected(false);
		layout_share_qq.setSelected(false);
		
		if(val == 1){
			if(!flag_layout_share_wechat_friends)
			{
				layout_share_wechat_friends.setSelected(true);
				flag_layout_share_wechat_friends = true;
				flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = false;
			}else{
				layout_share_wechat_friends.setSelected(false);
				flag_layout_share_wechat_friends = false;
				flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = false;
				
			}
		}else
		if(val == 2){
			if(!flag_layout_share_qq_zone)
			{
				layout_share_qq_zone.setSelected(true);
				flag_layout_share_wechat_friends = false;
				flag_layout_share_qq_zone = true;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = false;
			}else{
				layout_share_qq_zone.setSelected(false);
				flag_layout_share_qq_zone = false;
				flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = false;
			}
		}else
		if(val == 3){
			if(!flag_layout_share_sina)
			{
				layout_share_sina.setSelected(true);
				flag_layout_share_wechat_friends = false;
		    	flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = true;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = false;
			}else{
				layout_share_sina.setSelected(false);
				flag_layout_share_sina = false;
				
				flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = false;
			}
		}else
		if(val == 4){
			if(!flag_layout_share_wechat)
			{
				layout_share_wechat.setSelected(true);
				flag_layout_share_wechat_friends = false;
				flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = true;
				flag_layout_share_qq = false;
			}else{
				layout_share_wechat.setSelected(false);
				flag_layout_share_wechat = false;
				
				flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = false;
			}
		}else
		if(val == 5){
			if(!flag_layout_share_qq)
			{
				layout_share_qq.setSelected(true);
				flag_layout_share_wechat_friends = false;
				flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = true;
			}else{
				layout_share_qq.setSelected(false);
				flag_layout_share_qq = false;
				
				flag_layout_share_qq_zone = false;
		    	flag_layout_share_sina = false;
				flag_layout_share_wechat = false;
				flag_layout_share_qq = false;
			}
		}
	}
	/**
	 * Built on the thread that creates the activity; both send callbacks and the upload-failure
	 * paths report here by message code.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case SUCCESS_SENDTOPIC:
				if(upload != null){
					upload.cancel();
				}
				ToastTools.showToast(CommentTopicActivity.this, "发表话题成功");
				// Only non-welfare topics return to the star's comment screen; welfare topics just
				// close this screen.
				if(WelfareId == 0){
					IntentUtil intent =new IntentUtil(context);
					intent.goStarCommentActivity(StarId, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
				}
				
				// The success object is read as JSON text; sharing happens only when it has a
				// topicId, and a parse error is logged without stopping finish().
				String responseStr=msg.obj.toString();
		    	try {
					JSONObject jsonObject = new JSONObject(responseStr);
					String str=jsonObject.optString("topicId", null);
					if (str!=null){
						share(jsonObject.optString("topicId"));
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		    	// The screen closes after any successful post, whether or not sharing ran.
		    	finish();
		    	break;
			case FALSE_SENDTOPIC:
				if(upload != null){
					upload.cancel();
				}
				// Failure leaves the form intact so the user can submit again.
				ToastTools.showToast(CommentTopicActivity.this, "发表话题失败，请稍候重试");
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the share title, a description with the cached nickname, and a link ending in the
	 * topic id, using the uploaded image URL as the thumbnail. The topic id is also parsed as a
	 * long for each share call, so a non-numeric id throws. Since ShareTab leaves at most one flag
	 * set, at most one share call runs.
	 */
	private void share(String topicId){
		String title="星星站，有逼格的追星舞台";
		String img=contentImg;
		String desc="哎呦，不错哦。"+CacheDataSetUser.sharedInstance(context).getNickname()+"的最新消息看这里！";
		String url="http://app.example/AppPage/sharetopic.html?id="+topicId;
		ShareDialog shareDialog=new ShareDialog(context);
		// shareToWechat and shareToQQ are each used for two targets, which differ only in the
		// first int passed.
		if (flag_layout_share_wechat_friends)
			shareDialog.shareToWechat(2, title, desc, url, img,Long.parseLong(topicId),2);
			
		if (flag_layout_share_qq_zone)
			shareDialog.shareToQQ(1, title, desc, url, img,Long.parseLong(topicId),2);
		
		if (flag_layout_share_sina)
			shareDialog.shareToWeibo(title, desc, url, img,Long.parseLong(topicId),2);
		
		if (flag_layout_share_wechat)
			shareDialog.shareToWechat(1, title, desc, url, img,Long.parseLong(topicId),2);
		
		if (flag_layout_share_qq)
			shareDialog.shareToQQ(2, title, desc, url, img,Long.parseLong(topicId),2);
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
