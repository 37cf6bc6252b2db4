/*
 * A mutable data holder for one topic post. It carries ids, author display data, content as text,
 * image or video, counters, a four-option vote with per-option tallies, per-viewer flags, and two
 * lists of reply entities. The flags are stored as ints and some also have boolean views. All 32
 * fields take part in equals and hashCode, so two instances match only when every value matches,
 * and changing any field changes the hash. Because of that, an instance should not be changed
 * while it sits in a hash-based collection.
 */
package com.britenor.xxz.activity.numberstar.entity;

import java.util.List;

public class TopicInfoEntity {

	/**	话题ID */
	private long topicId;
	/**	公众号地标 */
	private String wechatSite;
	/**	所属id */
	private int starId;
	/**	作者id */
	private int authorId;
	/**	作者头衔 */
	private int authorLevel;
	/**	是否强推 */
	private int highlight;
	/**	所属名称 */
	private String starName;
	/**	起源昵称 */
	private String author;
	/**	起源身份 */
	private int authorIdentity;
	/**	起源头像 */
	private String authorIcon;
	/**	话题类型 */
	private int topicType;
	/**	图片内容 */
	private String contentImg;
	/**	视频内容 */
	private String video;
	/**	文字内容 */
	private String content;
	/**	发表时间 */
	private int releaseTime;
	/**	浏览数 */
	private int browseCount;
	/**	回复数 */
	private int replyCount;
	/**	点赞数 */
	private int praiseCount;
	/**	投票问题 */
	private String voteQuestion;
	/**	投票选项A */
	private String voteOptionA;
	/**	投票选项B */
	private String voteOptionB;
	/**	投票选项C */
	private String voteOptionC;
	/**	投票选项D */
	private String voteOptionD;
	/**	投票数A */
	private int votesA;
	/**	投票数B */
	private int votesB;
	/**	投票数C */
	private int votesC;
	/**	投票数D */
	private int votesD;
	/**投过票没 **/
	private int hasVote;
	/**点过赞没 **/
	private int hasPraise;
	/**收藏过没 **/
	private int hasCollect;
	/**	最早的回复 */
	private List<ReviewEntity> firstReply;
	/**	最新的回复 */
	private List<ReviewEntity> latestReply;
	/**
	 * Leaves every int at 0 and every String or List at null. As a result the boolean views start
	 * out false, and hashCode counts each null reference as 0.
	 */
	public TopicInfoEntity() {
		super();
	}
	
