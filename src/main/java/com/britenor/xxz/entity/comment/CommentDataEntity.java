/*
 * Holds one thread record as plain fields with getters and setters: the thread's own values,
 * author and star details, the viewer's like and follow state, and a list of VoteEntity items
 * under profile. The class checks no ranges and no nulls. equals and hashCode cover all 25 fields,
 * so two instances match only when every value matches, and toString prints them all.
 */
package com.britenor.xxz.entity.comment;

import java.util.ArrayList;

public class CommentDataEntity {
	
	private int id;
	private int userId;
	private int starId;
	private int threadType;
	private String threadIco;
	private String threadContent;
	private String threadImg;
	private String threadMedia;
	/**
	 * The create, update and reply times are stored as ints, and nothing here converts or checks
	 * them.
	 */
	private int threadCreateTime;
	private int threadUpdateTime;
	private int threadReplyTime;
	private int threadHighlighter;
	private int threadView;
	private int threadLike;
	private String userNick;
	private String userIcon;
	private int userType;	
	private String starNick;
	private String starIcon;
	private int starType;
	/**
	 * isLike, isFollowStar and hasPoll are ints, not booleans, and this class gives no meaning to
	 * particular values.
	 */
	private int isLike;
	private int isFollowStar;
	private int hasPoll;
	/**
	 * May be null. equals and hashCode treat null as a value of its own, and non-null lists
	 * compare element by element through ArrayList.equals.
	 */
	private ArrayList<VoteEntity> profile;
	private int userVerify;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getStarId() {
		return starId;
	}
	public void setStarId(int starId) {
		this.starId = starId;
	}
	public int getThreadType() {
		return threadType;
	}
	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}
	public String getThreadIco() {
		return threadIco;
	}
	public void setThreadIco(String threadIco) {
		this.threadIco = threadIco;
	}
	public String getThreadContent() {
		return threadContent;
	}
	public void setThreadContent(String threadContent) {
		this.threadContent = threadContent;
	}
	public String getThreadImg() {
		return threadImg;
	}
	public void setThreadImg(String threadImg) {
		this.threadImg = threadImg;
	}
	public String getThreadMedia() {
		return threadMedia;
	}
	public void setThreadMedia(String threadMedia) {
		this.threadMedia = threadMedia;
	}
	public int getThreadCreateTime() {
		return threadCreateTime;
	}
	public void setThreadCreateTime(int threadCreateTime) {
		this.threadCreateTime = threadCreateTime;
	}
	public int getThreadUpdateTime() {
		return threadUpdateTime;
	}
	public void setThreadUpdateTime(int threadUpdateTime) {
		this.threadUpdateTime = threadUpdateTime;
	}
	public int getThreadReplyTime() {
		return threadReplyTime;
	}
	public void setThreadReplyTime(int threadReplyTime) {
		this.threadReplyTime = threadReplyTime;
	}
	public int getThreadHighlighter() {
		return threadHighlighter;
	}
	public void setThreadHighlighter(int threadHighlighter) {
		this.threadHighlighter = threadHighlighter;
	}
	public int getThreadView() {
		return threadView;
	}
	public void setThreadView(int threadView) {
		this.threadView = threadView;
	}
	public int getThreadLike() {
		return threadLike;
	}
	public void setThreadLike(int threadLike) {
		this.threadLike = threadLike;
	}
	public String getUserNick() {
		return userNick;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	
	public String getStarNick() {
		return starNick;
	}
	public void setStarNick(String starNick) {
		this.starNick = starNick;
	}
	public String getStarIcon() {
		return starIcon;
	}
	public void setStarIcon(String starIcon) {
		this.starIcon = starIcon;
	}
	public int getStarType() {
		return starType;
	}
	public void setStarType(int starType) {
		this.starType = starType;
	}
	
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	public int getIsFollowStar() {
		return isFollowStar;
	}
	public void setIsFollowStar(int isFollowStar) {
		this.isFollowStar = isFollowStar;
	}
	public int getHasPoll() {
		return hasPoll;
	}
	public void setHasPoll(int hasPoll) {
		this.hasPoll = hasPoll;
	}
	public ArrayList<VoteEntity> getProfile() {
		// Returns the stored list itself, so changes made through it also change this object's
		// equals and hashCode results.
		return profile;
	}
	public void setProfile(ArrayList<VoteEntity> profile) {
		// Keeps the caller's list reference rather than a copy.
		this.profile = profile;
	}

	public int getUserVerify() {
		return userVerify;
	}
	public void setUserVerify(int userVerify) {
		this.userVerify = userVerify;
	}
	
	@Override
	public int hashCode() {
		// Folds each field into result with result = 31 * result + value, in a fixed order.
		// Starting from 1, hasPoll 1 gives 32 and id 5 then gives 31*32+5 = 997. Int overflow
		// wraps silently, so the hash can be negative.
		final int prime = 31;
		int result = 1;
		result = prime * result + hasPoll;
		result = prime * result + id;
		result = prime * result + isFollowStar;
		result = prime * result + isLike;
		// A null list or string adds 0, matching the null-safe checks in equals.
		result = prime * result + ((profile == null) ? 0 : profile.hashCode());
		result = prime * result
				+ ((starIcon == null) ? 0 : starIcon.hashCode());
		result = prime * result + starId;
		result = prime * result
				+ ((starNick == null) ? 0 : starNick.hashCode());
		result = prime * result + starType;
		result = prime * result
				+ ((threadContent == null) ? 0 : threadContent.hashCode());
		result = prime * result + threadCreateTime;
		result = prime * result + threadHighlighter;
		result = prime * result
				+ ((threadIco == null) ? 0 : threadIco.hashCode());
		result = prime * result
				+ ((threadImg == null) ? 0 : threadImg.hashCode());
		result = prime * result + threadLike;
		result = prime * result
				+ ((threadMedia == null) ? 0 : threadMedia.hashCode());
		result = prime * result + threadReplyTime;
		result = prime * result + threadType;
		result = prime * result + threadUpdateTime;
		result = prime * result + threadView;
		result = prime * result
				+ ((userIcon == null) ? 0 : userIcon.hashCode());
		result = prime * result + userId;
		result = prime * result
				+ ((userNick == null) ? 0 : userNick.hashCode());
		result = prime * result + userType;
		// A field added to the class must be added here and in equals together, or equal objects
		// could hash differently.
		result = prime * result + userVerify;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain CommentDataEntity, which keeps equality symmetric.
		if (getClass() != obj.getClass())
			return false;
		CommentDataEntity other = (CommentDataEntity) obj;
		// Fields are checked in the same order as hashCode, and the first mismatch returns false.
		if (hasPoll != other.hasPoll)
			return false;
		if (id != other.id)
			return false;
		if (isFollowStar != other.isFollowStar)
			return false;
		if (isLike != other.isLike)
			return false;
		// Null-safe pattern used for every object field: two nulls match, null against non-null
		// does not, and otherwise the value's equals decides.
		if (profile == null) {
			if (other.profile != null)
				return false;
		} else if (!profile.equals(other.profile))
			return false;
		if (starIcon == null) {
			if (other.starIcon != null)
				return false;
		} else if (!starIcon.equals(other.starIcon))
			return false;
		if (starId != other.starId)
			return false;
		if (starNick == null) {
			if (other.starNick != null)
				return false;
		} else if (!starNick.equals(other.starNick))
			return false;
		if (starType != other.starType)
			return false;
		if (threadContent == null) {
			if (other.threadContent != null)
				return false;
		} else if (!threadContent.equals(other.threadContent))
			return false;
		if (threadCreateTime != other.threadCreateTime)
			return false;
		if (threadHighlighter != other.threadHighlighter)
			return false;
		if (threadIco == null) {
			if (other.threadIco != null)
				return false;
		} else if (!threadIco.equals(other.threadIco))
			return false;
		if (threadImg == null) {
			if (other.threadImg != null)
				return false;
		} else if (!threadImg.equals(other.threadImg))
			return false;
		if (threadLike != other.threadLike)
			return false;
		if (threadMedia == null) {
			if (other.threadMedia != null)
				return false;
		} else if (!threadMedia.equals(other.threadMedia))
			return false;
		if (threadReplyTime != other.threadReplyTime)
			return false;
		if (threadType != other.threadType)
			return false;
		if (threadUpdateTime != other.threadUpdateTime)
			return false;
		if (threadView != other.threadView)
			return false;
		if (userIcon == null) {
			if (other.userIcon != null)
				return false;
		} else if (!userIcon.equals(other.userIcon))
			return false;
		if (userId != other.userId)
			return false;
		if (userNick == null) {
			if (other.userNick != null)
				return false;
		} else if (!userNick.equals(other.userNick))
			return false;
		if (userType != other.userType)
			return false;
		if (userVerify != other.userVerify)
			return false;
		return true;
	}
	@Override
	public String toString() {
		// String fields that are unset print as "null". The profile list prints through each
		// element's toString.
		return "CommentDataEntity [id=" + id + ", userId=" + userId
				+ ", starId=" + starId + ", threadType=" + threadType
				+ ", threadIco=" + threadIco + ", threadContent="
				+ threadContent + ", threadImg=" + threadImg
				+ ", threadMedia=" + threadMedia + ", threadCreateTime="
				+ threadCreateTime + ", threadUpdateTime=" + threadUpdateTime
				+ ", threadReplyTime=" + threadReplyTime
				+ ", threadHighlighter=" + threadHighlighter + ", threadView="
				+ threadView + ", threadLike=" + threadLike + ", userNick="
				+ userNick + ", userIcon=" + userIcon + ", userType="
				+ userType + ", starNick=" + starNick + ", starIcon="
				+ starIcon + ", starType=" + starType + ", isLike=" + isLike
				+ ", isFollowStar=" + isFollowStar + ", hasPoll=" + hasPoll
				+ ", profile=" + profile + ", userVerify=" + userVerify + "]";
	}
	
}
