/*
 * Blocking HTTP POST helper: the name/value pairs become a URL-encoded form body, it is written to
 * the connection, and the whole answer body is read back as UTF-8 text. It blocks on the network,
 * so call it off the main thread; network and HTTP errors reach the caller as exceptions.
 */
package weldefen.android.sdk.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HHttpConnection {
	private static final int TIMEOUT = 15000;

	/** POSTs the params as a UTF-8 form and returns the answer's body. */
	public static String syncConnect(String url, List<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair param : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			// A null value is sent as an empty one, e.g. name "a" with a null value gives "a=".
			form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for an error status such as 404, so error bodies are never
			// returned.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and failure alike, so the connection is released either way.
			conn.disconnect();
		}
	}
}
