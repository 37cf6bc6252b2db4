/*
 * Plain bean for one sticker category, like StickCategoryInfoEntity but carrying a path string in
 * place of a sticker list and count. Every field is written and read through a getter and setter
 * with no checks, so the ints stay 0 and the strings null until set.
 */
package com.britenor.xxz.common.stick.entity;

/**
 * 注释：贴纸分类实体
 */
public class StickeCategoryEntity {
	private int category_Id;
	private int sticke_CategoryId;
	private String sticke_CategoryName;
	private String sticke_CategoryIcon;
	private String sticke_CategoryPath;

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

	public String getSticke_CategoryPath() {
		return sticke_CategoryPath;
	}

	public void setSticke_CategoryPath(String sticke_CategoryPath) {
		this.sticke_CategoryPath = sticke_CategoryPath;
	}
}
