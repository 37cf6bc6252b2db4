/*
 * Keeps the signed-in user's profile, login fields, followed-star ids and a few flags as string
 * key/value entries through DataCache, building a new DataCache from the held context on every
 * call. Setters return true only when every write in them finishes without a DBNullException.
 * Getters return a preset default ("" in most cases, "0" for status and click flags) only when the
 * read throws DBNullException; otherwise whatever getCache gives back is passed through unchanged.
 * Numbers are stored as decimal strings, so getters hand back strings and callers parse them. The
 * followed-star list is stored as one comma-joined string and read back by splitting it again.
 */
package com.britenor.xxz.common.cache;

import android.content.Context;
import android.text.TextUtils;

import com.britenor.framework.utils.cache.DataCache;
import com.britenor.framework.utils.data.sqlite.exception.DBNullException;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.activity.login.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CacheDataSetUser {
	/**
	 * Lazily created by sharedInstance; the context given on that first call is the one every
	 * later shared caller uses.
	 */
	private static CacheDataSetUser INSTANCE;
	private Context context;

	/**
	 * Public, so callers may also build separate instances; all of them reach the same keys
	 * through DataCache.
	 */
	public CacheDataSetUser(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The context argument is used only while INSTANCE is still null; later calls ignore it and
	 * return the existing object.
	 */
	public static CacheDataSetUser sharedInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new CacheDataSetUser(context);
		}
		return INSTANCE;
	}

	//缓存用户的param设置
		public boolean setUserCache(UserEntity userEntity){
			// Writes 25 keys one after another; if a DBNullException is thrown partway, the keys
			// already written stay written, the rest keep their old values, and false is returned.
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				cache.setCache("uid", String.valueOf(userEntity.getUid()));
				cache.setCache("mobileNum", userEntity.getMobileNum());
				cache.setCache("wechatOpenId", userEntity.getWechatOpenId());
				cache.setCache("qqOpenId", userEntity.getQqOpenId());
				cache.setCache("weiboOpenId", userEntity.getWeiboOpenId());
				cache.setCache("nickname", userEntity.getNickname());
				// Numeric fields go through String.valueOf, e.g. a userType of 2 is stored as "2"
				// and read back as a string.
				cache.setCache("userType", String.valueOf(userEntity.getUserType()));
				cache.setCache("regType", String.valueOf(userEntity.getRegType()));
				cache.setCache("sex", String.valueOf(userEntity.getSex()));
				cache.setCache("icon", userEntity.getIcon());
				cache.setCache("birthday", String.valueOf(userEntity.getBirthday()));
				cache.setCache("constellation", userEntity.getConstellation());
				cache.setCache("email", userEntity.getEmail());
				cache.setCache("province", userEntity.getProvince());
				cache.setCache("city", userEntity.getCity());
				cache.setCache("area", userEntity.getArea());
				cache.setCache("signature", userEntity.getSignature());
				cache.setCache("level", String.valueOf(userEntity.getLevel()));
				cache.setCache("status", String.valueOf(userEntity.getStatus()));
				cache.setCache("accessToken", userEntity.getAccessToken());
				// The private helper joins the id array, e.g. {3, 7, 12} becomes "3,7,12"; a null
				// or empty array is stored as "".
				cache.setCache("attentiveStars", getAttentiveStars(userEntity.getAttentiveStars()));
				cache.setCache("userCharm", String.valueOf(userEntity.getUserCharm()));
				cache.setCache("userPoints", String.valueOf(userEntity.getUserPoints()));
				cache.setCache("fileUploadToken", userEntity.getFileUploadToken());
				cache.setCache("videoUploadToken", userEntity.getVideoUploadToken());
				// Reached only after the last write succeeded, so true means the whole set was
				// written.
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}
		//缓存用户的电话号码
		public boolean setMobileNum(String mobileNum) {

			// Writes the same "mobileNum" key that setUserCache fills, so it replaces that single
			// field and leaves the others alone.
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				cache.setCache("mobileNum", mobileNum);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}
		//缓存用户的头像
		public boolean setIcon(String icon) {

			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				// Same key as the "icon" entry written by setUserCache; only that field changes.
				cache.setCache("icon", icon);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}
		//缓存用户的昵称
		public boolean setNickname(String nickname) {

			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				cache.setCache("nickname", nickname);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}

		//缓存用户的性别
		public boolean setSex(int sex) {

			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				// The int is stored as its decimal string, e.g. 1 becomes "1"; getSex returns that
				// string, not an int.
				cache.setCache("sex", String.valueOf(sex));
				mark = true;
			} catch (DBNullException e) {
				
			}
			return mark;
		}
		//缓存用户的生日
		public boolean setBirthday(int birthday) {
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				// Stored the same way as sex, so getBirthday returns the number as a string, e.g.
				// "19900101" for 19900101.
				cache.setCache("birthday", String.valueOf(birthday));
				mark = true;
			} catch (DBNullException e) {
				
			}
			return mark;
		}
		//缓存用户的省份
		public boolean setProvince(String province) {
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				cache.setCache("province", province);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}
		//缓存用户的城市
		public boolean setCity(String city) {
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				cache.setCache("city", city);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}
		//缓存用户的签名
		public boolean setSignature(String signature) {
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				cache.setCache("signature", signature);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}
		//缓存用户的上传图片token
		public boolean setFileUploadToken(String token) {
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				// The file and video upload tokens live under separate keys and are refreshed
				// independently of setUserCache.
				cache.setCache("fileUploadToken", token);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}
		//缓存用户的上传视频token
		public boolean setVideoUploadToken(String token) {
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				cache.setCache("videoUploadToken", token);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}
		//获取用户UID
		public String getUid() {
			DataCache cache = new DataCache(context);
			// "" is kept only when getCache throws DBNullException; any other result of getCache,
			// whatever it is, is returned as is.
			String uid = "";
			try {
				uid = cache.getCache("uid");
			} catch (DBNullException e) {

			}
			return uid;
		}

		//获取用户状态
		public String getStatus(){
			DataCache cache = new DataCache(context);
			// Unlike the other profile getters, the fallback here is "0" rather than "".
			String status = "0";
			try {
				status = cache.getCache("status");
			} catch (DBNullException e) {

			}
			return status;
		}

		//获取用户手机号码
		public String getMobileNum() {
			DataCache cache = new DataCache(context);
			String mobile = "";
			try {
				mobile = cache.getCache("mobileNum");
			} catch (DBNullException e) {

			}
			return mobile;
		}

		//获取用户注册方式
		public String getRegType() {
			DataCache cache = new DataCache(context);
			String regType = "";
			try {
				regType = cache.getCache("regType");
			} catch (DBNullException e) {

			}
			return regType;
		}

		//获取访问TOKEN
		public String getAccessToken() {
			DataCache cache = new DataCache(context);
			String accessToken = "";
			try {
				// Read from the "accessToken" key that only setUserCache writes in this class.
				accessToken = cache.getCache("accessToken");
			} catch (DBNullException e) {

			}
			return accessToken;
		}

		//获取微信OpenId
		public String getWechatOpenId() {

			DataCache cache = new DataCache(context);
			String wechatOpenId = "";
			try {
				wechatOpenId = cache.getCache("wechatOpenId");
			} catch (DBNullException e) {

			}
			return wechatOpenId;
		}

		//获取QqOpenId
		public String getQqOpenId() {

			DataCache cache = new DataCache(context);
			String qqOpenId = "";
			try {
				qqOpenId = cache.getCache("qqOpenId");
			} catch (DBNullException e) {

			}
			return qqOpenId;
		}

		//获取微博OpenId
		public String getWeiboOpenId() {

			DataCache cache = new DataCache(context);
			String weiboOpenId = "";
			try {
				weiboOpenId = cache.getCache("weiboOpenId");
			} catch (DBNullException e) {

			}
			return weiboOpenId;
		}

		//获取用户昵称
		public String getNickname() {

			DataCache cache = new DataCache(context);
			String nickname = "";
			try {
				nickname = cache.getCache("nickname");
			} catch (DBNullException e) {

			}
			return nickname;
		}

		//获取用户省份
		public String getProvince() {

			DataCache cache = new DataCache(context);
			String province = "";
			try {
				province = cache.getCache("province");
			} catch (DBNullException e) {

			}
			return province;
		}

		//获取用户城市
		public String getCity() {

			DataCache cache = new DataCache(context);
			String city = "";
			try {
				city = cache.getCache("city");
			} catch (DBNullException e) {

			}
			return city;
		}

		//获取用户等级
		public String getLevel() {

			DataCache cache = new DataCache(context);
			String level = "";
			try {
				level = cache.getCache("level");
			} catch (DBNullException e) {

			}
			return level;
		}

		//获取用户生日
		public String getBirthday() {

			DataCache cache = new DataCache(context);
			String birthday = "";
			try {
				birthday = cache.getCache("birthday");
			} catch (DBNullException e) {

			}
			return birthday;
		}

		//获取用户性别
		public String getSex() {

			DataCache cache = new DataCache(context);
			String sex = "";
			try {
				sex = cache.getCache("sex");
			} catch (DBNullException e) {

			}
			return sex;
		}

		//获取用户头像
		public String getIcon() {

			DataCache cache = new DataCache(context);
			String icon = "";
			try {
				icon = cache.getCache("icon");
			} catch (DBNullException e) {

			}
			return icon;
		}

		//获取用户签名
		public String getSignature(){

			DataCache cache = new DataCache(context);
			String signature = "";
			try {
				signature = cache.getCache("signature");
			} catch (DBNullException e) {

			}
			return signature;
		}
		//获取用户星座
		public String getConstellation(){

			DataCache cache = new DataCache(context);
			String constellation = "";
			try {
				constellation = cache.getCache("constellation");
			} catch (DBNullException e) {

			}
			return constellation;
		}

		//获取个人魅力
		public String getUserCharm() {

			DataCache cache = new DataCache(context);
			String userCharm = "";
			try {
				userCharm = cache.getCache("userCharm");
			} catch (DBNullException e) {

			}
			return userCharm;
		}

		//获取个人积分
		public String getUserPoints() {

			DataCache cache = new DataCache(context);
			// The local is named userCharm but the key read is "userPoints".
			String userCharm = "";
			try {
				userCharm = cache.getCache("userPoints");
			} catch (DBNullException e) {
				
			}
			return userCharm;
		}
		//获取图片 token
		public String getFileUploadToken() {

			DataCache cache = new DataCache(context);
			String fileUploadToken = "";
			try {
				fileUploadToken = cache.getCache("fileUploadToken");
			} catch (DBNullException e) {

			}
			return fileUploadToken;
		}
		//获取视频 token
		public String getVideoUploadToken() {

			DataCache cache = new DataCache(context);
			// The local is named fileUploadToken but the key read is "videoUploadToken".
			String fileUploadToken = "";
			try {
				fileUploadToken = cache.getCache("videoUploadToken");
			} catch (DBNullException e) {

			}
			return fileUploadToken;
		}
		//缓存用户登录
		public boolean setUserInfoCache(UserInfoEntity userInfoEntity){
				// Writes four keys with a "Login" prefix, kept apart from the profile keys, so
				// "regType" and "LoginregType" are separate entries and updating one does not
				// touch the other.
				DataCache cache = new DataCache(context);
				boolean mark = false;
				try {
					cache.setCache("LoginUsername", userInfoEntity.getUsername());
					// The value from getUserpass is stored as given; getLoginUserPass returns the
					// same string.
					cache.setCache("Loginuserpass", userInfoEntity.getUserpass());
					cache.setCache("LoginopenId", userInfoEntity.getOpenId());
					// regType is an int here and stored as its decimal string, e.g. 3 becomes "3".
					cache.setCache("LoginregType", String.valueOf(userInfoEntity.getRegType()));
					mark = true;
				} catch (DBNullException e) {

				}
				return mark;
			}
		//获取用户名
		public String getLoginUserName() {
				DataCache cache = new DataCache(context);
				String username = "";
				try {
					username = cache.getCache("LoginUsername");
				} catch (DBNullException e) {

				}
				return username;
			}
		//获取密码
		public String getLoginUserPass() {
		    
				DataCache cache = new DataCache(context);
				String userpass = "";
				try {
					userpass = cache.getCache("Loginuserpass");
				} catch (DBNullException e) {

				}
				return userpass;
			}
		//获取OPENID
		public String getLoginOpenId() {
				DataCache cache = new DataCache(context);
				String openid = "";
				try {
					openid = cache.getCache("LoginopenId");
				} catch (DBNullException e) {

				}
				return openid;
			}
		//获取REGTYPE
		public String getLoginRegType() {
		  
				DataCache cache = new DataCache(context);
				String regType = "";
				try {
					regType = cache.getCache("LoginregType");
				} catch (DBNullException e) {

				}
				return regType;
			}
		//缓存用户密码
		public boolean setLoginuserpass(String Loginuserpass) {
				DataCache cache = new DataCache(context);
				boolean mark = false;
				try {
					// Overwrites only "Loginuserpass"; the other Login keys keep their values.
					cache.setCache("Loginuserpass", Loginuserpass);
					mark = true;
				} catch (DBNullException e) {

				}
				return mark;
			}
		//缓存用户名
		public boolean setLoginUsername(String LoginUsername) {
				DataCache cache = new DataCache(context);
				boolean mark = false;
				try {
					// Overwrites only "LoginUsername", the key getLoginUserName reads.
					cache.setCache("LoginUsername", LoginUsername);
					mark = true;
				} catch (DBNullException e) {

				}
				return mark;
			}

		//修改缓存中的已关注的明星列表
		public void updateAttentiveStars(List<String> attentiveStars) {
			try {
				// A null list leaves the stored value unchanged; an empty list reaches the helper
				// with a zero-length array and stores "".
				if(attentiveStars != null) {
					DataCache cache = new DataCache(context);
					int[] ints = new int[attentiveStars.size()];
					for(int i=0; i<ints.length; i++) {
						// Every entry must be an integer string; for ["5", "x"] parseInt throws,
						// the broad catch prints the trace, and nothing is written because
						// setCache runs only after the loop.
						ints[i] = Integer.parseInt(attentiveStars.get(i));
					}
					// Replaces the whole stored list rather than appending to it.
					cache.setCache("attentiveStars",
							getAttentiveStars(ints));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//获取缓存中的已关注的明星列表
		public ArrayList<String> getAttentiveStars() {
			// Always returns a non-null list, empty when the key is blank or the read throws.
			ArrayList<String> attentiveStars = new ArrayList<String>();
			DataCache cache = new DataCache(context);
			try {
				String attentiveStarsStr = cache.getCache("attentiveStars");
				// TextUtils.isEmpty covers both null and "", so a stored "" gives an empty list
				// instead of a list holding one empty string.
				if(!TextUtils.isEmpty(attentiveStarsStr)) {
					// Splitting "3,7,12" gives ["3", "7", "12"]; the ids stay strings, matching
					// the input form updateAttentiveStars takes.
					attentiveStars.addAll(Arrays.asList(attentiveStarsStr.split(",")));
				}
			} catch (DBNullException e) {
				e.printStackTrace();
			}
			return attentiveStars;
		}

		//拼接id
		private String getAttentiveStars(int[] attentiveStars) {
			String attentiveStarsStr = "";
			if(attentiveStars != null && attentiveStars.length > 0) {
				StringBuilder stringBuilder = new StringBuilder();
				for(int i=0; i<attentiveStars.length; i++) {
					stringBuilder.append(attentiveStars[i]);
					stringBuilder.append(',');
				}
				// Drops the trailing comma added by the loop, e.g. "3,7,12," becomes "3,7,12";
				// this is why the length check above is needed, as an empty builder would make the
				// end index -1.
				attentiveStarsStr = stringBuilder.substring(0, stringBuilder.length()-1);
			}
			return attentiveStarsStr;
		}

		/**
		 * Takes any key, so it shares one key space with the named fields; a key such as "uid"
		 * would overwrite the stored user id.
		 */
		public boolean setClickWelfare(String key, String value) {
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				cache.setCache(key, value);
				mark = true;
			} catch (DBNullException e){

			}
			return mark;
		}

		public String getClickWelfare(String key) {
			DataCache cache = new DataCache(context);
			// Defaults to "0" when the read throws, so an unset flag can be treated as not clicked
			// by callers comparing against "0".
			String value = "0";
			try {
				value = cache.getCache(key);
			} catch (DBNullException e) {

			}
			return value;
		}

		public boolean setDowloadPublicMd5(String md5) {
			DataCache cache = new DataCache(context);
			boolean mark = false;
			try {
				// Stored under "publicmd5", the key getDowloadPublicMd5 reads back.
				cache.setCache("publicmd5", md5);
				mark = true;
			} catch (DBNullException e) {

			}
			return mark;
		}

		public String getDowloadPublicMd5() {
			DataCache cache = new DataCache(context);
			// "" is returned only when the read throws DBNullException.
			String value = "";
			try {
				value = cache.getCache("publicmd5");
			} catch (DBNullException e) {

			}
			return value;
		}

}
