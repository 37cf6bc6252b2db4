/*
 * Holds one banner entry as two strings, both of which stay null until set.
 */
package com.britenor.xxz.entity.main;

/**
 * 广告图：bannerSrc 图片地址，bannerUrl 点击跳转地址
 */
public class BannerDataEntity {

	private String bannerSrc;
	private String bannerUrl;

	public String getBannerSrc() {
		return bannerSrc;
	}

	public void setBannerSrc(String bannerSrc) {
		this.bannerSrc = bannerSrc;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	/**
	 * Formats both strings so that parsed banners are easy to inspect in logs.
	 */
	@Override
	public String toString() {
		return "BannerDataEntity [bannerSrc=" + bannerSrc + ", bannerUrl=" + bannerUrl + "]";
	}

}
