/*
 * Describes a sticker pack shown while swiping: id, name, type, icon, price with a price flag,
 * intro text, update time and image count. It is a flat holder with no logic. StickInfoEntity has
 * these same fields plus an intro image and a preview list, but the two classes share no supertype
 * in this code.
 */
package com.britenor.xxz.activity.numberstar.entity;

//左右滑动时展示数字贴纸
public class StickCategoryEntity {
	//贴纸包ID
	private int id;
	//贴纸包的名称
	private String stickerName;
	//贴纸类型
	private int stickerType;
	//贴纸分包图片
	private String stickerIcon;
	//贴纸包价格
	private int stickerPrice;
	//贴纸价格标记
	private int priceFlag;
	//介绍
	private String stickerIntro;
	//更新/推出的时间
	private int updateTime;
	//贴纸包包含图片的数量
	private int stickerCount;
	
	/**
	 * Set on its own, so nothing here ties it to any actual list of images.
	 */
	public int getStickerCount() {
		return stickerCount;
	}
	public void setStickerCount(int stickerCount) {
		this.stickerCount = stickerCount;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStickerName() {
		return stickerName;
	}
	public void setStickerName(String stickerName) {
		this.stickerName = stickerName;
	}
	public int getStickerType() {
		return stickerType;
	}
	public void setStickerType(int stickerType) {
		this.stickerType = stickerType;
	}
	public String getStickerIcon() {
		return stickerIcon;
	}
	public void setStickerIcon(String stickerIcon) {
		this.stickerIcon = stickerIcon;
	}
	public int getStickerPrice() {
		return stickerPrice;
	}
	public void setStickerPrice(int stickerPrice) {
		this.stickerPrice = stickerPrice;
	}
	public int getPriceFlag() {
		return priceFlag;
	}
	public void setPriceFlag(int priceFlag) {
		this.priceFlag = priceFlag;
	}
	public String getStickerIntro() {
		return stickerIntro;
	}
	public void setStickerIntro(String stickerIntro) {
		this.stickerIntro = stickerIntro;
	}
	
	
	public int getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}
	
}
