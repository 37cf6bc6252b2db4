/*
 * Holds one announcement: id, content, publish time, publisher icon and a direct jump URL. The
 * accessors are plain. equals and hashCode both use all five fields, so two announcements match
 * only if every value matches, with two nulls treated as equal. The fields stay mutable, so an
 * instance changed after it is put in a hash-based collection hashes differently there.
 */
package com.britenor.xxz.activity.notice.entity;

public class NoticeEntity {

	/** 公告Id */
	private int announcementId;

	/** 公告内容 */
	private String announcementContent;

	/** 公告发布时间 */
	private int announcementTime;

	/** 公告发布头像 */
	private String announcementIcon;

	/** 直接跳转URL */
	private String directUrl;

	public int getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(int announcementId) {
		this.announcementId = announcementId;
	}

	public String getAnnouncementContent() {
		return announcementContent;
	}

	public void setAnnouncementContent(String announcementContent) {
		this.announcementContent = announcementContent;
	}

	public int getAnnouncementTime() {
		return announcementTime;
	}

	public void setAnnouncementTime(int announcementTime) {
		this.announcementTime = announcementTime;
	}

	public String getAnnouncementIcon() {
		return announcementIcon;
	}

	public void setAnnouncementIcon(String announcementIcon) {
		this.announcementIcon = announcementIcon;
	}

	public String getDirectUrl() {
		return directUrl;
	}

	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Same 31-multiplier fold as the other entities; with every field null or zero, the result
		// is 31^5 = 28629151.
		result = prime * result + ((announcementContent == null) ? 0 : announcementContent.hashCode());
		result = prime * result + ((announcementIcon == null) ? 0 : announcementIcon.hashCode());
		result = prime * result + announcementId;
		result = prime * result + announcementTime;
		result = prime * result + ((directUrl == null) ? 0 : directUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Only an exact NoticeEntity matches.
		if (getClass() != obj.getClass())
			return false;
		NoticeEntity other = (NoticeEntity) obj;
		if (announcementContent == null) {
			if (other.announcementContent != null)
				return false;
		} else if (!announcementContent.equals(other.announcementContent))
			return false;
		if (announcementIcon == null) {
			if (other.announcementIcon != null)
				return false;
		} else if (!announcementIcon.equals(other.announcementIcon))
			return false;
		if (announcementId != other.announcementId)
			return false;
		if (announcementTime != other.announcementTime)
			return false;
		// directUrl is compared too, so the same announcement with a different link is a different
		// value.
		if (directUrl == null) {
			if (other.directUrl != null)
				return false;
		} else if (!directUrl.equals(other.directUrl))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "NoticeEntity [announcementId=" + announcementId + ", announcementContent=" + announcementContent + ", announcementTime=" + announcementTime
				+ ", announcementIcon=" + announcementIcon + ", directUrl=" + directUrl + "]";
	}

}
