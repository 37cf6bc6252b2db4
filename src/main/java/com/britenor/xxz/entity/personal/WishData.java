/*
 * Holds one wish-list entry as strings: its id, thread text and icon, the poster's icon and
 * nickname, and three welfare time values.
 */
package com.britenor.xxz.entity.personal;

/**
 * 心愿单
 */
public class WishData {

	private String id;
	private String threadContent;
	private String threadIco;
	private String userIcon;
	private String userNick;
	/**
	 * The three time fields are plain strings, with no parsing and no check that the start time
	 * comes before the end time.
	 */
	private String welfareStartTime;
	private String welfareEndTime;
	private String welfareTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThreadContent() {
		return threadContent;
	}

	public void setThreadContent(String threadContent) {
		this.threadContent = threadContent;
	}

	public String getThreadIco() {
		return threadIco;
	}

	public void setThreadIco(String threadIco) {
		this.threadIco = threadIco;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getWelfareStartTime() {
		return welfareStartTime;
	}

	public void setWelfareStartTime(String welfareStartTime) {
		this.welfareStartTime = welfareStartTime;
	}

	public String getWelfareEndTime() {
		return welfareEndTime;
	}

	public void setWelfareEndTime(String welfareEndTime) {
		this.welfareEndTime = welfareEndTime;
	}

	public String getWelfareTime() {
		return welfareTime;
	}

	public void setWelfareTime(String welfareTime) {
		this.welfareTime = welfareTime;
	}

}
