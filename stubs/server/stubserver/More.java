package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** api.health-app.example: the app release and its file, health reports. */
final class More {

	static void register(Map<String, StubServer.Route> routes) {
		routes.put("/api/moreVersionInfo.php", More::versionInfo);
		routes.put("/download/", More::download);
		routes.put("/api/generateReport.php", More::report);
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

	/** a health report of a followed person, sent by mail: the mail gateway is a stand-in, the outbox */
	private static Object report(StubServer.Request r) {
		if (Health.follow(r, r.get("user_measure")) == null) {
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
		mail.put("text", "健康报告：" + r.get("user_measure"));
		StubServer.state.outbox.add(mail);
		return StubServer.ok("报告已发送至您的邮箱");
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
