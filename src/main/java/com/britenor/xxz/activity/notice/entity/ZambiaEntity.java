/*
 * Plain data holder for one praise notice. It stores who gave the like (id, nickname, icon,
 * level), when, on which topic and, through replyId, on which comment, plus a thumbnail address.
 * Every field has a getter and setter with no checks, and fields stay 0 or null until set.
 */
package com.britenor.xxz.activity.notice.entity;

/**
 * One praise notice: someone liked the user's topic, or one of the user's comments when replyId
 * is above 0.
 */
public class ZambiaEntity {
	/** 消息Id */
	private long id;

	/** 点赞者id */
	private int actorId;

	/** 点赞者昵称 */
	private String actorNickname;

	/** 点赞者头像 */
	private String actorIcon;

	/** 点赞者等级 */
	private int actorLevel;

	/** 点赞时间 */
	private int behaviorTime;

	/** 话题id */
	private long topicId;

	/** 评论id，大于0表示赞的是评论 */
	private long replyId;

	/** 请求缩略图 */
	private String picture;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getActorId() {
		return actorId;
	}

	public void setActorId(int actorId) {
		this.actorId = actorId;
	}

	public String getActorNickname() {
		return actorNickname;
	}

	public void setActorNickname(String actorNickname) {
		this.actorNickname = actorNickname;
	}

	public String getActorIcon() {
		return actorIcon;
	}

	public void setActorIcon(String actorIcon) {
		this.actorIcon = actorIcon;
	}

	public int getActorLevel() {
		return actorLevel;
	}

	public void setActorLevel(int actorLevel) {
		this.actorLevel = actorLevel;
	}

	public int getBehaviorTime() {
		return behaviorTime;
	}

	public void setBehaviorTime(int behaviorTime) {
		this.behaviorTime = behaviorTime;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getReplyId() {
		return replyId;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	@Override
	public String toString() {
		// Builds the text by plain concatenation, so string fields that were never set appear as
		// the word null.
		return "ZambiaEntity [id=" + id + ", actorId=" + actorId + ", actorNickname=" + actorNickname
				+ ", actorIcon=" + actorIcon + ", actorLevel=" + actorLevel + ", behaviorTime=" + behaviorTime
				+ ", topicId=" + topicId + ", replyId=" + replyId + ", picture=" + picture + "]";
	}

}
