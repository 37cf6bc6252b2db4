/*
 * Holds one thread with its counters, content, link and timestamp, plus a copy of the author's id,
 * avatar, nickname and type codes. Keeping the author fields inline lets a list row be drawn from
 * this one object without another lookup. Values are stored as received, with no validation.
 */
package com.britenor.xxz.entity.main;

/**
 * 话题（threadType 1、3 为链接；threadCreateTime 单位为秒；userType 2 为明星）
 */
public class ThreadDataEntity {

	private int id;
	/**
	 * An int flag for whether the current user liked the thread; it is not a boolean.
	 */
	private int isLike;
	/**
	 * Like count. It is independent of isLike, so any change made locally must update both fields
	 * together.
	 */
	private int threadLike;
	private int threadView;
	/**
	 * A type code that decides how the thread is shown; readers branch on its value.
	 */
	private int threadType;
	/**
	 * Relevant only for the link types named in the class comment; for other types it may be null.
	 */
	private String threadLink;
	private String threadContent;
	private String threadIco;
	/**
	 * A long, so that converting seconds to milliseconds cannot overflow: 1500000000 seconds times
	 * 1000 gives 1500000000000, far above the int limit of 2147483647.
	 */
	private long threadCreateTime;
	/**
	 * The author fields from here down are copies sent with the thread, so they can be stale if
	 * the author later changes a profile.
	 */
	private int userId;
	private String userIcon;
	private String userNick;
	private int userType;
	private int userVerify;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getThreadLike() {
		return threadLike;
	}

	public void setThreadLike(int threadLike) {
		this.threadLike = threadLike;
	}

	public int getThreadView() {
		return threadView;
	}

	public void setThreadView(int threadView) {
		this.threadView = threadView;
	}

	public int getThreadType() {
		return threadType;
	}

	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}

	public String getThreadLink() {
		return threadLink;
	}

	public void setThreadLink(String threadLink) {
		this.threadLink = threadLink;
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

	public long getThreadCreateTime() {
		return threadCreateTime;
	}

	public void setThreadCreateTime(long threadCreateTime) {
		this.threadCreateTime = threadCreateTime;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserVerify() {
		return userVerify;
	}

	public void setUserVerify(int userVerify) {
		this.userVerify = userVerify;
	}

	/**
	 * Prints all fourteen fields in declaration order, which is useful when debugging feed
	 * parsing.
	 */
	@Override
	public String toString() {
		return "ThreadDataEntity [id=" + id + ", isLike=" + isLike + ", threadLike=" + threadLike + ", threadView=" + threadView + ", threadType=" + threadType + ", threadLink=" + threadLink + ", threadContent=" + threadContent + ", threadIco=" + threadIco + ", threadCreateTime=" + threadCreateTime + ", userId=" + userId + ", userIcon=" + userIcon + ", userNick=" + userNick + ", userType=" + userType + ", userVerify=" + userVerify + "]";
	}

}
