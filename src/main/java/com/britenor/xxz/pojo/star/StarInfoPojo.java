/*
 * Carries one star's profile for the star zone: id, account name, nickname, icon, sex, birth year
 * as a String, user type, fan count, an active value, an isFans int, a banner source and whether
 * the star signed in today. It is a mutable bean with a getter and setter per field and no
 * declared constructor, so new instances start at 0, null and false. equals, hashCode and toString
 * each cover all twelve fields.
 */
package com.britenor.xxz.pojo.star;

/**
 * 明星信息
 */
public class StarInfoPojo {
	private int id;
	private String userName;
	private String userNick;
	private String userIcon;
	private int userSex;
	/**
	 * Compared with String.equals, so two birth-year texts that differ only in formatting count as
	 * different values.
	 */
	private String userBornYear;
	private int userType;
	private int userFans;
	private int userStarActive;
	/**
	 * An int, not a boolean, so equals and hashCode treat each distinct number as a different
	 * value, not just set or unset.
	 */
	private int isFans;
	private String bannerSrc;
	private boolean signinToday;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
	public int getUserSex() {
		return userSex;
	}
	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}
	public String getUserBornYear() {
		return userBornYear;
	}
	public void setUserBornYear(String userBornYear) {
		this.userBornYear = userBornYear;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getUserFans() {
		return userFans;
	}
	public void setUserFans(int userFans) {
		this.userFans = userFans;
	}
	public int getUserStarActive() {
		return userStarActive;
	}
	public void setUserStarActive(int userStarActive) {
		this.userStarActive = userStarActive;
	}
	public int getIsFans() {
		return isFans;
	}
	public void setIsFans(int isFans) {
		this.isFans = isFans;
	}
	public String getBannerSrc() {
		return bannerSrc;
	}
	public void setBannerSrc(String bannerSrc) {
		this.bannerSrc = bannerSrc;
	}
	
	
	/**
	 * The is-prefix getter makes bean tools read this boolean as the property signinToday.
	 */
	public boolean isSigninToday() {
		return signinToday;
	}
	public void setSigninToday(boolean signinToday) {
		this.signinToday = signinToday;
	}
	/**
	 * Folds all twelve fields with multiplier 31 from a start of 1; null strings add 0. Since
	 * every field has a setter, changing one after storing the object in a hash-based collection
	 * leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((bannerSrc == null) ? 0 : bannerSrc.hashCode());
		result = prime * result + id;
		result = prime * result + isFans;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false, keeping this
		// step consistent with the boxed type.
		result = prime * result + (signinToday ? 1231 : 1237);
		result = prime * result
				+ ((userBornYear == null) ? 0 : userBornYear.hashCode());
		result = prime * result + userFans;
		result = prime * result
				+ ((userIcon == null) ? 0 : userIcon.hashCode());
		result = prime * result
				+ ((userName == null) ? 0 : userName.hashCode());
		result = prime * result
				+ ((userNick == null) ? 0 : userNick.hashCode());
		result = prime * result + userSex;
		result = prime * result + userStarActive;
		result = prime * result + userType;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rejects subclass instances, so equals stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		StarInfoPojo other = (StarInfoPojo) obj;
		// Null-safe string comparison: both null is a match, exactly one null is a mismatch, never
		// a NullPointerException.
		if (bannerSrc == null) {
			if (other.bannerSrc != null)
				return false;
		} else if (!bannerSrc.equals(other.bannerSrc))
			return false;
		if (id != other.id)
			return false;
		if (isFans != other.isFans)
			return false;
		if (signinToday != other.signinToday)
			return false;
		if (userBornYear == null) {
			if (other.userBornYear != null)
				return false;
		} else if (!userBornYear.equals(other.userBornYear))
			return false;
		if (userFans != other.userFans)
			return false;
		if (userIcon == null) {
			if (other.userIcon != null)
				return false;
		} else if (!userIcon.equals(other.userIcon))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		if (userNick == null) {
			if (other.userNick != null)
				return false;
		} else if (!userNick.equals(other.userNick))
			return false;
		if (userSex != other.userSex)
			return false;
		if (userStarActive != other.userStarActive)
			return false;
		if (userType != other.userType)
			return false;
		return true;
	}
	@Override
	public String toString() {
		// Null strings print as the text null; the boolean prints as true or false.
		return "StarInfoPojo [id=" + id + ", userName=" + userName
				+ ", userNick=" + userNick + ", userIcon=" + userIcon
				+ ", userSex=" + userSex + ", userBornYear=" + userBornYear
				+ ", userType=" + userType + ", userFans=" + userFans
				+ ", userStarActive=" + userStarActive + ", isFans=" + isFans
				+ ", bannerSrc=" + bannerSrc + ", signinToday=" + signinToday
				+ "]";
	}
	
}
