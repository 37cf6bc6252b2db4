/*
 * Holds one poll option with its identifier pid, its pollOptionDec text and its current vote
 * count.
 */
package com.britenor.xxz.entity.comment;

/**
 * 投票选项
 */
public class VoteEntity {

	private int pid;
	private String pollOptionDec;
	/**
	 * A raw count for this option only; any share of the total must be computed by readers across
	 * all options.
	 */
	private int pollOptionVotes;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPollOptionDec() {
		return pollOptionDec;
	}

	public void setPollOptionDec(String pollOptionDec) {
		this.pollOptionDec = pollOptionDec;
	}

	public int getPollOptionVotes() {
		return pollOptionVotes;
	}

	public void setPollOptionVotes(int pollOptionVotes) {
		this.pollOptionVotes = pollOptionVotes;
	}

	/**
	 * Prints all three fields, which makes parsed options easy to inspect in logs.
	 */
	@Override
	public String toString() {
		return "VoteEntity [pid=" + pid + ", pollOptionDec=" + pollOptionDec + ", pollOptionVotes=" + pollOptionVotes + "]";
	}

}
