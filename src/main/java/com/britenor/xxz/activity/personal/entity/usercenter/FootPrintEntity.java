/*
 * Holds one footprint entry of the personal centre as plain fields with getters and setters. No
 * accessor checks, converts or defaults a value, so an unset String stays null and an unset number
 * stays 0, and toString lists every field for logging.
 */
package com.britenor.xxz.activity.personal.entity.usercenter;

/**
 * 个人中心的足迹（JSON myFootprint[]），即参加过的福利活动。
 */
public class FootPrintEntity {
	/** 足迹id，用作翻页游标 */
	private long footmarkId;
	/** 福利id（服务端字段名如此） */
	private int wealfareId;
	/** 活动主题 */
	private String title;
	/** 明星名 */
	private String starName;
	/** 活动图片 */
	private String actionImg;
	/** 1 进行中，2 已结束，其它 未开始 */
	private int status;
	/** 参加时间（秒） */
	private int attendTime;
	/** 活动页面地址 */
	private String directUrl;

	/**
	 * The only long id here, so the paging cursor is not cut down to the int range.
	 */
	public long getFootmarkId() {
		return footmarkId;
	}

	public void setFootmarkId(long footmarkId) {
		this.footmarkId = footmarkId;
	}

	public int getWealfareId() {
		return wealfareId;
	}

	public void setWealfareId(int wealfareId) {
		this.wealfareId = wealfareId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public String getActionImg() {
		return actionImg;
	}

	public void setActionImg(String actionImg) {
		this.actionImg = actionImg;
	}

	/**
	 * Only 1 and 2 have a named meaning; 0, the default before a value is set, falls into the
	 * not-started case.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Seconds, not milliseconds: multiply by 1000L before comparing with
	 * System.currentTimeMillis() or building a java.util.Date.
	 */
	public int getAttendTime() {
		return attendTime;
	}

	public void setAttendTime(int attendTime) {
		this.attendTime = attendTime;
	}

	public String getDirectUrl() {
		return directUrl;
	}

	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	@Override
	public String toString() {
		return "FootPrintEntity [" + "footmarkId=" + footmarkId + ", wealfareId=" + wealfareId + ", title=" + title + ", starName=" + starName + ", actionImg=" + actionImg + ", status=" + status + ", attendTime=" + attendTime + ", directUrl=" + directUrl + "]";
	}

}
