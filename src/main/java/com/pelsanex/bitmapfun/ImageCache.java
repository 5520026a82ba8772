package com.pelsanex.bitmapfun;

/**
 * Describes the images a loader caches: the width and height they are fetched at.
 */
public class ImageCache {
	private final int mImageCacheWidth;
	private final int mImageCacheHeight;

	public ImageCache(int imageCacheWidth, int imageCacheHeight) {
		mImageCacheWidth = imageCacheWidth;
		mImageCacheHeight = imageCacheHeight;
	}

	public int getImageCacheWidth() {
		return mImageCacheWidth;
	}

	public int getImageCacheHeight() {
		return mImageCacheHeight;
	}
}
