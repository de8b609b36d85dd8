/*
 * Stand-in for the app's backend, trips part, written from the app's callers (TripApi, MsgApi,
 * TravelResponseCallback, ApiResponseCallBack): trips and their members, start/end, diary
 * entries with photos, covers, shared positions, the recommend feed, search with hot keywords,
 * and the follow and team messages. A trip's tid equals its mid.
 */
package backend;

import backend.BackendServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Trips {
	/** Member states, numbered like the team message types: joined, invited, declined, left, removed. */
	private static final int JOINED = 1, INVITED = 2, DECLINED = 3, LEFT = 6, REMOVED = 7;
	private static final long DAY = 24L * 3600 * 1000;
	private static final Map<Integer, JSONObject> trips = new LinkedHashMap<Integer, JSONObject>();
	private static final Map<Integer, Map<Integer, Integer>> members = new HashMap<Integer, Map<Integer, Integer>>();
	private static final Map<Integer, Map<Integer, double[]>> positions = new HashMap<Integer, Map<Integer, double[]>>();
	private static final Map<Integer, JSONObject> infos = new LinkedHashMap<Integer, JSONObject>();
	private static final List<JSONObject> msgs = new ArrayList<JSONObject>();
	private static final Map<String, Integer> keywords = new LinkedHashMap<String, Integer>();
	private static int seq;

	static void reset() {
		trips.clear();
		members.clear();
		positions.clear();
		infos.clear();
		msgs.clear();
		keywords.clear();
		seq = 0;
	}

	/** Adds a message for user "to": kind "follow" or "team", type 1-7 for team messages. */
	static void message(int to, String kind, int from, int tid, int type) {
		JSONObject m = new JSONObject();
		m.put("id", ++seq);
		m.put("uid", to);
		m.put("from_uid", from);
		m.put("_kind", kind);
		m.put("tid", tid);
		m.put("type", type);
		m.put("status", type == 1 ? 1 : 0);
		m.put("trip_title", trips.containsKey(tid) ? trips.get(tid).getString("title") : null);
		m.put("updated_at", BackendServer.now());
		msgs.add(m);
	}

	static int unread(int uid, String kind) {
		int n = 0;
		for (JSONObject m : msgs) {
			n += m.getIntValue("uid") == uid && kind.equals(m.get("_kind")) && !m.containsKey("_read") ? 1 : 0;
		}
		return n;
	}

	private static int state(JSONObject t, int uid) {
		Integer s = members.get(t.getIntValue("id")).get(uid);
		return s == null ? 0 : s;
	}

	private static List<JSONObject> joinedTrips(int uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : trips.values()) {
			if (state(t, uid) == JOINED) {
				out.add(0, t);
			}
		}
		return out;
	}

	static int tripCount(int uid) {
		return joinedTrips(uid).size();
	}

	static int meters(int uid) {
		int m = 0;
		for (JSONObject t : joinedTrips(uid)) {
			m += t.getIntValue("status") == 2 ? t.getIntValue("meters") : 0;
		}
		return m;
	}

	/** The user's trip that has not ended, or null. */
	private static JSONObject current(int uid) {
		for (JSONObject t : joinedTrips(uid)) {
			if (t.getIntValue("status") < 2) {
				return t;
			}
		}
		return null;
	}

	/** The trip as the app reads it (GetTravelData), with its entries when withInfo. */
	private static JSONObject out(JSONObject t, int viewer, boolean withInfo) {
		JSONObject o = new JSONObject();
		for (Map.Entry<String, Object> e : t.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				o.put(e.getKey(), e.getValue());
			}
		}
		int peoples = 0;
		for (int s : members.get(t.getIntValue("id")).values()) {
			peoples += s == JOINED ? 1 : 0;
		}
		o.put("peoples", peoples);
		o.put("master", t.getIntValue("uid") == viewer ? 1 : 0);
		long start = t.getLongValue("_start");
		long end = t.containsKey("_end") ? t.getLongValue("_end") : BackendServer.millis();
		o.put("days", start == 0 ? 0 : (end - start) / DAY + 1);
		if (withInfo) {
			JSONArray list = new JSONArray();
			for (JSONObject i : infos.values()) {
				if (i.getIntValue("_mid") == t.getIntValue("id") && (state(t, viewer) == JOINED || i.getIntValue("show") == 1)) {
					list.add(out(i));
				}
			}
			o.put("info", list);
		}
		return o;
	}

	private static JSONObject out(JSONObject info) {
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(info));
		o.remove("_mid");
		return o;
	}

	private static JSONObject recommend(JSONObject t) {
		JSONObject o = out(t, 0, false);
		JSONObject owner = Accounts.user(t.getIntValue("uid"));
		o.put("mid", t.get("id"));
		o.put("nickname", owner.get("nickname"));
		o.put("avator", owner.get("avator"));
		return o;
	}

	private static void leave(JSONObject t, int uid) {
		members.get(t.getIntValue("id")).put(uid, LEFT);
		message(t.getIntValue("uid"), "team", uid, t.getIntValue("id"), LEFT);
	}

	private static boolean badTitle(String title) {
		return title == null || title.trim().isEmpty() || title.length() > 15;
	}

	/** The diary entry holding photo pid, or null. */
	private static JSONObject photoOwner(int pid) {
		for (JSONObject i : infos.values()) {
			for (Object p : i.getJSONArray("pic")) {
				if (((JSONObject) p).getIntValue("id") == pid) {
					return i;
				}
			}
		}
		return null;
	}

	static JSONObject handle(Req r) {
		JSONObject in = r.sub("trip");
		int me = r.uid;
		switch (r.path) {
		case "trip/good":
		case "trip/search": {
			String kw = r.json.getString("kw") == null ? "" : r.json.getString("kw").trim();
			if (!kw.isEmpty()) {
				keywords.put(kw, keywords.containsKey(kw) ? keywords.get(kw) + 1 : 1);
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : trips.values()) {
				if (t.getIntValue("show") == 1 && (t.getString("title") + " " + t.getString("desc")).contains(kw)) {
					list.add(0, recommend(t));
				}
			}
			if (r.path.equals("trip/good")) {
				list.sort((a, b) -> b.getIntValue("views") - a.getIntValue("views"));
			}
			return BackendServer.ok(BackendServer.page(list, r.json.getIntValue("page"), r.json.getIntValue("limit")));
		}
		case "trip/keyword": {
			List<String> words = new ArrayList<String>(keywords.keySet());
			words.sort((a, b) -> keywords.get(b) - keywords.get(a));
			return BackendServer.ok(BackendServer.slice(words, 0, 10));
		}
		case "trip/view": {
			JSONObject t = trips.get(in.getIntValue("mid"));
			if (t == null) {
				return BackendServer.err(3, "no such trip");
			}
			t.put("views", t.getIntValue("views") + 1);
			return BackendServer.ok(null);
		}
		case "trip/info": {
			JSONObject t = in.getIntValue("mid") == 0 ? current(me) : trips.get(in.getIntValue("mid"));
			if (t == null) {
				return BackendServer.err(3, "no trip");
			}
			if (state(t, me) == REMOVED) {
				return BackendServer.err(5, "removed from the trip");
			}
			if (state(t, me) != JOINED && t.getIntValue("show") == 0) {
				return BackendServer.err(3, "no trip");
			}
			return BackendServer.ok(out(t, me, true));
		}
		case "trip/member": {
			JSONObject t = trips.get(in.getIntValue("tid"));
			if (t == null) {
				return BackendServer.err(2, "no such trip");
			}
			List<String> wanted = Arrays.asList(String.valueOf(in.getString("status")).split(","));
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, Integer> e : members.get(t.getIntValue("id")).entrySet()) {
				if (wanted.contains(String.valueOf(e.getValue()))) {
					JSONObject u = Accounts.user(e.getKey());
					JSONObject m = new JSONObject();
					m.put("uid", e.getKey());
					m.put("nickname", u.get("nickname"));
					m.put("avator", u.get("avator"));
					list.add(m);
				}
			}
			return BackendServer.ok(list);
		}
		default:
			break;
		}
		if (!r.path.matches("trip/(add|list|start|end|del|edit|set|share|invite|delete|add_info|edit_info|del_info|img|del_img)"
				+ "|msg/(follow|team|callback|del|agree|ignore)")) {
			return null;
		}
		if (Accounts.user(me) == null) {
			return BackendServer.err(2, "not logged in");
		}
		if (r.path.startsWith("msg/")) {
			return handleMsg(r);
		}
		if (r.path.equals("trip/add")) {
			if (current(me) != null) {
				return BackendServer.err(3, "already has a trip");
			}
			if (badTitle(in.getString("title"))) {
				return BackendServer.err(4, "bad title");
			}
			JSONObject t = new JSONObject();
			int id = ++seq;
			t.put("id", id);
			t.put("tid", id);
			t.put("uid", me);
			t.put("title", in.getString("title"));
			t.put("desc", "");
			t.put("coordinate", "");
			t.put("status", 0);
			t.put("show", 1);
			t.put("views", 0);
			t.put("meters", 0);
			t.put("created_at", BackendServer.now());
			t.put("updated_at", BackendServer.now());
			trips.put(id, t);
			members.put(id, new LinkedHashMap<Integer, Integer>());
			members.get(id).put(me, JOINED);
			positions.put(id, new HashMap<Integer, double[]>());
			JSONObject d = new JSONObject();
			d.put("mid", id);
			d.put("tid", id);
			return BackendServer.ok(d);
		}
		if (r.path.equals("trip/list")) {
			int uid = in.getIntValue("uid") != 0 ? in.getIntValue("uid") : me;
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : joinedTrips(uid)) {
				if (uid == me || t.getIntValue("show") == 1) {
					list.add(out(t, me, false));
				}
			}
			return BackendServer.ok(BackendServer.slice(list, in.getIntValue("offset"), in.getIntValue("limit")));
		}
		if (r.path.matches("trip/(edit_info|del_info|img|del_img)")) {
			return handleEntry(r, in, me);
		}
		int id = in.containsKey("mid") ? in.getIntValue("mid") : in.getIntValue("tid");
		JSONObject t = r.path.equals("trip/add_info") && id == 0 ? current(me) : trips.get(id);
		if (t == null || state(t, me) != JOINED) {
			return BackendServer.err(2, "not a member of this trip");
		}
		boolean owner = t.getIntValue("uid") == me;
		id = t.getIntValue("id");
		t.put("updated_at", BackendServer.now());
		switch (r.path) {
		case "trip/start":
			if (t.getIntValue("status") == 2) {
				return BackendServer.err(4, "trip ended");
			}
			if (t.getIntValue("status") == 0) {
				t.put("status", 1);
				t.put("_start", BackendServer.millis());
			}
			return BackendServer.ok(null);
		case "trip/end":
			if (!owner) {
				leave(t, me);
				return BackendServer.ok(null);
			}
			for (String k : new String[] {"title", "desc", "coordinate"}) {
				if (in.getString(k) != null && !in.getString(k).isEmpty()) {
					t.put(k, in.getString(k));
				}
			}
			t.put("meters", in.getIntValue("meters"));
			t.put("status", 2);
			t.put("_start", t.containsKey("_start") ? t.get("_start") : BackendServer.millis());
			t.put("_end", BackendServer.millis());
			return BackendServer.ok(null);
		case "trip/del":
			if (!owner) {
				leave(t, me);
				return BackendServer.ok(null);
			}
			trips.remove(id);
			for (JSONObject i : new ArrayList<JSONObject>(infos.values())) {
				if (i.getIntValue("_mid") == id) {
					infos.remove(i.getIntValue("id"));
					for (Object p : i.getJSONArray("pic")) {
						BackendServer.dropImage(((JSONObject) p).getString("pic"));
					}
				}
			}
			BackendServer.dropImage(t.getString("pic"));
			return BackendServer.ok(null);
		case "trip/edit":
			if (badTitle(in.getString("title"))) {
				return BackendServer.err(4, "bad title");
			}
			t.put("title", in.getString("title"));
			t.put("desc", in.getString("desc") == null ? "" : in.getString("desc"));
			return BackendServer.ok(null);
		case "trip/set":
			if (!owner) {
				return BackendServer.err(2, "only the owner sets the trip");
			}
			t.put("show", in.getIntValue("show") == 1 ? 1 : 0);
			return BackendServer.ok(null);
		case "trip/share": {
			positions.get(id).put(me, new double[] {in.getDoubleValue("latidude"), in.getDoubleValue("longitude")});
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, double[]> e : positions.get(id).entrySet()) {
				if (e.getKey() != me && state(t, e.getKey()) == JOINED) {
					JSONObject u = Accounts.user(e.getKey());
					JSONObject p = new JSONObject();
					p.put("uid", e.getKey());
					p.put("latitude", e.getValue()[0]);
					p.put("longitude", e.getValue()[1]);
					p.put("nickname", u.get("nickname"));
					p.put("avator", u.get("avator"));
					list.add(p);
				}
			}
			return BackendServer.ok(list);
		}
		case "trip/invite": {
			JSONArray invited = new JSONArray();
			for (String s : String.valueOf(in.getString("uid")).split(",")) {
				int uid = s.trim().matches("\\d+") ? Integer.parseInt(s.trim()) : 0;
				if (Accounts.user(uid) != null && state(t, uid) != JOINED && state(t, uid) != INVITED) {
					members.get(id).put(uid, INVITED);
					message(uid, "team", me, id, 1);
					invited.add(uid);
				}
			}
			return BackendServer.ok(invited);
		}
		case "trip/delete": {
			int uid = in.getIntValue("uid");
			if (!owner || uid == me || (state(t, uid) != JOINED && state(t, uid) != INVITED)) {
				return BackendServer.err(2, "cannot remove this member");
			}
			members.get(id).put(uid, REMOVED);
			message(uid, "team", me, id, REMOVED);
			return BackendServer.ok(null);
		}
		case "trip/add_info": {
			JSONObject i = new JSONObject(new LinkedHashMap<String, Object>());
			i.put("id", ++seq);
			i.put("_mid", id);
			for (String k : new String[] {"desc", "title", "address", "location"}) {
				i.put(k, in.getString(k) == null ? "" : in.getString(k));
			}
			i.put("publish_at", in.getString("publish_at") == null ? BackendServer.now() : in.getString("publish_at"));
			i.put("show", in.getIntValue("show"));
			i.put("pic", new JSONArray());
			infos.put(i.getIntValue("id"), i);
			JSONObject d = new JSONObject();
			d.put("id", i.get("id"));
			return BackendServer.ok(d);
		}
		default:
			return null;
		}
	}

	/** edit_info, del_info, img and del_img: trip.id names a diary entry, a photo or (type 2) a trip. */
	private static JSONObject handleEntry(Req r, JSONObject in, int me) {
		int id = in.getIntValue("id");
		boolean cover = in.getIntValue("type") == 2;
		JSONObject i = r.path.equals("trip/del_img") && !cover ? photoOwner(id) : cover ? null : infos.get(id);
		JSONObject t = trips.get(cover ? id : i == null ? -1 : i.getIntValue("_mid"));
		if (t == null || state(t, me) != JOINED) {
			return BackendServer.err(2, "no such entry in your trips");
		}
		switch (r.path) {
		case "trip/edit_info":
			for (String k : new String[] {"desc", "title", "address", "location", "publish_at", "show"}) {
				if (in.containsKey(k)) {
					i.put(k, in.get(k));
				}
			}
			return BackendServer.ok(null);
		case "trip/del_info":
			infos.remove(id);
			for (Object p : i.getJSONArray("pic")) {
				BackendServer.dropImage(((JSONObject) p).getString("pic"));
			}
			return BackendServer.ok(null);
		case "trip/img": {
			if (r.file == null || r.file.length == 0) {
				return BackendServer.err(2, "no image");
			}
			JSONObject d = new JSONObject();
			if (cover) {
				BackendServer.dropImage(t.getString("pic"));
				t.put("pic", BackendServer.storeImage("cover", r.file));
				d.put("pic", t.get("pic"));
				d.put("id", id);
			} else {
				d.put("id", ++seq);
				d.put("pic", BackendServer.storeImage("photo", r.file));
				i.getJSONArray("pic").add(d);
			}
			return BackendServer.ok(d);
		}
		default:
			if (cover) {
				BackendServer.dropImage(t.getString("pic"));
				t.remove("pic");
				return BackendServer.ok(null);
			}
			for (Object p : i.getJSONArray("pic")) {
				if (((JSONObject) p).getIntValue("id") == id) {
					i.getJSONArray("pic").remove(p);
					BackendServer.dropImage(((JSONObject) p).getString("pic"));
					break;
				}
			}
			return BackendServer.ok(null);
		}
	}

	private static JSONObject handleMsg(Req r) {
		int me = r.uid;
		String kind = r.path.equals("msg/follow") ? "follow" : r.path.equals("msg/team") ? "team" : r.json.getString("type");
		if (kind != null && (r.path.equals("msg/follow") || r.path.equals("msg/team"))) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : msgs) {
				if (m.getIntValue("uid") == me && kind.equals(m.get("_kind"))) {
					JSONObject from = Accounts.user(m.getIntValue("from_uid"));
					JSONObject o = out(m);
					o.remove("_kind");
					o.remove("_read");
					o.put("nickname", from.get("nickname"));
					o.put("avator", from.get("avator"));
					list.add(0, o);
				}
			}
			return BackendServer.ok(BackendServer.page(list, r.json.getIntValue("page"), r.json.getIntValue("limit")));
		}
		if (r.path.equals("msg/callback")) {
			List<String> ids = Arrays.asList(String.valueOf(r.json.getString("id")).split(","));
			for (JSONObject m : msgs) {
				if (m.getIntValue("uid") == me && m.get("_kind").equals(kind) && ids.contains(m.getString("id"))) {
					m.put("_read", 1);
				}
			}
			return BackendServer.ok(null);
		}
		JSONObject m = null;
		for (JSONObject x : msgs) {
			if (x.getIntValue("uid") == me && x.getIntValue("id") == r.json.getIntValue("id")) {
				m = x;
			}
		}
		if (r.path.equals("msg/del")) {
			if (m == null || !m.get("_kind").equals(kind)) {
				return BackendServer.err(2, "no such message");
			}
			msgs.remove(m);
			return BackendServer.ok(null);
		}
		JSONObject t = m == null ? null : trips.get(m.getIntValue("tid"));
		if (m == null || m.getIntValue("type") != 1 || (t != null && state(t, me) != INVITED)) {
			return BackendServer.err(5, "invitation cancelled");
		}
		if (t == null || t.getIntValue("status") == 2) {
			return BackendServer.err(4, "trip ended");
		}
		boolean agree = r.path.equals("msg/agree");
		if (agree && current(me) != null) {
			return BackendServer.err(3, "already in another trip");
		}
		members.get(t.getIntValue("id")).put(me, agree ? JOINED : DECLINED);
		m.put("type", agree ? 2 : 3);
		m.put("status", 0);
		m.put("updated_at", BackendServer.now());
		message(m.getIntValue("from_uid"), "team", me, t.getIntValue("id"), agree ? 4 : 5);
		return BackendServer.ok(null);
	}
}
