/*
 * Holds one obtained welfare as plain fields. The record carries two ids: recordId is used for
 * paging and welfareId for deletion, and the two must not be swapped.
 */
package com.britenor.xxz.activity.personal.entity;

/**
 * 已获得的福利（30059 的一项）。
 * Built by hand from {recordId, welfareId, title, reward, attendTime, actionImg}.
 */
public class WelfareGetEntity {
	/** 记录id，用作翻页游标 */
	private long recordId;
	/** 福利id，删除时使用 */
	private int welfareId;
	/** 活动主题 */
	private String title;
	/** 获得的奖励 */
	private String reward;
	/** 参加时间（秒） */
	private int attendTime;
	/** 活动图片 */
	private String actionImg;

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public int getWelfareId() {
		return welfareId;
	}

	public void setWelfareId(int welfareId) {
		this.welfareId = welfareId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public int getAttendTime() {
		return attendTime;
	}

	/**
	 * The value is seconds in an int, so convert it with a long factor, as in attendTime * 1000L,
	 * to keep the millisecond product from overflowing.
	 */
	public void setAttendTime(int attendTime) {
		this.attendTime = attendTime;
	}

	public String getActionImg() {
		return actionImg;
	}

	public void setActionImg(String actionImg) {
		this.actionImg = actionImg;
	}

	@Override
	public String toString() {
		return "WelfareGetEntity [" + "recordId=" + recordId + ", welfareId=" + welfareId + ", title=" + title + ", reward=" + reward + ", attendTime=" + attendTime + ", actionImg=" + actionImg + "]";
	}

}
