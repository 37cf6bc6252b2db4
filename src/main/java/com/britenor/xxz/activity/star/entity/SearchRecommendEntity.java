/*
 * Holds one search-recommendation row in eight mutable fields; it is compared and hashed by value
 * across all eight, and toString lists them in declaration order.
 */
package com.britenor.xxz.activity.star.entity;

/**
 * It has exactly the same fields as SearchUserEntity, but the class check in equals means
 * instances of the two types never compare equal.
 */
public class SearchRecommendEntity {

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
	 * Combines the same eight fields that equals compares, which is what keeps equal objects
	 * hashing alike, so a field added to one method must be added to the other. The fields are
	 * mutable, so changing one after the object is put in a hash-based set or map changes its
	 * hash, and the entry can no longer be found.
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
	
	@Override
	public boolean equals(Object obj) {
		// A same-reference match returns before any field is read.
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		SearchRecommendEntity other = (SearchRecommendEntity) obj;

		// Fields are checked in alphabetical order and the first mismatch returns false, so the
		// order affects only speed, never the result.
		if (fansCount != other.fansCount)
			return false;

		// Two null icons count as equal; a null on only one side does not.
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
	
	@Override
	public String toString() {
		return "SearchRecommendEntity [personId=" + personId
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
