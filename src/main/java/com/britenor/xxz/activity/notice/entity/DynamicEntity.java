/*
 * Holds one activity notice: who acted (id, nickname, icon, level), the behavior flag, time and
 * description, the topic and reply it concerns, and a thumbnail. Plain setters fill it. equals and
 * hashCode compare all eleven fields, so two instances with identical values count as the same
 * notice, and toString lists them for logging. Because every field is mutable and feeds hashCode,
 * changing one after the object is stored in a HashSet, or used as a HashMap key, leaves it
 * unfindable there.
 */
package com.britenor.xxz.activity.notice.entity;

public class DynamicEntity {
	/** 消息Id */
	private long id;

	/** 行为发起者id */
	private int actorId;

	/** 行为发起者昵称 */
	private String actorNickname;

	/** 行为发起者头像 */
	private String actorIcon;

	/** 行为发起者等级 */
	private int actorLevel;

	/** 行为标识 */
	private int behaviorFlag;

	/** 行为发生时间 */
	private int behaviorTime;

	/** 话题id */
	private long topicId;

	/** 评论id */
	private long replyId;

	/** 请求缩略图 */
	private String picture;

	/** 行为描述 */
	private String behaviorDesc;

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

	public int getBehaviorFlag() {
		return behaviorFlag;
	}

	public void setBehaviorFlag(int behaviorFlag) {
		this.behaviorFlag = behaviorFlag;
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

	public String getBehaviorDesc() {
		return behaviorDesc;
	}

	public void setBehaviorDesc(String behaviorDesc) {
		this.behaviorDesc = behaviorDesc;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-based fold: for each field in turn, the running result is multiplied
		// by 31 and the field's hash is added, with null strings adding 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actorIcon == null) ? 0 : actorIcon.hashCode());
		result = prime * result + actorId;
		result = prime * result + actorLevel;
		result = prime * result + ((actorNickname == null) ? 0 : actorNickname.hashCode());
		result = prime * result + ((behaviorDesc == null) ? 0 : behaviorDesc.hashCode());
		result = prime * result + behaviorFlag;
		result = prime * result + behaviorTime;
		// Longs fold their high and low 32 bits with XOR, as Long.hashCode does; id 5 gives 5 ^ 0
		// = 5, while id 2^32 gives (2^32 ^ 1) cast to int, which is 1.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((picture == null) ? 0 : picture.hashCode());
		result = prime * result + (int) (replyId ^ (replyId >>> 32));
		result = prime * result + (int) (topicId ^ (topicId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance is never equal, even with the same
		// field values.
		if (getClass() != obj.getClass())
			return false;
		DynamicEntity other = (DynamicEntity) obj;
		// Two null strings count as equal, and a null never equals a non-null; the other string
		// fields follow the same rule.
		if (actorIcon == null) {
			if (other.actorIcon != null)
				return false;
		} else if (!actorIcon.equals(other.actorIcon))
			return false;
		if (actorId != other.actorId)
			return false;
		if (actorLevel != other.actorLevel)
			return false;
		if (actorNickname == null) {
			if (other.actorNickname != null)
				return false;
		} else if (!actorNickname.equals(other.actorNickname))
			return false;
		if (behaviorDesc == null) {
			if (other.behaviorDesc != null)
				return false;
		} else if (!behaviorDesc.equals(other.behaviorDesc))
			return false;
		if (behaviorFlag != other.behaviorFlag)
			return false;
		if (behaviorTime != other.behaviorTime)
			return false;
		// Ids are compared like every other field, so two notices with the same id but a different
		// nickname or time are not equal.
		if (id != other.id)
			return false;
		if (picture == null) {
			if (other.picture != null)
				return false;
		} else if (!picture.equals(other.picture))
			return false;
		if (replyId != other.replyId)
			return false;
		if (topicId != other.topicId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "DynamicEntity [id=" + id + ", actorId=" + actorId + ", actorNickname=" + actorNickname + ", actorIcon=" + actorIcon + ", actorLevel=" + actorLevel
				+ ", behaviorFlag=" + behaviorFlag + ", behaviorTime=" + behaviorTime + ", topicId=" + topicId + ", replyId=" + replyId + ", picture=" + picture
				+ ", behaviorDesc=" + behaviorDesc + "]";
	}

}
