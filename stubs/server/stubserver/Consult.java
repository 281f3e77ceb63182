package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api.consult.example: the user's inquiries and the doctors' replies to them. A new inquiry gets
 * the fixture's "doctorReplies", unread.
 */
final class Consult {
	static final String BASE = "/api/question/inquiry.php";

	static void register(Map<String, StubServer.Route> routes) {
		routes.put(BASE + "/inquiries/update", Consult::create);
		routes.put(BASE + "/remind/msg_unreadall", Consult::unread);
	}

	static long seconds() {
		return System.currentTimeMillis() / 1000;
	}

	@SuppressWarnings("unchecked")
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
		List<Map<String, Object>> replies = new ArrayList<>();
		for (Map<String, Object> template : (List<Map<String, Object>>) state.fixture.getOrDefault("doctorReplies", List.of())) {
			Map<String, Object> reply = new LinkedHashMap<>(template);
			reply.put("reply_id", String.valueOf(++state.lastId));
			reply.put("inquiry_id", inquiry.get("inquiry_id"));
			reply.put("to_userid", r.get("loginid"));
			reply.put("send_time", String.valueOf(seconds()));
			reply.put("read", false);
			replies.add(reply);
			inquiry.put("is_reply", "1");
			inquiry.put("last_reply_time", reply.get("send_time"));
			inquiry.put("last_reply_userid", reply.get("by_userid"));
		}
		inquiry.put("replies", replies);
		state.inquiries.add(inquiry);
		Map<String, Object> answer = StubServer.ok("提交成功");
		answer.put("datum", datum);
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

	@SuppressWarnings("unchecked")
	static int unreadOf(Map<String, Object> inquiry) {
		int unread = 0;
		for (Map<String, Object> reply : (List<Map<String, Object>>) inquiry.get("replies")) {
			if (Boolean.FALSE.equals(reply.get("read"))) {
				unread++;
			}
		}
		return unread;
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
}
