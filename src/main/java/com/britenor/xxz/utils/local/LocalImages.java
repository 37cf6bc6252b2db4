/*
 * Shows one local image in an ImageView. Each constructor stores the context, the target view and
 * a single source: a resource id, Bitmap, Drawable or Uri, with a path string parsed into a Uri.
 * display() applies whichever source is set, decoding resource ids through BitmapFactory, and
 * recycle() empties the view again.
 */
package com.britenor.xxz.utils.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class LocalImages {
	private Context _context;
	private Drawable _drawable = null;
	/**
	 * Zero means "no resource id", so display() skips the resource branch for it.
	 */
	private int _resId = 0;
	private Bitmap _bitmap = null;
	private Uri _uri = null;

	public LocalImages(Context context, ImageView imageview, int resId) {
		this._context = context;
		this._imageview = imageview;
		this._resId = resId;
	}

	public LocalImages(Context context, ImageView imageview, Bitmap bitmap) {
		this._context = context;
		this._imageview = imageview;
		this._bitmap = bitmap;
	}

	public LocalImages(Context context, ImageView imageview, Drawable drawable) {
		this._context = context;
		this._imageview = imageview;
		this._drawable = drawable;
	}

	public LocalImages(Context context, ImageView imageview, Uri uri) {
		this._context = context;
		this._imageview = imageview;
		this._uri = uri;
	}

	public LocalImages(Context context, ImageView imageview, String path) {
		this._context = context;
		this._imageview = imageview;
		this._uri = Uri.parse(path);
	}

	/**
	 * Target of display() and recycle(); each constructor sets it, and both methods dereference it
	 * without a null check.
	 */
	private ImageView _imageview = null;

	/**
	 * If the view already holds a BitmapDrawable, its bitmap is checked before any source is
	 * applied.
	 */
	public void display() {
		BitmapDrawable bitmapDrawable = _imageview.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) _imageview.getDrawable() : null;
		if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null && bitmapDrawable.getBitmap().isRecycled()) {
			bitmapDrawable.getBitmap().recycle();
		}
		// Each constructor sets only one source, so this chain picks that source; the order
		// drawable, resource, bitmap, uri decides only if several were set.
		if (_drawable != null) {
			_imageview.setImageDrawable(_drawable);
		} else if (_resId != 0) {
			final InputStream is = this._context.getResources().openRawResource(_resId);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Full decode: there is no bounds-only pass, and a sample size of 1 keeps the
			// resource's pixel size.
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			final Bitmap btp=BitmapFactory.decodeStream(is, null,options);
			_imageview.setImageBitmap(btp);
		} else if (_bitmap != null) {
			// The bitmap is stored as a soft reference under its view in this instance's own map,
			// then read back before being shown.
			final SoftReference<Bitmap> bitmapcache = new SoftReference<Bitmap>(_bitmap);
			_imageCache.put(_imageview, bitmapcache);
			if (_imageCache.containsKey(_imageview)) {
				final SoftReference<Bitmap> softReference = _imageCache.get(_imageview);
				_bitmap = softReference.get();
			}
			_imageview.setImageBitmap(_bitmap);
		} else if (_uri != null) {
			_imageview.setImageURI(_uri);
		}
	}

	/**
	 * Only detaches the image from the view; no bitmap is recycled here.
	 */
	public void recycle() {
		_imageview.setImageBitmap(null);
	}

	private Map<ImageView, SoftReference<Bitmap>> _imageCache = new HashMap<ImageView, SoftReference<Bitmap>>();
}
