/*
 * Holds one followed star as three strings (starId, starIcon and starNick), filled by setters and
 * read by getters with no checks, so any unset field stays null.
 */
package com.britenor.xxz.entity.personal;

/**
 * 用户关注的明星
 */
public class UserProfileFollowStarsEntity {

	private String starId;
	private String starIcon;
	private String starNick;

	public String getStarId() {
		return starId;
	}

	public void setStarId(String starId) {
		this.starId = starId;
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

}
