/*
 * Holds one star entry: the star's id, whether the current user follows the star, the follower
 * count, and the avatar and nickname. It is a plain mutable bean whose values are stored as
 * received.
 */
package com.britenor.xxz.entity.main;

/**
 * 明星
 */
public class StarDataEntity {

	private int id;
	/**
	 * Kept as an int flag rather than a boolean, so readers compare its numeric value directly.
	 */
	private int isFans;
	/**
	 * Follower count held as an int.
	 */
	private int userFans;
	private String userIcon;
	private String userNick;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsFans() {
		return isFans;
	}

	public void setIsFans(int isFans) {
		this.isFans = isFans;
	}

	public int getUserFans() {
		return userFans;
	}

	public void setUserFans(int userFans) {
		this.userFans = userFans;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	/**
	 * Prints every field, which is useful when checking parsed list items.
	 */
	@Override
	public String toString() {
		return "StarDataEntity [id=" + id + ", isFans=" + isFans + ", userFans=" + userFans + ", userIcon=" + userIcon + ", userNick=" + userNick + "]";
	}

}
