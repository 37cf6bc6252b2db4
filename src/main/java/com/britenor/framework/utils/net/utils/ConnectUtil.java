/*
 * Builds one request per server operation. Each public method packs its arguments into a fresh
 * HashMap under fixed key names and adds any derived values, such as hashed passwords and device
 * fields. It then hands the map, the caller's RequestCallBack, an optional result Class and a
 * numeric command code to ConnectManger.socketConnect. Every method returns void, so the only
 * output is that call. The only shared state is the instance held by sharedInstance. Because each
 * call builds its own map, calls need no particular order.
 */
package com.britenor.framework.utils.net.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import com.britenor.framework.utils.net.ServerConstant;
import com.britenor.framework.utils.tools.Sha1Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The class-wide suppression covers the String.toUpperCase() calls applied to hashed passwords,
 * which use the default locale rather than an explicit one.
 */
@SuppressLint("DefaultLocale")
public class ConnectUtil{


	/**
	 * Holds the one object handed out by sharedInstance. The class has no other fields, so the
	 * instance carries no per-request state between calls.
	 */
	private static ConnectUtil INSTANCE ;
	
	/**
	 * The first call creates INSTANCE and every later call returns that same object; callers may
	 * also construct their own, since the default constructor is not hidden.
	 */
	public static ConnectUtil sharedInstance(){
		if (INSTANCE == null) {
			INSTANCE = new ConnectUtil();
		}
		return INSTANCE;
	}
	
	//*****************************************用户相关接********************************************/
	/**检查手机号*/
	public <T> void checkPhoneNumber(String mobileNum, RequestCallBack requestCallBack){
		
		// This method takes no Class parameter, so null goes to socketConnect as the result class
		// and the generic T is never used.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("mobileNum", mobileNum);
		ConnectManger.socketConnect(null, requestCallBack, map, 20001);
	}
	
