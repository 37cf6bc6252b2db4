/*
 * Holds one favourite of the user centre as plain fields covering both kinds. Topic fields
 * (topicType, author, browseCount) and welfare fields (welfareStatus, startTime, endTime,
 * directUrl) sit side by side, and collectionType says which set applies. id identifies the
 * favourite record and collectionId the favourited item, and highlight is the only field with a
 * derived view.
 */
package com.britenor.xxz.activity.personal.entity.usercenter;

/**
 * 个人中心的收藏（JSON myCollection[]）：话题（collectionType 1）或福利。
 */
public class CollectionEntity {
	/** 收藏记录id，用作翻页游标 */
	private long id;
	/** 被收藏的话题或福利id */
	private long collectionId;
	/** 1 话题，其它 福利 */
	private int collectionType;
	/** 话题类型：2 视频 */
	private int topicType;
	/** 作者id */
	private int authorId;
	/** 作者昵称 */
	private String author;
	/** 作者头像 */
	private String authorIcon;
	/** 1 小明星，2 签约，3 站长，4 用户 */
	private int authorIdentity;
	/** 发布时间（秒） */
	private int releaseTime;
	/** 浏览数 */
	private int browseCount;
	/** 图片内容 */
	private String contentImg;
	/** 福利状态：0 未开始，1 进行中，其它 已结束 */
	private int welfareStatus;
	/** 福利开始时间（秒） */
	private int startTime;
	/** 福利结束时间（秒） */
	private int endTime;
	/** 收藏数 */
	private int collectionCount;
	/** 1 = 已收藏 */
	private int isCollect;
	/** 福利页面地址 */
	private String directUrl;
	/** 是否强推（非 0 为是） */
	private int highlight;
	/** 所属明星id */
	private int starId;
	/** 所属明星名 */
	private String starName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(long collectionId) {
		this.collectionId = collectionId;
	}

	public int getCollectionType() {
		return collectionType;
	}

	/**
	 * Only 1 means a topic; every other value, 0 included, means a welfare.
	 */
	public void setCollectionType(int collectionType) {
		this.collectionType = collectionType;
	}

	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorIcon() {
		return authorIcon;
	}

	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}

	public int getAuthorIdentity() {
		return authorIdentity;
	}

	public void setAuthorIdentity(int authorIdentity) {
		this.authorIdentity = authorIdentity;
	}

	public int getReleaseTime() {
		return releaseTime;
	}

	/**
	 * Seconds, like the welfare times below; convert with a long factor such as releaseTime *
	 * 1000L.
	 */
	public void setReleaseTime(int releaseTime) {
		this.releaseTime = releaseTime;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}

	public String getContentImg() {
		return contentImg;
	}

	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	public int getWelfareStatus() {
		return welfareStatus;
	}

	/**
	 * Only 0 and 1 have names; any other value counts as ended.
	 */
	public void setWelfareStatus(int welfareStatus) {
		this.welfareStatus = welfareStatus;
	}

	public int getStartTime() {
		return startTime;
	}

	/**
	 * Seconds in an int; startTime * 1000L gives milliseconds without overflow.
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public String getDirectUrl() {
		return directUrl;
	}

	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	/**
	 * Any nonzero value counts as true; the raw int stays reachable through getHighlight.
	 */
	public boolean isHighlight() {
		// For example, a highlight of 2 gives true and 0 gives false.
		return highlight != 0;
	}

	public int getHighlight() {
		return highlight;
	}

	public void setHighlight(int highlight) {
		this.highlight = highlight;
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

	@Override
	public String toString() {
		return "CollectionEntity [" + "id=" + id + ", collectionId=" + collectionId + ", collectionType=" + collectionType + ", topicType=" + topicType + ", authorId=" + authorId + ", author=" + author + ", authorIcon=" + authorIcon + ", authorIdentity=" + authorIdentity + ", releaseTime=" + releaseTime + ", browseCount=" + browseCount + ", contentImg=" + contentImg + ", welfareStatus=" + welfareStatus + ", startTime=" + startTime + ", endTime=" + endTime + ", collectionCount=" + collectionCount + ", isCollect=" + isCollect + ", directUrl=" + directUrl + ", highlight=" + highlight + ", starId=" + starId + ", starName=" + starName + "]";
	}
}
