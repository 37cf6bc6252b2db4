/*
 * Data holder for a reply: author details, text, praise state, an optional nested reply it
 * answers, and the sticker placement needed to redraw a reply's sticker where its author put it.
 * It has no logic apart from the null guard in getStickerFlag and a toString for logs; everything
 * else is stored and returned as given.
 */
package com.britenor.xxz.activity.numberstar.entity;

/**
 * One reply under a topic, parsed with Gson from the server's JSON (getTopicInfo 30011
 * firstReply/latestReply, getReviewList 30016, and the reply list that postComment 30015 hands
 * back). The field names are the JSON keys. The sticker fields match the postComment parameters:
 * locationX/Y are the sticker centre as a percent of the screen width, angle is in degrees,
 * multiple is the zoom, widthRate/heightRate are the sticker size as a fraction of the screen
 * width, and left/top/right/bottom are the text box insets as fractions of the sticker.
 */
public class ReviewEntity {

	/**	回复ID */
	private long replyId;
	/**	所属话题ID */
	private long topicId;
	/**	楼层 */
	private int sequence;
	/**	作者id */
	private int authorId;
	/**	作者昵称 */
	private String author;
	/**	作者头像 */
	private String authorIcon;
	/**	作者等级 */
	private int authorLevel;
	/**	文字内容 */
	private String content;
	/**	回复时间（秒） */
	private int replyTime;
	/**	点赞数 */
	private int praiseCount;
	/**	点过赞没 0 没有 */
	private int hasPraise;
	/**	被回复的那一条，没有时为 null */
	private ReviewEntity replyTo;
	/**	贴纸id（下载的贴纸包），内置贴纸为 0 */
	private int stickerId;
	/**	贴纸编码，例如 "1_1_5"：前一段 1 文字贴纸、2 图片贴纸 */
	private String stickerFlag = "";
	/**	网络贴纸地址，内置贴纸为空 */
	private String stickerUrl;
	/**	贴纸中心位置（屏幕宽度的百分比） */
	private float locationX;
	private float locationY;
	/**	旋转角度 */
	private float angle;
	/**	缩放倍数 */
	private float multiple;
	/**	贴纸宽高（屏幕宽度的比例） */
	private float widthRate;
	/**
	 * Like the other float fields, a key missing from the JSON leaves this at 0, the float
	 * default.
	 */
	private float heightRate;
	/**	网络文字贴纸的输入框边距（贴纸尺寸的比例） */
	private float left;
	private float top;
	private float right;
	private float bottom;

	public long getReplyId() {
		return replyId;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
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

	public int getAuthorLevel() {
		return authorLevel;
	}

	public void setAuthorLevel(int authorLevel) {
		this.authorLevel = authorLevel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReplyTime() {
		// Whole seconds in an int, the form ViewUtils.setTime and getDateTime take directly.
		return replyTime;
	}

	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		// Nothing here keeps praiseCount and hasPraise in step; a caller that changes one after a
		// praise action must change the other itself.
		this.praiseCount = praiseCount;
	}

	public int getHasPraise() {
		// An int rather than a boolean, so only 0 is known to mean not praised.
		return hasPraise;
	}

	public void setHasPraise(int hasPraise) {
		this.hasPraise = hasPraise;
	}

	public ReviewEntity getReplyTo() {
		// The answered reply is itself a full ReviewEntity and can hold its own replyTo, so code
		// walking the chain must stop at null.
		return replyTo;
	}

	public void setReplyTo(ReviewEntity replyTo) {
		this.replyTo = replyTo;
	}

	public int getStickerId() {
		return stickerId;
	}

	public void setStickerId(int stickerId) {
		this.stickerId = stickerId;
	}

	/**
	 * Never null: callers call contains/split on it straight away, and a JSON null or a missing
	 * key reads as "".
	 */
	public String getStickerFlag() {
		return stickerFlag == null ? "" : stickerFlag;
	}

	public void setStickerFlag(String stickerFlag) {
		// Accepts null; getStickerFlag still hands out "" in that case.
		this.stickerFlag = stickerFlag;
	}

	public String getStickerUrl() {
		return stickerUrl;
	}

	public void setStickerUrl(String stickerUrl) {
		this.stickerUrl = stickerUrl;
	}

	public float getLocationX() {
		return locationX;
	}

	public void setLocationX(float locationX) {
		this.locationX = locationX;
	}

	public float getLocationY() {
		return locationY;
	}

	public void setLocationY(float locationY) {
		this.locationY = locationY;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getMultiple() {
		// Stored as sent; when the key is absent it stays 0 rather than 1, so code that scales by
		// it sees a zero zoom.
		return multiple;
	}

	public void setMultiple(float multiple) {
		this.multiple = multiple;
	}

	public float getWidthRate() {
		return widthRate;
	}

	public void setWidthRate(float widthRate) {
		this.widthRate = widthRate;
	}

	public float getHeightRate() {
		return heightRate;
	}

	public void setHeightRate(float heightRate) {
		this.heightRate = heightRate;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	@Override
	public String toString() {
		// Leaves out the sticker geometry, praise fields and author icon to keep log lines short;
		// it reads the field directly, so a null flag prints as null here, unlike getStickerFlag.
		return "ReviewEntity [replyId=" + replyId + ", topicId=" + topicId
				+ ", sequence=" + sequence + ", authorId=" + authorId
				+ ", author=" + author + ", content=" + content
				+ ", stickerFlag=" + stickerFlag + ", stickerUrl=" + stickerUrl + "]";
	}
}
