/*
 * Holds one album picture's bannerSrc string, which stays null until it is set.
 */
package com.britenor.xxz.entity.personal;

/**
 * 用户相册图片
 */
public class UserProfilePotoListEntity {

	private String bannerSrc;

	public String getBannerSrc() {
		return bannerSrc;
	}

	public void setBannerSrc(String bannerSrc) {
		this.bannerSrc = bannerSrc;
	}

}
