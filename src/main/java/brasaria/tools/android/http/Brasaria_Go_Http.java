/*
 * Get_HttpString does the whole exchange synchronously and may wait out a 30-second connect or
 * read timeout. It therefore belongs off the main thread, where Android rejects network access.
 * copy is public and static so that other helpers, such as the shell runner, can drain streams
 * with it.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * Plain HTTP client of the SDK. Get_HttpString POSTs the body (form-urlencoded unless the headers
 * say otherwise) when it is not null, else it GETs. The two booleans and the int are passed as
 * false/true and 0 by every caller and do not change the request.
 */
public class Brasaria_Go_Http {
	public static final String TAG = "brasaria_http";

	private Context mContext;

	public Brasaria_Go_Http(Context context) {
		mContext = context;
	}

	/** Copies all of in to out, then closes in. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
	}

	/**
	 * Returns the response body (UTF-8), or null on any failure or a non-2xx status.
	 */
	public String Get_HttpString(String url, String body, boolean b1, boolean b2,
			HashMap<String, String> headers, int i) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read may wait up to 30 s; a stalled server ends in a timeout
			// exception and a null result.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Set before the headers loop, so a Content-Type in headers replaces it, for
				// example for a JSON body.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			} else {
				conn.setRequestMethod("GET");
			}
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					// Entries with a null key or value are skipped rather than passed to
					// setRequestProperty.
					if (e.getKey() != null && e.getValue() != null) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
			}
			if (body != null) {
				byte[] data = body.getBytes("UTF-8");
				// The Content-Length is the UTF-8 byte count, not the character count: a
				// 3-character Chinese body is 9 bytes.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream os = conn.getOutputStream();
				os.write(data);
				os.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200–299, such as 404 or 500, gives null without reading the error
			// body.
			if (code < 200 || code > 299) {
				Logs.e(TAG, "Get_HttpString " + url + " code == " + code);
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(conn.getInputStream(), bos);
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Logs.e(TAG, "Get_HttpString " + url + " is error, e == " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns.
				conn.disconnect();
			}
		}
	}
}
