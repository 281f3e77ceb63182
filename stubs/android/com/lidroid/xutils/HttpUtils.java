// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's calls; not xUtils' code.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Sends HTTP requests on Apache httpclient. The request runs on a background thread; the callback
 * runs on the main looper: {@code onStart} before the request is sent, then {@code onSuccess} with
 * the body as text, or {@code onFailure} for a status of 300 or more (code and reason phrase) or for
 * any other failure (the cause, whose {@code toString()} is the message). Nothing is cached.
 */
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT_MS = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private static CloseableHttpClient client;

	private final int timeoutMs;
	private long cacheExpiryMs;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT_MS);
	}

	/** {@code connTimeout} (ms) is both the connect and the socket (read) time-out. */
	public HttpUtils(int connTimeout) {
		this.timeoutMs = connTimeout;
	}

	/**
	 * Sets this instance's cache expiry in ms. The value is kept, but replies are never cached here:
	 * every request goes to the network.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long cacheExpiry) {
		this.cacheExpiryMs = cacheExpiry;
		return this;
	}

	/** A request with no body; a GET carries its parameters in the URL. */
	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * A request with {@code params} (may be null) as its body. Only POST carries a body; a GET with
	 * parameters fails through {@code onFailure}.
	 */
	public <T> void send(final HttpMethod method, final String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpEntity body = params == null ? null : params.getEntity();
		final Handler main = new Handler(Looper.getMainLooper());
		Runnable start = new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
				EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						perform(main, method, url, body, callBack);
					}
				});
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			main.post(start);
		}
	}

	/** Runs on a background thread; posts exactly one outcome to {@code main}. */
	@SuppressWarnings("unchecked")
	private <T> void perform(Handler main, HttpMethod method, String url, HttpEntity body,
			final RequestCallBack<T> callBack) {
		Runnable outcome;
		try {
			HttpRequestBase request = newRequest(method, url, body);
			request.setConfig(RequestConfig.custom()
					.setConnectTimeout(timeoutMs)
					.setSocketTimeout(timeoutMs)
					.setConnectionRequestTimeout(timeoutMs)
					.build());
			CloseableHttpResponse response = client().execute(request);
			try {
				StatusLine status = response.getStatusLine();
				HttpEntity entity = response.getEntity();
				if (status.getStatusCode() >= 300) {
					EntityUtils.consumeQuietly(entity);
					String reason = status.getReasonPhrase() == null ? "" : status.getReasonPhrase();
					final HttpException error = new HttpException(status.getStatusCode(), reason);
					outcome = failure(callBack, error);
				} else {
					String text = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
					final ResponseInfo<T> info = new ResponseInfo<T>((T) text);
					outcome = new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					};
				}
			} finally {
				response.close();
			}
		} catch (Exception | LinkageError e) {
			outcome = failure(callBack, new HttpException(e));
		}
		main.post(outcome);
	}

	private static <T> Runnable failure(final RequestCallBack<T> callBack, final HttpException error) {
		final String msg = error.getMessage() == null ? "" : error.getMessage();
		return new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		};
	}

	private static HttpRequestBase newRequest(HttpMethod method, String url, HttpEntity body)
			throws URISyntaxException {
		URI uri = toUri(url);
		switch (method) {
		case GET:
			if (body != null) {
				throw new IllegalArgumentException("a GET takes its parameters in the URL");
			}
			return new HttpGet(uri);
		case POST:
			HttpPost post = new HttpPost(uri);
			if (body != null) {
				post.setEntity(body);
			}
			return post;
		default:
			throw new IllegalArgumentException("unsupported method " + method);
		}
	}

	/**
	 * The app builds URLs by plain concatenation, so values may hold spaces or non-ASCII text.
	 * Characters that a URI cannot hold are percent-encoded as UTF-8; everything else, including
	 * existing %XX escapes, is left as written.
	 */
	static URI toUri(String url) throws URISyntaxException {
		StringBuilder sb = new StringBuilder(url.length() + 16);
		String allowed = "-._~:/?#[]@!$&'()*+,;=";
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			int len = Character.charCount(cp);
			boolean keep = (cp < 128 && (Character.isLetterOrDigit(cp) || allowed.indexOf(cp) >= 0))
					|| (cp == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1))
							&& isHex(url.charAt(i + 2)));
			if (keep) {
				sb.appendCodePoint(cp);
			} else {
				for (byte b : url.substring(i, i + len).getBytes(StandardCharsets.UTF_8)) {
					sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
							.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
				}
			}
			i += len;
		}
		return new URI(sb.toString());
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0 && c < 128;
	}

	/**
	 * One client for every instance. Connections are not reused, as each xUtils HttpUtils had its
	 * own. HTTPS goes through {@link TlsSocketFactory} rather than httpclient's own SSL factory,
	 * whose class does not load when android-all's old org.apache.http.conn.ssl classes come first.
	 */
	private static synchronized CloseableHttpClient client() {
		if (client == null) {
			Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", new TlsSocketFactory())
					.build();
			PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(sockets);
			connections.setMaxTotal(32);
			connections.setDefaultMaxPerRoute(16);
			client = HttpClients.custom()
					.setConnectionManager(connections)
					.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE)
					.disableCookieManagement()
					.build();
		}
		return client;
	}

	/** TLS over the JVM's default SSL context (so javax.net.ssl.trustStore applies), host name checked. */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			try {
				if (localAddress != null) {
					plain.bind(localAddress);
				}
				plain.connect(remoteAddress, connectTimeout);
				if (plain.getSoTimeout() == 0) {
					plain.setSoTimeout(connectTimeout); // bounds the handshake; the request sets its own
				}
			} catch (IOException e) {
				try {
					plain.close();
				} catch (IOException ignored) {
					// the connect failure is the one to report
				}
				throw e;
			}
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			javax.net.ssl.SSLSocketFactory factory = (javax.net.ssl.SSLSocketFactory)
					javax.net.ssl.SSLSocketFactory.getDefault();
			SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			try {
				ssl.startHandshake();
			} catch (IOException e) {
				try {
					ssl.close();
				} catch (IOException ignored) {
					// the handshake failure is the one to report
				}
				throw e;
			}
			return ssl;
		}
	}
}
