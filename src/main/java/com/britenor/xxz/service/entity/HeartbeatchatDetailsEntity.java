package com.britenor.xxz.service.entity;

public class HeartbeatchatDetailsEntity {

    private int id;//数据表主键
    private int senderId;//发送者id
    private String chatContent;//私信内容
    private int sendTime;//发送时间
    private int senderSuccess;//发送状态
    private int senderDirection;//发送方向

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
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

    public int getSenderSuccess() {
        return senderSuccess;
    }

    public void setSenderSuccess(int senderSuccess) {
        this.senderSuccess = senderSuccess;
    }

    public int getSenderDirection() {
        return senderDirection;
    }

    public void setSenderDirection(int senderDirection) {
        this.senderDirection = senderDirection;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chatContent == null) ? 0 : chatContent.hashCode());
        result = prime * result + id;
        result = prime * result + sendTime;
        result = prime * result + senderDirection;
        result = prime * result + senderId;
        result = prime * result + senderSuccess;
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
        HeartbeatchatDetailsEntity other = (HeartbeatchatDetailsEntity) obj;
        if (chatContent == null) {
            if (other.chatContent != null)
                return false;
        } else if (!chatContent.equals(other.chatContent))
            return false;
        if (id != other.id)
            return false;
        if (sendTime != other.sendTime)
            return false;
        if (senderDirection != other.senderDirection)
            return false;
        if (senderId != other.senderId)
            return false;
        if (senderSuccess != other.senderSuccess)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "HeartbeatchatDetailsEntity [id=" + id + ", senderId=" + senderId + ", chatContent=" + chatContent
                + ", sendTime=" + sendTime + ", senderSuccess=" + senderSuccess + ", senderDirection=" + senderDirection
                + "]";
    }
}
