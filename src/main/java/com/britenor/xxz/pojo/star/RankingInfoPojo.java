/*
 * Holds one user's entry in a star-zone ranking: profile fields, title name and icons, history and
 * today scores, group rank and fan count. The no-argument constructor sets userId to -1, the
 * not-ranked marker, while the thirteen-argument constructor fills every field. Getters and
 * setters expose each field. equals, hashCode and toString all cover the same thirteen fields, so
 * two instances are equal only when every value matches.
 */
package com.britenor.xxz.pojo.star;

/**
 * 明星专区排行信息
 */
public class RankingInfoPojo {
	private int userId;// 用户ID,NOTE:如果用户ID为-1说明用户未加入排行信息
	private String userNick;//用户昵称
	private int userType;//用户类型
	private String userIcon;//用户头像
	/**
	 * Held as an int here, while StarInfoPojo keeps userBornYear as a String, so moving the value
	 * between the two classes needs a conversion.
	 */
	private int userBornYear;//用户出生年月
	private int userSex;//用户性别
	
	private String titleName;
	private String titleLevelIcon;
	private String titleIcon;
	private int rankHistoryScore;//历史积分
	private int rankTodayScore;//今日积分
	private int ranks;//组内排名
	private int totalFans;//粉丝数量
	
	public RankingInfoPojo() {
		// A blank instance therefore reads as not ranked; every other field keeps the Java
		// default, 0 for ints and null for strings.
		this.userId = -1;
	}
	
	/**
	 * Arguments map one-to-one onto fields in declaration order, so swapping two adjacent ints
	 * such as rankHistoryScore and rankTodayScore compiles without error but stores the wrong
	 * values.
	 */
	public RankingInfoPojo(int userId, String userNick, int userType,String userIcon,int userBornYear,int userSex,
			String titleName,String titleLevelIcon,String titleIcon,
			int rankHistoryScore, int rankTodayScore,int ranks, int totalFans) {
		super();
		this.userId = userId;
		this.userNick = userNick;
		this.userType = userType;
		this.userIcon = userIcon;
		this.userBornYear = userBornYear;
		this.userSex = userSex;
		this.titleName = titleName;
		this.titleLevelIcon = titleLevelIcon;
		this.titleIcon = titleIcon;
		this.rankHistoryScore = rankHistoryScore;
		this.rankTodayScore = rankTodayScore;
		this.ranks = ranks;
		this.totalFans = totalFans;
	}
	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public int getUserBornYear() {
		return userBornYear;
	}

	public void setUserBornYear(int userBornYear) {
		this.userBornYear = userBornYear;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleLevelIcon() {
		return titleLevelIcon;
	}

	public void setTitleLevelIcon(String titleLevelIcon) {
		this.titleLevelIcon = titleLevelIcon;
	}

	public String getTitleIcon() {
		return titleIcon;
	}

	public void setTitleIcon(String titleIcon) {
		this.titleIcon = titleIcon;
	}

	public int getRankHistoryScore() {
		return rankHistoryScore;
	}

	public void setRankHistoryScore(int rankHistoryScore) {
		this.rankHistoryScore = rankHistoryScore;
	}

	public int getRankTodayScore() {
		return rankTodayScore;
	}

	public void setRankTodayScore(int rankTodayScore) {
		this.rankTodayScore = rankTodayScore;
	}

	public int getRanks() {
		return ranks;
	}

	public void setRanks(int ranks) {
		this.ranks = ranks;
	}

	public int getTotalFans() {
		return totalFans;
	}

	public void setTotalFans(int totalFans) {
		this.totalFans = totalFans;
	}

	/**
	 * Starts at 1 and folds each field in with multiplier 31, with null strings adding 0. Example:
	 * ranks 2 with all else zero or null gives 31*1+2=33 after the first step, then each later
	 * step multiplies by 31, letting int overflow wrap. Every setter changes a hashed field, so
	 * mutating an instance used as a HashMap key or HashSet element makes it unfindable.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ranks;
		result = prime * result + rankHistoryScore;
		result = prime * result + rankTodayScore;
		result = prime * result + ((titleIcon == null) ? 0 : titleIcon.hashCode());
		result = prime * result
				+ ((titleLevelIcon == null) ? 0 : titleLevelIcon.hashCode());
		result = prime * result
				+ ((titleName == null) ? 0 : titleName.hashCode());
		result = prime * result + totalFans;
		result = prime * result + userBornYear;
		result = prime * result + ((userIcon == null) ? 0 : userIcon.hashCode());
		result = prime * result + userId;
		result = prime * result + ((userNick == null) ? 0 : userNick.hashCode());
		result = prime * result + userSex;
		result = prime * result + userType;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a RankingInfoPojo even
		// with identical fields, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		RankingInfoPojo other = (RankingInfoPojo) obj;
		if (ranks != other.ranks)
			return false;
		if (rankHistoryScore != other.rankHistoryScore)
			return false;
		if (rankTodayScore != other.rankTodayScore)
			return false;
		// Null-safe string check: two nulls count as equal, and null against a non-null value is
		// unequal, so no NullPointerException is thrown.
		if (titleIcon == null) {
			if (other.titleIcon != null)
				return false;
		} else if (!titleIcon.equals(other.titleIcon))
			return false;
		if (titleLevelIcon == null) {
			if (other.titleLevelIcon != null)
				return false;
		} else if (!titleLevelIcon.equals(other.titleLevelIcon))
			return false;
		if (titleName == null) {
			if (other.titleName != null)
				return false;
		} else if (!titleName.equals(other.titleName))
			return false;
		if (totalFans != other.totalFans)
			return false;
		if (userBornYear != other.userBornYear)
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
		if (userSex != other.userSex)
			return false;
		if (userType != other.userType)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Null string fields print as the text null rather than failing.
		return "RankingInfoPojo [userId=" + userId + ", userNick=" + userNick
				+ ", userType=" + userType + ", userIcon=" + userIcon
				+ ", userBornYear=" + userBornYear + ", userSex=" + userSex
				+ ", titleName=" + titleName + ", titleLevelIcon="
				+ titleLevelIcon + ", titleIcon=" + titleIcon
				+ ", rankHistoryScore=" + rankHistoryScore + ", rankTodayScore="
				+ rankTodayScore + ", ranks=" + ranks + ", totalFans="
				+ totalFans + "]";
	}

	

}
