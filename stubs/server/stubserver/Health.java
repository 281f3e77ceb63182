/*
 * Keeps each user's followed people in state.follows under loginid, at most four of them, and
 * their meter bindings in state.bpBindings and state.gcBindings under loginid and phone joined by
 * a slash. Because of that key, changing or deleting a follow also moves or drops its bindings.
 * Readings are never stored: each request takes the fixture's list for the bound macid, and also
 * by usernu where that entry is a map, drops readings timed after now and sorts the rest oldest
 * first. Answers are then built from each reading's level against the binding's up and down
 * bounds, counted over a window of days.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api.service.example's follow list and home summary, and the meter bindings of
 * api.health-service.example (blood pressure) and api.glucose-service.example (glucose). Readings
 * come from the fixture: "bpReadings" by meter id and user slot, "gcReadings" by meter id.
 */
final class Health {
	static final long DAY = 86400000L;
	static final String[] BP_FIELDS = { "macid", "usernu", "times", "sysUp", "sysDown", "diaUp", "diaDown" };
	static final String[] GC_FIELDS = { "macid", "times", "gcBeforeUp", "gcBeforeDown", "gcAfterUp", "gcAfterDown" };

	static void register(Map<String, StubServer.Route> routes) {
		routes.put("/api/healthStatusIndex.php", Health::follows);
		routes.put("/api/addConcern.php", Health::addFollow);
		routes.put("/api/updateConcern.php", Health::updateFollow);
		routes.put("/api/deleteConcern.php", Health::deleteFollow);
		routes.put("/api/healthStatusUser.php", Health::summary);
		routes.put("/api/healthStatusBpDetail.php", r -> history(r, "bpReadings", StubServer.state.bpBindings, "devicetime"));
		routes.put("/api/healthStatusGcDetail.php", r -> history(r, "gcReadings", StubServer.state.gcBindings, "time"));
		routes.put("/api/addBpConcern.php", r -> bind(r, StubServer.state.bpBindings, BP_FIELDS, false));
		routes.put("/api/updateBpConcern.php", r -> bind(r, StubServer.state.bpBindings, BP_FIELDS, true));
		routes.put("/api/checkBpConcern.php", r -> check(r, StubServer.state.bpBindings));
		routes.put("/api/deleteBpConcern.php", r -> unbind(r, StubServer.state.bpBindings));
		routes.put("/api/addGcConcern.php", r -> bind(r, StubServer.state.gcBindings, GC_FIELDS, false));
		routes.put("/api/updateGcConcern.php", r -> bind(r, StubServer.state.gcBindings, GC_FIELDS, true));
		routes.put("/api/checkGcConcern.php", r -> check(r, StubServer.state.gcBindings));
		routes.put("/api/deleteGcConcern.php", r -> unbind(r, StubServer.state.gcBindings));
	}

	private static List<Map<String, Object>> followsOf(StubServer.Request r) {
		return StubServer.state.follows.computeIfAbsent(r.get("loginid"), k -> new ArrayList<>());
	}

	static Map<String, Object> follow(StubServer.Request r, String phone) {
		for (Map<String, Object> follow : followsOf(r)) {
			if (follow.get("user_measure").equals(phone)) {
				return follow;
			}
		}
		return null;
	}

	static String key(StubServer.Request r, String phone) {
		return r.get("loginid") + "/" + phone;
	}

	private static Object follows(StubServer.Request r) {
		Map<String, Object> answer = StubServer.ok(followsOf(r).isEmpty() ? "请添加关注人" : "查询成功");
		answer.put("result", followsOf(r));
		return answer;
	}

	private static void fill(Map<String, Object> follow, StubServer.Request r) {
		follow.put("user_measure", r.get("user_measure"));
		follow.put("remark", r.get("remark"));
		follow.put("sex", r.get("sex"));
		follow.put("age", r.get("age"));
	}

