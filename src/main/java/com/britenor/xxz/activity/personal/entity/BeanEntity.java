/*
 * Carries one followed star as plain getter/setter fields. The 1/0 flags are kept as ints and
 * nothing is validated.
 */
package com.britenor.xxz.activity.personal.entity;

/**
 * 追星列表的一项（用户关注的明星）。
 * Built by hand from the 30054 reply {icon, starId, starName, fansCount, starIdentity};
 * isCollection is worked out on the client (1 = the viewer follows this star).
 */
public class BeanEntity {
	/** 明星头像 */
	private String icon;
	/** 明星id */
	private int starId;
	/** 明星名 */
	private String starName;
	/** 粉丝数 */
	private int fansCount;
	/** 1 = 认证明星 */
	private int starIdentity;
	/** 1 = 已关注, 0 = 未关注 */
	private int isCollection;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getStarIdentity() {
		return starIdentity;
	}

	public void setStarIdentity(int starIdentity) {
		this.starIdentity = starIdentity;
	}

	public int getIsCollection() {
		return isCollection;
	}

	/**
	 * Stored as given; the setter does not restrict the value to 0 or 1.
	 */
	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	@Override
	public String toString() {
		return "BeanEntity [" + "icon=" + icon + ", starId=" + starId + ", starName=" + starName + ", fansCount=" + fansCount + ", starIdentity=" + starIdentity + ", isCollection=" + isCollection + "]";
	}

}