	/**
	 * topicId is the only long field. hashCode folds it into 32 bits instead of adding it
	 * directly.
	 */
	public long getTopicId() {
		return topicId;
	}
	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}
	public int getStarId() {
		return starId;
	}
	public void setStarId(int starId) {
		this.starId = starId;
	}
	
	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public int getAuthorLevel() {
		return authorLevel;
	}

	public void setAuthorLevel(int authorLevel) {
		this.authorLevel = authorLevel;
	}

	/**
	 * Any nonzero value counts as true, so 1, 2 and -1 all read as highlighted. getHighlight
	 * returns the raw code for callers that need the exact number.
	 */
	public boolean isHighlight() {
		return highlight != 0;
	}

	public int getHighlight() {
		return highlight;
	}

	/**
	 * Stores any int unchecked. Nothing limits it to 0 or 1, and isHighlight only tests it against
	 * zero.
	 */
	public void setHighlight(int highlight) {
		this.highlight = highlight;
	}

	public String getStarName() {
		return starName;
	}
	public void setStarName(String starName) {
		this.starName = starName;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getAuthorIdentity() {
		return authorIdentity;
	}

	public void setAuthorIdentity(int authorIdentity) {
		this.authorIdentity = authorIdentity;
	}

	public String getAuthorIcon() {
		return authorIcon;
	}
	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}
	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	public String getContentImg() {
		return contentImg;
	}

	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(int releaseTime) {
		this.releaseTime = releaseTime;
	}
	public int getBrowseCount() {
		return browseCount;
	}
	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	
	public String getVoteQuestion() {
		return voteQuestion;
	}

	public void setVoteQuestion(String voteQuestion) {
		this.voteQuestion = voteQuestion;
	}

	public String getVoteOptionA() {
		return voteOptionA;
	}
	public void setVoteOptionA(String voteOptionA) {
		this.voteOptionA = voteOptionA;
	}
	public String getVoteOptionB() {
		return voteOptionB;
	}
	public void setVoteOptionB(String voteOptionB) {
		this.voteOptionB = voteOptionB;
	}
	public String getVoteOptionC() {
		return voteOptionC;
	}
	public void setVoteOptionC(String voteOptionC) {
		this.voteOptionC = voteOptionC;
	}
	public String getVoteOptionD() {
		return voteOptionD;
	}
	public void setVoteOptionD(String voteOptionD) {
		this.voteOptionD = voteOptionD;
	}
	/**
	 * Each tally is stored on its own. No total is kept, and nothing ties a tally to its option
	 * text being non-null.
	 */
	public int getVotesA() {
		return votesA;
	}
	public void setVotesA(int votesA) {
		this.votesA = votesA;
	}
	public int getVotesB() {
		return votesB;
	}
	public void setVotesB(int votesB) {
		this.votesB = votesB;
	}
	public int getVotesC() {
		return votesC;
	}
	public void setVotesC(int votesC) {
		this.votesC = votesC;
	}
	public int getVotesD() {
		return votesD;
	}
	public void setVotesD(int votesD) {
		this.votesD = votesD;
	}
	/**
	 * Uses the same nonzero rule as isHighlight: any value other than 0 means the viewer has
	 * voted.
	 */
	public boolean isHasVote() {
		return hasVote != 0;
	}

	public int getHasVote() {
		return hasVote;
	}

	public void setHasVote(int hasVote) {
		this.hasVote = hasVote;
	}

	/**
	 * Unlike hasVote and hasCollect, hasPraise has no boolean accessor, so callers compare the int
	 * themselves.
	 */
	public int getHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(int hasPraise) {
		this.hasPraise = hasPraise;
	}

	/**
	 * Returns true for any nonzero hasCollect value, so 0 is the only "not collected" state.
	 */
	public boolean isHasCollect() {
		return hasCollect != 0;
	}

	public int getHasCollect() {
		return hasCollect;
	}

	public void setHasCollect(int hasCollect) {
		this.hasCollect = hasCollect;
	}

	public String getWechatSite() {
		return wechatSite;
	}

	public void setWechatSite(String wechatSite) {
		this.wechatSite = wechatSite;
	}

	/**
	 * Returns the stored list reference itself. Adding or removing replies through it changes this
	 * object's equals and hashCode results.
	 */
	public List<ReviewEntity> getFirstReply() {
		return firstReply;
	}

	/**
	 * Keeps the list reference as given. Null is allowed; hashCode treats it as 0, and equals
	 * matches it only against another null.
	 */
	public void setFirstReply(List<ReviewEntity> firstReply) {
		this.firstReply = firstReply;
	}

	public List<ReviewEntity> getLatestReply() {
		return latestReply;
	}

	/**
	 * Same reference-sharing rule as setFirstReply: later changes to the caller's list show up in
	 * this entity.
	 */
	public void setLatestReply(List<ReviewEntity> latestReply) {
		this.latestReply = latestReply;
	}

	/**
	 * Folds every field in alphabetical order with the usual multiply-by-31 scheme. Primitive ints
	 * are added as they are, and null references add 0. Example: result starts at 1, a null author
	 * gives 31, a null authorIcon gives 961, and authorId 5 gives 31*961+5 = 29796. Int overflow
	 * simply wraps around.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((author == null) ? 0 : author.hashCode());
		result = prime * result
				+ ((authorIcon == null) ? 0 : authorIcon.hashCode());
		result = prime * result + authorId;
		result = prime * result + authorIdentity;
		result = prime * result + authorLevel;
		result = prime * result + browseCount;
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result
				+ ((contentImg == null) ? 0 : contentImg.hashCode());
		// List.hashCode combines its elements' hashes in order, so the same replies in a different
		// order usually hash differently.
		result = prime * result
				+ ((firstReply == null) ? 0 : firstReply.hashCode());
		result = prime * result + hasCollect;
		result = prime * result + hasPraise;
		result = prime * result + hasVote;
		result = prime * result + highlight;
		result = prime * result
				+ ((latestReply == null) ? 0 : latestReply.hashCode());
		result = prime * result + praiseCount;
		result = prime * result + releaseTime;
		result = prime * result + replyCount;
		result = prime * result + starId;
		result = prime * result + ((starName == null) ? 0 : starName.hashCode());
		// XORs the high 32 bits into the low 32 bits, then keeps the low half. Example: topicId
		// 2^32+1 gives (2^32+1) ^ 1 = 2^32, which casts to 0, the same contribution as topicId 0.
		result = prime * result + (int) (topicId ^ (topicId >>> 32));
		result = prime * result + topicType;
		result = prime * result + ((video == null) ? 0 : video.hashCode());
		result = prime * result
				+ ((voteOptionA == null) ? 0 : voteOptionA.hashCode());
		result = prime * result
				+ ((voteOptionB == null) ? 0 : voteOptionB.hashCode());
		result = prime * result
				+ ((voteOptionC == null) ? 0 : voteOptionC.hashCode());
		result = prime * result
				+ ((voteOptionD == null) ? 0 : voteOptionD.hashCode());
		result = prime * result
				+ ((voteQuestion == null) ? 0 : voteQuestion.hashCode());
		result = prime * result + votesA;
		result = prime * result + votesB;
		result = prime * result + votesC;
		result = prime * result + votesD;
		result = prime * result
				+ ((wechatSite == null) ? 0 : wechatSite.hashCode());
		return result;
	}

	/**
	 * Compares the same 32 fields that hashCode uses. This keeps the two consistent: equal objects
	 * always produce equal hashes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rejects subclasses, so a.equals(b) and b.equals(a) always agree
		// across a class hierarchy.
		if (getClass() != obj.getClass())
			return false;
		TopicInfoEntity other = (TopicInfoEntity) obj;
		// Null-safe pattern used for each reference field: two nulls match, and null versus
		// non-null does not. Otherwise the check falls through to String.equals or List.equals.
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;
		if (authorIcon == null) {
			if (other.authorIcon != null)
				return false;
		} else if (!authorIcon.equals(other.authorIcon))
			return false;
		if (authorId != other.authorId)
			return false;
		if (authorIdentity != other.authorIdentity)
			return false;
		if (authorLevel != other.authorLevel)
			return false;
		if (browseCount != other.browseCount)
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (contentImg == null) {
			if (other.contentImg != null)
				return false;
		} else if (!contentImg.equals(other.contentImg))
			return false;
		// List.equals compares size, then elements pairwise in order using each ReviewEntity's own
		// equals.
		if (firstReply == null) {
			if (other.firstReply != null)
				return false;
		} else if (!firstReply.equals(other.firstReply))
			return false;
		if (hasCollect != other.hasCollect)
			return false;
		if (hasPraise != other.hasPraise)
			return false;
		if (hasVote != other.hasVote)
			return false;
		if (highlight != other.highlight)
			return false;
		if (latestReply == null) {
			if (other.latestReply != null)
				return false;
		} else if (!latestReply.equals(other.latestReply))
			return false;
		if (praiseCount != other.praiseCount)
			return false;
		if (releaseTime != other.releaseTime)
			return false;
		if (replyCount != other.replyCount)
			return false;
		if (starId != other.starId)
			return false;
		if (starName == null) {
			if (other.starName != null)
				return false;
		} else if (!starName.equals(other.starName))
			return false;
		// topicId alone does not decide equality. Two copies of the same topic whose praiseCount
		// differs by one are unequal.
		if (topicId != other.topicId)
			return false;
		if (topicType != other.topicType)
			return false;
		if (video == null) {
			if (other.video != null)
				return false;
		} else if (!video.equals(other.video))
			return false;
		if (voteOptionA == null) {
			if (other.voteOptionA != null)
				return false;
		} else if (!voteOptionA.equals(other.voteOptionA))
			return false;
		if (voteOptionB == null) {
			if (other.voteOptionB != null)
				return false;
		} else if (!voteOptionB.equals(other.voteOptionB))
			return false;
		if (voteOptionC == null) {
			if (other.voteOptionC != null)
				return false;
		} else if (!voteOptionC.equals(other.voteOptionC))
			return false;
		if (voteOptionD == null) {
			if (other.voteOptionD != null)
				return false;
		} else if (!voteOptionD.equals(other.voteOptionD))
			return false;
		if (voteQuestion == null) {
			if (other.voteQuestion != null)
				return false;
		} else if (!voteQuestion.equals(other.voteQuestion))
			return false;
		// Vote tallies are compared after the option texts. Identical questions with different
		// counts still make the objects unequal.
		if (votesA != other.votesA)
			return false;
		if (votesB != other.votesB)
			return false;
		if (votesC != other.votesC)
			return false;
		if (votesD != other.votesD)
			return false;
		if (wechatSite == null) {
			if (other.wechatSite != null)
				return false;
		} else if (!wechatSite.equals(other.wechatSite))
			return false;
		return true;
	}

	/**
	 * Lists every field in declaration order rather than the alphabetical order used by equals and
	 * hashCode. Null references print as "null", and the reply lists print through their own
	 * toString.
	 */
	@Override
	public String toString() {
		// The full content text and both reply lists are included, so the output can be long for
		// posts with large bodies or many replies.
		return "TopicInfoEntity [topicId=" + topicId + ", wechatSite="
				+ wechatSite + ", starId=" + starId + ", authorId=" + authorId
				+ ", authorLevel=" + authorLevel + ", highlight=" + highlight
				+ ", starName=" + starName + ", author=" + author
				+ ", authorIdentity=" + authorIdentity + ", authorIcon="
				+ authorIcon + ", topicType=" + topicType + ", contentImg="
				+ contentImg + ", video=" + video + ", content=" + content
				+ ", releaseTime=" + releaseTime + ", browseCount="
				+ browseCount + ", replyCount=" + replyCount + ", praiseCount="
				+ praiseCount + ", voteQuestion=" + voteQuestion
				+ ", voteOptionA=" + voteOptionA + ", voteOptionB="
				+ voteOptionB + ", voteOptionC=" + voteOptionC
				+ ", voteOptionD=" + voteOptionD + ", votesA=" + votesA
				+ ", votesB=" + votesB + ", votesC=" + votesC + ", votesD="
				+ votesD + ", hasVote=" + hasVote + ", hasPraise=" + hasPraise
				+ ", hasCollect=" + hasCollect + ", firstReply=" + firstReply
				+ ", latestReply=" + latestReply + "]";
	}
	
}
