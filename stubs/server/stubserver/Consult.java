/*
 * Answers the consultation routes from StubServer.state: inquiries are maps in state.inquiries,
 * and each keeps its thread under "dialogs", which is stripped or copied before any answer is
 * sent. Each new inquiry, dialog, reply and uploaded picture takes its id by incrementing the
 * shared state.lastId, so ids of different kinds interleave. Posting a message at once copies each
 * of the fixture's doctorReplies into the new dialog, with read set to false; unreadOf and
 * msg_unreadall count those flags, and msg_read sets all of an inquiry's flags to true. Lookups of
 * an inquiry or a dialog search only the inquiries whose public_userid equals the request's
 * loginid.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api.consult.example: today's resolved consultations (fixture "resolved"), the user's inquiries,
 * their pictures, the thread of each (the user's messages, each answered by the fixture's
 * "doctorReplies", unread until the thread is read), and the free SMS of the hospital screen.
 */
final class Consult {
	static final String BASE = "/api/question/inquiry.php";

	static void register(Map<String, StubServer.Route> routes) {
		routes.put(BASE + "/inquiries/resolved", Consult::resolved);
		routes.put(BASE + "/inquiries/update", Consult::create);
		routes.put(BASE + "/inquiries/upload", Consult::upload);
		routes.put(BASE + "/inquiries/by_me", Consult::byMe);
		routes.put(BASE + "/advisories/show", Consult::show);
		routes.put(BASE + "/advisories/reply", Consult::reply);
		routes.put(BASE + "/advisories/update", Consult::comment);
		routes.put(BASE + "/remind/msg_read", Consult::read);
		routes.put(BASE + "/remind/msg_unreadall", Consult::unread);
		routes.put(BASE + "/message/send", Consult::sendNote);
		routes.put("/files/", r -> StubServer.state.files.get(r.path.substring("/files/".length())));
	}

	static long seconds() {
		return System.currentTimeMillis() / 1000;
	}

	/** the fields of an inquiry as the app reads them, without the thread */
	private static Map<String, Object> fields(Map<String, Object> inquiry) {
		Map<String, Object> fields = new LinkedHashMap<>(inquiry);
		fields.remove("dialogs");
		return fields;
	}

