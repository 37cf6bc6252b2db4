/*
 * Holds one notice or private message, with its id, type code, text and time, plus a copy of the
 * sender's id, nickname, avatar, sex and birth year. Unlike the personal list entities, it keeps
 * numbers as int and long, so no parsing is needed.
 */
package com.britenor.xxz.entity.personal;

/**
 * 公告 / 私信
 */
public class MessageDataEntity {

	private int id;
	/**
	 * A raw int code; this class does not interpret it, so readers branch on its value.
	 */
	private int messageType;
	private String messageContent;
	/**
	 * A long timestamp whose unit is not fixed here; convert it only after confirming the unit the
	 * server sends.
	 */
	private long messageTime;
	/**
	 * The sender fields below are copied into each message, so they can be stale if the sender
	 * later changes a profile.
	 */
	private int fromUserId;
	private String fromUserNick;
	private String fromUserIcon;
	private int fromUserSex;
	/**
	 * A birth year, not an age; any age must be derived by the reader.
	 */
	private int fromUserBornYear;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserNick() {
		return fromUserNick;
	}

	public void setFromUserNick(String fromUserNick) {
		this.fromUserNick = fromUserNick;
	}

	public String getFromUserIcon() {
		return fromUserIcon;
	}

	public void setFromUserIcon(String fromUserIcon) {
		this.fromUserIcon = fromUserIcon;
	}

	public int getFromUserSex() {
		return fromUserSex;
	}

	public void setFromUserSex(int fromUserSex) {
		this.fromUserSex = fromUserSex;
	}

	public int getFromUserBornYear() {
		return fromUserBornYear;
	}

	public void setFromUserBornYear(int fromUserBornYear) {
		this.fromUserBornYear = fromUserBornYear;
	}

}
