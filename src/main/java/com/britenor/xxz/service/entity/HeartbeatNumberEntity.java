package com.britenor.xxz.service.entity;

import java.util.Arrays;

public class HeartbeatNumberEntity {

    private int homepageNews;//我的主页未读消息
    private int welfareNews;//福利未读消息
    private int fansNews;//收到的新粉丝数目
    private int praiseNews;//收到的新赞数目
    private int announcementNews;//收到的最新通知数目
    private int behaviorNews;//用户关注的新鲜事数目
    private String fileUploadToken;//表示文件服务器上传接口的token
    private HeartbeatChatNewsEntity[] chatNews;//最新私信摘要数据
    private HeartbeatchatDetailsEntity[] chatDetails;//最新私信详情

    public int getHomepageNews() {
        return homepageNews;
    }

    public void setHomepageNews(int homepageNews) {
        this.homepageNews = homepageNews;
    }

    public int getWelfareNews() {
        return welfareNews;
    }

    public void setWelfareNews(int welfareNews) {
        this.welfareNews = welfareNews;
    }

    public int getFansNews() {
        return fansNews;
    }

    public void setFansNews(int fansNews) {
        this.fansNews = fansNews;
    }

    public int getPraiseNews() {
        return praiseNews;
    }

    public void setPraiseNews(int praiseNews) {
        this.praiseNews = praiseNews;
    }

    public int getAnnouncementNews() {
        return announcementNews;
    }

    public void setAnnouncementNews(int announcementNews) {
        this.announcementNews = announcementNews;
    }

    public int getBehaviorNews() {
        return behaviorNews;
    }

    public void setBehaviorNews(int behaviorNews) {
        this.behaviorNews = behaviorNews;
    }

    public String getFileUploadToken() {
        return fileUploadToken;
    }

    public void setFileUploadToken(String fileUploadToken) {
        this.fileUploadToken = fileUploadToken;
    }

    public HeartbeatChatNewsEntity[] getChatNews() {
        return chatNews;
    }

    public void setChatNews(HeartbeatChatNewsEntity[] chatNews) {
        this.chatNews = chatNews;
    }

    public HeartbeatchatDetailsEntity[] getChatDetails() {
        return chatDetails;
    }

    public void setChatDetails(HeartbeatchatDetailsEntity[] chatDetails) {
        this.chatDetails = chatDetails;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + announcementNews;
        result = prime * result + behaviorNews;
        result = prime * result + Arrays.hashCode(chatDetails);
        result = prime * result + Arrays.hashCode(chatNews);
        result = prime * result + fansNews;
        result = prime * result + ((fileUploadToken == null) ? 0 : fileUploadToken.hashCode());
        result = prime * result + homepageNews;
        result = prime * result + praiseNews;
        result = prime * result + welfareNews;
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
        HeartbeatNumberEntity other = (HeartbeatNumberEntity) obj;
        if (announcementNews != other.announcementNews)
            return false;
        if (behaviorNews != other.behaviorNews)
            return false;
        if (!Arrays.equals(chatDetails, other.chatDetails))
            return false;
        if (!Arrays.equals(chatNews, other.chatNews))
            return false;
        if (fansNews != other.fansNews)
            return false;
        if (fileUploadToken == null) {
            if (other.fileUploadToken != null)
                return false;
        } else if (!fileUploadToken.equals(other.fileUploadToken))
            return false;
        if (homepageNews != other.homepageNews)
            return false;
        if (praiseNews != other.praiseNews)
            return false;
        if (welfareNews != other.welfareNews)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "HeartbeatNumberEntity [homepageNews=" + homepageNews + ", welfareNews=" + welfareNews + ", fansNews="
                + fansNews + ", praiseNews=" + praiseNews + ", announcementNews=" + announcementNews + ", behaviorNews="
                + behaviorNews + ", fileUploadToken=" + fileUploadToken + ", chatNews=" + Arrays.toString(chatNews)
                + ", chatDetails=" + Arrays.toString(chatDetails) + "]";
    }

}
