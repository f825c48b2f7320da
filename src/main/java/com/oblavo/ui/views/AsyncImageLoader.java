/*
 * Turns a file path into a drawable scaled for a list thumbnail or a full screen, either on the
 * caller's thread or on a shared two-thread pool with the result posted back to the UI thread.
 * Every route goes through load. load first looks in imageCache under the key "size:path", then
 * decodes a video frame or a downsampled image, and stores the result through a soft reference
 * that the collector may clear under memory pressure. The cache belongs to each instance, while
 * the decoding threads are shared by all instances.
 */
package com.oblavo.ui.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files, or thumbnails of local videos, as downsampled drawables.
 * Loaded drawables are kept in a soft-reference cache keyed by path and size.
 */
public class AsyncImageLoader {
	/** Background decoding, shared by all loaders. */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	/** Longest side wanted for list thumbnails, and for a picture shown on its own screen. */
	private static final int THUMB_SIZE = 320;
	private static final int NORMAL_SIZE = 1280;

	/**
	 * The key includes the size, so the 320 and 1280 versions of one path are cached apart. The
	 * map is concurrent because pool threads write to it while the UI thread reads it.
	 */
	private final Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	/**
	 * Bound to the main looper, so callbacks posted from pool threads run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns the cached thumbnail, or null after starting a background load whose result is
	 * given to the callback on the UI thread (nothing is called back if the file cannot be read).
	 */
	public Drawable loadDrawable(final String path, final boolean isVideo, final ImageCallback callback) {
		// A hit returns at once on the calling thread, and the callback is never invoked for it.
		Drawable cached = getCached(path, THUMB_SIZE);
		if (cached != null) {
			return cached;
		}
		EXECUTOR.execute(new Runnable() {
			public void run() {
				// load checks the cache again, so a thumbnail stored by another task in the
				// meantime is reused rather than decoded twice.
				final Drawable drawable = load(path, isVideo, THUMB_SIZE);
				if (drawable != null) {
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(drawable, path);
						}
					});
				}
			}
		});
		return null;
	}

	/** Loads the thumbnail on the calling thread; null if the file cannot be read. */
	public Drawable loadDrawable(String path, boolean isVideo) {
		return load(path, isVideo, THUMB_SIZE);
	}

	/** Loads at screen size on the calling thread; null if the file cannot be read. */
	public Drawable loadDrawableNor(String path, boolean isVideo) {
		return load(path, isVideo, NORMAL_SIZE);
	}

	private Drawable getCached(String path, int size) {
		SoftReference<Drawable> ref = imageCache.get(size + ":" + path);
		return ref == null ? null : ref.get();
	}

	private Drawable load(String path, boolean isVideo, int size) {
		if (path == null) {
			return null;
		}
		Drawable drawable = getCached(path, size);
		if (drawable != null) {
			return drawable;
		}
		// For a video the size only affects the cache key: the mini-kind frame is used for both
		// sizes.
		Bitmap bitmap = isVideo
				? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
				: decodeSampled(path, size);
		if (bitmap == null) {
			return null;
		}
		drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
		imageCache.put(size + ":" + path, new SoftReference<Drawable>(drawable));
		return drawable;
	}

	/** Decodes with the largest power-of-two sample that keeps the longer side at least size. */
	private static Bitmap decodeSampled(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A failed bounds-only decode leaves a non-positive width and height, so a missing or
		// non-image file ends with null here.
		int longer = Math.max(options.outWidth, options.outHeight);
		if (longer <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		// With size 320 and a 4000 px side, 4000/2, 4000/4 and 4000/8 (500) all stay at least 320,
		// but 4000/16 (250) does not, so inSampleSize ends at 8.
		while (longer / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
