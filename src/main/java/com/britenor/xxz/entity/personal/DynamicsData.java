/*
 * Holds one activity item: when it happened, the related thread's text and icon, and the acting
 * user's avatar, nickname, self-description and title-level icon. All eight fields are Strings,
 * stored as received with no validation.
 */
package com.britenor.xxz.entity.personal;

/**
 * 用户动态
 */
public class DynamicsData {

	private String id;
	/**
	 * Kept as text, so any numeric time value must be parsed before it is formatted or compared.
	 */
	private String dynamicTime;
	private String threadContent;
	private String threadIco;
	/**
	 * An icon string for the user's title level; it is displayed as is and never computed here.
	 */
	private String titleLevelIcon;
	private String userIcon;
	private String userNick;
	private String userPresentation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDynamicTime() {
		return dynamicTime;
	}

	public void setDynamicTime(String dynamicTime) {
		this.dynamicTime = dynamicTime;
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

	public String getTitleLevelIcon() {
		return titleLevelIcon;
	}

	public void setTitleLevelIcon(String titleLevelIcon) {
		this.titleLevelIcon = titleLevelIcon;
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

	public String getUserPresentation() {
		return userPresentation;
	}

	public void setUserPresentation(String userPresentation) {
		this.userPresentation = userPresentation;
	}

	/**
	 * Prints all eight fields in declaration order, which is useful when checking parsed items.
	 */
	@Override
	public String toString() {
		return "DynamicsData [id=" + id + ", dynamicTime=" + dynamicTime + ", threadContent=" + threadContent + ", threadIco=" + threadIco + ", titleLevelIcon=" + titleLevelIcon + ", userIcon=" + userIcon + ", userNick=" + userNick + ", userPresentation=" + userPresentation + "]";
	}

}
