package com.pelsanex.bitmapfun;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache kept as a folder of files, one file per key, named by the key. Opening it trims the
 * folder to its maximum size, least recently written files first.
 */
public class DiskLruCache {
	private final File mCacheDir;

	private DiskLruCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * The folder for the named cache under the context's cache dir.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	/**
	 * Opens (creating it if needed) the cache in cacheDir, first deleting the least recently
	 * written files while the folder holds more than maxByteSize bytes. The files keep the bytes
	 * as they were stored, so the image size takes no part in the file names.
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize,
			int imageCacheWidth, int imageCacheHeight) {
		cacheDir.mkdirs();

		final File[] files = cacheDir.listFiles();
		if (files != null) {
			long size = 0;
			for (File f : files) {
				size += f.length();
			}
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.compare(f1.lastModified(), f2.lastModified());
				}
			});
			for (int i = 0; i < files.length && size > maxByteSize; i++) {
				size -= files[i].length();
				files[i].delete();
			}
		}
		return new DiskLruCache(cacheDir);
	}

	/**
	 * The path of the file that holds the given key.
	 */
	public String createFilePath(String key) {
		return new File(mCacheDir, key).getAbsolutePath();
	}

	/**
	 * True when a file is stored for the given key.
	 */
	public boolean containsKey(String key) {
		return new File(createFilePath(key)).exists();
	}
}
