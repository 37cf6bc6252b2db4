/*
 * Queries the external images table once per task, ordered by modification time, and builds one
 * bucket per bucket id in the order each id is first seen. getHelper gives a fresh task, and init
 * must be called with a Context before execute, or the result is an empty list. The listener set
 * with setGetAlbumList receives the list in onPostExecute.
 */
package com.britenor.framework.realize.album.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.britenor.framework.realize.album.bean.PhotoUpImageBucket;
import com.britenor.framework.realize.album.bean.PhotoUpImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's photos from MediaStore on a background thread and hands them, grouped by
 * album, to GetAlbumList on the main thread. execute(true) and execute(false) give the same
 * list; AlbumActivity uses the first for the photo grid and the second for the album list.
 * Each getHelper() call gives a new task, since a task runs only once.
 */
public class PhotoUpAlbumHelper extends AsyncTask<Boolean, Void, List<PhotoUpImageBucket>> {

	public interface GetAlbumList {
		void getAlbumList(List<PhotoUpImageBucket> list);
	}

	private ContentResolver cr;
	private GetAlbumList getAlbumList;

	/**
	 * Private, so tasks are only made through getHelper.
	 */
	private PhotoUpAlbumHelper() {
	}

	public static PhotoUpAlbumHelper getHelper() {
		return new PhotoUpAlbumHelper();
	}

	public void init(Context context) {
		// The application context's resolver is kept, so the task holds no reference to the
		// caller's context.
		this.cr = context.getApplicationContext().getContentResolver();
	}

	public void setGetAlbumList(GetAlbumList getAlbumList) {
		this.getAlbumList = getAlbumList;
	}

	@Override
	protected List<PhotoUpImageBucket> doInBackground(Boolean... params) {
		// The Boolean parameters are not read.
		return getImagesBucketList();
	}

	@Override
	protected void onPostExecute(List<PhotoUpImageBucket> result) {
		super.onPostExecute(result);
		// With no listener set, the result is dropped.
		if (getAlbumList != null) {
			getAlbumList.getAlbumList(result);
		}
	}

	/**
	 * All photos whose file still exists, newest first, grouped by album in order of their
	 * newest photo.
	 */
	private List<PhotoUpImageBucket> getImagesBucketList() {
		// LinkedHashMap keeps the order in which bucket ids first appear; with the descending
		// sort, that is the order of each album's newest photo.
		LinkedHashMap<String, PhotoUpImageBucket> bucketList = new LinkedHashMap<String, PhotoUpImageBucket>();
		// Without init there is no resolver, and an empty list is returned.
		if (cr == null) {
			return new ArrayList<PhotoUpImageBucket>();
		}
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null && cur.moveToFirst()) {
				int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketDisplayNameIndex = cur
						.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				do {
					String id = cur.getString(photoIDIndex);
					String path = cur.getString(photoPathIndex);
					String bucketName = cur.getString(bucketDisplayNameIndex);
					String bucketId = cur.getString(bucketIdIndex);
					// Rows whose path is null or whose file is gone from disk are skipped.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					// Photos with no bucket id are grouped together under the empty key.
					if (bucketId == null) {
						bucketId = "";
					}
					PhotoUpImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new PhotoUpImageBucket();
						bucket.setImageList(new ArrayList<PhotoUpImageItem>());
						// The album name is taken from the first row seen for that bucket.
						bucket.setBucketName(bucketName);
						bucketList.put(bucketId, bucket);
					}
					PhotoUpImageItem imageItem = new PhotoUpImageItem();
					imageItem.setImageId(id);
					imageItem.setImagePath(path);
					imageItem.setSelected(false);
					bucket.getImageList().add(imageItem);
					// The count is set to the list size after every add.
					bucket.setCount(bucket.getImageList().size());
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// A new list of the map's values, in the map's order.
		return new ArrayList<PhotoUpImageBucket>(bucketList.values());
	}
}
