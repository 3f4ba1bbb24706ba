/*
 * Keeps one ImageFetcher in static fields and passes image loads to it. setImageFetcher must run
 * before loadImage, since the fetcher starts out null. Each setImageFetcher call builds a fresh
 * ImageCache with a memory-cache percent of 0.25 and PNG compression, and resets the loading image
 * and fade-in. The cache folder is Image/ImageCache on external storage when it is mounted, and
 * ImageCache under the app's data directory otherwise.
 */
package com.jaltevex.util.CatchImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

public class CatchImage {
	private static final String PATH = Environment
			.getExternalStorageDirectory().getPath() + "/Image";
	private static String PATH_IMAGE = "/ImageCache/";
	private static ImageFetcher imageFetcher;
	private static Context context;
	private static CatchImage catchImage;

	private CatchImage() {

	}

	/**
	 * Every call replaces the stored context, even when the instance already exists, so the cache
	 * path is built from the most recent context.
	 */
	public static CatchImage getCatchImage(Context the_context) {
		context = the_context;
		if (catchImage == null) {
			catchImage = new CatchImage();
		}
		return catchImage;
	}

	public static void setImageFetcher(Context the_context, int drawableID,
			int imageWidth, int imageHeight, boolean isfadeIn) {
		getCatchImage(the_context);
		if (imageFetcher == null) {
			// The fetcher is created only once, so width and height from later calls are ignored,
			// while cache, loading image and fade-in are applied again on every call.
			imageFetcher = new ImageFetcher(context, imageWidth, imageHeight);
		}
		imageFetcher.setImageCache(getImageCache());
		imageFetcher.setLoadingImage(drawableID);
		imageFetcher.setImageFadeIn(isfadeIn);
	}

	/**
	 * A null ImageView is skipped; any other call needs setImageFetcher to have run first.
	 */
	public static void loadImage(Object url, ImageView imageview) {
		if (imageview != null) {
			imageFetcher.loadImage(url, imageview);
		}
	}

	public ImageFetcher getImageFetcher() {
		return imageFetcher;
	}

	private static ImageCache getImageCache() {
		ImageCache mImageCache = null;
		if (null == mImageCache) {
			ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(
					new File(getImagePath(context)));
			imageCacheParams.setMemCacheSizePercent(context, 0.25f);
			imageCacheParams.compressFormat = Bitmap.CompressFormat.PNG;
			mImageCache = new ImageCache(imageCacheParams);
		}
		return mImageCache;
	}

	/**
	 * 获取Image缓存地址
	 * 
	 * @param context
	 * @return 无SD卡时为data地址
	 * 
	 */
	private static String getImagePath(Context context) {
		File cacheDir;
		// Example: with storage mounted the result is the external storage path plus
		// /Image/ImageCache; without it, /data/data/<package>/ImageCache.
		if (isExistSDcard()) {
			cacheDir = new File(PATH + PATH_IMAGE);

		} else {
			cacheDir = new File(getDataPath(context) + PATH_IMAGE);
		}

		return cacheDir.getPath();
	}

	public static boolean isExistSDcard() {
		return (Environment.getExternalStorageState())
				.equals(Environment.MEDIA_MOUNTED);
	}

	public static String getDataPath(Context context) {
		return "/data/data/" + context.getPackageName();
	}

}