	/** the inquiry's pictures, picture_0 on */
	static List<String> pictures(Map<String, Object> inquiry) {
		List<String> pictures = new ArrayList<>();
		for (int i = 0; inquiry.containsKey("picture_" + i); i++) {
			pictures.add((String) inquiry.get("picture_" + i));
		}
		return pictures;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> dialogs(Map<String, Object> inquiry) {
		return (List<Map<String, Object>>) inquiry.get("dialogs");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> replies(Map<String, Object> dialog) {
		return (List<Map<String, Object>>) dialog.get("reply");
	}

	private static String avatar(StubServer.Request r) {
		State.User user = StubServer.state.users.get(r.get("loginid"));
		return user == null ? "" : user.avatar;
	}

	@SuppressWarnings("unchecked")
	private static Object resolved(StubServer.Request r) {
		List<Map<String, Object>> data = new ArrayList<>();
		int id = 0;
		for (Map<String, Object> item : (List<Map<String, Object>>) StubServer.state.fixture.getOrDefault("resolved", List.of())) {
			Map<String, Object> shown = new LinkedHashMap<>(item);
			shown.remove("time");
			shown.put("inquiry_id", "r" + ++id);
			shown.put("public_time", String.valueOf(State.when(item.get("time")) / 1000));
			shown.put("is_solve", "1");
			shown.put("is_reply", "1");
			data.add(shown);
		}
		Map<String, Object> answer = StubServer.ok("查询成功");
		answer.put("data", data.subList(0, Math.min(data.size(), Integer.parseInt(r.get("count")))));
		return answer;
	}

	private static Object create(StubServer.Request r) {
		if (r.get("description").trim().isEmpty()) {
			return StubServer.error(202, "请填写病情描述");
		}
		State state = StubServer.state;
		Map<String, Object> inquiry = new LinkedHashMap<>();
		inquiry.put("inquiry_id", String.valueOf(++state.lastId));
		inquiry.put("public_userid", r.get("loginid"));
		inquiry.put("patient_id", r.get("patient_id"));
		inquiry.put("description", r.get("description"));
		inquiry.put("casehistory_id", r.get("casehistory_id"));
		inquiry.put("public_time", String.valueOf(seconds()));
		inquiry.put("is_solve", "0");
		inquiry.put("is_reply", "0");
		inquiry.put("end_time", "0");
		inquiry.put("last_reply_time", "0");
		inquiry.put("last_reply_userid", "");
		for (int i = 0; r.params.containsKey("picture_" + i); i++) {
			inquiry.put("picture_" + i, r.get("picture_" + i));
		}
		Map<String, Object> datum = new LinkedHashMap<>(inquiry);
		inquiry.put("dialogs", new ArrayList<Map<String, Object>>());
		state.inquiries.add(inquiry);
		Map<String, Object> answer = StubServer.ok("提交成功");
		answer.put("datum", datum);
		return answer;
	}

	/** stores each uploaded picture and names the URL it is served at */
	private static Object upload(StubServer.Request r) {
		List<Map<String, Object>> data = new ArrayList<>();
		for (int i = 0; r.files.containsKey("uploadfile" + i); i++) {
			String name = "p" + ++StubServer.state.lastId + ".jpg";
			StubServer.state.files.put(name, r.files.get("uploadfile" + i));
			Map<String, Object> saved = new LinkedHashMap<>();
			saved.put("savename", "http://api.consult.example/files/" + name);
			data.add(saved);
		}
		if (data.isEmpty()) {
			return StubServer.error(202, "没有上传图片");
		}
		Map<String, Object> answer = StubServer.ok("上传成功");
		answer.put("data", data);
		return answer;
	}

	/** the user's inquiries, oldest first */
	static List<Map<String, Object>> mine(StubServer.Request r) {
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> inquiry : StubServer.state.inquiries) {
			if (inquiry.get("public_userid").equals(r.get("loginid"))) {
				mine.add(inquiry);
			}
		}
		return mine;
	}

	private static Map<String, Object> inquiry(StubServer.Request r) {
		for (Map<String, Object> inquiry : mine(r)) {
			if (inquiry.get("inquiry_id").equals(r.get("inquiry_id"))) {
				return inquiry;
			}
		}
		return null;
	}

	static int unreadOf(Map<String, Object> inquiry) {
		int unread = 0;
		for (Map<String, Object> dialog : dialogs(inquiry)) {
			for (Map<String, Object> reply : replies(dialog)) {
				if (Boolean.FALSE.equals(reply.get("read"))) {
					unread++;
				}
			}
		}
		return unread;
	}

	/** newest first, a page of count from page 1 */
	private static Object byMe(StubServer.Request r) {
		List<Map<String, Object>> mine = mine(r);
		if (mine.isEmpty()) {
			return StubServer.error(30105, "未发表任何咨询信息");
		}
		int count = Integer.parseInt(r.get("count"));
		int from = (Integer.parseInt(r.get("page")) - 1) * count;
		List<Map<String, Object>> data = new ArrayList<>();
		for (int i = mine.size() - 1 - from; i >= 0 && i > mine.size() - 1 - from - count; i--) {
			Map<String, Object> inquiry = mine.get(i);
			Map<String, Object> item = fields(inquiry);
			Map<String, Object> follow = Health.follow(r, String.valueOf(inquiry.get("patient_id")));
			item.put("remark", follow == null ? "null" : follow.get("remark"));
			item.put("unread_count", String.valueOf(unreadOf(inquiry)));
			item.put("avatar", avatar(r));
			List<String> pictures = pictures(inquiry);
			item.put("picture", pictures.isEmpty() ? List.of("0") : pictures);
			data.add(item);
		}
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("total_number", mine.size());
		Map<String, Object> answer = StubServer.ok("查询成功");
		answer.put("data", data);
		answer.put("page", page);
		return answer;
	}

	/**
	 * A page of the thread, paged backwards: page 0 holds the newest count messages,
	 * previous_cursor names the older page, first_page is 1 on the page that starts the thread.
	 */
	private static Object show(StubServer.Request r) {
		Map<String, Object> inquiry = inquiry(r);
		if (inquiry == null) {
			return StubServer.error(30205, "没有新的咨询信息");
		}
		Map<String, Object> head = new LinkedHashMap<>();
		for (String key : new String[] { "inquiry_id", "public_userid", "description", "public_time" }) {
			head.put(key, inquiry.get(key));
		}
		head.put("avatar", avatar(r));
		List<Map<String, Object>> pictures = new ArrayList<>();
		List<String> urls = pictures(inquiry);
		for (int k = 0; k < urls.size(); k++) {
			Map<String, Object> picture = new LinkedHashMap<>();
			picture.put("picture_" + k, urls.get(k));
			picture.put("avatar", avatar(r));
			pictures.add(picture);
		}
		Map<String, Object> answer = StubServer.ok("查询成功");
		answer.put("inquiries", head);
		answer.put("pictures", pictures);
		List<Map<String, Object>> dialogs = dialogs(inquiry);
		int count = Integer.parseInt(r.get("count"));
		int cursor = Integer.parseInt(r.get("page"));
		int end = dialogs.size() - cursor * count;
		int start = Math.max(0, end - count);
		answer.put("first_page", start == 0 ? 1 : 0);
		if (!dialogs.isEmpty()) {
			Map<String, Object> page = new LinkedHashMap<>();
			page.put("previous_cursor", start == 0 ? 0 : cursor + 1);
			page.put("current_cursor", cursor);
			page.put("next_cursor", Math.max(0, cursor - 1));
			page.put("total_number", dialogs.size());
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> dialog : dialogs.subList(start, Math.max(start, end))) {
				Map<String, Object> shown = new LinkedHashMap<>(dialog);
				shown.put("reply", shown(replies(dialog)));
				data.add(shown);
			}
			Map<String, Object> advisories = new LinkedHashMap<>();
			advisories.put("page", page);
			advisories.put("data", data);
			answer.put("advisories", advisories);
		}
		return answer;
	}

