/*
 * Loads an image from an address into an ImageView. A memory cache hit is shown at once. Otherwise
 * the loading bitmap is shown, and a new thread checks the disk cache, downloads and scales down
 * on a miss, stores the result and posts it back to the main thread. The view's tag holds the
 * address last requested for it, and a finished load is shown only while the tag still matches, so
 * reused list rows do not show another row's image. setImageCache and setLoadingImage belong
 * before loadImage; without a cache every load downloads.
 */
package com.jaltevex.util.CatchImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jaltevex.util.Android_Method;

/**
 * 图片加载：先查内存缓存；没有时先显示加载图，在子线程中查磁盘缓存或下载（缩到给定大小以内），
 * 存入缓存后显示到ImageView，可淡入。
 */
public class ImageFetcher {

	private final Context context;
	private final int imageWidth, imageHeight;
	/**
	 * Bound to the main looper, so results reach views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageCache imageCache;
	private Bitmap loadingBitmap;
	private boolean fadeIn = true;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		this.context = context.getApplicationContext();
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public void setLoadingImage(int resId) {
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/**
	 * 把地址data的图片显示到imageView；同一ImageView后来又要加载别的图片时，先前的结果不再显示。
	 */
	public void loadImage(Object data, final ImageView imageView) {
		final String url = String.valueOf(data);
		Bitmap bitmap = imageCache == null ? null : imageCache.getBitmapFromMemCache(url);
		// The tag is set before the cache check, so any load already running for this view no
		// longer matches.
		imageView.setTag(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(loadingBitmap);
		new Thread(new Runnable() {
			public void run() {
				// Disk-cached images were stored after scaling, so they are not scaled again.
				Bitmap got = imageCache == null ? null : imageCache.getBitmapFromDiskCache(url);
				if (got == null) {
					got = scaleDown(Android_Method.getBitmap(url));
					if (got != null && imageCache != null) {
						imageCache.addBitmapToCache(url, got);
					}
				}
				final Bitmap result = got;
				handler.post(new Runnable() {
					public void run() {
						// A failed load leaves the loading image in place.
						if (result != null && url.equals(imageView.getTag())) {
							setImageBitmap(imageView, result);
						}
					}
				});
			}
		}).start();
	}

	/** 大于给定大小的图片按比例缩小。 */
	private Bitmap scaleDown(Bitmap bitmap) {
		if (bitmap == null || (bitmap.getWidth() <= imageWidth && bitmap.getHeight() <= imageHeight)) {
			return bitmap;
		}
		// Example: 800x600 fitted into 400x400 gives scale 0.5 and a 400x300 result; Math.max
		// keeps each side at least 1 pixel.
		float scale = Math.min((float) imageWidth / bitmap.getWidth(), (float) imageHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (fadeIn) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(context.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			// Fades from transparent to the image over 200 ms.
			td.startTransition(200);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
