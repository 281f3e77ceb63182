package com.pelrivio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import com.pelrivio.config.AppConfig;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.encode.SecretUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the replacement server (stubs/server) in its own JVM once, resets its state, and lets a
 * test wait for the app's answers.
 */
final class Server {
	private static Process process;

	static synchronized void start() throws Exception {
		if (!listening()) {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			process = new ProcessBuilder(java, "-cp", "target/stub-server", "stubserver.StubServer").inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			for (int i = 0; i < 100 && !listening(); i++) {
				Thread.sleep(100);
			}
		}
		reset("stubs/server/data.json");
	}

	/** starts the server's state afresh from a fixture file */
	static void reset(String fixture) throws IOException {
		get("/_stub/reset?fixture=" + fixture);
	}

	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 443)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** the body of a GET to the server */
	static String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("https://localhost" + path).openConnection();
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	/** the code the SMS gateway sent last */
	static String lastCode() throws Exception {
		JSONArray outbox = new JSONArray(get("/_stub/outbox"));
		return outbox.getJSONObject(outbox.length() - 1).getString("code");
	}

	/** registers a user at the server, as the app's register screen does */
	static void register(String phone, String password) throws Exception {
		get("/api/requestCode.php?loginid=" + phone + "&registFlag=1");
		get("/api/regist.php?loginid=" + phone + "&password=" + SecretUtils.encodeMode(phone, password) + "&code="
				+ lastCode());
	}

	/** logs in at the server and gives the access token */
	static String login(String phone, String password) throws Exception {
		return new JSONObject(get("/api/login.php?loginid=" + phone + "&password="
				+ SecretUtils.encodeMode(phone, password))).getJSONObject("result").getString("accesstoken");
	}

	/** a registered user logged in as the login screen leaves one: the token set, the user stored */
	static void signIn(String phone) throws Exception {
		register(phone, "secret1");
		AppConfig.userToken = login(phone, "secret1");
		YHUser user = new YHUser();
		user.setPhoneNumber(phone);
		user.setUUID(AppConfig.userToken);
		user.setImageURI("");
		YHHealthApplication.mDao.save(user);
	}

	/** a request of the signed-in user: the path with loginid and accesstoken added */
	static JSONObject call(String phone, String path) throws Exception {
		return new JSONObject(get(path + (path.contains("?") ? "&" : "?") + "loginid=" + phone + "&accesstoken="
				+ AppConfig.userToken));
	}

	/** runs the main looper until the condition holds, while background requests answer */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting");
	}
}
