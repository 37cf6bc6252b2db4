/*
 * Holds one user's profile, login token, followed star ids and upload tokens as the server returns
 * them. There are only getters, so values come from whatever fills the fields directly, such as
 * the JSON parsing named in the class comment. A field absent from the reply keeps its default of
 * 0 or null.
 */
package com.britenor.xxz.activity.login.entity;

/**
 * 登录、注册和完善资料接口返回的用户信息（socket 回包的 JSON 直接解析成本类，没有外层包装）。
 */
public class UserEntity {

	private int uid;//用户ID
	private String mobileNum;//手机号
	private String wechatOpenId;//微信 openId
	private String qqOpenId;//QQ openId
	private String weiboOpenId;//微博 openId
	private String nickname;//昵称
	private int userType;//用户类型
	/**
	 * Only 1 to 3 are described here; UserInfoEntity uses the same three codes and adds 0 for
	 * mobile-number login.
	 */
	private int regType;//注册方式：1 微信，2 QQ，3 微博
	private int sex;//性别
	private String icon;//头像地址
	private int birthday;//生日
	private String constellation;//星座
	private String email;//邮箱
	private String province;//省份
	private String city;//城市
	private String area;//地区
	private String signature;//签名
	private int level;//等级
	/**
	 * Only the value 0 is given a meaning here, an unfinished profile; other values are not
	 * described.
	 */
	private int status;//资料状态：0 资料未完善
	private String accessToken;//登录凭证
	private int[] attentiveStars;//已关注的明星ID
	private int userCharm;//魅力值
	private int userPoints;//积分
	private String fileUploadToken;//图片上传token
	private String videoUploadToken;//视频上传token

	public int getUid() {
		return uid;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public String getWechatOpenId() {
		return wechatOpenId;
	}

	public String getQqOpenId() {
		return qqOpenId;
	}

	public String getWeiboOpenId() {
		return weiboOpenId;
	}

	public String getNickname() {
		return nickname;
	}

	public int getUserType() {
		return userType;
	}

	public int getRegType() {
		return regType;
	}

	public int getSex() {
		return sex;
	}

	public String getIcon() {
		return icon;
	}

	public int getBirthday() {
		return birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getEmail() {
		return email;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getSignature() {
		return signature;
	}

	public int getLevel() {
		return level;
	}

	public int getStatus() {
		return status;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it also change this object,
	 * and it stays null unless filled.
	 */
	public int[] getAttentiveStars() {
		return attentiveStars;
	}

	public int getUserCharm() {
		return userCharm;
	}

	public int getUserPoints() {
		return userPoints;
	}

	public String getFileUploadToken() {
		return fileUploadToken;
	}

	public String getVideoUploadToken() {
		return videoUploadToken;
	}
}
