/*
 * Carries one grid row of topics; the array is stored and returned by reference, and toString
 * shows empty slots as null.
 */
package com.britenor.xxz.activity.personal.entity.usercenter;

import java.util.Arrays;

/**
 * 话题列表的一行，三个话题一组（客户端组装，不来自 JSON）；空位为 null。
 */
public class TopicGridEntity {
	/** 本行的话题，长度 3 */
	private TopicEntity[] topic;

	public TopicEntity[] getTopic() {
		return topic;
	}

	public void setTopic(TopicEntity[] topic) {
		this.topic = topic;
	}

	@Override
	public String toString() {
		return "TopicGridEntity [" + "topic=" + Arrays.toString(topic) + "]";
	}

}
