/*
 * Holds one banner record in three mutable fields, and equals, hashCode and toString all work from
 * those three values, so two instances with the same id and URLs compare equal and hash alike.
 */
package com.britenor.xxz.activity.star.entity;

public class BannerDataEntity {
	
	private int bannerId;
	private String bannerUrl;
	private String directUrl;
	public int getBannerId() {
		return bannerId;
	}
	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public String getDirectUrl() {
		return directUrl;
	}
	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}
	/**
	 * Folds the id and both URL hashes with multiplier 31, counting a null URL as 0. With bannerId
	 * 5 and both URLs null, the steps give 31*1+5=36, then 1116, then 34596.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;

		int result = 1;
		result = prime * result + bannerId;
		result = prime * result + ((bannerUrl == null) ? 0 : bannerUrl.hashCode());
		result = prime * result + ((directUrl == null) ? 0 : directUrl.hashCode());

		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		// The classes must match exactly, so a subclass instance is never equal to a plain
		// BannerDataEntity.
		if (getClass() != obj.getClass())
			return false;

		BannerDataEntity other = (BannerDataEntity) obj;

		if (bannerId != other.bannerId)
			return false;

		if (bannerUrl == null) {
			if (other.bannerUrl != null)
				return false;
		} else if (!bannerUrl.equals(other.bannerUrl))
			return false;

		if (directUrl == null) {
			if (other.directUrl != null)
				return false;
		} else if (!directUrl.equals(other.directUrl))
			return false;

		return true;
	}
	
	@Override
	public String toString() {
		return "BannerDataEntity [bannerId=" + bannerId
				+ ", bannerUrl=" + bannerUrl
				+ ", directUrl=" + directUrl
				+ "]";
	}

}
