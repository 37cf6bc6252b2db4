/*
 * Holds one record in seventeen mutable fields, twelve ints and five strings, compared and hashed
 * by value across all of them, with a toString in declaration order.
 */
package com.britenor.xxz.activity.star.entity;

/**
 * No field acts as a key: two instances with the same welfareId but, for example, a different
 * browseNum or isCollect are unequal.
 */
public class WelfareEntity {
	
	private int welfareId;
	private String welfareName;
	private int starTime;
	private int endTime;
	private int onTime;
	private String welfareImg;
	private String directUrl;
	private int browseNum;
	private int collectNum;
	private int starId;
	private String authName;
	private int authIdentity;
	private String authIcon;
	private int isCollect;
	private int welfareType;
	private int isFrist;
	private int welfareStatus;
	
	public int getWelfareId() {
		return welfareId;
	}

	/**
	 * The setters do no validation, so any int, negative ones included, and any null string is
	 * accepted and flows straight into equals and hashCode.
	 */
	public void setWelfareId(int welfareId) {
		this.welfareId = welfareId;
	}

	public String getWelfareName() {
		return welfareName;
	}

	public void setWelfareName(String welfareName) {
		this.welfareName = welfareName;
	}

	public int getStarTime() {
		return starTime;
	}

	/**
	 * Nothing ties starTime to endTime; each can be set independently of the other.
	 */
	public void setStarTime(int starTime) {
		this.starTime = starTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getOnTime() {
		return onTime;
	}

	public void setOnTime(int onTime) {
		this.onTime = onTime;
	}

	public String getWelfareImg() {
		return welfareImg;
	}

	public void setWelfareImg(String welfareImg) {
		this.welfareImg = welfareImg;
	}

	public String getDirectUrl() {
		return directUrl;
	}

	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public int getStarId() {
		return starId;
	}

	public void setStarId(int starId) {
		this.starId = starId;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public int getAuthIdentity() {
		return authIdentity;
	}

	public void setAuthIdentity(int authIdentity) {
		this.authIdentity = authIdentity;
	}

	public String getAuthIcon() {
		return authIcon;
	}

	public void setAuthIcon(String authIcon) {
		this.authIcon = authIcon;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getWelfareType() {
		return welfareType;
	}

	public void setWelfareType(int welfareType) {
		this.welfareType = welfareType;
	}

	public int getIsFrist() {
		return isFrist;
	}

	public void setIsFrist(int isFrist) {
		this.isFrist = isFrist;
	}

	public int getWelfareStatus() {
		return welfareStatus;
	}

	public void setWelfareStatus(int welfareStatus) {
		this.welfareStatus = welfareStatus;
	}

	/**
	 * Folds the seventeen fields in alphabetical order rather than declaration order, with
	 * multiplier 31 and nulls counted as 0. Reordering the steps changes the hash values produced
	 * but not their consistency with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;

		// With every field 0 or null, each step multiplies by 31 and adds 0, so the result is 31
		// to the 17th power, wrapped by int overflow.
		int result = 1;
		result = prime * result + ((authIcon == null) ? 0 : authIcon.hashCode());
		// Int fields are added directly, so a change of 1 in authIdentity shifts the final hash by
		// 31^15 (wrapped), because each of the fifteen later steps multiplies by 31.
		result = prime * result + authIdentity;
		result = prime * result + ((authName == null) ? 0 : authName.hashCode());
		result = prime * result + browseNum;
		result = prime * result + collectNum;
		result = prime * result + ((directUrl == null) ? 0 : directUrl.hashCode());
		result = prime * result + endTime;
		result = prime * result + isCollect;
		result = prime * result + isFrist;
		result = prime * result + onTime;
		result = prime * result + starId;
		result = prime * result + starTime;
		result = prime * result + welfareId;
		result = prime * result + ((welfareImg == null) ? 0 : welfareImg.hashCode());
		result = prime * result + ((welfareName == null) ? 0 : welfareName.hashCode());
		result = prime * result + welfareStatus;
		result = prime * result + welfareType;

		return result;
	}
	
	/**
	 * Keep this field list the same as hashCode's. A field compared here but not hashed does no
	 * harm, but a field hashed and not compared would let equal objects hash differently.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		// Uses getClass equality, so only exact WelfareEntity instances can match.
		if (getClass() != obj.getClass())
			return false;

		WelfareEntity other = (WelfareEntity) obj;

		// Strings are compared null-safely: null equals only null, and a non-null value defers to
		// String.equals.
		if (authIcon == null) {
			if (other.authIcon != null)
				return false;
		} else if (!authIcon.equals(other.authIcon))
			return false;

		if (authIdentity != other.authIdentity)
			return false;

		if (authName == null) {
			if (other.authName != null)
				return false;
		} else if (!authName.equals(other.authName))
			return false;

		if (browseNum != other.browseNum)
			return false;

		if (collectNum != other.collectNum)
			return false;

		if (directUrl == null) {
			if (other.directUrl != null)
				return false;
		} else if (!directUrl.equals(other.directUrl))
			return false;

		if (endTime != other.endTime)
			return false;

		if (isCollect != other.isCollect)
			return false;

		if (isFrist != other.isFrist)
			return false;

		if (onTime != other.onTime)
			return false;

		if (starId != other.starId)
			return false;

		if (starTime != other.starTime)
			return false;

		// Checking stops at the first difference, so the order of checks changes only how much
		// work a mismatch costs.
		if (welfareId != other.welfareId)
			return false;

		if (welfareImg == null) {
			if (other.welfareImg != null)
				return false;
		} else if (!welfareImg.equals(other.welfareImg))
			return false;

		if (welfareName == null) {
			if (other.welfareName != null)
				return false;
		} else if (!welfareName.equals(other.welfareName))
			return false;

		if (welfareStatus != other.welfareStatus)
			return false;

		if (welfareType != other.welfareType)
			return false;

		return true;
	}
	
	/**
	 * Concatenation renders null strings as null and ints as decimal text, and every field is
	 * included.
	 */
	@Override
	public String toString() {
		return "WelfareEntity [welfareId=" + welfareId
				+ ", welfareName=" + welfareName				
				+ ", starTime=" + starTime
				+ ", endTime=" + endTime
				+ ", onTime=" + onTime
				+ ", welfareImg=" + welfareImg
				+ ", directUrl=" + directUrl
				+ ", browseNum=" + browseNum
				+ ", collectNum=" + collectNum
				+ ", starId=" + starId
				+ ", authName=" + authName
				+ ", authIdentity=" + authIdentity
				+ ", authIcon=" + authIcon
				+ ", isCollect=" + isCollect
				+ ", welfareType=" + welfareType
				+ ", isFrist=" + isFrist
				+ ", welfareStatus=" + welfareStatus
				+ "]";
	}

}
