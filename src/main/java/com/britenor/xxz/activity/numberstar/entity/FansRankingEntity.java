/*
 * Plain data holder filled by Gson: the outer object carries the total fan count, the user's own
 * row and the ranked rows, and the nested FansRanking describes one row. It has no logic; getters
 * return stored references, so any list handed out is the entity's own.
 */
package com.britenor.xxz.activity.numberstar.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A star's fan ranking (fansRanking 30022), parsed with Gson; the field names are the JSON keys:
 * {fansCount, myRank, fansRank[]}. myRank is the current user's own entry and is null when the
 * user has no rank; fansRank is never null after parsing unless the JSON sends an explicit null.
 */
public class FansRankingEntity {
	/**	粉丝总数 */
	private int fansCount;
	/**	我的排名 */
	private FansRanking myRank;
	/**	排行榜 */
	private List<FansRanking> fansRank = new ArrayList<FansRanking>();

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public FansRanking getMyRank() {
		return myRank;
	}

	public void setMyRank(FansRanking myRank) {
		this.myRank = myRank;
	}

	/**
	 * Returns the stored list itself, so a caller that sorts or trims it changes this entity too.
	 */
	public List<FansRanking> getFansRank() {
		return fansRank;
	}

	/**
	 * Stores the list as given; passing null makes getFansRank return null from then on.
	 */
	public void setFansRank(List<FansRanking> fansRank) {
		this.fansRank = fansRank;
	}

	/**
	 * One fan: {id, icon, nickname, level, charm, rank, relationship}. rank is 1-based.
	 * relationship is the current user's tie to this fan: 0 none, 1 I follow them, 2 they follow
	 * me, 3 mutual.
	 */
	public static class FansRanking {
		/**	用户id */
		private int id;
		/**	头像 */
		private String icon;
		/**	昵称 */
		private String nickname;
		/**	等级 */
		private int level;
		/**	魅力值 */
		private int charm;
		/**	名次 */
		private int rank;
		/**	关系 */
		private int relationship;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getCharm() {
			return charm;
		}

		public void setCharm(int charm) {
			this.charm = charm;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public int getRelationship() {
			return relationship;
		}

		public void setRelationship(int relationship) {
			this.relationship = relationship;
		}
	}
}
