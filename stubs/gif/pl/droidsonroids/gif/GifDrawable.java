// Small replacement of android-gif-drawable's GifDrawable (called members only).
// Plays a GIF with android.graphics.Movie; when Movie cannot decode it, shows the first frame decoded by BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {

	/** Frame interval when the GIF's own timing is not known, in ms. */
	private static final long FRAME_DELAY = 40;

	private final Movie movie;

	private final Bitmap firstFrame;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	private final Rect srcRect = new Rect();

	private long startTime = -1;

	private boolean running = true;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	/** Decodes the GIF bytes; throws IOException when they are no image. */
	public GifDrawable(byte[] bytes) throws IOException {
		if (bytes == null || bytes.length == 0) {
			throw new IOException("no GIF data");
		}
		Movie m = null;
		try {
			m = Movie.decodeByteArray(bytes, 0, bytes.length);
		} catch (Throwable e) {
			// Movie is not available everywhere; fall back to the first frame
			m = null;
		}
		if (m != null && (m.width() <= 0 || m.height() <= 0)) {
			m = null;
		}
		movie = m;
		if (movie == null) {
			firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (firstFrame == null) {
				throw new IOException("cannot decode GIF");
			}
		} else {
			firstFrame = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (bounds.isEmpty()) {
			return;
		}
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (startTime < 0) {
				startTime = now;
			}
			int duration = movie.duration();
			// Loops forever whatever the GIF's loop count, which the library honors.
			movie.setTime(duration > 0 && running ? (int) ((now - startTime) % duration) : 0);
			int save = canvas.save();
			canvas.translate(bounds.left, bounds.top);
			canvas.scale((float) bounds.width() / movie.width(), (float) bounds.height() / movie.height());
			movie.draw(canvas, 0, 0, paint);
			canvas.restoreToCount(save);
			if (running && duration > 0) {
				// Redraws every 40 ms whatever the GIF's own frame delays, where the library
				// schedules each frame by its own delay.
				scheduleSelf(nextFrame, now + FRAME_DELAY);
			}
		} else {
			srcRect.set(0, 0, firstFrame.getWidth(), firstFrame.getHeight());
			canvas.drawBitmap(firstFrame, srcRect, bounds, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return movie != null ? movie.width() : firstFrame.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return movie != null ? movie.height() : firstFrame.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (!visible) {
			unscheduleSelf(nextFrame);
		} else if (restart) {
			startTime = -1;
			invalidateSelf();
		}
		return changed;
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			startTime = -1;
			invalidateSelf();
		}
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(nextFrame);
	}

	@Override
	public boolean isRunning() {
		return running && movie != null && movie.duration() > 0;
	}
}
