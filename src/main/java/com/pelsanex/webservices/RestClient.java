package com.pelsanex.webservices;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET on one URL over HttpURLConnection. The body of a 2xx answer is read in the given
 * encoding; any other answer is an error.
 */
public class RestClient {

	private final String url;
	private final String encoding;
	private String response;

	public RestClient(String url, String encoding) {
		this.url = url;
		this.encoding = encoding;
	}

	/**
	 * Runs the GET and reads the body. Connection and read failures, and an answer other than
	 * 2xx, are thrown.
	 */
	public void executeGet() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("GET");
			int responseCode = connection.getResponseCode();
			if (responseCode < 200 || responseCode >= 300) {
				throw new IOException("GET " + url + " failed with HTTP " + responseCode);
			}
			InputStream in = connection.getInputStream();
			try {
				Reader reader = new InputStreamReader(in, encoding);
				StringBuilder body = new StringBuilder();
				char[] buffer = new char[8192];
				int read;
				while ((read = reader.read(buffer)) != -1) {
					body.append(buffer, 0, read);
				}
				response = body.toString();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The body of the answer, or null if the GET has not run or failed.
	 */
	public String getResponse() {
		return response;
	}
}
