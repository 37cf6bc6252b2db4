/*
 * Holds the star page data: id, names, icon and banner, born year, sex and type, the fan count,
 * userStarActive, and two flags for the viewing user, isFans and isSigned. StarInfoEntity.Result
 * wraps one of these.
 */
package com.britenor.xxz.entity.star;

/**
 * 明星信息（isSigned "1" 表示今天已签到）
 */
public class StarInfoDataEntity {

	private String id;
	private String userName;
	private String userNick;
	private String userIcon;
	private String bannerSrc;
	/**
	 * userBornYear is a String here but an int in RankingDataEntity.
	 */
	private String userBornYear;
	private int userSex;
	private int userType;
	/**
	 * userFans is an int, so a value missing from the data reads as 0, the same as having no fans.
	 */
	private int userFans;
	private int userStarActive;
	private int isFans;
	/**
	 * isSigned is a String while isFans is an int, so isSigned is compared with equals and not
	 * with ==.
	 */
	private String isSigned;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getBannerSrc() {
		return bannerSrc;
	}

	public void setBannerSrc(String bannerSrc) {
		this.bannerSrc = bannerSrc;
	}

	public String getUserBornYear() {
		return userBornYear;
	}

	public void setUserBornYear(String userBornYear) {
		this.userBornYear = userBornYear;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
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

	public String getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

}
