/*
 * Holds one topic thumbnail. Its fields are public as well as exposed through getters and setters,
 * and equals and hashCode use all three fields, so equal items hash alike.
 */
package com.britenor.xxz.activity.star.entity;

/**
 * One topic thumbnail inside a square category (SquareEntity.topicList). Equality covers every
 * field, because SquareEntity compares and hashes its topicList element by element.
 */
public class SquareItemEntity {

	/** 话题id */
	public long topicId;
	/** 话题类型，2为视频 */
	public int topicType;
	/** 话题缩略图 */
	public String contentImg;

	public long getTopicId() {
		return topicId;
	}
	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}
	public int getTopicType() {
		return topicType;
	}
	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}
	public String getContentImg() {
		return contentImg;
	}
	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	@Override
	public int hashCode() {
		final int prime = 31;

		int result = 1;
		result = prime * result + ((contentImg == null) ? 0 : contentImg.hashCode());
		// Folds the long into an int by XOR of its high and low 32 bits.
		result = prime * result + (int) (topicId ^ (topicId >>> 32));
		result = prime * result + topicType;

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		// getClass is used rather than instanceof, so a subclass instance never equals a
		// SquareItemEntity.
		if (getClass() != obj.getClass())
			return false;

		SquareItemEntity other = (SquareItemEntity) obj;

		// Two null contentImg values count as equal. Because the fields are public, changing one
		// after the item is in a hashed collection changes its hash.
		if (contentImg == null) {
			if (other.contentImg != null)
				return false;
		} else if (!contentImg.equals(other.contentImg))
			return false;

		if (topicId != other.topicId)
			return false;

		if (topicType != other.topicType)
			return false;

		return true;
	}

	@Override
	public String toString() {
		return "SquareItemEntity [topicId=" + topicId
				+ ", topicType=" + topicType
				+ ", contentImg=" + contentImg
				+ "]";
	}

}
