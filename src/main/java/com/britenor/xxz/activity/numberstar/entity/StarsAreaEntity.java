/*
 * Data holder for a star's home page: identity, media links, fan count, the user's sign-in flag
 * and the topics shown on the page, each topic a TopicInfoEntity. It only stores and returns what
 * Gson sets.
 */
package com.britenor.xxz.activity.numberstar.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A star's home page (getStarHome 30020), parsed with Gson; the field names are the JSON keys:
 * {starId, name, voice, propagandapic, fansCount, signIn, starTopic, fansTopic[]}. voice is the
 * URL of the star's voice mp3 and may be empty; propagandapic is the cover image. signIn tells
 * whether the current user has signed in to this star today, as a JSON boolean. starTopic is the
 * star's own pinned topic and may be null; fansTopic starts as an empty list when the key is
 * missing.
 */
public class StarsAreaEntity {
	/**	明星id */
	private int starId;
	/**	明星名称 */
	private String name;
	/**	明星语音 mp3 地址 */
	private String voice;
	/**	宣传图 */
	private String propagandapic;
	/**	粉丝数 */
	private int fansCount;
	/**	今天是否已签到 */
	private boolean signIn;
	/**	明星自己的话题 */
	private TopicInfoEntity starTopic;
	/**	粉丝话题 */
	private List<TopicInfoEntity> fansTopic = new ArrayList<TopicInfoEntity>();

	public int getStarId() {
		return starId;
	}

	public void setStarId(int starId) {
		this.starId = starId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returned unchanged, including null when the key is absent, since the field has no initial
	 * value.
	 */
	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getPropagandapic() {
		return propagandapic;
	}

	public void setPropagandapic(String propagandapic) {
		this.propagandapic = propagandapic;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public boolean isSignIn() {
		return signIn;
	}

	/**
	 * Only updates this object; nothing in this class reports the change anywhere.
	 */
	public void setSignIn(boolean signIn) {
		this.signIn = signIn;
	}

	public TopicInfoEntity getStarTopic() {
		return starTopic;
	}

	public void setStarTopic(TopicInfoEntity starTopic) {
		this.starTopic = starTopic;
	}

	/**
	 * Returns the stored list itself, so adding or removing topics through it changes this entity;
	 * after setFansTopic(null) it returns null.
	 */
	public List<TopicInfoEntity> getFansTopic() {
		return fansTopic;
	}

	public void setFansTopic(List<TopicInfoEntity> fansTopic) {
		this.fansTopic = fansTopic;
	}
}
