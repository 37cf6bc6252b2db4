/*
 * Holds one topic-list row in fourteen mutable fields, one of them a long id, with equals and
 * hashCode over all fourteen and a toString that prints them in declaration order.
 */
package com.britenor.xxz.activity.star.entity;

public class SquareListEntity {

	/**
	 * This is the only long field, so hashCode needs a separate folding step for it instead of a
	 * plain add.
	 */
	private long topicId;
	private int authorId;
	private String author;
	private int authorIdentity;
	private String authorIcon;
	private int authorLevel;
	private int starId;
	private String starName;
	private int topicType;
	private String contentImg;
	private String video;
	private int releaseTime;
	private int praiseCount;
	private int hasPraise;

	public long getTopicId() {
		return topicId;
	}
	/**
	 * Changing any field while the row sits in a HashSet, or serves as a HashMap key, changes its
	 * hash and leaves that entry unreachable.
	 */
	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}
	public int getAuthorId() {
		return authorId;
	}
	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getAuthorIdentity() {
		return authorIdentity;
	}
	public void setAuthorIdentity(int authorIdentity) {
		this.authorIdentity = authorIdentity;
	}
	public String getAuthorIcon() {
		return authorIcon;
	}
	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}
	public int getAuthorLevel() {
		return authorLevel;
	}
	public void setAuthorLevel(int authorLevel) {
		this.authorLevel = authorLevel;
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
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public int getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(int releaseTime) {
		this.releaseTime = releaseTime;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public int getHasPraise() {
		return hasPraise;
	}
	public void setHasPraise(int hasPraise) {
		this.hasPraise = hasPraise;
	}

	/**
	 * Accumulates all fourteen fields in alphabetical order with multiplier 31, counting nulls as
	 * 0 and letting int overflow wrap. It must cover the same fields as equals so that equal rows
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;

		int result = 1;
		result = prime * result + ((author == null) ? 0 : author.hashCode());
		result = prime * result + ((authorIcon == null) ? 0 : authorIcon.hashCode());
		result = prime * result + authorId;
		result = prime * result + authorIdentity;
		result = prime * result + authorLevel;
		result = prime * result + ((contentImg == null) ? 0 : contentImg.hashCode());
		result = prime * result + hasPraise;
		result = prime * result + praiseCount;
		result = prime * result + releaseTime;
		result = prime * result + starId;
		result = prime * result + ((starName == null) ? 0 : starName.hashCode());
		// Folds the 64-bit id to 32 bits by XORing its high and low halves, the same as
		// Long.hashCode. For topicId 4294967297 (2^32+1) both halves are 1, so this term is 0, the
		// same as for topicId 0.
		result = prime * result + (int) (topicId ^ (topicId >>> 32));
		result = prime * result + topicType;
		result = prime * result + ((video == null) ? 0 : video.hashCode());

		return result;
	}
	
	/**
	 * Rows match only when every field matches. Two rows with the same topicId but a different
	 * praiseCount or hasPraise are unequal, so a set can hold several rows with one topicId.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		// The classes must match exactly, so a subclass instance never equals this type.
		if (getClass() != obj.getClass())
			return false;

		SquareListEntity other = (SquareListEntity) obj;

		// Every string field follows this pattern: null equals only null, and otherwise
		// String.equals decides.
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;

		if (authorIcon == null) {
			if (other.authorIcon != null)
				return false;
		} else if (!authorIcon.equals(other.authorIcon))
			return false;

		if (authorId != other.authorId)
			return false;

		if (authorIdentity != other.authorIdentity)
			return false;

		if (authorLevel != other.authorLevel)
			return false;

		if (contentImg == null) {
			if (other.contentImg != null)
				return false;
		} else if (!contentImg.equals(other.contentImg))
			return false;

		if (hasPraise != other.hasPraise)
			return false;

		if (praiseCount != other.praiseCount)
			return false;

		if (releaseTime != other.releaseTime)
			return false;

		if (starId != other.starId)
			return false;

		if (starName == null) {
			if (other.starName != null)
				return false;
		} else if (!starName.equals(other.starName))
			return false;

		// Ids are compared here as full 64-bit values, so ids whose hashCode terms collide are
		// still told apart.
		if (topicId != other.topicId)
			return false;

		if (topicType != other.topicType)
			return false;

		if (video == null) {
			if (other.video != null)
				return false;
		} else if (!video.equals(other.video))
			return false;

		return true;
	}
	
	/**
	 * The output opens with the label SquareList, then gives every field in declaration order;
	 * null strings print as null.
	 */
	@Override
	public String toString() {
		return "SquareList [topicId=" + topicId
				+ ", authorId=" + authorId				
				+ ", author=" + author
				+ ", authorIdentity=" + authorIdentity
				+ ", authorIcon=" + authorIcon
				+ ", authorLevel=" + authorLevel
				+ ", starId=" + starId
				+ ", starName=" + starName
				+ ", topicType=" + topicType
				+ ", contentImg=" + contentImg
				+ ", video=" + video
				+ ", releaseTime=" + releaseTime				
				+ ", praiseCount=" + praiseCount
				+ ", hasPraise=" + hasPraise
				+ "]";
	}

}
