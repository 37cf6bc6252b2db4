/*
 * Mutable data holder for one daily task: a name, a finished count, a daily limit and a charm
 * value. Equality is value-based over all four fields.
 */
package com.britenor.xxz.activity.personal.entity;

/**
 * 每日任务
 */
public class RankDailyTaskEntity {
	private String taskName;
	private int finished;
	private int dailyLimit;
	private int charmValue;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public int getDailyLimit() {
		return dailyLimit;
	}

	public void setDailyLimit(int dailyLimit) {
		this.dailyLimit = dailyLimit;
	}

	public int getCharmValue() {
		return charmValue;
	}

	public void setCharmValue(int charmValue) {
		this.charmValue = charmValue;
	}

	@Override
	public int hashCode() {
		// Starts from 1 and folds in charmValue, dailyLimit, finished and taskName, multiplying by
		// 31 at each step. A null name contributes 0, so equal objects always hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + charmValue;
		result = prime * result + dailyLimit;
		result = prime * result + finished;
		result = prime * result + ((taskName == null) ? 0 : taskName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires exactly the same runtime class, so an instance of a subclass never equals a
		// RankDailyTaskEntity.
		if (getClass() != obj.getClass())
			return false;
		RankDailyTaskEntity other = (RankDailyTaskEntity) obj;
		if (charmValue != other.charmValue)
			return false;
		if (dailyLimit != other.dailyLimit)
			return false;
		if (finished != other.finished)
			return false;
		// The name is compared null-safely: two null names are equal, and a null name never equals
		// a non-null one.
		if (taskName == null) {
			if (other.taskName != null)
				return false;
		} else if (!taskName.equals(other.taskName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists all four fields, which makes task arrays readable when a RankEntity prints them.
		return "RankDailyTaskEntity [taskName=" + taskName + ", finished=" + finished + ", dailyLimit=" + dailyLimit + ", charmValue=" + charmValue + "]";
	}
}
