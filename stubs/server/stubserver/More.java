package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** api.health-app.example: the app release and its file. */
final class More {

	static void register(Map<String, StubServer.Route> routes) {
		routes.put("/api/moreVersionInfo.php", More::versionInfo);
		routes.put("/download/", More::download);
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
