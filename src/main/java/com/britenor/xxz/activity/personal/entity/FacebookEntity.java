/*
 * Pairs a picked screenshot's file path with its gallery id. PersonalFacebookAdpapter reads only
 * the path.
 */
package com.britenor.xxz.activity.personal.entity;

/**
 * 意见反馈里选中的一张截图（本地文件）。
 */
public class FacebookEntity {
	/** 本地图片路径 */
	private String path;
	/** 相册中的图片id */
	private String id;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "FacebookEntity [" + "path=" + path + ", id=" + id + "]";
	}

}
