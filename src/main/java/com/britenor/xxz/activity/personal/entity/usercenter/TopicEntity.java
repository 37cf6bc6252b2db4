/*
 * Holds one topic of the personal centre, with its id, picture and kind, through unchecked getters
 * and setters; toString prints all three.
 */
package com.britenor.xxz.activity.personal.entity.usercenter;

/**
 * 个人中心的话题（JSON myTopic[]）。
 */
public class TopicEntity {
	/** 话题id */
	private long topicId;
	/** 图片内容 */
	private String contentImg;
	/** 话题类型：1 图片，2 视频 */
	private int topicType;

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getContentImg() {
		return contentImg;
	}

	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	/**
	 * 1 is a picture and 2 a video; the default 0 matches neither.
	 */
	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	@Override
	public String toString() {
		return "TopicEntity [" + "topicId=" + topicId + ", contentImg=" + contentImg + ", topicType=" + topicType + "]";
	}

}
