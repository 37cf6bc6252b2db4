/*
 * Holds the details of a sticker pack for the lower panel of a swiping view: the pack fields, an
 * intro image and a list of preview images. The nested StickImgEntity describes one preview image
 * by its id, the address of the full image and the address of the thumbnail. The pack keeps those
 * images in stickerPreview.
 */
package com.britenor.xxz.activity.numberstar.entity;

import java.util.ArrayList;

//左右滑动时展示下方展示数字贴纸Entity
public class StickInfoEntity {
	// 贴纸包ID
	private int id;
	// 贴纸包的名称
	private String stickerName;
	// 贴纸类型
	private int stickerType;
	// 贴纸分包图片
	private String stickerIcon;
	// 贴纸包价格
	private int stickerPrice;
	// 贴纸价格标记
	private int priceFlag;
	// 介绍图片
	private String stickerIntroImg;
	// 介绍
	private String stickerIntro;
	// 更新/推出的时间
	private int updateTime;
	// 贴纸包包含图片的数量
	private int stickerCount;
	//分包预览图片列表
	private ArrayList<StickImgEntity> stickerPreview;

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

	public String getStickerIntroImg() {
		return stickerIntroImg;
	}

	public void setStickerIntroImg(String stickerIntroImg) {
		this.stickerIntroImg = stickerIntroImg;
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

	public int getStickerCount() {
		return stickerCount;
	}

	public void setStickerCount(int stickerCount) {
		this.stickerCount = stickerCount;
	}

	/**
	 * Declared as an inner, non-static class. Each instance therefore holds a reference to an
	 * enclosing StickInfoEntity and must be created through one, as in info.new StickImgEntity().
	 */
	public class StickImgEntity {
		// 图片ID
		private int id;
		// 图片地址
		private String stickerImg;
		// 图片预览地址
		private String stickerThumb;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getStickerImg() {
			return stickerImg;
		}

		public void setStickerImg(String stickerImg) {
			this.stickerImg = stickerImg;
		}

		public String getStickerThumb() {
			return stickerThumb;
		}

		public void setStickerThumb(String stickerThumb) {
			this.stickerThumb = stickerThumb;
		}
	}

	/**
	 * Returns the stored list itself rather than a copy; it is null until set.
	 */
	public ArrayList<StickImgEntity> getStickerPreview() {
		return stickerPreview;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show through this
	 * object.
	 */
	public void setStickerPreview(ArrayList<StickImgEntity> stickerPreview) {
		this.stickerPreview = stickerPreview;
	}

}
