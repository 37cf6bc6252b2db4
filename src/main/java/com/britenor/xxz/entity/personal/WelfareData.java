/*
 * Holds one prize entry as five strings: the entry id, the winner's icon and nickname, the prize,
 * and when it was won.
 */
package com.britenor.xxz.entity.personal;

/**
 * 获得的福利
 */
public class WelfareData {

	private String id;
	private String userIcon;
	private String userNick;
	private String winHasPrize;
	/**
	 * winHasTime is a plain string, so any date parsing or ordering is left to the reader.
	 */
	private String winHasTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getWinHasPrize() {
		return winHasPrize;
	}

	public void setWinHasPrize(String winHasPrize) {
		this.winHasPrize = winHasPrize;
	}

	public String getWinHasTime() {
		return winHasTime;
	}

	public void setWinHasTime(String winHasTime) {
		this.winHasTime = winHasTime;
	}

}
