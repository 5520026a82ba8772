/*
 * Robolectric tests of the image loaders. One fetches a PNG over HTTP with a request header,
 * checks that the file lands in the disk cache, that a second fetch of the same URL never reaches
 * the server, and that an unreachable port yields null. The other checks the power-of-two sampling
 * of decodeSampledBitmapFromFile on a generated 1000 x 800 PNG.
 */
package com.pelsanex.bitmapfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.pelsanex.crosswords.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Images fetched over HTTP into the disk cache, and ImageResizer's sampling. */
@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

	/**
	 * Sent with every fetch; the local server below records the X-Token it receives, which proves
	 * the headers go out with the request.
	 */
	private static final ArrayList<NameValuePair> HEADERS = new ArrayList<NameValuePair>();

	static {
		HEADERS.add(new BasicNameValuePair("X-Token", "abc"));
	}

	@Test
	public void fetchesFromTheServerOnceThenFromTheCache() throws Exception {
		TestSupport.startServer();
		ImageFetcher fetcher = new ImageFetcher(TestSupport.app(), 16);
		Bitmap bitmap = fetcher.processBitmap("http://localhost:8765/images/sample.png", HEADERS);
		assertEquals(16, bitmap.getWidth());
		assertEquals(16, bitmap.getHeight());
		// The cache file is named by the decimal String.hashCode of the URL, inside the fetcher's
		// HTTP cache folder.
		assertTrue(new File(DiskLruCache.getDiskCacheDir(TestSupport.app(), ImageFetcher.HTTP_CACHE_DIR),
				String.valueOf("http://localhost:8765/images/sample.png".hashCode())).isFile());

		final byte[] png = Files.readAllBytes(Paths.get("stubs/crossword-server/images/sample.png"));
		final List<String> tokens = new ArrayList<String>();
		// Port 0 lets the system choose a free port, read back through getAddress when building
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			tokens.add(exchange.getRequestHeaders().getFirst("X-Token"));
			exchange.sendResponseHeaders(200, png.length);
			OutputStream out = exchange.getResponseBody();
			out.write(png);
			out.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/a.png";
			assertEquals(16, fetcher.processBitmap(url, HEADERS).getWidth());
			assertEquals(16, fetcher.processBitmap(url, HEADERS).getWidth());
			// Two fetches but one request: the second is served from the disk cache, not the
			// server.
			assertEquals(1, tokens.size());
			assertEquals("abc", tokens.get(0));
		} finally {
			server.stop(0);
		}

		// Binding and then closing a socket leaves a port with nothing listening, so the
		// connection fails and processBitmap gives null.
		ServerSocket socket = new ServerSocket(0);
		int closed = socket.getLocalPort();
		socket.close();
		assertNull(fetcher.processBitmap("http://localhost:" + closed + "/b.png", HEADERS));
	}

	@Test
	public void decodesAtTheLargestPowerOfTwoKeepingTheRequestedSize() throws Exception {
		File file = new File(TestSupport.app().getCacheDir(), "big.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String path = file.getPath();
		// Halves are 500 x 400; sample 2 still gives at least 200 x 200, and sample 4 gives 100
		// rows < 200, so the loop stops at 4: 250 x 200.
		assertEquals(250, ImageResizer.decodeSampledBitmapFromFile(path, 200, 200).getWidth());
		// Sample 1 passes (500 >= 499) but sample 2 gives a half-width of 250 < 499, so it stops
		// at 2: 500 x 400.
		assertEquals(400, ImageResizer.decodeSampledBitmapFromFile(path, 499, 100).getHeight());
		// Half-width 500 < 501 fails at once, so the sample stays 1 and the full 1000 width is
		// kept.
		assertEquals(1000, ImageResizer.decodeSampledBitmapFromFile(path, 501, 100).getWidth());
		// Neither side exceeds the request, so the sampling branch is skipped and the image
		// decodes at full size.
		assertEquals(1000, ImageResizer.decodeSampledBitmapFromFile(path, 2000, 2000).getWidth());
	}
}
