// Small replacement of trinea android-common's ImageCache: ImageMemoryCache plus a folder on disk.
// A loaded image is stored in the cache folder (file named by the URL's MD5) and decoded with the sample
// size the CompressListener gives for that file (1 = full size); later loads read the file.
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache extends ImageMemoryCache {

	/** Gives the decode sample size (1, 2, 4 ...) for an image file. */
	public interface CompressListener {

		int getCompressSize(String imagePath);
	}

	private String cacheFolder;

	private CompressListener compressListener;

	public void setCacheFolder(String cacheFolder) {
		this.cacheFolder = cacheFolder;
	}

	public void setCompressListener(CompressListener compressListener) {
		this.compressListener = compressListener;
	}

	@Override
	protected Bitmap loadBitmap(String imageUrl) throws IOException {
		File file = cacheFile(imageUrl);
		if (file == null) {
			return decode(super.readBytes(imageUrl), null);
		}
		if (!file.isFile() || file.length() == 0) {
			byte[] data = super.readBytes(imageUrl);
			File tmp = new File(file.getPath() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				return decode(data, null);
			}
		}
		Bitmap bitmap = decode(null, file);
		if (bitmap == null) {
			// not an image: do not keep it
			file.delete();
		}
		return bitmap;
	}

	private Bitmap decode(byte[] data, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int sample = 1;
		if (compressListener != null && file != null) {
			sample = compressListener.getCompressSize(file.getAbsolutePath());
		}
		options.inSampleSize = sample > 1 ? sample : 1;
		if (file != null) {
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** File for the URL in the cache folder, or null when there is no folder to use. */
	private File cacheFile(String imageUrl) {
		if (cacheFolder == null) {
			return null;
		}
		File dir = new File(cacheFolder);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, md5(imageUrl));
	}

	private static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			String hex = new BigInteger(1, digest).toString(16);
			while (hex.length() < 32) {
				hex = "0" + hex;
			}
			return hex;
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(text.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
