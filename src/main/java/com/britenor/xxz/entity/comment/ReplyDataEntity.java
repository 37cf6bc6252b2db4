/*
 * Holds one reply record: its ids, thread, target user, text, time, IP and like count, plus the
 * author's nick, type and icon and the viewer's isLike and replyMark values. It is a plain bean
 * with no validation. equals and hashCode cover all 16 fields in the same order so they stay
 * consistent, and toString lists every field.
 */
package com.britenor.xxz.entity.comment;

public class ReplyDataEntity {
	
	private int id;
	private int threadID;
	private int replyRadio;
	private int userID;
	private int replayRid;
	private int replyNum;
	private int replyToUserID;
	/**
	 * May be null. equals and hashCode handle null as a distinct value.
	 */
	private String replyComent;
	private int replyTime;
	/**
	 * Stored as free text, and no format is checked.
	 */
	private String replyIP;
	private int replyLike;
	
	private String userNick;
	private int userType;
	private String userIcon;
	/**
	 * Stored as an int, and no value is given a meaning here.
	 */
	private int isLike;
	private int replyMark;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getThreadID() {
		return threadID;
	}
	public void setThreadID(int threadID) {
		this.threadID = threadID;
	}
	public int getReplyRadio() {
		return replyRadio;
	}
	public void setReplyRadio(int replyRadio) {
		this.replyRadio = replyRadio;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public int getReplayRid() {
		return replayRid;
	}
	public void setReplayRid(int replayRid) {
		this.replayRid = replayRid;
	}
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	public int getReplyToUserID() {
		return replyToUserID;
	}
	public void setReplyToUserID(int replyToUserID) {
		this.replyToUserID = replyToUserID;
	}
	public String getReplyComent() {
		return replyComent;
	}
	public void setReplyComent(String replyComent) {
		this.replyComent = replyComent;
	}
	public int getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}
	public String getReplyIP() {
		return replyIP;
	}
	public void setReplyIP(String replyIP) {
		this.replyIP = replyIP;
	}
	public int getReplyLike() {
		return replyLike;
	}
	public void setReplyLike(int replyLike) {
		this.replyLike = replyLike;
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
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	public int getReplyMark() {
		return replyMark;
	}
	public void setReplyMark(int replyMark) {
		this.replyMark = replyMark;
	}
	/**
	 * Uses the same 31-based fold as the other entities. For a reply with only id 2 and isLike 1
	 * set, the first steps give 31+2 = 33 and then 31*33+1 = 1024. The remaining 14 fields keep
	 * multiplying, and int overflow wraps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + isLike;
		result = prime * result + replayRid;
		// A null string adds 0, the same rule equals applies when both sides are null.
		result = prime * result
				+ ((replyComent == null) ? 0 : replyComent.hashCode());
		result = prime * result
				+ ((replyIP == null) ? 0 : replyIP.hashCode());
		result = prime * result + replyLike;
		result = prime * result + replyMark;
		result = prime * result + replyNum;
		result = prime * result + replyRadio;
		result = prime * result + replyTime;
		result = prime * result + replyToUserID;
		result = prime * result + threadID;
		result = prime * result + userID;
		result = prime * result
				+ ((userIcon == null) ? 0 : userIcon.hashCode());
		result = prime * result
				+ ((userNick == null) ? 0 : userNick.hashCode());
		result = prime * result + userType;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass equality keeps subclasses from ever matching this type, so equality stays
		// symmetric.
		if (getClass() != obj.getClass())
			return false;
		ReplyDataEntity other = (ReplyDataEntity) obj;
		if (id != other.id)
			return false;
		if (isLike != other.isLike)
			return false;
		if (replayRid != other.replayRid)
			return false;
		// Both null counts as a match, one null does not, and otherwise String.equals decides.
		if (replyComent == null) {
			if (other.replyComent != null)
				return false;
		} else if (!replyComent.equals(other.replyComent))
			return false;
		if (replyIP == null) {
			if (other.replyIP != null)
				return false;
		} else if (!replyIP.equals(other.replyIP))
			return false;
		if (replyLike != other.replyLike)
			return false;
		if (replyMark != other.replyMark)
			return false;
		if (replyNum != other.replyNum)
			return false;
		if (replyRadio != other.replyRadio)
			return false;
		if (replyTime != other.replyTime)
			return false;
		if (replyToUserID != other.replyToUserID)
			return false;
		if (threadID != other.threadID)
			return false;
		if (userID != other.userID)
			return false;
		if (userIcon == null) {
			if (other.userIcon != null)
				return false;
		} else if (!userIcon.equals(other.userIcon))
			return false;
		if (userNick == null) {
			if (other.userNick != null)
				return false;
		} else if (!userNick.equals(other.userNick))
			return false;
		if (userType != other.userType)
			return false;
		return true;
	}
	@Override
	public String toString() {
		// Builds new text on each call, and unset string fields print as "null".
		return "ReplyDataEntity [id=" + id + ", threadID=" + threadID
				+ ", replyRadio=" + replyRadio + ", userID=" + userID
				+ ", replayRid=" + replayRid + ", replyNum=" + replyNum
				+ ", replyToUserID=" + replyToUserID + ", replyComent="
				+ replyComent + ", replyTime=" + replyTime + ", replyIP="
				+ replyIP + ", replyLike=" + replyLike + ", userNick="
				+ userNick + ", userType=" + userType + ", userIcon="
				+ userIcon + ", isLike=" + isLike + ", replyMark=" + replyMark
				+ "]";
	}
	
}
