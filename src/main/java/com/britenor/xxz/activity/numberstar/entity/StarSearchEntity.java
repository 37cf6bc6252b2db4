/*
 * Holds one star's id, display name and alias list for SearchUtil, which matches a key against the
 * name and then each alias.
 */
package com.britenor.xxz.activity.numberstar.entity;

/**
 * One entry of the local star search index, built from the search key file (StarId, StarName,
 * KeyNameList). The star id is kept as the text read from the file. allname holds the aliases
 * that a search may match besides the star's name.
 */
public class StarSearchEntity {
	private String starId;
	private String starName;
	private String[] allname;

	public String getStarId() {
		return starId;
	}

	public void setStarId(String starId) {
		this.starId = starId;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public String[] getAllname() {
		return allname;
	}

	/**
	 * allname may stay null; SearchUtil skips a null array and null entries within it.
	 */
	public void setAllname(String[] allname) {
		this.allname = allname;
	}
}
