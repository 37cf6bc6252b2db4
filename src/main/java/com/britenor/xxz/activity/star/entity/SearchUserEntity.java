/*
 * Holds one search-result user row in eight mutable fields, with equals and hashCode based on the
 * values of all eight and a toString that lists them in declaration order.
 */
package com.britenor.xxz.activity.star.entity;

public class SearchUserEntity {

	/**
	 * The id alone does not decide equality; all eight fields must match.
	 */
	private int personId;
	private String personName;
	private int personIdentity;
	private String personIcon;
	private int personLevel;
	private int topicCount;
	private int fansCount;
	private int starTag;

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public int getPersonIdentity() {
		return personIdentity;
	}

	public void setPersonIdentity(int personIdentity) {
		this.personIdentity = personIdentity;
	}

	public String getPersonIcon() {
		return personIcon;
	}

	public void setPersonIcon(String personIcon) {
		this.personIcon = personIcon;
	}

	public int getPersonLevel() {
		return personLevel;
	}

	public void setPersonLevel(int personLevel) {
		this.personLevel = personLevel;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getStarTag() {
		return starTag;
	}

	public void setStarTag(int starTag) {
		this.starTag = starTag;
	}

	/**
	 * Runs the 31-multiplier fold over the fields in alphabetical order, counting null strings as
	 * 0. Int overflow wraps silently, so an instance with every field 0 or null hashes to 31^8,
	 * which wraps to -1807454463.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;

		int result = 1;
		result = prime * result + fansCount;
		result = prime * result + ((personIcon == null) ? 0 : personIcon.hashCode());
		result = prime * result + personId;
		result = prime * result + personIdentity;
		result = prime * result + personLevel;
		result = prime * result + ((personName == null) ? 0 : personName.hashCode());
		result = prime * result + starTag;
		result = prime * result + topicCount;
		return result;
	}

	/**
	 * Must compare the same eight fields that hashCode folds, so that equal instances always share
	 * a hash.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		// Uses getClass rather than instanceof, so a SearchRecommendEntity holding identical
		// values is still unequal.
		if (getClass() != obj.getClass())
			return false;

		SearchUserEntity other = (SearchUserEntity) obj;

		if (fansCount != other.fansCount)
			return false;

		// The string comparison is null-safe: null matches only null.
		if (personIcon == null) {
			if (other.personIcon != null)
				return false;
		} else if (!personIcon.equals(other.personIcon))
			return false;

		if (personId != other.personId)
			return false;

		if (personIdentity != other.personIdentity)
			return false;

		if (personLevel != other.personLevel)
			return false;

		if (personName == null) {
			if (other.personName != null)
				return false;
		} else if (!personName.equals(other.personName))
			return false;

		if (starTag != other.starTag)
			return false;

		if (topicCount != other.topicCount)
			return false;

		return true;
	}

	/**
	 * Null strings come out as the text null, so this never throws on fields that are unset.
	 */
	@Override
	public String toString() {
		return "SearchUserEntity [personId=" + personId
				+ ", personName=" + personName
				+ ", personIdentity=" + personIdentity
				+ ", personIcon=" + personIcon
				+ ", personLevel=" + personLevel
				+ ", topicCount=" + topicCount
				+ ", fansCount=" + fansCount
				+ ", starTag=" + starTag
				+ "]";
	}

}
