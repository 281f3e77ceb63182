package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement backend: serves every host the app names (stubs/hosts points them here) on port
 * 80, and on 443 with the self-signed key in stubs/server/server.p12; a request carrying account data
 * (loginid, accesstoken, password) is taken on 443 only. State lives in memory; what
 * no app request writes comes from the fixture file (stubs/server/data.json, or the first
 * argument; /_stub/reset?fixture=path loads another). Paths under /_stub/ are for the tests:
 * reset the state, read what the SMS gateway would have sent.
 */
public final class StubServer {

	/** One endpoint: answers a request with a JSON value (a Map), or with raw bytes. */
	interface Route {
		Object handle(Request request) throws Exception;
	}

	static final String STORE_PASSWORD = "stubserver";
	static final Map<String, Route> routes = new HashMap<>();
	static String fixturePath;
	static State state;

	public static void main(String[] args) throws Exception {
		fixturePath = args.length > 0 ? args[0] : "stubs/server/data.json";
		reset();
		Accounts.register(routes);
		More.register(routes);
		Health.register(routes);
		Consult.register(routes);
		News.register(routes);
		routes.put("/_stub/reset", r -> {
			if (!r.get("fixture").isEmpty()) {
				fixturePath = r.get("fixture");
			}
			reset();
			return ok("reset");
		});
		routes.put("/_stub/outbox", r -> state.outbox);
		routes.put("/_stub/feedback", r -> state.feedback);

		HttpServer http = HttpServer.create(new InetSocketAddress(Integer.getInteger("stub.http", 80)), 50);
		http.createContext("/", StubServer::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/server.p12"))) {
			keys.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, STORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("stub.https", 443)), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", StubServer::serve);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		System.out.println("stub server: listening on " + http.getAddress().getPort() + " and "
				+ https.getAddress().getPort() + ", fixture " + fixturePath);
	}

	static synchronized void reset() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(fixturePath)), StandardCharsets.UTF_8);
		@SuppressWarnings("unchecked")
		Map<String, Object> fixture = (Map<String, Object>) Json.parse(text);
		state = new State(fixture);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Object answer;
		int status = 200;
		try {
			Request request = new Request(exchange);
			Route route = routes.get(request.path);
			if (route == null) {
				route = routes.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
			}
			synchronized (StubServer.class) {
				if (!(exchange instanceof HttpsExchange) && (request.params.containsKey("loginid")
						|| request.params.containsKey("accesstoken") || request.params.containsKey("password"))) {
					status = 403;
					answer = error(403, "account data only over https");
				} else if (request.params.containsKey("accesstoken") && state.user(request) == null) {
					answer = error(1001, "登录已失效,请重新登录");
				} else if (route == null) {
					status = 404;
					answer = error(404, "no such page: " + request.path);
				} else {
					answer = route.handle(request);
					if (answer == null) {
						status = 404;
						answer = error(404, "not found: " + request.path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = error(500, String.valueOf(e));
		}
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (answer instanceof byte[]) {
			body = (byte[]) answer;
			type = new String(body, 0, Math.min(6, body.length), StandardCharsets.ISO_8859_1).equals("<html>")
					? "text/html; charset=utf-8" : "application/octet-stream";
		} else {
			body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** {"code":200,"msg":text,"message":text}: the app's parsers read one key or the other. */
	static Map<String, Object> ok(String text) {
		return error(200, text);
	}

	static Map<String, Object> error(int code, String text) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("code", code);
		answer.put("msg", text);
		answer.put("message", text);
		return answer;
	}

	/** A request's path and its parameters, from the query string and a form or multipart body. */
	static final class Request {
		final String path;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Request(HttpExchange exchange) throws IOException {
			path = exchange.getRequestURI().getRawPath();
			parse(exchange.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body.toString(StandardCharsets.UTF_8));
			} else if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body.toByteArray(), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			}
		}

		private void parse(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(name), decode(value));
			}
		}

		/** text parts become parameters, parts with a file name files */
		private void multipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String headers = part.substring(0, split);
				String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (!name.find()) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String decode(String text) {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		}

		String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}
}