	/**用户注册*/
	public <T> void userRegist(Class<T> t, String mobileNum, String password, String verifyCode, 
			String userChannel, String phoneMark, String apkVersion, RequestCallBack requestCallBack){
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("mobileNum", mobileNum);
		// The raw password never enters the map; it is replaced by the upper-cased
		// Sha1Tools.hex_sha1 result. login, resetPassword, UserEditPass and UserEditMobile apply
		// the same transform, which keeps the values they send comparable with each other.
		map.put("password", Sha1Tools.hex_sha1(password).toUpperCase());
		map.put("verifyCode", verifyCode);
		
		map.put("userChannel", userChannel);
		map.put("phoneMark", phoneMark);
		// phoneSystem is the constant 2 here and in login. phoneVersion and phoneBrand are not
		// caller arguments but are read from android.os.Build (the release string and model) at
		// the moment of the call.
		map.put("phoneSystem", 2);
		map.put("phoneVersion", android.os.Build.VERSION.RELEASE);
		map.put("phoneBrand", android.os.Build.MODEL);
		
		map.put("apkVersion", apkVersion);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 20002);
	}
	
	/**获取明星分类列表*/
	public <T> void starCategoryList(Class<T> t, int uid, String accessToken, RequestCallBack requestCallBack){
		// Only uid and accessToken are sent. A null accessToken is still put, because HashMap
		// accepts null values and nothing here filters them.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30007);
	}
	
	/**用户注册完善资料*/
	public <T> void userRegistPerfectionProfile(Class<T> t, int uid, String nickname, int sex,int regType,
			String accessToken,String openId,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("nickname", nickname);
		map.put("sex", sex);
		
		map.put("regType", regType);
		map.put("accessToken", accessToken);
		// The openId key name is looked up by regType in ServerConstant.P_OPENID, so regType is
		// both sent as its own field and used to choose a key. A regType outside that array's
		// bounds throws ArrayIndexOutOfBoundsException before anything is sent.
		map.put(ServerConstant.P_OPENID[regType], openId);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 20003);
	}
	
	/**用户手机号密码登录*/
	public <T> void loginByUserName(Class<T> t, String loginName, String password, 
			String userChannel, String phoneMark, String apkVersion, RequestCallBack requestCallBack){
		// Login type 0 supplies mobileNum and password; the null verifyCode and accessToken leave
		// those keys out of the map entirely.
		login(0, t, loginName, password, null, null, userChannel, phoneMark, apkVersion, null, requestCallBack);
	}
	
	/**用户手机号验证码登录*/
	public <T> void loginByRegister(Class<T> t, String loginName,  String verifyCode, 
			String userChannel, String phoneMark, String apkVersion,RequestCallBack requestCallBack){
		
		// Type 1 swaps the password for verifyCode; with password null, login puts no password key
		// at all.
		login(1, t, loginName, null, verifyCode, null, userChannel, phoneMark, apkVersion, null, requestCallBack);
	}
	
	/**微信登录*/
	public <T> void loginByWeChat(Class<T> t, String openId, 
			String userChannel, String phoneMark, String apkVersion,String accessToken,RequestCallBack requestCallBack){
		
		// Types 2 to 4 are third-party logins: the phone, password and code arguments are null,
		// and openId goes under the key found at P_OPENID[2].
		login(2, t, null, null, null, openId, userChannel, phoneMark, apkVersion, accessToken, requestCallBack);
	}
	
	/**qq登录*/
	public <T> void loginByQQ(Class<T> t, String openId, 
			String userChannel, String phoneMark, String apkVersion,String accessToken, RequestCallBack requestCallBack){
		
		// Same payload as the WeChat path; only the index into P_OPENID, 3, differs.
		login(3,  t, null, null, null, openId, userChannel, phoneMark, apkVersion, accessToken, requestCallBack);
	}
	
	/**LoginWeiBo登录*/
	public <T> void LoginWeiBo(Class<T> t, String openId, 
			String userChannel, String phoneMark, String apkVersion,String accessToken, RequestCallBack requestCallBack){
		
		// Uses index 4 of P_OPENID, so that array needs at least five entries for this call to
		// succeed.
		login(4,  t, null, null, null, openId, userChannel, phoneMark, apkVersion, accessToken, requestCallBack);
	}
	
	/**
	 * Shared body for all five login wrappers, all sent with command 20004. Optional fields are
	 * added only when non-null, so absent values are missing from the map rather than present as
	 * null, unlike most other methods in this class. The device fields and apkVersion are always
	 * put.
	 */
	private <T> void login(int loginType, Class<T> t, String mobileNum, String password, String verifyCode,
			String openId, String userChannel, String phoneMark, String apkVersion,String accessToken,
			RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		if(mobileNum != null){
			map.put("mobileNum", mobileNum);
		}
		if(password != null){
			map.put("password", Sha1Tools.hex_sha1(password).toUpperCase());
		}
		if(verifyCode != null){
			map.put("verifyCode", verifyCode);
		}
		if(accessToken!=null){
			map.put("accessToken", accessToken);
		}
		
		// loginType is always sent and also decides below whether openId is sent, so types 0 and 1
		// drop openId even if a value is passed.
		map.put("loginType", loginType);
		// 第三方登录（类型 2 及以上）按登录类型选择 openId 的参数名
		if(loginType >= 2){
			map.put(ServerConstant.P_OPENID[loginType], openId);
		}
		
		
		// userChannel, phoneMark and apkVersion are put without a null check, so a null from the
		// caller still appears as a key with a null value.
		map.put("userChannel", userChannel);
		map.put("phoneMark", phoneMark);
		map.put("phoneSystem", 2);
		map.put("phoneVersion", android.os.Build.VERSION.RELEASE);
		map.put("phoneBrand", android.os.Build.MODEL);
		
		map.put("apkVersion", apkVersion);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 20004);
		

	}
	
	
	/**获取验证码*/
	public <T> void getCheckCode(Class<T> t, String mobileNum, RequestCallBack requestCallBack){
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("mobileNum", mobileNum);
		
		// Sends the same single key as checkPhoneNumber, but with a result class and command
		// 20005.
		ConnectManger.socketConnect(t, requestCallBack, map, 20005);
	}
	
	/**重置密码*/
	public <T> void resetPassword(Class<T> t, String mobileNum, String password, String verifyCode, 
			RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("mobileNum", mobileNum);
		// The new password goes through the same hash-and-upper-case step as registration, while
		// verifyCode is sent as given.
		map.put("password", Sha1Tools.hex_sha1(password).toUpperCase());
		map.put("verifyCode", verifyCode);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 20006);
	}
	
	/**关注明星**/
	public <T> void attentionStar(Class<T> t, int uid, List<Integer> starId, String accessToken,RequestCallBack requestCallBack) 
			throws JSONException{
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// The id list is wrapped in a JSONArray so starId travels as one array value; for example,
		// the list [3, 7] becomes a two-element array under a single key.
		JSONArray json=new JSONArray(starId);
		map.put("starId", json);
		map.put("accessToken", accessToken);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30001);
	}
	
	/**取消关注明星**/
	public <T> void cancleAttentionStar(Class<T> t, int uid, int starId, 
			String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// Here starId is a single int, while attentionStar sends an array under the same key name.
		map.put("starId", starId);
		map.put("accessToken", accessToken);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30002);
	}
	
	/**获取我的追星列表**/
	public <T> void getStarList(Class<T> t, int uid, String accessToken, 
			int type, int fromIndex,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("type", type);
		map.put("accessToken", accessToken);
		map.put("fromIndex", fromIndex);
		// The page size is fixed at 15 and cannot be set by the caller; fromIndex is forwarded
		// unchanged, so the caller keeps track of where the next page starts.
		map.put("limitSize", 15);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30003);
	}
	
	/**发布帖子**/
	public <T> void sendTopic(Class<T> t,int uid, String accessToken, int starId,int welfareId, 
			int topicType, String contentImg, String video, 
			String content, String voteQuestion, String voteOptionA, String voteOptionB, String voteOptionC,
			String voteOptionD, List<Integer> at,RequestCallBack requestCallBack){
		// Every field is put regardless of topicType, so a post without a vote still carries all
		// five vote keys, with null values whenever the caller passes null.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("starId", starId);
		map.put("welfareId", welfareId);
		map.put("topicType", topicType);
		map.put("contentImg", contentImg);
		map.put("video", video);
		map.put("content", content);
		map.put("voteQuestion", voteQuestion);
		map.put("voteOptionA", voteOptionA);
		map.put("voteOptionB", voteOptionB);
		map.put("voteOptionC", voteOptionC);
		map.put("voteOptionD", voteOptionD);
		// The mentioned-user ids are wrapped in a JSONArray so they travel as one array value
		// under "at".
		JSONArray json=new JSONArray(at);
		map.put("at", json);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30010);
	}
	
	/**获取明星主页*/
	public <T> void getStarHome(Class<T> t,int uid,String accessToken,int starId,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("starId", starId);
		ConnectManger.socketConnect(t, requestCallBack, map, 30020);
	}
	
	/**获取明星的动态和福利列表*/
	public <T> void getStarHomeTopicList(Class<T> t,int uid,String accessToken,
			int starId,int userType,long lastTopicId,int pageSize,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("starId", starId);
		map.put("userType", userType);
		// lastTopicId and pageSize are forwarded unchanged, so paging state lives with the caller.
		// The id is a long, matching topicId in getTopicInfo.
		map.put("lastTopicId", lastTopicId);
		map.put("pageSize", pageSize);
		ConnectManger.socketConnect(t, requestCallBack, map, 30012);
	}
	
	/**帖子详情*/
	public <T> void getTopicInfo(Class<T> t,int uid,String accessToken,long topicId,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("topicId", topicId);
		ConnectManger.socketConnect(t, requestCallBack, map, 30011);
	}
	
	/**获取评论列表*/
	public <T> void getReviewList(Class<T> t, int uid, String accessToken, 
			long topicId, long lastReplyId, int pageSize, RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("topicId", topicId);
		// lastReplyId is a long and pageSize is chosen by the caller, following the same
		// caller-held paging pattern as the topic lists.
		map.put("lastReplyId", lastReplyId);
		map.put("pageSize", pageSize);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30016);
	}
	
	/**发表评论*/
	public <T> void postComment(Class<T> t, int uid, String accessToken, long topicId , long replyTo,
			int stickerId, float locationX,float locationY,
			float angle,float multiple, String content ,List<Integer> at,String stickerFlag,
			float heightRate,float widthRate,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("topicId", topicId);
		map.put("replyTo", replyTo);
		
		// The sticker and placement fields are put unconditionally; the float arguments are
		// autoboxed to Float values in the map.
		map.put("stickerId", stickerId);
		map.put("stickerFlag", stickerFlag);
		map.put("locationX", locationX);
		map.put("locationY", locationY);
		map.put("angle", angle);
		map.put("multiple", multiple);
		
		map.put("content", content);
		map.put("heightRate", heightRate);
		map.put("widthRate", widthRate);
		
		// When at is null, no "at" key is present at all, rather than an empty array.
		if (at!=null) {
			JSONArray json=new JSONArray(at);
			map.put("at", json);
		}
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30015);
	}
	
	/**投票*/
	public <T> void vote(Class<T> t, int uid, String accessToken, long topicId , int optionIndex, 
			RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("topicId", topicId);
		// optionIndex is sent as given; nothing here checks it against the four options that
		// sendTopic can set.
		map.put("optionIndex", optionIndex);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30013);
	}
	
	
	/**收藏取消收藏*/
	public <T> void collectOrCancle(Class<T> t, int uid,
			String accessToken, long collectId, int action,
			int collectType, RequestCallBack requestCallBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		// collectId is a long and is sent alongside collectType and action, all of them unchanged
		// from the caller.
		map.put("collectId", collectId);
		map.put("collectType", collectType);
		map.put("action", action);
		ConnectManger.socketConnect(t, requestCallBack, map, 30014);
	}
	
	/**帖子或评论点赞*/
	public <T> void pariseOrCancle(Class<T> t, int uid,String accessToken, long topicId ,long replyId,
			int action,int type, RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		// Both topicId and replyId are always sent, so the caller supplies some replyId value even
		// when acting on a topic; type and action are forwarded unchanged.
		map.put("topicId", topicId);
		map.put("replyId", replyId);
		
		map.put("type", type);
		map.put("action", action);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30017);
	}
	
	/**删除评论或帖子*/
	public <T> void deleteCommentOrTopic(Class<T> t, int uid, String accessToken, long topicId,
			int type, long replyId, RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("topicId", topicId);
		// Same id pair as the like request: both topicId and replyId always go out, alongside
		// type.
		map.put("replyId", replyId);
		
		map.put("type", type);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30018);
	}
	
	/**举报评论或帖子*/
	public <T> void reportCommentOrTopic(Class<T> t, int uid, String accessToken, long topicId,int type,
			long replyId, int reason, String otherReason, RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("topicId", topicId);
		map.put("replyId", replyId);
		
		map.put("type", type);
		map.put("reason", reason);
		// otherReason is put even when null, and reason is forwarded as a plain int.
		map.put("otherReason", otherReason);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30019);
	}
	
	
	/**
	 * Sends uid, accessToken and starId under command 30021. This is the same payload shape as
	 * fansRanking and getStarHome; only the command code differs.
	 */
	public <T> void registration(Class<T> t,int uid, String accessToken, int starId,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("starId", starId);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30021);
	}
	
	/**粉丝排行**/
	public <T> void fansRanking(Class<T> t, int uid, String accessToken, int starId,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("starId", starId);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30022);
	}
	
	//*****************************************我的（我的资料）相关接********************************************/
	/**我的资料**/
	public <T> void UserCenter(Class<T> t,int uid,int interviewee,int type,long lastId,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// uid and interviewee go under separate keys, so the two may hold different user ids;
		// lastId is a long, unlike the int lastStarId in UserBean.
		map.put("interviewee", interviewee);
		
		map.put("type", type);
		map.put("lastId", lastId);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30050);
	}
	
	/**我的追星**/
	public <T> void UserBean(Class<T> t,int uid,int interviewee,int lastStarId,int pageSize,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("interviewee", interviewee);
		
		map.put("lastStarId", lastStarId);
		map.put("pageSize", pageSize);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30054);
	}
	
	/**我的关注，我的粉丝**/
	public <T> void UserAttentionFans(Class<T> t,int uid,int interviewee,int lastUserId,int pageSize,int type,
			String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("interviewee", interviewee);
		
		// lastUserId, pageSize and type are forwarded as given; this one command serves both lists
		// that the method name covers.
		map.put("lastUserId", lastUserId);
		map.put("pageSize", pageSize);
		map.put("type", type);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30055);
	}
	
	/**我追的明星的动态 **/
	public <T> void AttentionStarTopic(Class<T> t,int uid,String accessToken,long lastTopicId,int pageSize,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		// Put order does not matter, since HashMap keeps no insertion order; here pageSize simply
		// precedes lastTopicId.
		map.put("pageSize", pageSize);
		map.put("lastTopicId", lastTopicId);
		ConnectManger.socketConnect(t, requestCallBack, map, 30023);
	}
	
	/**修改资料**/
	public <T> void UserEdit(Class<T> t,int uid,String icon,String nickname,String signature,int sex,int birthday,String province,
			String city,String accessToken,RequestCallBack requestCallBack){
		// Only fields the caller sets are sent: null strings and zero ints are left out. For
		// example, sex 0 with birthday 0 produces no sex or birthday key, which also means 0 can
		// never be sent for either.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		if (icon!=null) {
			map.put("icon", icon);
		}
		if (nickname!=null) {
			map.put("nickname", nickname);
		}
		if (signature!=null) {
			map.put("signature", signature);
		}
		if (sex!=0) {
			map.put("sex", sex);
		}
		if (birthday!=0) {
			map.put("birthday", birthday);
		}
		if (province!=null) {
			map.put("province", province);
		}
		if (city!=null) {
			map.put("city", city);
		}
		
		// uid and accessToken are always present, so an edit with every optional argument null or
		// 0 still sends a two-key request.
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30060);
	}
	
	/**我的等级**/
	public <T> void UserRank(Class<T> t,int uid,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30056);
	}
	
	
	
	/**隐私**/
	public <T> void UserPrivacy(Class<T> t,int uid,int type,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// type is forwarded unchanged; it is the only parameter beyond uid and accessToken.
		map.put("type", type);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30058);
	}
	
	/** 关注和取消关注**/
	public <T> void UserAction(Class<T> t,int uid,int attentionTo,int action,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// attentionTo and action are ints sent as given; RequestUserAction, by contrast, sends a
		// list under "others" with a different command.
		map.put("attentionTo", attentionTo);
		map.put("action", action);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30030);
	}
	
	/**地址管理信息**/
	public <T> void UserAddress(Class<T> t,int uid,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30063);
	}
	
	/**地址管理编辑**/
	public <T> void UserAddressAction(Class<T> t,int uid,int action,long addressId,String consignee,
			String province,String city,String address,String phone,int isDefault,String accessToken,
			RequestCallBack requestCallBack){
		// Follows the same omission rule as UserEdit. An addressId of 0 leaves the addressId key
		// out, and isDefault is sent only when nonzero, so isDefault 0 is never transmitted.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("action", action);
		if (addressId!=0) {
			map.put("addressId", addressId);
		}
		if (consignee!=null) {
			map.put("consignee", consignee);
		}
		if (province!=null) {
			map.put("province", province);
		}
		if (city!=null) {
			map.put("city", city);
		}
		if (address!=null) {
			map.put("address", address);
		}
		if (phone!=null) {
			map.put("phone", phone);
		}
		if (isDefault!=0) {
			map.put("isDefault", isDefault);
		}
		
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30061);
	}
	
	/** 修改密码**/
	public <T> void UserEditPass(Class<T> t,int uid,String oldPassword,String newPassword,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// Both passwords go through the same hash-and-upper-case step, so only their hashes reach
		// the map.
		map.put("oldPassword", Sha1Tools.hex_sha1(oldPassword).toUpperCase());
		map.put("newPassword", Sha1Tools.hex_sha1(newPassword).toUpperCase());
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 20007);
	}
	
	/**修改手机号**/
	public  <T> void UserEditMobile(Class<T> t,int uid,int action,String mobileNum,String password,String verifyCode,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("action", action);
		map.put("mobileNum", mobileNum);
		// The password is always hashed here, with no null branch as in login; action is forwarded
		// unchanged.
		map.put("password", Sha1Tools.hex_sha1(password).toUpperCase());
		map.put("verifyCode", verifyCode);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 20008);
	}
	/**我的福利**/
	public <T> void UserWealfare(Class<T> t,int uid,long lastRecordId,int pageSize,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		// lastRecordId is a long cursor supplied by the caller, together with a caller-chosen
		// pageSize.
		map.put("lastRecordId", lastRecordId);
		map.put("pageSize", pageSize);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30059);
	}
	
	/**意见反馈**/
	public  <T> void UserFaceBook(Class<T> t,int uid,String screenshot,String description,String contact,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		// screenshot, description and contact are put even when null.
		map.put("screenshot", screenshot);
		map.put("description", description);
		map.put("contact", contact);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30064);
	}
	
	/**我的消息动态**/
	public  <T> void NoticeDynamic(Class<T> t,int uid, long lastId,String accessToken,RequestCallBack requestCallBack){
		// The four Notice methods send identical keys (uid, lastId, accessToken) and differ only
		// in their command codes, 30071 to 30074.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("lastId", lastId);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30071);
	}
	
	/**我的消息粉丝**/
	public  <T> void NoticeNewFans(Class<T> t,int uid, long lastId,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("lastId", lastId);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30072);
	}
	
	/**我的消息赞**/
	public  <T> void NoticeZambia(Class<T> t,int uid, long lastId,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("lastId", lastId);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30073);
	}
	
	/**我的消息系统通知**/
	public  <T> void NoticeNotice(Class<T> t,int uid, long lastId,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("lastId", lastId);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30074);
	}
	
	/**我的消息删除**/
	public<T> void DeleteNotice(Class<T> t, int uid, int type,
			List<Integer> deleteIds, String accessToken,
			RequestCallBack requestCallBack) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("type", type);
		// The ids to delete are wrapped in a single JSONArray; type is sent beside them.
		JSONArray jsondeleteIds=new JSONArray(deleteIds);
		map.put("deleteIds", jsondeleteIds);
		
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30077);

	}
	
	/**心跳**/
	public <T> void Heartbeat(Class<T> t,int uid,String accessToken,RequestCallBack requestCallBack){
		// Carries only uid and accessToken. Nothing in this class repeats the call, so any regular
		// timing must come from the caller.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30040);
	}
	
	/**发送消息**/
	public <T> void SendMessage(Class<T> t,int uid,int sendTo,String content,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		// sendTo is an int user id and content is sent as given, including null.
		map.put("sendTo", sendTo);
		map.put("content", content);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30075);
	}
	
	//*****************************************追星相关接********************************************/
	/**明星福利**/
	public <T> void StarWelfare(Class<T> t, int uid,int lastWelfareId,int welfareType,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		// lastWelfareId is an int here, and welfareType is forwarded unchanged.
		map.put("lastWelfareId", lastWelfareId);
		map.put("welfareType", welfareType);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30025);
	}
	
	/**删除福利 **/
	public <T> void DeleteWelfare(Class<T> t, int uid,int welfareId,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		// Sends only the welfare id besides the identity pair; welfareId is an int, as in
		// sendTopic.
		map.put("welfareId", welfareId);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30078);
	}
	
	/**请求关注**/
	public <T> void RequestUserAction(Class<T> t, int uid,List<Integer> others, String accessToken, RequestCallBack requestCallBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		// The list of user ids is wrapped in a JSONArray like attentionStar's, but this method
		// declares no JSONException.
		JSONArray json = new JSONArray(others);
		map.put("others", json);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(t, requestCallBack, map, 30031);
	}
	
	
	/**分享计数**/
	public void RequestShareLog(int uid,long shareId,int shareType,int shareChannel,String accessToken,
			RequestCallBack requestCallBack){
		// There is no generic parameter, so null is passed as the result class; shareId is a long,
		// while shareType and shareChannel are ints.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("shareId", shareId);
		map.put("shareType", shareType);
		map.put("shareChannel", shareChannel);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(null, requestCallBack, map, 30024);
	}
	
	/**手机日志**/
	public void RequestLog(int uid,int type,String json,String accessToken,
			RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("type", type);
		// The json argument is stored as a plain String under "paramJson"; it is not parsed, so it
		// travels as text inside the map.
		map.put("paramJson", json);
		map.put("accessToken", accessToken);
		ConnectManger.socketConnect(null, requestCallBack, map, 10002);
	}
	/**贴纸列表**/
	public void getStickList(int uid,String accessToken,int lastId,
			RequestCallBack requestCallBack){
		// The three sticker requests all pass null as the result class; this one pages by an int
		// lastId.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("accessToken", accessToken);
		map.put("lastId", lastId);
		ConnectManger.socketConnect(null, requestCallBack, map, 30090);
	}
	/**贴纸信息请求**/
	public void getStickInfo(int uid,String accessToken,int stickerId,
			RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		
		// stickerId is an int, the same type postComment uses for its sticker field.
		map.put("stickerId", stickerId);
		ConnectManger.socketConnect(null, requestCallBack, map, 30091);
	}
	/**贴纸zip**/
	public void getStickDowland(int uid,String accessToken,int stickerId,
			RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		
		// Same payload as getStickInfo; only the command code, 30092, differs.
		map.put("stickerId", stickerId);
		ConnectManger.socketConnect(null, requestCallBack, map, 30092);
	}
	
	
	//*****************************************追星广场相关接********************************************/
	/**获取明日之星列表**/
	public <T> void getStarSquare(Class<T> t,int uid,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		
		// Only the identity pair is sent, with a result class supplied by the caller.
		ConnectManger.socketConnect(t, requestCallBack, map, 30026);
	}
	
	/**获取明日之星帖子列表**/
	public <T> void getStarSquareList(Class<T> t,int uid,int sortId,long lastTopicId,
			String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		// sortId and lastTopicId are sent without a pageSize key, unlike getStarHomeTopicList.
		map.put("sortId", sortId);
		map.put("lastTopicId", lastTopicId);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30027);
	}
	
	/**搜索热词**/
	public <T> void getSearchHot(Class<T> t,int uid,int flag,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		// flag is forwarded as an int and is the only field besides the identity pair.
		map.put("flag", flag);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30028);
	}
	
	/**搜索用户**/
	public <T> void getSearchUser(Class<T> t, int uid,String keyword,int currentPage,String accessToken,
			RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		map.put("keyword", keyword);
		// Pages by a page number (currentPage) rather than by a last-seen id; keyword is sent as
		// given.
		map.put("currentPage", currentPage);
		
		ConnectManger.socketConnect(t, requestCallBack, map, 30029);
	}
	//********************首页相关接口**************
	/**明星排行**/
	public <T> void getStarRanking(Class<T> t,int uid,String accessToken,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		
		// Sends only the identity pair; no paging field is included.
		ConnectManger.socketConnect(t, requestCallBack, map, 30005);
	}
	/**刷明星**/
	public <T> void sendStar(Class<T> t,int uid,String accessToken,int starId,RequestCallBack requestCallBack){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("accessToken", accessToken);
		// starId is an int, matching getStarHome and fansRanking.
		map.put("starId", starId);
		ConnectManger.socketConnect(t, requestCallBack, map, 30006);
	}
	
	
	private <T> void connect(Class<T> t, Map<String,Object> map, RequestCallBack requestCallBack, int command){
		ConnectManger.socketConnect(t,requestCallBack, map, command);
	}
}
