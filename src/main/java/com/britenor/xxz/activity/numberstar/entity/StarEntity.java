/*
 * Serializable record of a star's profile: id, names, sex, sign, birthday, verification,
 * recommendation, join time, icon, fan count, charm, status and a tag. Besides plain accessors, it
 * overrides equals and hashCode over the same fourteen fields. Two instances are therefore equal
 * only when every field matches, and equal instances always produce the same hash.
 */
package com.britenor.xxz.activity.numberstar.entity;

import java.io.Serializable;

public class StarEntity implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes data serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 歌手id
	 */
	private int starId;

	/**
	 * 歌手名称
	 */
	private String starName;

	/**
	 * 歌手英文名称
	 */
	private String starEnName;

	/**
	 * 歌手性别
	 */
	private int starSex;

	/**
	 * 歌手星座
	 */
	private String starConstellation;

	/**
	 * 歌手生日
	 */
	private int starBirthday;

	/**
	 * 歌手认证 1:表示认证
	 */
	private int starIdentity;

	/**
	 * 是否推荐
	 */
	private int starRecommend;
	

	/**
	 * 加入时间
	 */
	private int enterDate;

	/**
	 * 歌手头像url
	 */
	private String starIcon;

	/**
	 * 歌手粉丝数量
	 */
	private int starFansCount;

	/**
	 * 歌手魅力值
	 */
	private int starCharm;

	/**
	 * 状态
	 */
	private int starStatus;

	/**
	 * 标志
	 */
	private int starTag;
	
	/**
	 * Reads and writes starTag under another name. No getStarTag or setStarTag exists, so the bean
	 * property name for this field is starExtension.
	 */
	public int getStarExtension() {
		return starTag;
	}

	public void setStarExtension(int starExtension) {
		this.starTag = starExtension;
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

	public String getStarEnName() {
		return starEnName;
	}

	public void setStarEnName(String starEnName) {
		this.starEnName = starEnName;
	}

	public int getStarSex() {
		return starSex;
	}

	public void setStarSex(int starSex) {
		this.starSex = starSex;
	}

	public String getStarConstellation() {
		return starConstellation;
	}

	public void setStarConstellation(String starConstellation) {
		this.starConstellation = starConstellation;
	}

	public int getStarBirthday() {
		return starBirthday;
	}

	public void setStarBirthday(int starBirthday) {
		this.starBirthday = starBirthday;
	}

	public int getStarIdentity() {
		return starIdentity;
	}
	
	/**
	 * True only when the identity code equals 1, which matches the field's documented meaning;
	 * getStarIdentity returns the raw code.
	 */
	public boolean isStarIdentity() {
		return starIdentity == 1;
	}

	public void setStarIdentity(int starIdentity) {
		this.starIdentity = starIdentity;
	}

	public int getStarRecommend() {
		return starRecommend;
	}

	public void setStarRecommend(int starRecommend) {
		this.starRecommend = starRecommend;
	}

	

	public int getEnterDate() {
		return enterDate;
	}

	public void setEnterDate(int enterDate) {
		this.enterDate = enterDate;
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

	public int getStarCharm() {
		return starCharm;
	}

	public void setStarCharm(int starCharm) {
		this.starCharm = starCharm;
	}

	public int getStarStatus() {
		return starStatus;
	}

	public void setStarStatus(int starStatus) {
		this.starStatus = starStatus;
	}

	/**
	 * Folds every field into the hash with the rolling formula result = 31 * result + value,
	 * starting from 1; a null string adds 0. Example: if all fields are zero or null, the result
	 * is 31 raised to the fourteenth power, wrapped to 32 bits, because int arithmetic overflows
	 * silently. A new field must go into both this method and equals to keep them in step.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + enterDate;
		result = prime * result + starBirthday;
		result = prime * result + starCharm;
		result = prime * result + ((starConstellation == null) ? 0 : starConstellation.hashCode());
		result = prime * result + ((starEnName == null) ? 0 : starEnName.hashCode());
		result = prime * result + starFansCount;
		result = prime * result + ((starIcon == null) ? 0 : starIcon.hashCode());
		result = prime * result + starId;
		result = prime * result + starIdentity;
		result = prime * result + ((starName == null) ? 0 : starName.hashCode());
		result = prime * result + starRecommend;
		result = prime * result + starSex;
		result = prime * result + starStatus;
		result = prime * result + starTag;
		return result;
	}

	/**
	 * Rejects a null argument and any object whose runtime class differs, so a subclass instance
	 * never equals a StarEntity. It then returns false at the first field that differs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StarEntity other = (StarEntity) obj;
		if (enterDate != other.enterDate)
			return false;
		if (starBirthday != other.starBirthday)
			return false;
		if (starCharm != other.starCharm)
			return false;
		// Null-safe string comparison: a null here matches only a null in the other object, and
		// otherwise String.equals decides.
		if (starConstellation == null) {
			if (other.starConstellation != null)
				return false;
		} else if (!starConstellation.equals(other.starConstellation))
			return false;
		if (starEnName == null) {
			if (other.starEnName != null)
				return false;
		} else if (!starEnName.equals(other.starEnName))
			return false;
		if (starFansCount != other.starFansCount)
			return false;
		if (starIcon == null) {
			if (other.starIcon != null)
				return false;
		} else if (!starIcon.equals(other.starIcon))
			return false;
		if (starId != other.starId)
			return false;
		if (starIdentity != other.starIdentity)
			return false;
		if (starName == null) {
			if (other.starName != null)
				return false;
		} else if (!starName.equals(other.starName))
			return false;
		if (starRecommend != other.starRecommend)
			return false;
		if (starSex != other.starSex)
			return false;
		if (starStatus != other.starStatus)
			return false;
		if (starTag != other.starTag)
			return false;
		return true;
	}

	
}
