/*
 * Holds the starId and userId ints for a star review request; the empty constructor leaves both at
 * 0 until they are set.
 */
package com.britenor.xxz.pojo.star;

/**
 * 明星点评的请求参数
 */
public class StarReviewPojo {

	private int starId;
	private int userId;

	public StarReviewPojo() {
	}

	public int getStarId() {
		return starId;
	}

	public void setStarId(int starId) {
		this.starId = starId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
