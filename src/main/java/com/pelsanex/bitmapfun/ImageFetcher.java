package com.pelsanex.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * A simple subclass of {@link ImageResizer} that fetches and resizes images fetched from a URL.
 */
public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
	public static final String HTTP_CACHE_DIR = "http";

	/**
	 * Initialize providing a single target image size (used for both width and height);
	 * 
	 * @param context
	 * @param imageSize
	 */
	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		init(context);
	}

	/**
	 * Initialize providing a separate target image width and height.
	 * 
	 * @param context
	 * @param imageWidth
	 * @param imageHeight
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		init(context);

	}

	/**
	 * Only warns when the network is down; construction still finishes and later downloads just
	 * fail.
	 */
	private void init(Context context) {
		checkConnection(context);
	}

	/**
	 * Simple network connection check.
	 * 
	 * @param context
	 */
	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network at all.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Toast.makeText(context, "No network connection found.", Toast.LENGTH_LONG)
					.show();
			Log.e(TAG, "checkConnection - no connection found");
		}
	}

	/**
	 * The main process method.
	 * 
	 * @param data The data to load the bitmap, in this case, a regular http URL
	 * @return The downloaded and resized bitmap
	 */
	private Bitmap processBitmap(String data, ArrayList<NameValuePair> nameValuePairs) {
		Log.d(TAG, "processBitmap - " + data);

		// Downloads at the image cache's dimensions, then decodes down to this fetcher's own width
		// and height.
		final File f = downloadBitmap(mContext, data, getImageCache().getImageCacheWidth(),
				getImageCache().getImageCacheHeight(), nameValuePairs);

		Bitmap bitmap = null;

		// A failed download yields a null bitmap rather than an exception.
		if (f != null) {
			// Return a sampled down version
			bitmap = decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);
		}

		return bitmap;
	}

	/**
	 * Download a bitmap from a URL into the http disk cache.
	 * 
	 * @param context
	 * @param urlString The URL to fetch
	 * @param imageCacheHeight
	 * @param imageCacheWidth
	 * @return the cached file, or null if the download failed
	 */
	public static File downloadBitmap(Context context, String urlString,
			int imageCacheWidth, int imageCacheHeight, ArrayList<NameValuePair> nameValuePairs) {
		final File file;
		final File httpCacheDir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		final DiskLruCache cache = DiskLruCache.openCache(context, httpCacheDir,
				HTTP_CACHE_SIZE, imageCacheWidth, imageCacheHeight);

		// The file name is the URL's hashCode in decimal, so any two URLs with equal hash codes
		// map to the same path.
		file = new File(cache.createFilePath(String.valueOf(urlString.hashCode())));

		// A cache hit skips the network entirely and returns the existing path.
		if (cache.containsKey(String.valueOf(urlString.hashCode()))) {
			Log.d(TAG, "downloadBitmap - found in http cache - " + urlString);

		} else {
			Log.d(TAG, "downloadBitmap - downloading - " + urlString);
			Utils.disableConnectionReuseIfNecessary();
			HttpURLConnection urlConnection = null;
			BufferedOutputStream out = null;

			try {
				final URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				// nameValuePairs must be non-null. Each pair becomes a request header and has to
				// be set before getInputStream connects.
				for (NameValuePair nvp : nameValuePairs) {
					urlConnection.setRequestProperty(nvp.getName(), nvp.getValue());
				}
				// Any I/O failure while connecting or reading lands in the catch below and returns
				// null.
				final InputStream in = new BufferedInputStream(
						urlConnection.getInputStream(), 8192);
				out = new BufferedOutputStream(new FileOutputStream(file), 8192);
				int b;
				// Copies one byte at a time; the 8192-byte buffers on both sides keep this from
				// hitting the socket or disk per byte.
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				return file;
				
			} catch (final IOException e) {
				Log.e(TAG, "Error in downloadBitmap - " + e, e);
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (final IOException e) {
						Log.e(TAG, "Error in downloadBitmap - " + e);
					}
				}
			}
		}
		// Reached only when the URL was already cached.
		return file;
	}

	@Override
	protected Bitmap processBitmap(Object data, ArrayList<NameValuePair> nameValuePairs) {
		// String.valueOf turns a null data object into the text "null".
		return processBitmap(String.valueOf(data), nameValuePairs);
	}
}
