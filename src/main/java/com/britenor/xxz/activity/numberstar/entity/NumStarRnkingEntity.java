/*
 * Holds one star's entry in a ranking: ranking type, id, name, sex, identity code, icon, fan and
 * charm counts, a promotional text and a champion flag. Values are set one at a time through
 * setters. Only isStarIdentity derives anything, turning the integer identity code into a boolean.
 */
package com.britenor.xxz.activity.numberstar.entity;

public class NumStarRnkingEntity {
	private int type;// 当前明星的排行类型
	private String starPropagand;
	private int starId;
	private String starName;
	private int starSex;
	private int starIdentity;
	private String starIcon;
	private int starFansCount;
	private int starCharmCount;
	/**
	 * Defaults to false until setIsfirst is called.
	 */
	private boolean isfirst;//是否是冠军

	public boolean isIsfirst() {
		return isfirst;
	}

	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}

	/**
	 * True only when the identity code is exactly 1, so 0, 2 or any other value gives false.
	 * getStarIdentity still returns the raw code.
	 */
	public boolean isStarIdentity() {
		return starIdentity == 1;
	}

	public String getStarPropagand() {
		return starPropagand;
	}

	public void setStarPropagand(String starPropagand) {
		this.starPropagand = starPropagand;
	}

	public int getStarId() {
		return starId;
	}

	public void setStarId(int starId) {
		this.starId = starId;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public int getStarSex() {
		return starSex;
	}

	public void setStarSex(int starSex) {
		this.starSex = starSex;
	}

	public int getStarIdentity() {
		return starIdentity;
	}

	public void setStarIdentity(int starIdentity) {
		this.starIdentity = starIdentity;
	}

	public String getStarIcon() {
		return starIcon;
	}

	public void setStarIcon(String starIcon) {
		this.starIcon = starIcon;
	}

	public int getStarFansCount() {
		return starFansCount;
	}

	public void setStarFansCount(int starFansCount) {
		this.starFansCount = starFansCount;
	}

	public int getStarCharmCount() {
		return starCharmCount;
	}

	public void setStarCharmCount(int starCharmCount) {
		this.starCharmCount = starCharmCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
