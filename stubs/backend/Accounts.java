/*
 * Stand-in for the app's backend, accounts part, written from the app's callers (UserApi,
 * TravelHttpApi, ApiCallback, FriendResponseHandler): users, the xzijia session cookie, SMS-code
 * checks against the SMSSDK stand-in, profile, password, push settings, avatar, feedback,
 * friends (follow, fans, search, contacts) and the city table.
 */
package backend;

import backend.BackendServer.Req;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Accounts {
	private static final long LIFE = 30L * 24 * 3600 * 1000;
	private static final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	private static final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private static final Map<String, Integer> authKeys = new HashMap<String, Integer>();
	/** Follow edges {from, to}, oldest first. */
	private static final List<int[]> edges = new ArrayList<int[]>();
	static final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** SMS invitations {inviter uid, mobile}, oldest first. */
	static final List<Object[]> invitations = new ArrayList<Object[]>();
	private static int nextUid;

	/** id, name, pid (0 = province); Beijing is a municipality: province, one city, its areas. */
	private static final Object[][] CITIES = {
			{110000, "北京市", 0}, {110100, "北京市", 110000}, {110101, "东城区", 110100},
			{110102, "西城区", 110100}, {110105, "朝阳区", 110100}, {110108, "海淀区", 110100},
			{310000, "上海市", 0}, {310100, "上海市", 310000}, {310101, "黄浦区", 310100},
			{310104, "徐汇区", 310100}, {310115, "浦东新区", 310100},
			{440000, "广东省", 0}, {440100, "广州市", 440000}, {440300, "深圳市", 440000},
			{440400, "珠海市", 440000}, {440106, "天河区", 440100}, {440305, "南山区", 440300},
			{330000, "浙江省", 0}, {330100, "杭州市", 330000}, {330200, "宁波市", 330000},
			{510000, "四川省", 0}, {510100, "成都市", 510000}, {511100, "乐山市", 510000}};

	static void reset() {
		users.clear();
		sessions.clear();
		authKeys.clear();
		edges.clear();
		feedback.clear();
		invitations.clear();
		nextUid = 0;
	}

	static JSONObject create(String mobile, String password, String nickname) {
		JSONObject u = new JSONObject();
		u.put("uid", ++nextUid);
		u.put("mobile", mobile);
		u.put("password", password);
		u.put("nickname", nickname != null ? nickname : mobile.substring(0, 3) + "****" + mobile.substring(7));
		u.put("gender", 0);
		users.put(nextUid, u);
		return u;
	}

	static JSONObject byMobile(String mobile) {
		for (JSONObject u : users.values()) {
			if (u.getString("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	static JSONObject user(int uid) {
		return users.get(uid);
	}

	/** Sets r.uid and r.token from the request's xzijia cookie, when it names a live session. */
	static void session(Req r, String cookieHeader) {
		if (cookieHeader != null) {
			for (String c : cookieHeader.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(BackendServer.COOKIE) && sessions.containsKey(kv[1])) {
					r.token = kv[1];
					r.uid = sessions.get(kv[1]);
				}
			}
		}
	}

	/** 0 none, 1 a follows b, 2 b follows a, 3 both. */
	static int relation(int a, int b) {
		return (follows(a, b) ? 1 : 0) + (follows(b, a) ? 2 : 0);
	}

	private static boolean follows(int a, int b) {
		for (int[] e : edges) {
			if (e[0] == a && e[1] == b) {
				return true;
			}
		}
		return false;
	}

	/** uids that uid follows (side 0) or that follow uid (side 1), newest first. */
	private static List<JSONObject> linked(int uid, int side, int viewer) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = edges.size() - 1; i >= 0; i--) {
			if (edges.get(i)[side] == uid) {
				out.add(friend(users.get(edges.get(i)[1 - side]), viewer));
			}
		}
		return out;
	}

	private static JSONObject friend(JSONObject u, int viewer) {
		JSONObject f = new JSONObject();
		for (String k : new String[] {"uid", "avator", "city", "gender", "mobile", "nickname", "province", "sign"}) {
			f.put(k, u.get(k));
		}
		f.put("status", relation(viewer, u.getIntValue("uid")));
		return f;
	}

	private static boolean codeOk(JSONObject u) {
		String zone = u.getString("zone");
		String code = u.getString("code");
		return code != null && code.equals(SMSSDK.sentCode(zone == null ? "86" : zone, u.getString("mobile")));
	}

	private static JSONObject login(Req r, JSONObject u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.getIntValue("uid"));
		r.setCookie = BackendServer.cookie(token, LIFE);
		JSONObject d = new JSONObject();
		d.put("uid", u.get("uid"));
		d.put("mobile", u.get("mobile"));
		d.put("safe", u.getString("password") == null ? 1 : 0);
		return BackendServer.ok(d);
	}

	private static boolean badPassword(String p) {
		return p == null || p.length() < 6 || p.length() > 18;
	}

	static JSONObject handle(boolean api, Req r) {
		JSONObject in = r.sub("user");
		String mobile = in.getString("mobile");
		JSONObject me = users.get(r.uid);
		if (api) {
			switch (r.path) {
			case "user/login": {
				JSONObject u = mobile == null ? null : byMobile(mobile);
				if (u == null) {
					return BackendServer.err(4, "no such user");
				}
				if (u.getString("password") == null || !u.getString("password").equals(in.getString("password"))) {
					return BackendServer.err(5, "wrong password");
				}
				if (u.getIntValue("state") != 0) {
					return BackendServer.err(u.getIntValue("state"), "account frozen, closed or under audit");
				}
				return login(r, u);
			}
			case "user/reg": {
				if (mobile == null || !mobile.matches("\\d{11}")) {
					return BackendServer.err(5, "bad mobile");
				}
				JSONObject u = byMobile(mobile);
				if (in.getIntValue("fast") == 1) {
					if (!codeOk(in)) {
						return BackendServer.err(5, "verification code mismatch");
					}
					return login(r, u != null ? u : create(mobile, null, null));
				}
				if (u != null) {
					return BackendServer.err(4, "mobile already registered");
				}
				if (badPassword(in.getString("password"))) {
					return BackendServer.err(6, "bad password");
				}
				if (!codeOk(in)) {
					return BackendServer.err(5, "verification code mismatch");
				}
				JSONObject reply = login(r, create(mobile, in.getString("password"), null));
				reply.put("msg", "registered");
				return reply;
			}
			case "user/forget": {
				JSONObject u = mobile == null ? null : byMobile(mobile);
				if (u == null) {
					return BackendServer.err(4, "mobile not registered");
				}
				if (!codeOk(in)) {
					return BackendServer.err(3, "verification code mismatch");
				}
				String key = UUID.randomUUID().toString();
				authKeys.put(key, u.getIntValue("uid"));
				JSONObject d = new JSONObject();
				d.put("auth_key", key);
				return BackendServer.ok(d);
			}
			case "user/forgeted": {
				Integer uid = authKeys.get(in.getString("auth_key"));
				String p = in.getString("newPassword");
				if (uid == null || badPassword(p) || !p.equals(in.getString("rePassword"))) {
					return BackendServer.err(5, "reset error");
				}
				if (p.equals(users.get(uid).getString("password"))) {
					return BackendServer.err(4, "same as the old password");
				}
				authKeys.remove(in.getString("auth_key"));
				users.get(uid).put("password", p);
				return BackendServer.ok(null);
			}
			case "user/logout":
				sessions.remove(r.token);
				r.setCookie = BackendServer.cookie("deleted", -LIFE);
				return BackendServer.ok(null);
			default:
				return null;
			}
		}
		switch (r.path) {
		case "city/index": {
			JSONArray list = new JSONArray();
			for (Object[] c : CITIES) {
				JSONObject o = new JSONObject();
				o.put("id", c[0]);
				o.put("name", c[1]);
				o.put("pid", c[2]);
				list.add(o);
			}
			return BackendServer.ok(list);
		}
		case "feedback/add":
			if (r.json.getString("content") == null || r.json.getString("content").trim().isEmpty()) {
				return BackendServer.err(2, "empty feedback");
			}
			r.json.put("uid", r.uid);
			r.json.put("created_at", BackendServer.now());
			feedback.add(r.json);
			return BackendServer.ok(null);
		case "user/info": {
			int id = in.getIntValue("id") != 0 ? in.getIntValue("id") : r.uid;
			JSONObject u = users.get(id);
			if (u == null) {
				return BackendServer.err(2, id == 0 ? "not logged in" : "no such user");
			}
			if (id == r.uid && u.getIntValue("state") != 0) {
				return BackendServer.err(u.getIntValue("state"), "account frozen, closed or under audit");
			}
			JSONObject d = friend(u, r.uid);
			d.put("relation", d.remove("status"));
			d.put("sign", u.get("sign"));
			d.put("fans", linked(id, 1, r.uid).size());
			d.put("follows", linked(id, 0, r.uid).size());
			d.put("trips", Trips.tripCount(id));
			d.put("meters", Trips.meters(id));
			if (id == r.uid) {
				JSONObject m = new JSONObject();
				m.put("follows", Trips.unread(id, "follow"));
				m.put("teams", Trips.unread(id, "team"));
				d.put("message", m);
			}
			return BackendServer.ok(d);
		}
		default:
			break;
		}
		if (!(" user/update user/password user/set user/avator friend/fans friend/follow friend/add friend/del"
				+ " friend/remove friend/search friend/invite friend/mobile ").contains(" " + r.path + " ")) {
			return null;
		}
		if (me == null) {
			return BackendServer.err(2, "not logged in");
		}
		int target = r.json.getIntValue("uid");
		switch (r.path) {
		case "user/update":
			if (mobile != null) {
				if (!codeOk(in)) {
					return BackendServer.err(5, "verification code mismatch");
				}
				JSONObject other = byMobile(mobile);
				if (other != null && other != me) {
					return BackendServer.err(6, "mobile already used");
				}
				me.put("mobile", mobile);
				return BackendServer.ok(null);
			}
			String nick = in.getString("nickname");
			for (JSONObject u : users.values()) {
				if (nick != null && u != me && nick.equals(u.getString("nickname"))) {
					return BackendServer.err(4, "nickname taken");
				}
			}
			for (String k : new String[] {"nickname", "sign", "province", "city", "gender"}) {
				if (in.containsKey(k)) {
					me.put(k, in.get(k));
				}
			}
			return BackendServer.ok(null);
		case "user/password": {
			String p = in.getString("new_password");
			if (me.getString("password") != null && !me.getString("password").equals(in.getString("old_password"))) {
				return BackendServer.err(4, "wrong old password");
			}
			if (badPassword(p) || !p.equals(in.getString("rep_password"))) {
				return BackendServer.err(5, "bad new password");
			}
			me.put("password", p);
			JSONObject d = new JSONObject();
			d.put("uid", me.get("uid"));
			d.put("mobile", me.get("mobile"));
			d.put("safe", 0);
			return BackendServer.ok(d);
		}
		case "user/set":
			me.put("push_follow", in.getIntValue("follow"));
			me.put("push_team", in.getIntValue("team"));
			return BackendServer.ok(null);
		case "user/avator": {
			if (r.file == null || r.file.length == 0) {
				return BackendServer.err(2, "no image");
			}
			BackendServer.dropImage(me.getString("avator"));
			me.put("avator", BackendServer.storeImage("avatar", r.file));
			JSONObject d = new JSONObject();
			d.put("avatro", me.get("avator"));
			return BackendServer.ok(d);
		}
		case "friend/fans":
		case "friend/follow": {
			int uid = target != 0 ? target : r.uid;
			List<JSONObject> all = linked(uid, r.path.equals("friend/fans") ? 1 : 0, r.uid);
			JSONObject d = new JSONObject();
			d.put("item", BackendServer.page(all, r.json.getIntValue("page"), r.json.getIntValue("limit")));
			d.put("total", all.size());
			return BackendServer.ok(d);
		}
		case "friend/add":
			if (!users.containsKey(target) || target == r.uid) {
				return BackendServer.err(2, "cannot follow");
			}
			if (!follows(r.uid, target)) {
				edges.add(new int[] {r.uid, target});
				Trips.message(target, "follow", r.uid, 0, 0);
			}
			return BackendServer.ok(null);
		case "friend/del":
		case "friend/remove": {
			boolean del = r.path.equals("friend/del");
			for (int i = 0; i < edges.size(); i++) {
				int[] e = edges.get(i);
				if (del ? e[0] == r.uid && e[1] == target : e[0] == target && e[1] == r.uid) {
					edges.remove(i);
					return BackendServer.ok(null);
				}
			}
			return BackendServer.err(2, "no such relation");
		}
		case "friend/search": {
			String kw = r.json.getString("kw") == null ? "" : r.json.getString("kw");
			String type = r.json.getString("type");
			List<JSONObject> pool = "fans".equals(type) ? linked(r.uid, 1, r.uid)
					: "follow".equals(type) ? linked(r.uid, 0, r.uid) : new ArrayList<JSONObject>();
			if (!"fans".equals(type) && !"follow".equals(type)) {
				for (JSONObject u : users.values()) {
					if (u != me) {
						pool.add(friend(u, r.uid));
					}
				}
			}
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (JSONObject f : pool) {
				if (f.getString("nickname").contains(kw) || f.getString("mobile").contains(kw)) {
					hits.add(f);
				}
			}
			return BackendServer.ok(BackendServer.page(hits, r.json.getIntValue("page"), r.json.getIntValue("limit")));
		}
		case "friend/invite": {
			String to = r.json.getString("mobile");
			if (to == null || to.trim().isEmpty()) {
				return BackendServer.err(2, "no mobile");
			}
			invitations.add(new Object[] {r.uid, to});
			return BackendServer.ok(null);
		}
		case "friend/mobile": {
			JSONArray mobiles = r.json.getJSONArray("mobile");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject u : users.values()) {
				if (u != me && mobiles != null && mobiles.contains(u.getString("mobile"))) {
					found.add(friend(u, r.uid));
				}
			}
			return BackendServer.ok(found);
		}
		default:
			return null;
		}
	}
}
