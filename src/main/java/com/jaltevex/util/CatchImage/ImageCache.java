/*
 * A two-level bitmap cache keyed by image address: an in-memory LruCache sized in bytes and a
 * folder of files named by the MD5 of the key. A disk read puts the bitmap it finds into memory.
 * Adding writes to both levels, so callers check memory first and then disk.
 */
package com.jaltevex.util.CatchImage;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.jaltevex.util.Android_Method;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片缓存：内存缓存（按字节数的LruCache）加磁盘缓存（缓存目录中以地址的MD5为名的文件）。
 */
public class ImageCache {

	private final ImageCacheParams params;
	private final LruCache<String, Bitmap> memCache;

	public ImageCache(ImageCacheParams params) {
		this.params = params;
		memCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Returning bytes makes the LruCache limit a byte count; example: a 100 x 100
				// ARGB_8888 bitmap has 400 row bytes and so counts as 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		// Creates the disk folder up front so later writes find it in place.
		params.diskCacheDir.mkdirs();
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memCache.get(key);
	}

	/**
	 * 从磁盘缓存读图片（子线程中调用），找到的放入内存缓存；没有时返回null。
	 */
	public Bitmap getBitmapFromDiskCache(String key) {
		File file = diskFile(key);
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap != null) {
			memCache.put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * 图片放入内存缓存和磁盘缓存（子线程中调用）。
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		memCache.put(key, bitmap);
		try {
			FileOutputStream out = new FileOutputStream(diskFile(key));
			// Quality 100; with the default JPEG format any transparency is lost.
			bitmap.compress(params.compressFormat, 100, out);
			out.close();
		} catch (Exception e) {
		}
	}

	private File diskFile(String key) {
		// MD5 gives a 32-hex-digit name that is a valid file name whatever characters the address
		// contains.
		return new File(params.diskCacheDir, Android_Method.MD5(key));
	}

	/**
	 * 缓存参数：磁盘缓存目录、内存缓存大小、存盘格式。
	 */
	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize = 4 * 1024 * 1024;
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

		public ImageCacheParams(File diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
		}

		/**
		 * 内存缓存取本应用可用内存的percent。
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// Example: percent 0.25 with a 64 MB memory class gives 16777216 bytes.
			memCacheSize = Math.round(percent * memoryClass * 1024 * 1024);
		}
	}
}
