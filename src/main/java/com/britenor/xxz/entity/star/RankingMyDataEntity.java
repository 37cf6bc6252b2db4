/*
 * Adds ranks, the user's position, to every inherited ranking field.
 */
package com.britenor.xxz.entity.star;

/**
 * 当前用户自己的排行信息：排行榜一行的数据，加上组内排名
 */
public class RankingMyDataEntity extends RankingDataEntity {

	private int ranks;

	public int getRanks() {
		return ranks;
	}

	public void setRanks(int ranks) {
		this.ranks = ranks;
	}
}
