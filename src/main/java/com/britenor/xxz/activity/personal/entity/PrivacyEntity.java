/*
 * Holds one blocked user as plain fields. Unlike FansAttentionEntity, the level is a String, so it
 * is shown as stored and never compared as a number.
 */
package com.britenor.xxz.activity.personal.entity;

/**
 * 黑名单/屏蔽列表的一项。
 * Built by hand from the 30058 reply {uid, icon, nickname, signature, userLevel}; userLevel is kept as
 * display text such as "LV.3".
 */
public class PrivacyEntity {
	/** 用户id */
	private int uid;
	/** 头像 */
	private String icon;
	/** 昵称 */
	private String nickname;
	/** 签名 */
	private String signature;
	/** 等级文字，如 LV.3 */
	private String userLevel;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUserLevel() {
		return userLevel;
	}

	/**
	 * Any text is accepted; no "LV." prefix is added or checked.
	 */
	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	@Override
	public String toString() {
		return "PrivacyEntity [" + "uid=" + uid + ", icon=" + icon + ", nickname=" + nickname + ", signature=" + signature + ", userLevel=" + userLevel + "]";
	}

}
