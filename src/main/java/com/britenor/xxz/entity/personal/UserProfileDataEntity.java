/*
 * Holds a user profile with text fields, a follow flag, three arrays for followed stars, titles
 * and photos, and a nested latest-activity object. Every scalar is a String, including numbers
 * such as the birth date parts and sex, so readers compare or parse text. The arrays and
 * userDynamic stay null when the response omits them, so each must be tested before it is iterated
 * or read.
 */
package com.britenor.xxz.entity.personal;

/**
 * 用户资料（出生年月日 "0" 表示未设置）
 */
public class UserProfileDataEntity {

	private String id;
	private String userNick;
	private String userPresentation;
	/**
	 * userProvince, userCity and userArea are three separate strings; joining them for display is
	 * left to the reader.
	 */
	private String userProvince;
	private String userCity;
	private String userArea;
	/**
	 * The year, month and day are separate strings, each of which may be the "0" marker for an
	 * unset value, so check all three before building a date.
	 */
	private String userBornYear;
	private String userBornMonth;
	private String userBornDay;
	/**
	 * A sex code held as text; compare it with equals.
	 */
	private String userSex;
	/**
	 * A follow flag held as text, unlike the int isFans in StarDataEntity, so it must be compared
	 * as a string.
	 */
	private String isFans;
	private UserProfileFollowStarsEntity[] followStars;
	/**
	 * Reuses FollowStarData, so each title entry has the same shape as an item in the
	 * followed-stars list.
	 */
	private FollowStarData[] followTitle;
	/**
	 * Null when the response has no photos; a zero-length array means an empty album.
	 */
	private UserProfilePotoListEntity[] photoList;
	/**
	 * A single object rather than a list, so it holds at most one latest activity, and it is null
	 * when there is none.
	 */
	private UserDynamic userDynamic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getUserProvince() {
		return userProvince;
	}

	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getUserArea() {
		return userArea;
	}

	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}

	public String getUserBornYear() {
		return userBornYear;
	}

	public void setUserBornYear(String userBornYear) {
		this.userBornYear = userBornYear;
	}

	public String getUserBornMonth() {
		return userBornMonth;
	}

	public void setUserBornMonth(String userBornMonth) {
		this.userBornMonth = userBornMonth;
	}

	public String getUserBornDay() {
		return userBornDay;
	}

	public void setUserBornDay(String userBornDay) {
		this.userBornDay = userBornDay;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getIsFans() {
		return isFans;
	}

	public void setIsFans(String isFans) {
		this.isFans = isFans;
	}

	public UserProfileFollowStarsEntity[] getFollowStars() {
		return followStars;
	}

	public void setFollowStars(UserProfileFollowStarsEntity[] followStars) {
		this.followStars = followStars;
	}

	public FollowStarData[] getFollowTitle() {
		return followTitle;
	}

	public void setFollowTitle(FollowStarData[] followTitle) {
		this.followTitle = followTitle;
	}

	public UserProfilePotoListEntity[] getPhotoList() {
		return photoList;
	}

	public void setPhotoList(UserProfilePotoListEntity[] photoList) {
		this.photoList = photoList;
	}

	public UserDynamic getUserDynamic() {
		return userDynamic;
	}

	public void setUserDynamic(UserDynamic userDynamic) {
		this.userDynamic = userDynamic;
	}

	/**
	 * 最新动态（threadType "2" 为福利贴）
	 */
	public static class UserDynamic {

		private String starNick;
		private String threadContent;
		private String threadImg;
		/**
		 * Text, not an int, so compare it with equals against the string codes.
		 */
		private String threadType;
		/**
		 * Kept as text; parse it before formatting it as a time.
		 */
		private String dynamicTime;

		public String getStarNick() {
			return starNick;
		}

		public void setStarNick(String starNick) {
			this.starNick = starNick;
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

		public String getThreadType() {
			return threadType;
		}

		public void setThreadType(String threadType) {
			this.threadType = threadType;
		}

		public String getDynamicTime() {
			return dynamicTime;
		}

		public void setDynamicTime(String dynamicTime) {
			this.dynamicTime = dynamicTime;
		}

	}

}
