/*
 * Sends form or multipart POST requests through one pooled HttpClient and turns every outcome into
 * an HttpReqResult. Callers build a body with getUrlEncodedFormEntity or getMultipartEntity, then
 * pass it with the URL to executePost, which gets the client from getDefaultHttpClient. The client
 * and its cookie store are static, so every request from any thread shares them for the life of
 * the process.
 */
package com.oblavo.babyshow.network.http;

import com.oblavo.babyshow.network.http.HttpReqResult.ResultType;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP helpers. All calls share one client and its cookie store, so the server's session cookie
 * goes with every request (LogoutAction sends nothing else).
 */
public class HttpClientHelper {

	/**
	 * Used to encode forms and multipart text, and as the response charset when the response names
	 * none.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Built on first use by getDefaultHttpClient and never replaced afterwards.
	 */
	private static HttpClient httpClient;

	/**
	 * The shared client. Only plain http is registered: the SSL classes of HttpClient 4.5 clash
	 * with the old org.apache.http ones in android.jar, and every server URL is http.
	 */
	public static synchronized HttpClient getDefaultHttpClient() {
		// The first caller builds the client; synchronized keeps two threads from each building
		// one and losing a pool.
		if (httpClient == null) {
			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// At most 20 pooled connections in all and 10 per host, so an 11th concurrent request
			// to one host waits for a free connection until the 15 s request timeout below, then
			// fails.
			cm.setMaxTotal(20);
			cm.setDefaultMaxPerRoute(10);
			// Connecting and waiting for a pooled connection are limited to 15 s each. The 30 s
			// socket timeout bounds each wait for data, not the whole transfer, so a slow large
			// upload can run longer.
			RequestConfig config = RequestConfig.custom().setConnectTimeout(15000)
					.setConnectionRequestTimeout(15000).setSocketTimeout(30000).build();
			// The cookie store is set only here, so a cookie received on any call, such as login,
			// is sent again on every later call until the process ends.
			httpClient = HttpClientBuilder.create().setConnectionManager(cm)
					.setDefaultCookieStore(new BasicCookieStore()).setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}

	/**
	 * POSTs entity to url. Never null: SUCCESS with the UTF-8 body on HTTP 200, else FAILED with
	 * a message to show.
	 */
	public static HttpReqResult executePost(String url, HttpEntity entity) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			// execute blocks the calling thread until the response arrives, so this must not run
			// on the Android UI thread.
			HttpResponse response = getDefaultHttpClient().execute(post);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity body = response.getEntity();
			// Only 200 counts as success; any other status, including other 2xx codes such as 204,
			// ends as FAILED, so a 500 gives a message containing (500).
			if (status == HttpStatus.SC_OK) {
				// Reading the whole body also returns the connection to the pool; a 200 with no
				// entity gives an empty message, not null.
				return new HttpReqResult(ResultType.SUCCESS, body == null ? "" : EntityUtils.toString(body, UTF8));
			}
			// The unread error body is consumed so its connection goes back to the pool; otherwise
			// each failure would hold one of the 10 per-host connections.
			EntityUtils.consumeQuietly(body);
			return new HttpReqResult(ResultType.FAILED, "服务器异常(" + status + ")，请稍后重试");
		} catch (UnknownHostException | ConnectException e) {
			// An unknown host and a refused connection both mean the server cannot be reached, so
			// both get the same message.
			return new HttpReqResult(ResultType.FAILED, "网络连接失败，请检查网络");
		} catch (InterruptedIOException e) {
			// SocketTimeoutException is a subclass of InterruptedIOException, so a read that
			// stalls past 30 s ends here.
			return new HttpReqResult(ResultType.FAILED, "网络连接超时，请稍后重试");
		} catch (Throwable e) {
			// Throwable: on Android a timeout can end in a LinkageError from the old
			// org.apache.http.conn.ConnectTimeoutException, and the caller needs a result.
			e.printStackTrace();
			// The user sees only this generic message; the printed stack trace is the one record
			// of the cause.
			return new HttpReqResult(ResultType.FAILED, "网络请求失败，请稍后重试");
		}
	}

	/**
	 * UTF-8 form body. A null value is sent as the bare name.
	 */
	public static HttpEntity getUrlEncodedFormEntity(HashMap<String, String> params) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// HashMap order is unspecified, so the fields go out in no fixed order and the server must
		// not rely on it.
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		// Non-ASCII text is percent-encoded as UTF-8 bytes, for example 中 becomes %E4%B8%AD, and
		// the Content-Type names charset=UTF-8.
		return new UrlEncodedFormEntity(pairs, UTF8);
	}

	/**
	 * Multipart body: params as UTF-8 text parts (null as ""), files maps a part name to a local
	 * file path. Returns a MultipartEntity, so callers may add parts later.
	 */
	public static HttpEntity getMultipartEntity(HashMap<String, String> params, HashMap<String, String> files) {
		// BROWSER_COMPATIBLE writes only the name and filename headers for each part, and UTF-8
		// lets non-ASCII names pass; a null boundary lets the entity generate its own.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF8);
		ContentType text = ContentType.create("text/plain", UTF8);
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A null value becomes an empty part rather than being dropped, so the server still
			// receives the field name.
			entity.addPart(e.getKey(), new StringBody(e.getValue() == null ? "" : e.getValue(), text));
		}
		for (Map.Entry<String, String> e : files.entrySet()) {
			// A null path skips the part, unlike a null text value. A path to a missing file is
			// not checked here; it fails when executePost writes the body and lands in the generic
			// failure message.
			if (e.getValue() != null) {
				entity.addPart(e.getKey(), new FileBody(new File(e.getValue())));
			}
		}
		return entity;
	}
}
