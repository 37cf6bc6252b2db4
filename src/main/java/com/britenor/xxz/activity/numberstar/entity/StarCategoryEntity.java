/*
 * Describes one star category tab: its id, its name, an image for the selected state, an image for
 * the unselected state, a display mode and a default-selection code.
 */
package com.britenor.xxz.activity.numberstar.entity;

//左右滑动时展示明星分类信息
public class StarCategoryEntity {
	private String sortName;//分类名称
	/**
	 * Stored as an integer code rather than a boolean, and this class does not itself read which
	 * value means selected.
	 */
	private int isDefault;//是否默认选中
	private int viewType;//分类展示方式
	private String sortIconShow;//分类选中的图片
	private String sortIcon;//分类未被选中的图片
	private int type;//分类ID
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getSortName() {
		return sortName;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public String getSortIconShow() {
		return sortIconShow;
	}
	public void setSortIconShow(String sortIconShow) {
		this.sortIconShow = sortIconShow;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public String getSortIcon() {
		return sortIcon;
	}
	public void setSortIcon(String sortIcon) {
		this.sortIcon = sortIcon;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public int getIsDefault() {
		return isDefault;
	}
	
}
