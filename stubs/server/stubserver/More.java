package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api.health-app.example: the app release and its file, health reports, the user's profile,
 * photo and feedback; the shop page of www.health-shop.example and the case-history page of
 * api.health.example.
 */
final class More {

	static void register(Map<String, StubServer.Route> routes) {
		routes.put("/api/moreVersionInfo.php", More::versionInfo);
		routes.put("/download/", More::download);
		routes.put("/api/generateReport.php", More::report);
		routes.put("/api/moreMyCenterUpdate.php", More::updateProfile);
		routes.put("/api/moreMyCenterDisplay.php", More::profile);
		routes.put("/api/moreFeedback.php", More::feedback);
		routes.put("/api/uploadAvatar.php", More::uploadAvatar);
		routes.put("/avatar/", r -> {
			State.User user = StubServer.state.users.get(r.path.substring("/avatar/".length()).replace(".jpg", ""));
			return user == null ? null : user.avatarImage;
		});
		routes.put("/redirect.php", r -> page("健康商城", "<h1>健康商城</h1><p>血压计、血糖仪、试纸，家人健康好帮手。</p>"));
		routes.put("/api/question/inquiry.php/casehistory/redirect_url", More::caseHistory);
	}

	/** the fixture's release when it is for this type and newer than the app's pubdate */
	private static Object versionInfo(StubServer.Request r) {
		@SuppressWarnings("unchecked")
		Map<String, Object> release = (Map<String, Object>) StubServer.state.fixture.get("release");
		Map<String, Object> answer = new LinkedHashMap<>();
		String pubdate = release == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(State.when(release.get("pubdate"))));
		if (release == null || !r.get("type").equals(release.get("type")) || pubdate.compareTo(r.get("pubdate")) <= 0) {
			answer.put("update", false);
			return answer;
		}
		answer.put("update", true);
		answer.put("version", release.get("version"));
		answer.put("pubdate", pubdate);
		answer.put("url", "http://api.health-app.example/download/" + release.get("file"));
		answer.put("updateinfo", release.get("updateinfo"));
		return answer;
	}

	/**
	 * A health report of a followed person, sent by mail (the mail gateway is a stand-in, the
	 * outbox): per bound meter the latest reading and the last 30 days' counts.
	 */
	private static Object report(StubServer.Request r) {
		Map<String, Object> follow = Health.follow(r, r.get("user_measure"));
		if (follow == null) {
			return StubServer.error(203, "未关注该用户");
		}
		if (!r.get("mailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return StubServer.error(207, "邮箱地址有误");
		}
		Map<String, Object> mail = new LinkedHashMap<>();
		mail.put("via", "mail");
		mail.put("to", r.get("mailAddress"));
		mail.put("loginid", r.get("loginid"));
		mail.put("user_measure", r.get("user_measure"));
		String key = Health.key(r, r.get("user_measure"));
		String meters = reportPart("血压", "bpReadings", StubServer.state.bpBindings.get(key))
				+ reportPart("血糖", "gcReadings", StubServer.state.gcBindings.get(key));
		mail.put("text", "健康报告：" + follow.get("remark") + "（" + r.get("user_measure") + "）"
				+ (meters.isEmpty() ? "\n未绑定测量设备" : meters));
		StubServer.state.outbox.add(mail);
		return StubServer.ok("报告已发送至您的邮箱");
	}

	/** a bound meter's latest reading and its low / normal / high counts under the binding's ranges */
	private static String reportPart(String name, String kind, Map<String, String> binding) {
		if (binding == null) {
			return "";
		}
		List<Map<String, Object>> readings = Health.readings(kind, binding);
		if (readings.isEmpty()) {
			return "\n" + name + "：暂无测量数据";
		}
		Map<String, Object> last = readings.get(readings.size() - 1);
		Map<String, Object> counts = Health.counts(Health.window(readings, 30, 0), binding);
		String value = last.containsKey("sugar") ? last.get("sugar") + " mmol/L" : last.get("sys") + "/" + last.get("dia") + " mmHg";
		return "\n" + name + "：最新 " + value + "（" + Health.time(State.when(last.get("time"))) + "），近30天偏低"
				+ counts.get("down") + "次，正常" + counts.get("normal") + "次，偏高" + counts.get("up") + "次";
	}

	/** the profile items the app shows; "bpmac" ("meter:slot") is kept as bpmacid and bpusernu */
	private static Object updateProfile(StubServer.Request r) {
		State.User user = StubServer.state.users.get(r.get("loginid"));
		String item = r.get("item");
		String value = r.get("value");
		if (item.equals("birth") && !value.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return StubServer.error(203, "出生日期格式有误");
		}
		if (item.equals("bpmac")) {
			String[] parts = value.split(":", 2);
			user.profile.put("bpmacid", parts[0]);
			user.profile.put("bpusernu", parts.length > 1 ? parts[1] : "");
		} else if (user.profile.containsKey(item)) {
			user.profile.put(item, value);
		} else {
			return StubServer.error(202, "不支持的个人信息项");
		}
		return StubServer.ok("修改成功");
	}

	private static Object profile(StubServer.Request r) {
		Map<String, Object> answer = StubServer.ok("查询成功");
		answer.put("result", new LinkedHashMap<>(StubServer.state.users.get(r.get("loginid")).profile));
		return answer;
	}

	private static Object feedback(StubServer.Request r) {
		if (r.get("text").trim().isEmpty()) {
			return StubServer.error(202, "请填写反馈内容");
		}
		Map<String, Object> feedback = new LinkedHashMap<>();
		feedback.put("loginid", r.get("loginid"));
		feedback.put("title", r.get("title"));
		feedback.put("text", r.get("text"));
		StubServer.state.feedback.add(feedback);
		return StubServer.ok("感谢您的反馈");
	}

	/** the user's new photo, served at a fixed address per user that login hands out */
	private static Object uploadAvatar(StubServer.Request r) {
		byte[] image = r.files.get("file");
		if (image == null || image.length == 0) {
			return StubServer.error(202, "没有上传头像");
		}
		State.User user = StubServer.state.users.get(r.get("loginid"));
		user.avatarImage = image;
		user.avatar = "http://api.health-app.example/avatar/" + user.phone + ".jpg";
		return StubServer.ok("上传头像成功");
	}

	static byte[] page(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** the user's case history: the inquiries and what the doctors answered */
	private static Object caseHistory(StubServer.Request r) {
		StringBuilder body = new StringBuilder("<h1>电子病历</h1>");
		for (Map<String, Object> inquiry : Consult.mine(r)) {
			body.append("<h2>").append(inquiry.get("description")).append("</h2>");
			for (Map<String, Object> dialog : Consult.dialogs(inquiry)) {
				for (Map<String, Object> reply : Consult.replies(dialog)) {
					body.append("<p>").append(reply.get("name")).append("：").append(reply.get("message")).append("</p>");
				}
			}
		}
		return page("电子病历", body.toString());
	}

	/** a file beside the fixture, or 404 */
	private static Object download(StubServer.Request r) throws Exception {
		Path dir = Paths.get(StubServer.fixturePath).toAbsolutePath().getParent();
		Path file = dir.resolve(r.path.substring("/download/".length())).normalize();
		if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
			return null;
		}
		return Files.readAllBytes(file);
	}
}
