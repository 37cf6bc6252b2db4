/*
 * Mutable data holder for a ranking-level snapshot: a float rank, level and charm figures, and an
 * array of RankDailyTaskEntity daily tasks. equals, hashCode and toString treat the task array by
 * its contents, so two snapshots holding separate but element-wise equal task arrays compare
 * equal.
 */
package com.britenor.xxz.activity.personal.entity;

import java.util.Arrays;

/**
 * 排位赛等级
 */
public class RankEntity {

	private float rank;
	private int userLevel;
	private int userCharm;
	private int currentLevelValue;
	private int nextLevelValue;
	private int totalCharm;
	private int totalCharmLimit;
	/**
	 * Stored and returned as the same array reference. The setter does not copy it, so later
	 * changes made by the caller show through.
	 */
	private RankDailyTaskEntity[] dailyTask;

	public float getRank() {
		return rank;
	}

	public void setRank(float rank) {
		this.rank = rank;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getUserCharm() {
		return userCharm;
	}

	public void setUserCharm(int userCharm) {
		this.userCharm = userCharm;
	}

	public int getCurrentLevelValue() {
		return currentLevelValue;
	}

	public void setCurrentLevelValue(int currentLevelValue) {
		this.currentLevelValue = currentLevelValue;
	}

	public int getNextLevelValue() {
		return nextLevelValue;
	}

	public void setNextLevelValue(int nextLevelValue) {
		this.nextLevelValue = nextLevelValue;
	}

	public int getTotalCharm() {
		return totalCharm;
	}

	public void setTotalCharm(int totalCharm) {
		this.totalCharm = totalCharm;
	}

	public int getTotalCharmLimit() {
		return totalCharmLimit;
	}

	public void setTotalCharmLimit(int totalCharmLimit) {
		this.totalCharmLimit = totalCharmLimit;
	}

	public RankDailyTaskEntity[] getDailyTask() {
		return dailyTask;
	}

	public void setDailyTask(RankDailyTaskEntity[] dailyTask) {
		this.dailyTask = dailyTask;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + currentLevelValue;
		// Arrays.hashCode hashes element by element through RankDailyTaskEntity.hashCode and gives
		// 0 for a null array, which matches the Arrays.equals check in equals.
		result = prime * result + Arrays.hashCode(dailyTask);
		result = prime * result + nextLevelValue;
		// Hashing the float's bit pattern keeps hashCode consistent with the bitwise comparison in
		// equals.
		result = prime * result + Float.floatToIntBits(rank);
		result = prime * result + totalCharm;
		result = prime * result + totalCharmLimit;
		result = prime * result + userCharm;
		result = prime * result + userLevel;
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
		RankEntity other = (RankEntity) obj;
		if (currentLevelValue != other.currentLevelValue)
			return false;
		if (!Arrays.equals(dailyTask, other.dailyTask))
			return false;
		if (nextLevelValue != other.nextLevelValue)
			return false;
		// Comparing bit patterns rather than using != makes NaN equal to itself and tells 0.0f
		// apart from -0.0f, so equals agrees with hashCode.
		if (Float.floatToIntBits(rank) != Float.floatToIntBits(other.rank))
			return false;
		if (totalCharm != other.totalCharm)
			return false;
		if (totalCharmLimit != other.totalCharmLimit)
			return false;
		if (userCharm != other.userCharm)
			return false;
		if (userLevel != other.userLevel)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each task through its own toString, or null when the array is
		// null.
		return "RankEntity [rank=" + rank + ", userLevel=" + userLevel + ", userCharm=" + userCharm + ", currentLevelValue=" + currentLevelValue + ", nextLevelValue=" + nextLevelValue + ", totalCharm=" + totalCharm + ", totalCharmLimit=" + totalCharmLimit + ", dailyTask=" + Arrays.toString(dailyTask) + "]";
	}
}
