/*
 * Collects a problem report made of a required description of at least 10 characters, a contact
 * field and an optional screenshot picked through AlbumActivity. On submit, a picked screenshot is
 * first uploaded with ImageVideoManagerUtil, and the report is sent with the URL built from the
 * returned key; without a screenshot the image string is empty. The CheckContact intent extra
 * decides whether the contact field must be filled and whether the report goes out with uid 0 and
 * an empty token or with the cached uid and access token. Server replies pass through callBack to
 * the request Handler, which closes the screen on success or shows a toast on error.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.britenor.framework.core.view.CoreEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.realize.album.AlbumActivity;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.util.ImageVideoManagerUtil;
import com.britenor.xxz.activity.personal.adapter.PersonalFacebookAdpapter;
import com.britenor.xxz.activity.personal.entity.FacebookEntity;
import com.britenor.xxz.activity.personal.view.PersonalGridView;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.toast.LoginFloatToast;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心---常见问题反馈
 */
public class PersonalSetupFacebookActivity extends BritenorBaseActivity{

	/**
	 * Holds at most one picked image, because onActivityResult clears it and adds only the first
	 * entry of the returned array; shared by reference with uploadAdapter, which must be notified
	 * after changes.
	 */
	private List<FacebookEntity> list = new ArrayList<FacebookEntity>();
	
	/**
	 * Floating hints created anew on each validation and kept in fields only so ToastHide can
	 * dismiss the latest ones.
	 */
	private LoginFloatToast contentFloatToast;
	private LoginFloatToast contactFloatToast;
	
	private ImageView titlebar_back;
	private ImageView personal_titlebar_other;
	private ImageView facebook_addimage;
	private CoreTextView facebook_qq;
	private CoreEditText facebook_content;
	private CoreEditText facebook_way;
	private Button button_submit;
	
	private PersonalFacebookAdpapter uploadAdapter;
	
    private CoreTextView titlebar_text;   
    private CoreTextView personal_titlebar_next;
    
    private PersonalGridView upload_image;
    
