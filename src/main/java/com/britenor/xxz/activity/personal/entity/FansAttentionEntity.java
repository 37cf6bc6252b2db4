/*
 * Holds one user row of the follow and fan lists as plain fields, with the relation kept as a raw
 * int.
 */
package com.britenor.xxz.activity.personal.entity;

/**
 * 关注/粉丝列表的一项。
 * Built by hand from the 30055 reply {uid, nickname, userLevel, icon, signature, relationshipFlag}.
 */
public class FansAttentionEntity {
	/** 用户id */
	private int uid;
	/** 昵称 */
	private String nickname;
	/** 等级 */
	private int userLevel;
	/** 头像 */
	private String icon;
	/** 签名 */
	private String signature;
	/** 关系位：低两位 0 无 / 1 已关注 / 2 粉丝 / 3 互粉 */
	private int relationshipFlag;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getRelationshipFlag() {
		return relationshipFlag;
	}

	/**
	 * Stored raw. Only the low two bits carry the relation, so a reader masks the value; for
	 * example, 7 & 3 = 3 reads as mutual fans.
	 */
	public void setRelationshipFlag(int relationshipFlag) {
		this.relationshipFlag = relationshipFlag;
	}

	@Override
	public String toString() {
		return "FansAttentionEntity [" + "uid=" + uid + ", nickname=" + nickname + ", userLevel=" + userLevel + ", icon=" + icon + ", signature=" + signature + ", relationshipFlag=" + relationshipFlag + "]";
	}

}
