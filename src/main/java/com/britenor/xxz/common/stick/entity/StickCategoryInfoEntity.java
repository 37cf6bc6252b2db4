/*
 * Holds one sticker category as a plain bean: two integer ids, a name, an icon string, a count and
 * the category's stickers, each held as a nested StickInfoEntity. Fields are only set and read
 * through the accessors, and nothing here keeps count in step with the list size.
 */
package com.britenor.xxz.common.stick.entity;

import java.util.ArrayList;

public class StickCategoryInfoEntity {

	private int category_Id;
	private int sticke_CategoryId;
	private String sticke_CategoryName;
	private String sticke_CategoryIcon;
	private int count;

	/**
	 * Null until setStick_list is called; the getter hands back the same list object, so a
	 * caller's changes to it show up here.
	 */
	private ArrayList<StickInfoEntity> stick_list;

	
	public int getCategory_Id() {
		return category_Id;
	}
	public void setCategory_Id(int category_Id) {
		this.category_Id = category_Id;
	}
	public int getSticke_CategoryId() {
		return sticke_CategoryId;
	}
	public void setSticke_CategoryId(int sticke_CategoryId) {
		this.sticke_CategoryId = sticke_CategoryId;
	}
	public String getSticke_CategoryName() {
		return sticke_CategoryName;
	}
	public void setSticke_CategoryName(String sticke_CategoryName) {
		this.sticke_CategoryName = sticke_CategoryName;
	}
	public String getSticke_CategoryIcon() {
		return sticke_CategoryIcon;
	}
	public void setSticke_CategoryIcon(String sticke_CategoryIcon) {
		this.sticke_CategoryIcon = sticke_CategoryIcon;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<StickInfoEntity> getStick_list() {
		return stick_list;
	}
	public void setStick_list(ArrayList<StickInfoEntity> stick_list) {
		this.stick_list = stick_list;
	}
	/**
	 * Non-static inner class, so each instance is bound to an enclosing StickCategoryInfoEntity
	 * and has to be created through one.
	 */
	class StickInfoEntity {
		
		private String img,thumb,url;
		private int stickId;
		public int getStickId() {
			return stickId;
		}
		public void setStickId(int stickId) {
			this.stickId = stickId;
		}
		public String getThumb() {
			return thumb;
		}
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
}
