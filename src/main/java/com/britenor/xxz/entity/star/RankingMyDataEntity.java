package com.britenor.xxz.entity.star;

/**
 * 当前用户自己的排行信息
 */
public class RankingMyDataEntity {

	private int userId;
	private String userNick;
	private int userType;
	private String userIcon;
	private int userBornYear;
	private int userSex;
	private String titleName;
	private String titleLevelIcon;
	private String titleIcon;
	private int rankHistoryScore;
	private int rankTodayScore;
	private int ranks;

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

}
