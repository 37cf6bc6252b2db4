package com.britenor.xxz.service.entity;

/**
 * @title 心跳私信简要信息
 */
public class HeartbeatChatNewsEntity {


    private int senderId;//发送者id
    private String senderNickname;//发送者昵称
    private String senderIcon;//发送者头像
    private int senderLevel;//发送者等级
    private String chatContent;//私信内容
    private int sendTime;//发送时间
    private int messageCount;//私信数量

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public String getSenderIcon() {
        return senderIcon;
    }

    public void setSenderIcon(String senderIcon) {
        this.senderIcon = senderIcon;
    }

    public int getSenderLevel() {
        return senderLevel;
    }

    public void setSenderLevel(int senderLevel) {
        this.senderLevel = senderLevel;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public int getSendTime() {
        return sendTime;
    }

    public void setSendTime(int sendTime) {
        this.sendTime = sendTime;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chatContent == null) ? 0 : chatContent.hashCode());
        result = prime * result + messageCount;
        result = prime * result + sendTime;
        result = prime * result + ((senderIcon == null) ? 0 : senderIcon.hashCode());
        result = prime * result + senderId;
        result = prime * result + senderLevel;
        result = prime * result + ((senderNickname == null) ? 0 : senderNickname.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HeartbeatChatNewsEntity other = (HeartbeatChatNewsEntity) obj;
        if (chatContent == null) {
            if (other.chatContent != null)
                return false;
        } else if (!chatContent.equals(other.chatContent))
            return false;
        if (messageCount != other.messageCount)
            return false;
        if (sendTime != other.sendTime)
            return false;
        if (senderIcon == null) {
            if (other.senderIcon != null)
                return false;
        } else if (!senderIcon.equals(other.senderIcon))
            return false;
        if (senderId != other.senderId)
            return false;
        if (senderLevel != other.senderLevel)
            return false;
        if (senderNickname == null) {
            if (other.senderNickname != null)
                return false;
        } else if (!senderNickname.equals(other.senderNickname))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "HeartbeatChatNewsEntity [senderId=" + senderId + ", senderNickname=" + senderNickname + ", senderIcon="
                + senderIcon + ", senderLevel=" + senderLevel + ", chatContent=" + chatContent + ", sendTime=" + sendTime
                + ", messageCount=" + messageCount + "]";
    }
}
