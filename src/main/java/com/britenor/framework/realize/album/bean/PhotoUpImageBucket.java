/*
 * A plain serializable holder for one album: a display name, a list of photos and a count. The
 * count is set separately, so nothing in this class keeps it equal to the list size.
 */
package com.britenor.framework.realize.album.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One photo album (MediaStore bucket): its name, photo count and photos.
 */
public class PhotoUpImageBucket implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count = 0;
	private String bucketName;
	/**
	 * Null until set; PhotoUpAlbumHelper sets a list before it adds any photo.
	 */
	private List<PhotoUpImageItem> imageList;

	public PhotoUpImageBucket() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public List<PhotoUpImageItem> getImageList() {
		return imageList;
	}

	public void setImageList(List<PhotoUpImageItem> imageList) {
		this.imageList = imageList;
	}
}
