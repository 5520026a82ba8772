package com.pelsanex.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Base of the image loaders: it holds the target image size and the image cache, and decodes
 * image files sampled down to that size. Subclasses fetch the bitmap in processBitmap.
 */
public abstract class ImageResizer {
	protected Context mContext;
	protected int mImageWidth;
	protected int mImageHeight;
	private ImageCache mImageCache;

	/**
	 * Initialize providing a single target image size (used for both width and height).
	 */
	public ImageResizer(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	/**
	 * Initialize providing a separate target image width and height. The image cache keeps images
	 * of the same size.
	 */
	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		mImageCache = new ImageCache(imageWidth, imageHeight);
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Loads the bitmap for the given data (for example a URL), sent with the given request
	 * headers, at this loader's size; null when it cannot be had.
	 */
	protected abstract Bitmap processBitmap(Object data, ArrayList<NameValuePair> nameValuePairs);

	/**
	 * Decodes an image file, sampled down by the largest power of two that keeps both sides at
	 * least the requested size. For example, a 1000 x 800 image asked at 200 x 200 is decoded at
	 * a sample size of 4, as 250 x 200.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
