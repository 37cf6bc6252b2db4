/*
 * Mutable holder for one sticker category: two ids, a name, an icon, a count, a path, a local flag
 * and the list of its stickers. Every field is read and written through plain accessors, and none
 * of them checks its input.
 */
package com.britenor.xxz.activity.numberstar.entity;

import java.util.ArrayList;

public class LocalStickCategoryEntity {
	private int category_Id;
	private int sticke_CategoryId;
	private String sticke_CategoryName;
	private String sticke_CategoryIcon;
	private int count;
	private String path;
	private boolean isLocal;
	private ArrayList<LocalStickInfoEntity> stick_list;

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Kept apart from sticke_CategoryId; neither setter touches the other field.
	 */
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

	/**
	 * Set on its own and separate from stick_list, so nothing here keeps it equal to the list's
	 * size.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it change this object; it is
	 * null until set.
	 */
	public ArrayList<LocalStickInfoEntity> getStick_list() {
		return stick_list;
	}

	public void setStick_list(ArrayList<LocalStickInfoEntity> stick_list) {
		this.stick_list = stick_list;
	}

}