    /**
     * Read once in onCreate from the "CheckContact" extra, default false. When true, the contact
     * field is validated and the report is sent with uid 0 and an empty token. When false, the
     * contact field is not validated and the cached uid and token are sent.
     */
    private boolean CheckContact = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setup_facebook);
		
		CheckContact = getIntent().getBooleanExtra("CheckContact",false);
    }
	
	/**
	 * Setup runs on each onStart, so the adapter and listeners are recreated whenever the screen
	 * returns from another activity such as the album picker; list itself is a field and keeps the
	 * picked image.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
        initView();
        initData();
        initEvent();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any validation hint so none stays showing after the activity leaves the
		// foreground.
		ToastHide();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
	      titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
	      titlebar_back = (ImageView)findViewById(R.id.titlebar_back);
		  personal_titlebar_other = (ImageView)findViewById(R.id.personal_titlebar_other);
		  personal_titlebar_other.setVisibility(View.INVISIBLE);
	      personal_titlebar_next = (CoreTextView)findViewById(R.id.personal_titlebar_next);
	      personal_titlebar_next.setVisibility(View.GONE);
	      facebook_addimage =  (ImageView) findViewById(R.id.facebook_addimage);
	      facebook_qq = (CoreTextView) findViewById(R.id.facebook_qq);
	      facebook_content = (CoreEditText) findViewById(R.id.facebook_content);
	      facebook_way = (CoreEditText) findViewById(R.id.facebook_way);
	      button_submit = (Button) findViewById(R.id.button_submit);
	      upload_image = (PersonalGridView) findViewById(R.id.upload_image);
	      // Five columns with 10px spacing; the grid's cells come from list through uploadAdapter.
	      upload_image.setVerticalSpacing(10); 
	      upload_image.setHorizontalSpacing(10); 
	      upload_image.setNumColumns(5);
	      uploadAdapter = new PersonalFacebookAdpapter(this, list);
	      upload_image.setAdapter(uploadAdapter);
	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_setup_facebook_title);
	}

	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalSetupFacebookActivity.this.finish();
				PersonalSetupFacebookActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});
		
		// Request code 100 is what onActivityResult matches; REORDER_TO_FRONT brings an existing
		// album instance in the task to the front instead of stacking a new one.
		facebook_addimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Intent intent = new Intent(PersonalSetupFacebookActivity.this, AlbumActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            startActivityForResult(intent, 100);
			}
		});
		
		// Tapping a picked image reopens the album so it can be replaced, using the same request
		// code as the add button.
		upload_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent = new Intent(PersonalSetupFacebookActivity.this, AlbumActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				 startActivityForResult(intent, 100);
			}
		});
		
		
		facebook_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // resolveActivity checks whether any installed app handles this mqqwpa URI
				  // before starting it; if none does, a hint toast is shown instead.
				  String qqID = "123456789";
				  String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqID;
				  Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}else{
					ToastTools.showToast(PersonalSetupFacebookActivity.this, "还没安装QQ，请下载QQ后再联系我们");
				}
			}
		});
		
		//提交
		button_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Earlier hints are dismissed first so only the hint for the current failure is
				// visible.
				ToastHide();
				// The description is checked first and the contact only when CheckContact is true;
				// a failed check shows its hint and sends nothing.
				if(CheckContent(facebook_content)){
					 if(CheckContact){
						  if(CheckContact(facebook_way)){
							  //判断是否有图片，如果有先上传到七牛
                              if(list.size() > 0){
                            	   // Only the first entry is uploaded, under a name from
                            	   // getImageName; the report is sent only from the completion
                            	   // handler, after the upload finishes.
                            	   final String screenshot = list.get(0).getPath();
                                   ImageVideoManagerUtil.sharedInstance().fileTemplate(
                                   	screenshot,ImageVideoManagerUtil.sharedInstance().getImageName(),  
                                   		   new UpCompletionHandler() {
                       						
                       					
                       					@Override
                       					  public void complete(String key, ResponseInfo info, JSONObject response) {
                       						  // If the upload returns a null response, nothing is
                       						  // submitted and an error message is shown, so the user
                       						  // stays on the screen.
                       						  if (response != null) {
                       						     // The description and contact are read when the
                       						     // upload completes, not when the button was tapped,
                       						     // so edits made during the upload are included.
                       						     String contentImg = ImageVideoManagerUtil.sharedInstance().getImageUrl(key);
                       							 String description = facebook_content.getText().toString();
                  			                     String contact = facebook_way.getText().toString();
                  			                     if(CheckContact){
                          							        // uid 0 and an empty token are sent when
                          							        // CheckContact is true; otherwise the cached uid is
                          							        // parsed (NumberFormatException if not numeric) and
                          							        // sent with the cached access token.
                          							        ConnectUtil.sharedInstance().UserFaceBook(null,0, contentImg,description,contact,"",callBack);
                  			                     }else{
                          							        ConnectUtil.sharedInstance().UserFaceBook(null,Integer.parseInt( CacheDataSetUser.sharedInstance(PersonalSetupFacebookActivity.this).getUid()), contentImg,description,contact,CacheDataSetUser.sharedInstance(PersonalSetupFacebookActivity.this).getAccessToken(),callBack);
                  			                     }
                                              }else{
                                            	  ToastTools.showLongToast(PersonalSetupFacebookActivity.this, "网络出现了点小问题哦，请重试！");
                                              }
                       				     }}, 
                       					 new UpProgressHandler() {
                       						
                       						 // Progress is only logged with the key and fraction;
                       						 // no progress UI is updated.
                       						 public void progress (String arg0, double arg1){ 
                       							  Log.i("xxz", "上传进度条开始， arg0:" + arg0 +", arg1:" + arg1);
                       							  
                       						};
                           					
                       			             });
                              }else{
                            	     // Without a screenshot, the report is sent at once with an
                            	     // empty image string.
                            	     String contentImg = "";
                            	     String description = facebook_content.getText().toString();
       			                     String contact = facebook_way.getText().toString();
       			                     if(CheckContact){
                 					        ConnectUtil.sharedInstance().UserFaceBook(null,0, contentImg,description,contact,"",callBack);
       			                     }else{
                 					        ConnectUtil.sharedInstance().UserFaceBook(null,Integer.parseInt( CacheDataSetUser.sharedInstance(PersonalSetupFacebookActivity.this).getUid()), contentImg,description,contact,CacheDataSetUser.sharedInstance(PersonalSetupFacebookActivity.this).getAccessToken(),callBack);
       			                     }
                              }
						  }
					 }else{
						  //判断是否有图片
                          if(list.size() > 0){
                        	   // With CheckContact false the flow matches the branch above, but
                        	   // the contact field was never validated, so an empty contact string
                        	   // can be sent.
                        	   final String screenshot = list.get(0).getPath();
                               ImageVideoManagerUtil.sharedInstance().fileTemplate(
                               	screenshot,ImageVideoManagerUtil.sharedInstance().getImageName(),  
                               		   new UpCompletionHandler() {
                   						
                   					
                   					@Override
                   					  public void complete(String key, ResponseInfo info, JSONObject response) {
                   						  if (response != null) {
                   						     String contentImg = ImageVideoManagerUtil.sharedInstance().getImageUrl(key);
                   							 String description = facebook_content.getText().toString();
              			                     String contact = facebook_way.getText().toString();
              			                     if(CheckContact){
                      							        ConnectUtil.sharedInstance().UserFaceBook(null,0, contentImg,description,contact,"",callBack);
              			                     }else{
                      							        ConnectUtil.sharedInstance().UserFaceBook(null,Integer.parseInt( CacheDataSetUser.sharedInstance(PersonalSetupFacebookActivity.this).getUid()), contentImg,description,contact,CacheDataSetUser.sharedInstance(PersonalSetupFacebookActivity.this).getAccessToken(),callBack);
              			                     }
                                          }else{
                                        	  ToastTools.showLongToast(PersonalSetupFacebookActivity.this, "网络出现了点小问题哦，请重试！");
                                          }
                   				     }}, 
                   					 new UpProgressHandler() {
                   						
                   						 public void progress (String arg0, double arg1){ 
                   							  Log.i("xxz", "上传进度条开始， arg0:" + arg0 +", arg1:" + arg1);
                   							  
                   						};
                       					
                   			             });
                          }else{
                        	  // The same immediate send without an image, reached when
                        	  // CheckContact is false.
                        	  String contentImg = "";
                        	  String description = facebook_content.getText().toString();
   			                  String contact = facebook_way.getText().toString();
  			                  if(CheckContact){
              					        ConnectUtil.sharedInstance().UserFaceBook(null,0, contentImg,description,contact,"",callBack);
  			                  }else{
              					        ConnectUtil.sharedInstance().UserFaceBook(null,Integer.parseInt( CacheDataSetUser.sharedInstance(PersonalSetupFacebookActivity.this).getUid()), contentImg,description,contact,CacheDataSetUser.sharedInstance(PersonalSetupFacebookActivity.this).getAccessToken(),callBack);
  			                  }
                          }
					 }
		        }
			}
		});
		
	}
	
	
	public static final int RequestSuccess = 0;
	
	/**
	 * 获取数据之后回调接口
	 */
	private RequestCallBack callBack = new RequestCallBack() {
		// Replies are posted to request rather than handled here, so the toast and finish() run on
		// the Handler's thread, the main thread that created the activity.
		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = obj;
			if (request != null) {
				request.sendMessage(message);
			}
		}

		@Override
		public void requestError(int errCode, String msg) {
			// Error 10006 calls TokenUtil.createToken and posts nothing, so no toast appears and
			// the screen stays open.
			if (errCode == 10006) {
				TokenUtil.createToken(PersonalSetupFacebookActivity.this);
			} else {
				Message message = new Message();
				message.what = errCode;
				message.obj = msg;
				if (request != null) {
					request.sendMessage(message);
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Thanks the user and closes the screen with the same close animation as the back
			// button.
			case RequestSuccess:
				ToastTools.showLongToast(PersonalSetupFacebookActivity.this, "反馈成功，感谢你的支持");
				PersonalSetupFacebookActivity.this.finish();
				PersonalSetupFacebookActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
				break;
			default:
				// Unknown error codes fall back to the generic retry message; the screen stays
				// open so the user can resubmit.
				String errCodeMsg = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				errCodeMsg = errCodeMsg == null ? "网络出现了点小问题哦，请重试！"
						: errCodeMsg;
				ToastTools.showLongToast(PersonalSetupFacebookActivity.this,errCodeMsg);
				break;
			}

			super.handleMessage(msg);
		}
	
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only album results (request code 100) with result code 200 and non-null data are
		// handled; anything else goes straight to super.
		if (requestCode == 100 && resultCode == 200 && data != null) {
			String jsonData = data.getStringExtra("SelectPath");
			Log.i("xx", String.valueOf(jsonData));
            // SelectPath is read as a JSON array of objects with "path" and "id". For example, an
            // array of two objects, the first with path "/a.jpg" and id "7", gives one entry with
            // that path and id; the second object is ignored.
            if(jsonData != null && !jsonData.equals("")){
            	  upload_image.setVisibility(View.VISIBLE);
            	  if(list != null){
            		  // Clearing before parsing makes a new pick replace the earlier one.
            		  list.clear();
            	  }
            	  
            	  try {
      	            JSONArray json = new JSONArray(jsonData);
      	            if(json.length() > 0){
      	          	   JSONObject jsonObject = json.optJSONObject(0);
      		           FacebookEntity setData =  new FacebookEntity();
      		           setData.setPath(jsonObject.optString("path"));
      		           setData.setId(jsonObject.optString("id"));
           	           list.add(setData);
           	           uploadAdapter.notifyDataSetChanged();
      	            }
      	           // The add button is hidden once the array parses, even when it is empty; on
      	           // JSONException it stays visible and only the stack trace is printed.
      	           facebook_addimage.setVisibility(View.GONE);
      	      } 
      	      catch (JSONException e) 
      	      {
    	         e.printStackTrace();
    	      }
            }
         
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	@Override
	public void uninit() {
		
	}

	/**
	 * Length is counted in chars of the text. For example, 9 characters shows the "about 10" hint
	 * and returns false, while 10 or more returns true; the View argument is where the hint is
	 * anchored.
	 */
	private boolean CheckContent(View v) {
		boolean flag = false;
		contentFloatToast = new LoginFloatToast(this);
		if (facebook_content.getText().length() == 0) {
			contentFloatToast.makeText(v, "请填写详细的问题描述信息",1);
			contentFloatToast.show();
		}else if (facebook_content.getText().length() < 10) {
			contentFloatToast.makeText(v, "需大约10个汉字才能提交",1);
			contentFloatToast.show();
		}
		else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Only emptiness is checked; any non-empty text passes, with no phone, email or number format
	 * check.
	 */
	private boolean CheckContact(View v) {
		boolean flag = true;
		contactFloatToast = new LoginFloatToast(this);
		if (facebook_way.getText().length() == 0) {
			contactFloatToast.makeText(v, "请输入手机、邮箱或QQ",1);
			contactFloatToast.show();
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * The null checks are needed because the hints exist only after the first validation; each
	 * field holds only the most recent hint.
	 */
	private void ToastHide() {
		  if (contentFloatToast != null) {
			  contentFloatToast.hide();
		  }
		  if (contactFloatToast != null) {
			  contactFloatToast.hide();
		  }
	}
	
}
