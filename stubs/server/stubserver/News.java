package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api.health.example: the news of the fixture ("news"), paged by page number; the comments of
 * each article, the fixture's ("newsComments") and those posted, newest first.
 */
final class News {
	static final String BASE = "/api/question/news.php";

	static void register(Map<String, StubServer.Route> routes) {
		routes.put(BASE + "/news/public", News::list);
		routes.put(BASE + "/news/detail", News::detail);
		routes.put(BASE + "/reply/public", News::comments);
		routes.put(BASE + "/reply/update", News::post);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> news() {
		return (List<Map<String, Object>>) StubServer.state.fixture.getOrDefault("news", List.of());
	}

	private static Map<String, Object> article(String id) {
		for (Map<String, Object> article : news()) {
			if (article.get("id").equals(id)) {
				return article;
			}
		}
		return null;
	}

	/** the article's comments, newest first */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> commentsOf(String id) {
		List<Map<String, Object>> all = new ArrayList<>();
		Map<String, Object> fixture = (Map<String, Object>) StubServer.state.fixture.getOrDefault("newsComments", Map.of());
		for (Map<String, Object> comment : (List<Map<String, Object>>) fixture.getOrDefault(id, List.of())) {
			Map<String, Object> shown = new LinkedHashMap<>(comment);
			shown.remove("time");
			shown.put("document_id", id);
			shown.put("public_time", String.valueOf(State.when(comment.get("time")) / 1000));
			all.add(0, shown);
		}
		List<Map<String, Object>> posted = StubServer.state.comments.getOrDefault(id, List.of());
		for (Map<String, Object> comment : posted) {
			all.add(0, comment);
		}
		return all;
	}

	private static Map<String, Object> shown(Map<String, Object> article) {
		Map<String, Object> shown = new LinkedHashMap<>(article);
		shown.put("comment", String.valueOf(commentsOf((String) article.get("id")).size()));
		return shown;
	}

	/** the items of a page and its cursors: next_cursor is the page itself on the last page */
	private static Map<String, Object> page(List<Map<String, Object>> all, StubServer.Request r) {
		int count = Integer.parseInt(r.get("count"));
		int page = Integer.parseInt(r.get("page"));
		Map<String, Object> cursors = new LinkedHashMap<>();
		cursors.put("previous_cursor", Math.max(0, page - 1));
		cursors.put("current_cursor", String.valueOf(page));
		cursors.put("next_cursor", page * count < all.size() ? page + 1 : page);
		cursors.put("total_number", all.size());
		Map<String, Object> answer = StubServer.ok("查询成功");
		answer.put("data", all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count)));
		answer.put("page", cursors);
		return answer;
	}

	private static Object list(StubServer.Request r) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> article : news()) {
			Map<String, Object> item = shown(article);
			item.remove("content");
			all.add(item);
		}
		return page(all, r);
	}

	private static Object detail(StubServer.Request r) {
		Map<String, Object> article = article(r.get("id"));
		if (article == null) {
			return StubServer.error(202, "该资讯不存在");
		}
		Map<String, Object> answer = StubServer.ok("查询成功");
		answer.put("datum", shown(article));
		return answer;
	}

	private static Object comments(StubServer.Request r) {
		List<Map<String, Object>> all = commentsOf(r.get("id"));
		if (all.isEmpty()) {
			return StubServer.error(30105, "暂无评论");
		}
		return page(all, r);
	}

	/** a comment of the signed-in user, under the nickname of the profile */
	private static Object post(StubServer.Request r) {
		if (article(r.get("id")) == null) {
			return StubServer.error(202, "该资讯不存在");
		}
		if (r.get("message").trim().isEmpty()) {
			return StubServer.error(203, "评论信息不能为空");
		}
		State.User user = StubServer.state.users.get(r.get("loginid"));
		Map<String, Object> comment = new LinkedHashMap<>();
		comment.put("document_id", r.get("id"));
		comment.put("by_userid", r.get("loginid"));
		comment.put("nickname", user.profile.get("nickname"));
		comment.put("public_time", String.valueOf(System.currentTimeMillis() / 1000));
		comment.put("message", r.get("message"));
		comment.put("avatar", user.avatar);
		StubServer.state.comments.computeIfAbsent(r.get("id"), k -> new ArrayList<>()).add(comment);
		Map<String, Object> answer = StubServer.ok("评论成功");
		answer.put("datum", comment);
		return answer;
	}
}
