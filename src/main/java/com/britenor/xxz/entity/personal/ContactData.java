/*
 * Holds one follower or followee entry as received. Every field is a String, including the follow
 * time, sex and birth year, so numeric values arrive as text and must be parsed before any
 * arithmetic.
 */
package com.britenor.xxz.entity.personal;

/**
 * 联系人
 */
public class ContactData {

	private String id;
	private String userIcon;
	private String userNick;
	private String userPresentation;
	/**
	 * Text, not a long; it must be parsed before it can be compared or converted to a time.
	 */
	private String followTime;
	/**
	 * Held as text, so compare it with equals against string codes rather than as an int.
	 */
	private String userSex;
	/**
	 * Held as text; parse it before doing any age arithmetic, and allow for null when the field is
	 * absent.
	 */
	private String userBornYear;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getFollowTime() {
		return followTime;
	}

	public void setFollowTime(String followTime) {
		this.followTime = followTime;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserBornYear() {
		return userBornYear;
	}

	public void setUserBornYear(String userBornYear) {
		this.userBornYear = userBornYear;
	}

}