	/** the replies as the app reads them, without their read flag */
	private static List<Map<String, Object>> shown(List<Map<String, Object>> replies) {
		List<Map<String, Object>> shown = new ArrayList<>();
		for (Map<String, Object> reply : replies) {
			Map<String, Object> replyShown = new LinkedHashMap<>(reply);
			replyShown.remove("read");
			shown.add(replyShown);
		}
		return shown;
	}

	/** one dialog of the user's inquiries with a page of count of its replies, page 0 on */
	private static Object reply(StubServer.Request r) {
		for (Map<String, Object> inquiry : mine(r)) {
			for (Map<String, Object> dialog : dialogs(inquiry)) {
				if (dialog.get("dialog_id").equals(r.get("dialog_id"))) {
					List<Map<String, Object>> replies = replies(dialog);
					int count = Integer.parseInt(r.get("count"));
					int from = Math.min(replies.size(), Integer.parseInt(r.get("page")) * count);
					Map<String, Object> datum = new LinkedHashMap<>(dialog);
					datum.put("reply", shown(replies.subList(from, Math.min(replies.size(), from + count))));
					Map<String, Object> answer = StubServer.ok("查询成功");
					answer.put("datum", datum);
					return answer;
				}
			}
		}
		return StubServer.error(30205, "没有该对话");
	}

	/** the user's message in a thread; the doctor answers it at once */
	@SuppressWarnings("unchecked")
	private static Object comment(StubServer.Request r) {
		Map<String, Object> inquiry = inquiry(r);
		if (inquiry == null) {
			return StubServer.error(30205, "没有该咨询");
		}
		if (r.get("message").trim().isEmpty()) {
			return StubServer.error(202, "请输入内容");
		}
		State state = StubServer.state;
		String id = String.valueOf(++state.lastId);
		Map<String, Object> dialog = new LinkedHashMap<>();
		dialog.put("dialog_id", id);
		dialog.put("inquiry_id", inquiry.get("inquiry_id"));
		dialog.put("reply_id", id);
		dialog.put("by_userid", r.get("loginid"));
		dialog.put("to_userid", r.get("to_userid"));
		dialog.put("message", r.get("message"));
		dialog.put("send_time", String.valueOf(seconds()));
		List<Map<String, Object>> replies = new ArrayList<>();
		for (Map<String, Object> template : (List<Map<String, Object>>) state.fixture.getOrDefault("doctorReplies", List.of())) {
			Map<String, Object> reply = new LinkedHashMap<>(template);
			reply.put("reply_id", String.valueOf(++state.lastId));
			reply.put("dialog_id", id);
			reply.put("inquiry_id", inquiry.get("inquiry_id"));
			reply.put("to_userid", r.get("loginid"));
			reply.put("send_time", String.valueOf(seconds()));
			reply.put("read", false);
			replies.add(reply);
			inquiry.put("is_reply", "1");
			inquiry.put("last_reply_time", dialog.get("send_time"));
			inquiry.put("last_reply_userid", reply.get("by_userid"));
		}
		dialog.put("reply", replies);
		dialogs(inquiry).add(dialog);
		Map<String, Object> datum = new LinkedHashMap<>();
		datum.put("message", dialog.get("message"));
		datum.put("send_time", dialog.get("send_time"));
		datum.put("reply_id", id);
		datum.put("avatar", avatar(r));
		Map<String, Object> answer = StubServer.ok("发送成功");
		answer.put("datum", datum);
		return answer;
	}

	private static Object read(StubServer.Request r) {
		Map<String, Object> inquiry = inquiry(r);
		if (inquiry == null) {
			return StubServer.error(30205, "没有该咨询");
		}
		for (Map<String, Object> dialog : dialogs(inquiry)) {
			for (Map<String, Object> reply : replies(dialog)) {
				reply.put("read", true);
			}
		}
		return StubServer.ok("已读");
	}

	private static Object unread(StubServer.Request r) {
		int amount = 0;
		for (Map<String, Object> inquiry : mine(r)) {
			amount += unreadOf(inquiry);
		}
		Map<String, Object> answer = StubServer.ok("查询成功");
		answer.put("amount", amount);
		return answer;
	}

	/** a free SMS to one of the user's followed people: the SMS gateway is a stand-in, the outbox */
	private static Object sendNote(StubServer.Request r) {
		if (Health.follow(r, r.get("send_mobile")) == null) {
			return StubServer.error(203, "请选择短信接收人");
		}
		Map<String, Object> sms = new LinkedHashMap<>();
		sms.put("via", "sms");
		sms.put("phone", r.get("send_mobile"));
		sms.put("text", r.get("message"));
		StubServer.state.outbox.add(sms);
		return StubServer.ok("短信发送成功");
	}
}
