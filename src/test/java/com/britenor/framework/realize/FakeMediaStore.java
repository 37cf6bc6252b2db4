/*
 * Serves a test's photos through a content provider registered under the MediaStore authority, so
 * code under test queries and saves pictures as it would on a device. State lives in static lists
 * shared by every instance and every test. install must run first in each test to clear those
 * lists and register the provider; addPhoto then fills the listing that query returns. insert and
 * call both append to files, so their Uris share one counter, and fileOf and openFile map a Uri's
 * last segment back to that list.
 */
package com.britenor.framework.realize;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Test device: the phone's photo store (MediaStore "media" provider) holding the photos a test puts there. */
public class FakeMediaStore extends ContentProvider {

	/** Photos on the phone: {id, bucketId, path, bucketName}, newest first. */
	public static final List<String[]> photos = new ArrayList<>();
	/** Pictures saved into the store (insertImage), as their files. */
	public static final List<File> saved = new ArrayList<>();
	/** Files the store knows by id (saved pictures and scanned files), id 1 first. */
	private static final List<File> files = new ArrayList<>();
	/**
	 * This is the folder set by install, where addPhoto and insert place their files.
	 */
	private static File dir;

	public static void install(File folder) {
		dir = folder;
		photos.clear();
		saved.clear();
		files.clear();
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	/** Writes a w x h JPEG of one colour into the folder and lists it in the album named bucket. */
	public static String addPhoto(String bucket, String name, int w, int h, int color) throws IOException {
		File f = new File(dir, name + ".jpg");
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(color);
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// Ids count up from 1, and each new photo goes to the front: adding red, blue, then green
		// gives green id 3, blue 2, red 1. Photos in one album share bucket.hashCode() as their
		// bucket id.
		photos.add(0, new String[] { String.valueOf(photos.size() + 1), String.valueOf(bucket.hashCode()),
				f.getAbsolutePath(), bucket });
		return f.getAbsolutePath();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(projection);
		// uri, selection, args and sort are ignored. Every photo is returned, and any column other
		// than the four known ones is null.
		for (String[] p : photos) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String col = projection[i];
				row[i] = col.equals(MediaStore.Images.Media._ID) ? p[0]
						: col.equals(MediaStore.Images.Media.BUCKET_ID) ? p[1]
						: col.equals(MediaStore.Images.Media.DATA) ? p[2]
						: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? p[3] : null;
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the name is chosen here; the file itself is created when openFile is called on the
		// returned Uri.
		File f = new File(dir, "saved_" + (saved.size() + 1) + ".jpg");
		saved.add(f);
		files.add(f);
		// The Uri's last segment is the 1-based position in files, so the first insert ends in /1.
		return Uri.withAppendedPath(uri, String.valueOf(files.size()));
	}

	/** The file behind a content Uri the store gave. */
	public static File fileOf(Uri uri) {
		return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
	}

	/** MediaStore.scanFile: the store takes in a file and gives its content Uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Scanned and inserted files share one count, so an insert followed by a scan gives ids 1
		// and 2.
		files.add(new File(arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size())));
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File f = fileOf(uri);
		// mode is ignored. The file is always opened read-write and created if it is missing, so a
		// caller can write a saved picture into it.
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Deletes and updates change nothing and report 0 rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
