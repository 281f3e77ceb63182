package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Everything the server holds: the fixture and what the app's requests wrote. */
final class State {

	/** A registered user: the encoded password as the app sent it, and the current token. */
	static final class User {
		final String phone;
		String password;
		String token;
		String deviceToken;
		String avatar = "";
		byte[] avatarImage;
		/** the profile items as moreMyCenterDisplay answers them */
		final Map<String, String> profile = new LinkedHashMap<>();

		User(String phone, String password) {
			this.phone = phone;
			this.password = password;
			for (String item : new String[] { "nickname", "sex", "birth", "socialId", "cardId", "bpmacid", "bpusernu",
					"gcmacid" }) {
				profile.put(item, "");
			}
			profile.put("birth", "0000-00-00");
		}
	}

	final Map<String, Object> fixture;
	final Map<String, User> users = new HashMap<>();
	/** the pending SMS codes, by phone and purpose ("1" register, "0" reset) */
	final Map<String, String> codes = new HashMap<>();
	/** the followed people of each user, in the order they were added */
	final Map<String, List<Map<String, Object>>> follows = new HashMap<>();
	/** the meters bound for a followed person, by "loginid/followed phone" */
	final Map<String, Map<String, String>> bpBindings = new HashMap<>();
	final Map<String, Map<String, String>> gcBindings = new HashMap<>();
	/** every inquiry, with its doctors' replies */
	final List<Map<String, Object>> inquiries = new ArrayList<>();
	int lastId;
	/** the uploaded pictures, served under /files/ */
	final Map<String, byte[]> files = new HashMap<>();
	/** the feedback users sent */
	final List<Map<String, Object>> feedback = new ArrayList<>();
	/** the comments posted on each article, oldest first */
	final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
	/** what the SMS and mail gateways would have sent */
	final List<Map<String, Object>> outbox = new ArrayList<>();

	State(Map<String, Object> fixture) {
		this.fixture = fixture;
		loaded = System.currentTimeMillis();
	}

	/** when the fixture was loaded: the "now" its times count from */
	static long loaded;

	/**
	 * A fixture time: "now-30d", "now+2h", "now-15m" are relative to the time the fixture was
	 * loaded, so fixture data never goes stale; a number is milliseconds since 1970.
	 */
	static long when(Object value) {
		String text = String.valueOf(value);
		if (!text.startsWith("now")) {
			return Long.parseLong(text);
		}
		long time = loaded;
		if (text.length() > 3) {
			long amount = Long.parseLong(text.substring(3, text.length() - 1));
			char unit = text.charAt(text.length() - 1);
			time += amount * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
		}
		return time;
	}

	/** the user whose phone (loginid) and current token the request carries, or null */
	User user(StubServer.Request request) {
		User user = users.get(request.get("loginid"));
		return user != null && user.token != null && user.token.equals(request.get("accesstoken")) ? user : null;
	}
}
