package com.raldalin.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
	/**
	 * Posts params as the request body and returns the response body. An empty contentType or
	 * charset keeps the default, text/plain and UTF-8. A failed request throws.
	 */
	public static String post_request(String url, String params, String contentType,
			String charset) throws IOException {
		// contentType and charset must not be null, since equals on null throws
		// NullPointerException.
		if (contentType.equals(""))
			contentType = "text/plain";
		if (charset.equals(""))
			charset = "UTF-8";
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType + "; charset=" + charset);
		OutputStream out = connection.getOutputStream();
		out.write(params.getBytes(charset));
		out.close();
		// getInputStream throws IOException for an HTTP status of 400 or above, so an error page
		// is never returned as a body.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		// Decoded with the request's charset, whatever the response's Content-Type says.
		return body.toString(charset);
	}
}
