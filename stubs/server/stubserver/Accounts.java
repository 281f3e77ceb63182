package stubserver;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/** api.service.example: SMS codes, registration, login, password reset and change. */
final class Accounts {
	private static final SecureRandom random = new SecureRandom();

	static void register(Map<String, StubServer.Route> routes) {
		routes.put("/api/requestCode.php", Accounts::requestCode);
		routes.put("/api/regist.php", Accounts::regist);
		routes.put("/api/forgetPWD.php", Accounts::forgetPWD);
		routes.put("/api/updatePWD.php", Accounts::updatePWD);
		routes.put("/api/login.php", Accounts::login);
	}

	private static Object requestCode(StubServer.Request r) {
		State state = StubServer.state;
		String phone = r.get("loginid");
		String purpose = r.get("registFlag");
		boolean registered = state.users.containsKey(phone);
		if (purpose.equals("1") && registered) {
			return StubServer.error(201, "该手机号已注册");
		}
		if (purpose.equals("0") && !registered) {
			return StubServer.error(202, "该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		state.codes.put(phone + "/" + purpose, code);
		Map<String, Object> sms = new LinkedHashMap<>();
		sms.put("via", "sms");
		sms.put("phone", phone);
		sms.put("purpose", purpose);
		sms.put("code", code);
		sms.put("text", "您的验证码是" + code);
		// Unlike the real service, which delivers this code to the phone by SMS, the code is only
		// added to the state's outbox and printed to standard output.
		state.outbox.add(sms);
		System.out.println("stub server: SMS to " + phone + ": " + sms.get("text"));
		return StubServer.ok("验证码已发送");
	}

	/** true, and the code is used up, when the request carries the code sent for this purpose */
	private static boolean codeMatches(StubServer.Request r, String purpose) {
		String key = r.get("loginid") + "/" + purpose;
		if (!r.get("code").equals(StubServer.state.codes.get(key))) {
			return false;
		}
		StubServer.state.codes.remove(key);
		return true;
	}

	private static Object regist(StubServer.Request r) {
		String phone = r.get("loginid");
		if (StubServer.state.users.containsKey(phone)) {
			return StubServer.error(201, "该手机号已注册");
		}
		if (!codeMatches(r, "1")) {
			return StubServer.error(203, "验证码错误");
		}
		StubServer.state.users.put(phone, new State.User(phone, r.get("password")));
		return StubServer.ok("注册成功");
	}

	private static Object forgetPWD(StubServer.Request r) {
		State.User user = StubServer.state.users.get(r.get("loginid"));
		if (user == null) {
			return StubServer.error(202, "该手机号尚未注册");
		}
		if (!codeMatches(r, "0")) {
			return StubServer.error(203, "验证码错误");
		}
		user.password = r.get("password");
		user.token = null;
		return StubServer.ok("密码重置成功");
	}

	private static Object updatePWD(StubServer.Request r) {
		State.User user = StubServer.state.users.get(r.get("loginid"));
		if (user == null || !user.password.equals(r.get("oldPassword"))) {
			return StubServer.error(204, "原密码错误");
		}
		user.password = r.get("newPassword");
		return StubServer.ok("密码修改成功");
	}

	private static Object login(StubServer.Request r) {
		State.User user = StubServer.state.users.get(r.get("loginid"));
		if (user == null || !user.password.equals(r.get("password"))) {
			return StubServer.error(1001, "用户名或密码错误");
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		user.token = token.toString();
		user.deviceToken = r.get("devicetoken");
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("accesstoken", user.token);
		result.put("userphone", user.phone);
		result.put("avatar", user.avatar);
		Map<String, Object> answer = StubServer.ok("登录成功");
		answer.put("result", result);
		return answer;
	}
}
