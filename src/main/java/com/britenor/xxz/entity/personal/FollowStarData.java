/*
 * Holds one followed star with the star's id, icon and nickname and two icon strings for the
 * user's title and its level. All fields are Strings, stored as received.
 */
package com.britenor.xxz.entity.personal;

/**
 * 关注的明星及其称号
 */
public class FollowStarData {

	private String id;
	private String starIcon;
	private String starNick;
	/**
	 * titleIcon and titleLevelIcon are separate strings that are set independently, so either one
	 * can be null while the other is present.
	 */
	private String titleIcon;
	private String titleLevelIcon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStarIcon() {
		return starIcon;
	}

	public void setStarIcon(String starIcon) {
		this.starIcon = starIcon;
	}

	public String getStarNick() {
		return starNick;
	}

	public void setStarNick(String starNick) {
		this.starNick = starNick;
	}

	public String getTitleIcon() {
		return titleIcon;
	}

	public void setTitleIcon(String titleIcon) {
		this.titleIcon = titleIcon;
	}

	public String getTitleLevelIcon() {
		return titleLevelIcon;
	}

	public void setTitleLevelIcon(String titleLevelIcon) {
		this.titleLevelIcon = titleLevelIcon;
	}

}