	private static Object addFollow(StubServer.Request r) {
		if (follow(r, r.get("user_measure")) != null) {
			return StubServer.error(201, "已关注该用户");
		}
		if (followsOf(r).size() >= 4) {
			return StubServer.error(202, "最多关注4个用户");
		}
		Map<String, Object> follow = new LinkedHashMap<>();
		fill(follow, r);
		followsOf(r).add(follow);
		return StubServer.ok("添加关注成功");
	}

	/** a changed phone carries the person's meter bindings along */
	private static Object updateFollow(StubServer.Request r) {
		String old = r.get("old_user_measure");
		String phone = r.get("user_measure");
		Map<String, Object> follow = follow(r, old);
		if (follow == null) {
			return StubServer.error(203, "未关注该用户");
		}
		if (!old.equals(phone) && follow(r, phone) != null) {
			return StubServer.error(201, "已关注该用户");
		}
		fill(follow, r);
		for (Map<String, Map<String, String>> bindings : List.of(StubServer.state.bpBindings, StubServer.state.gcBindings)) {
			Map<String, String> binding = bindings.remove(key(r, old));
			if (binding != null) {
				bindings.put(key(r, phone), binding);
			}
		}
		return StubServer.ok("修改关注成功");
	}

	private static Object deleteFollow(StubServer.Request r) {
		String phone = r.get("user_measure");
		if (!followsOf(r).remove(follow(r, phone))) {
			return StubServer.error(203, "未关注该用户");
		}
		StubServer.state.bpBindings.remove(key(r, phone));
		StubServer.state.gcBindings.remove(key(r, phone));
		return StubServer.ok("删除关注成功");
	}

	private static Object bind(StubServer.Request r, Map<String, Map<String, String>> bindings, String[] fields,
			boolean update) {
		String phone = r.get("user_measure");
		if (follow(r, phone) == null) {
			return StubServer.error(203, "未关注该用户");
		}
		if (update != bindings.containsKey(key(r, phone))) {
			return update ? StubServer.error(204, "尚未绑定设备") : StubServer.error(205, "已绑定设备");
		}
		Map<String, String> binding = new LinkedHashMap<>();
		for (String field : fields) {
			binding.put(field, r.get(field));
		}
		bindings.put(key(r, phone), binding);
		return StubServer.ok(update ? "修改成功" : "绑定成功");
	}

	/** the binding's fields, flat; without a binding no field, which the app takes as a failure */
	private static Object check(StubServer.Request r, Map<String, Map<String, String>> bindings) {
		Map<String, String> binding = bindings.get(key(r, r.get("user_measure")));
		return binding == null ? new LinkedHashMap<String, Object>() : binding;
	}

	private static Object unbind(StubServer.Request r, Map<String, Map<String, String>> bindings) {
		if (bindings.remove(key(r, r.get("user_measure"))) == null) {
			return StubServer.error(204, "尚未绑定设备");
		}
		return StubServer.ok("解绑成功");
	}

	static double number(Object value) {
		return Double.parseDouble(String.valueOf(value));
	}

