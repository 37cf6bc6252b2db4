/*
 * Holds one new-follower entry: the follower's id, nickname, icon and level, and the follow time.
 * equals and hashCode cover all five fields, with null strings hashing to 0 and two nulls
 * comparing equal, and equals requires the exact same class. toString prints every field for
 * logging.
 */
package com.britenor.xxz.activity.notice.entity;

public class NewFansEntity {

	/** 关注者Id */
	private int fansId;

	/** 关注者昵称 */
	private String fansNickname;

	/** 关注者头像 */
	private String fansIcon;

	/** 关注者等级 */
	private int fansLevel;

	/** 关注时间 */
	private int attentionTime;

	public int getFansId() {
		return fansId;
	}

	public void setFansId(int fansId) {
		this.fansId = fansId;
	}

	public String getFansNickname() {
		return fansNickname;
	}

	public void setFansNickname(String fansNickname) {
		this.fansNickname = fansNickname;
	}

	public String getFansIcon() {
		return fansIcon;
	}

	public void setFansIcon(String fansIcon) {
		this.fansIcon = fansIcon;
	}

	public int getFansLevel() {
		return fansLevel;
	}

	public void setFansLevel(int fansLevel) {
		this.fansLevel = fansLevel;
	}

	public int getAttentionTime() {
		return attentionTime;
	}

	public void setAttentionTime(int attentionTime) {
		this.attentionTime = attentionTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in alphabetical order, starting with attentionTime; equal objects
		// always get equal hashes because equals checks the same five fields.
		result = prime * result + attentionTime;
		result = prime * result + ((fansIcon == null) ? 0 : fansIcon.hashCode());
		result = prime * result + fansId;
		result = prime * result + fansLevel;
		result = prime * result + ((fansNickname == null) ? 0 : fansNickname.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison rejects subclasses.
		if (getClass() != obj.getClass())
			return false;
		NewFansEntity other = (NewFansEntity) obj;
		if (attentionTime != other.attentionTime)
			return false;
		if (fansIcon == null) {
			if (other.fansIcon != null)
				return false;
		} else if (!fansIcon.equals(other.fansIcon))
			return false;
		// Sharing a fansId is not enough; a changed nickname, icon, level or time makes two
		// entries unequal.
		if (fansId != other.fansId)
			return false;
		if (fansLevel != other.fansLevel)
			return false;
		if (fansNickname == null) {
			if (other.fansNickname != null)
				return false;
		} else if (!fansNickname.equals(other.fansNickname))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "NewFansEntity [fansId=" + fansId + ", fansNickname=" + fansNickname + ", fansIcon=" + fansIcon + ", fansLevel=" + fansLevel + ", attentionTime="
				+ attentionTime + "]";
	}

}
