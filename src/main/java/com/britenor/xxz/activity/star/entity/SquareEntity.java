/*
 * Holds five scalar fields plus an array of SquareItemEntity; equals, hashCode and toString work
 * on the array's elements rather than on its reference.
 */
package com.britenor.xxz.activity.star.entity;

import java.util.Arrays;

public class SquareEntity {
	
	/**
	 * The fields are public, so callers can read or write them directly as well as through the
	 * accessors, and either way the hash and equality change with them.
	 */
	public int sortId;
	public String sortName;
	public String sortIcon;
	public String sortBackcolor;
	public String sortIntro;
	public SquareItemEntity[] topicList ;
	public int getSortId() {
		return sortId;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public String getSortIcon() {
		return sortIcon;
	}
	public void setSortIcon(String sortIcon) {
		this.sortIcon = sortIcon;
	}
	public String getSortBackcolor() {
		return sortBackcolor;
	}
	public void setSortBackcolor(String sortBackcolor) {
		this.sortBackcolor = sortBackcolor;
	}
	public String getSortIntro() {
		return sortIntro;
	}
	public void setSortIntro(String sortIntro) {
		this.sortIntro = sortIntro;
	}
	public SquareItemEntity[] getTopicList() {
		return topicList;
	}
	/**
	 * Keeps the caller's array itself, so later writes to that array, or to the one getTopicList
	 * returns, change this entity's hash and equality.
	 */
	public void setTopicList(SquareItemEntity[] topicList) {
		this.topicList = topicList;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;

		int result = 1;
		// Arrays.hashCode gives 0 for a null array and otherwise folds each element's own hashCode
		// in turn, so element order matters.
		result = prime * result + Arrays.hashCode(topicList);
		result = prime * result + ((sortBackcolor == null) ? 0 : sortBackcolor.hashCode());
		result = prime * result + ((sortIcon == null) ? 0 : sortIcon.hashCode());
		result = prime * result + sortId;
		result = prime * result + ((sortIntro == null) ? 0 : sortIntro.hashCode());
		result = prime * result + ((sortName == null) ? 0 : sortName.hashCode());

		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		SquareEntity other = (SquareEntity) obj;

		// Arrays.equals treats two null arrays as equal; otherwise it needs the same length and
		// equal elements, pair by pair, in the same order.
		if (!Arrays.equals(topicList, other.topicList))
			return false;

		if (sortBackcolor == null) {
			if (other.sortBackcolor != null)
				return false;
		} else if (!sortBackcolor.equals(other.sortBackcolor))
			return false;

		if (sortIcon == null) {
			if (other.sortIcon != null)
				return false;
		} else if (!sortIcon.equals(other.sortIcon))
			return false;

		if (sortId != other.sortId)
			return false;

		if (sortIntro == null) {
			if (other.sortIntro != null)
				return false;
		} else if (!sortIntro.equals(other.sortIntro))
			return false;

		if (sortName == null) {
			if (other.sortName != null)
				return false;
		} else if (!sortName.equals(other.sortName))
			return false;

		return true;
	}
	
	@Override
	public String toString() {
		// The array is printed under the label item, with each element shown through its own
		// toString, or as null when the array is unset.
		return "SquareEntity [sortId=" + sortId
				+ ", sortName=" + sortName
				+ ", sortIcon=" + sortIcon
				+ ", sortBackcolor=" + sortBackcolor
				+ ", sortIntro=" + sortIntro
				+ ", item=" + Arrays.toString(topicList)
				+ "]";
	}

}