	static String time(long when) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
	}

	/** the bound meter's readings up to now, oldest first */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> readings(String kind, Map<String, String> binding) {
		Object byMeter = ((Map<String, Object>) StubServer.state.fixture.getOrDefault(kind, Map.of())).get(binding.get("macid"));
		if (byMeter instanceof Map) {
			byMeter = ((Map<String, Object>) byMeter).get(binding.get("usernu"));
		}
		List<Map<String, Object>> list = new ArrayList<>();
		if (byMeter != null) {
			for (Map<String, Object> reading : (List<Map<String, Object>>) byMeter) {
				if (State.when(reading.get("time")) <= System.currentTimeMillis()) {
					list.add(reading);
				}
			}
		}
		list.sort((a, b) -> Long.compare(State.when(a.get("time")), State.when(b.get("time"))));
		return list;
	}

	/** "up" above the bounds, "down" below them, else "normal", as the statistics lists colour them */
	static String level(Map<String, Object> reading, Map<String, String> binding) {
		if (reading.containsKey("sugar")) {
			String kind = Boolean.TRUE.equals(reading.get("type")) ? "Before" : "After";
			double sugar = number(reading.get("sugar"));
			return sugar > number(binding.get("gc" + kind + "Up")) ? "up"
					: sugar < number(binding.get("gc" + kind + "Down")) ? "down" : "normal";
		}
		double sys = number(reading.get("sys"));
		double dia = number(reading.get("dia"));
		if (sys > number(binding.get("sysUp")) || dia > number(binding.get("diaUp"))) {
			return "up";
		}
		return sys < number(binding.get("sysDown")) || dia < number(binding.get("diaDown")) ? "down" : "normal";
	}

	/** the readings from so many days ago up to so many days ago */
	static List<Map<String, Object>> window(List<Map<String, Object>> readings, int fromDays, int toDays) {
		long now = System.currentTimeMillis();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> reading : readings) {
			long when = State.when(reading.get("time"));
			if (when >= now - fromDays * DAY && when <= now - toDays * DAY) {
				list.add(reading);
			}
		}
		return list;
	}

	/** up/down/normal counts of the readings */
	static Map<String, Object> counts(List<Map<String, Object>> readings, Map<String, String> binding) {
		Map<String, Object> counts = new LinkedHashMap<>();
		counts.put("up", 0);
		counts.put("down", 0);
		counts.put("normal", 0);
		for (Map<String, Object> reading : readings) {
			counts.merge(level(reading, binding), 1, (a, b) -> (Integer) a + (Integer) b);
		}
		return counts;
	}

	/** the reading as the app reads it: numbers as text and the time formatted */
	static Map<String, Object> shown(Map<String, Object> reading, String timeKey) {
		Map<String, Object> shown = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : reading.entrySet()) {
			Object value = entry.getValue();
			shown.put(entry.getKey(), value instanceof Boolean ? value : String.valueOf(value));
		}
		shown.remove("time");
		shown.put(timeKey, time(State.when(reading.get("time"))));
		return shown;
	}

	private static Map<String, Object> part(String kind, Map<String, String> binding, String timeKey) {
		Map<String, Object> part = new LinkedHashMap<>();
		part.put("bingding", binding != null);
		if (binding != null) {
			List<Map<String, Object>> readings = readings(kind, binding);
			part.putAll(counts(window(readings, 7, 0), binding));
			if (!readings.isEmpty()) {
				part.put("last_data", shown(readings.get(readings.size() - 1), timeKey));
			}
		}
		return part;
	}

	/**
	 * The bound meter's thresholds, counts and readings (newest first) from begindays ago up to
	 * enddays ago; without a binding no "list", which the app reads as no data.
	 */
	private static Object history(StubServer.Request r, String kind, Map<String, Map<String, String>> bindings,
			String timeKey) {
		Map<String, String> binding = bindings.get(key(r, r.get("user_measure")));
		Map<String, Object> answer = new LinkedHashMap<>();
		if (binding == null) {
			return answer;
		}
		answer.putAll(binding);
		answer.remove("macid");
		answer.remove("usernu");
		answer.remove("times");
		List<Map<String, Object>> readings = window(readings(kind, binding), Integer.parseInt(r.get("begindays")),
				Integer.parseInt(r.get("enddays")));
		answer.putAll(counts(readings, binding));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> reading : readings) {
			list.add(0, shown(reading, timeKey));
		}
		answer.put("list", list);
		return answer;
	}

	/** the home summary of one followed person: latest reading and this week's counts per meter */
	private static Object summary(StubServer.Request r) {
		String key = key(r, r.get("user_measure"));
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("bp", part("bpReadings", StubServer.state.bpBindings.get(key), "devicetime"));
		result.put("gc", part("gcReadings", StubServer.state.gcBindings.get(key), "time"));
		Map<String, Object> answer = StubServer.ok("查询成功");
		answer.put("result", result);
		return answer;
	}
}
