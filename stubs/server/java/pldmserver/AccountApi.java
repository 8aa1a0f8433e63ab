/*
 * Part of the stand-in for the app's /pldm backend: sign-in, registration, profiles, portraits,
 * system parameters, coins, the version check, follows and the client's crash logs.
 */
package pldmserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pldmserver.PldmServer.Handler;
import pldmserver.PldmServer.Req;
import pldmserver.Store.User;

import static pldmserver.PldmServer.empty;
import static pldmserver.PldmServer.fail;
import static pldmserver.PldmServer.obj;
import static pldmserver.PldmServer.ok;
import static pldmserver.PldmServer.rc;

class AccountApi {

	static final int DAILY_SILVER = 5;
	static final int SHARE_GOLD = 1;

	private final Store st;

	private AccountApi(Store st) {
		this.st = st;
	}

	static void register(PldmServer server) {
		final AccountApi a = new AccountApi(server.store);
		server.open("/pldm/user/clientLogin", new Handler() {
			public Object handle(Req r) {
				return a.login(r);
			}
		});
		server.open("/pldm/user/clientLoginWithToken", new Handler() {
			public Object handle(Req r) {
				return a.tokenLogin(r);
			}
		});
		server.open("/pldm/user/studentInfo/regist", new Handler() {
			public Object handle(Req r) {
				return a.regist(r);
			}
		});
		server.route("/pldm/user/studentInfo/registWithToken", new Handler() {
			public Object handle(Req r) {
				return a.registWithToken(r);
			}
		});
		server.open("/pldm/user/findPassword", new Handler() {
			public Object handle(Req r) {
				return a.findPassword(r);
			}
		});
		server.route("/pldm/user/changPassword", new Handler() {
			public Object handle(Req r) {
				return a.changePassword(r);
			}
		});
		server.route("/pldm/user/studentInfo/save", new Handler() {
			public Object handle(Req r) {
				return a.save(r);
			}
		});
		server.route("/pldm/user/studentInfo", new Handler() {
			public Object handle(Req r) {
				return a.studentInfo(r);
			}
		});
		server.route("/pldm/user/portrait/show", new Handler() {
			public Object handle(Req r) {
				synchronized (a.st) {
					User u = a.st.users.get(r.param("user.id"));
					return u == null ? null : u.portrait;
				}
			}
		});
		server.route("/pldm/user/portrait/edit", new Handler() {
			public Object handle(Req r) {
				return a.portrait(r);
			}
		});
		server.open("/pldm/user/portrait/show/parameterValueQuery", new Handler() {
			public Object handle(Req r) {
				return a.parameters(r);
			}
		});
		server.route("/pldm/user/dailyAwards/check", new Handler() {
			public Object handle(Req r) {
				return a.award(r, false);
			}
		});
		server.route("/pldm/user/dailyAwards", new Handler() {
			public Object handle(Req r) {
				return a.award(r, true);
			}
		});
		server.open("/pldm/softwareVersion/query", new Handler() {
			public Object handle(Req r) {
				return a.version(r);
			}
		});
		server.open("/pldm/softwareVersion/file", new Handler() {
			public Object handle(Req r) {
				Store.Version v = a.findVersion(r.param("name"), r.param("osType"));
				return v == null ? null : v.fileText.getBytes(PldmServer.UTF8);
			}
		});
		server.route("/pldm/student/fans", new Handler() {
			public Object handle(Req r) {
				return a.fans(r);
			}
		});
		server.route("/pldm/student/myFans", new Handler() {
			public Object handle(Req r) {
				return a.myFollows(r);
			}
		});
		server.route("/pldm/student/recommendedUsers", new Handler() {
			public Object handle(Req r) {
				return a.recommended(r);
			}
		});
		server.route("/pldm/user/studentInfo/weiboShare", new Handler() {
			public Object handle(Req r) {
				return a.weiboShare(r);
			}
		});
		server.route("/pldm/system/client/log/save", new Handler() {
			public Object handle(Req r) {
				return a.log(r);
			}
		});
	}

	// ---- sign-in and registration ----

	/** LoginBeen: no "error" key (the bean types it as java.lang.Error). "-1" no such student, "-2" wrong password. */
	private Object login(Req r) {
		synchronized (st) {
			User u = st.byLoginName(r.param("loginName"));
			if (u == null || !u.isStudent() || !Store.STUDENT.equals(r.param("role"))) {
				return rc("-1");
			}
			if (!u.password.equals(r.param("password"))) {
				return rc("-2");
			}
			return rc("1", "role", u.role, "user", user(u, true), "studentInfo", studentInfo(u));
		}
	}

	/**
	 * SinaUidBeen (no "error" key): loginType "1" Weibo uid, "2" QQ openId. One account per identity,
	 * made on first sight without student info; its password is a secret the app keeps and sends back as is.
	 */
	private Object tokenLogin(Req r) {
		synchronized (st) {
			String uid = r.param("userId");
			String type = r.param("loginType");
			if (empty(uid) || empty(r.param("token")) || !("1".equals(type) || "2".equals(type))) {
				return rc("-1");
			}
			String identity = type + ":" + uid.trim();
			User u = null;
			for (User x : st.users.values()) {
				if (identity.equals(x.tokenIdentity)) {
					u = x;
				}
			}
			if (u == null) {
				u = new User();
				u.id = Store.newId(st.users);
				u.tokenIdentity = identity;
				u.loginName = ("1".equals(type) ? "weibo_" : "qq_") + uid.trim();
				u.password = Store.md5(UUID.randomUUID().toString());
				u.role = Store.STUDENT;
				u.name = "";
				st.users.put(u.id, u);
			}
			Map<String, Object> user = user(u, true);
			user.put("password", u.password);
			return rc("1", "haveStudentInfo", u.isStudent(), "user", user);
		}
	}

	/** RegistBeen: "-1" failed, "-2" login name taken, "-3" e-mail taken. */
	private Object regist(Req r) {
		synchronized (st) {
			String loginName = r.param("studentInfo.user.loginName");
			String password = r.param("studentInfo.user.password");
			String email = r.param("studentInfo.user.email");
			if (empty(loginName) || empty(password) || empty(r.param("studentInfo.user.name")) || empty(email)
					|| st.value("002", r.param("studentInfo.area.id")) == null
					|| st.value("003", r.param("studentInfo.grade.id")) == null) {
				return rc("-1");
			}
			if (st.byLoginName(loginName) != null) {
				return rc("-2");
			}
			if (st.byEmail(email) != null) {
				return rc("-3");
			}
			User u = new User();
			u.id = Store.newId(st.users);
			u.loginName = loginName;
			u.password = password;
			u.role = Store.STUDENT;
			fill(u, r);
			st.users.put(u.id, u);
			return rc("1", "returnId", u.id, "returnLoginName", u.loginName);
		}
	}

	/** Completes the profile of the signed-in Weibo/QQ account: "-2" e-mail taken. */
	private Object registWithToken(Req r) {
		synchronized (st) {
			User u = st.users.get(r.userId());
			if (u == null || u.tokenIdentity == null || !u.id.equals(r.param("studentInfo.user.id"))) {
				return fail("-1", "账号不符");
			}
			if (empty(r.param("studentInfo.user.name")) || empty(r.param("studentInfo.user.email"))
					|| st.value("002", r.param("studentInfo.area.id")) == null
					|| st.value("003", r.param("studentInfo.grade.id")) == null) {
				return fail("-1", "资料不完整");
			}
			User other = st.byEmail(r.param("studentInfo.user.email"));
			if (other != null && other != u) {
				return fail("-2", "邮箱已存在");
			}
			fill(u, r);
			return ok();
		}
	}

	private void fill(User u, Req r) {
		u.name = r.param("studentInfo.user.name").trim();
		u.email = r.param("studentInfo.user.email").trim();
		u.realName = r.param("studentInfo.user.realName");
		String weibo = r.param("studentInfo.user.weibo");
		if (weibo != null || u.weibo == null) {
			u.weibo = weibo == null || "null".equals(weibo) ? "" : weibo;
		}
		u.areaId = r.param("studentInfo.area.id");
		u.gradeId = r.param("studentInfo.grade.id");
		st.giveStudentInfoId(u);
	}

	private Object findPassword(Req r) {
		synchronized (st) {
			User u = st.byEmail(r.param("email"));
			if (u == null || empty(r.param("email"))) {
				return fail("-1", "该邮箱未注册");
			}
			System.out.println("pldm: password reset mail for " + u.loginName + " sent to " + u.email);
			return ok();
		}
	}

	private Object changePassword(Req r) {
		synchronized (st) {
			User u = st.users.get(r.userId());
			if (u == null || u.tokenIdentity != null || Store.VISITOR.equals(u.role)) {
				return fail("-1", "该账号不能修改密码");
			}
			if (!u.password.equals(r.param("oldPassword"))) {
				return fail("-2", "旧密码错误");
			}
			if (empty(r.param("newPassword"))) {
				return fail("-1", "新密码不能为空");
			}
			u.password = r.param("newPassword");
			return ok();
		}
	}

	// ---- profiles ----

	private Object save(Req r) {
		synchronized (st) {
			User u = st.users.get(r.userId());
			if (u == null || !u.isStudent()) {
				return fail("-1", "请先登录");
			}
			String loginName = r.param("studentInfo.user.loginName");
			if (loginName != null && !loginName.equals(u.loginName)) {
				return fail("-1", "账号不符");
			}
			if (empty(r.param("studentInfo.user.name")) || empty(r.param("studentInfo.user.email"))) {
				return fail("-1", "昵称和邮箱不能为空");
			}
			if (st.value("002", r.param("studentInfo.area.id")) == null || st.value("003", r.param("studentInfo.grade.id")) == null) {
				return fail("-1", "地区或年级不正确");
			}
			User other = st.byEmail(r.param("studentInfo.user.email"));
			if (other != null && other != u) {
				return fail("-3", "邮箱已存在");
			}
			fill(u, r);
			return ok();
		}
	}

	/** StudentInfoBeen: another student's profile and whether the asker follows them. */
	private Object studentInfo(Req r) {
		synchronized (st) {
			User u = st.users.get(r.param("userId"));
			if (u == null || !u.isStudent()) {
				return fail("-1", "用户不存在");
			}
			boolean fans = st.follows(r.userId(), u.id);
			return ok("studentVO", obj("id", u.id, "name", u.name, "areaName", st.content("002", u.areaId),
					"gradeName", st.content("003", u.gradeId), "fans", fans));
		}
	}

	private Object portrait(Req r) {
		synchronized (st) {
			User u = st.users.get(r.userId());
			byte[] f = r.file("file");
			if (u == null || Store.VISITOR.equals(u.role)) {
				return fail("-1", "请先登录");
			}
			if (f == null || !Images.isPicture(f)) {
				return fail("-9", "图片不符合要求");
			}
			u.portrait = f;
			return ok();
		}
	}

	/** User as the beans read it; with the account fields for its owner. */
	Map<String, Object> user(User u, boolean own) {
		Map<String, Object> m = obj("id", u.id, "name", u.name, "areaId", u.areaId, "gradeId", u.gradeId,
				"areaName", st.content("002", u.areaId), "gradeName", st.content("003", u.gradeId));
		if (own) {
			m.putAll(obj("loginName", u.loginName, "realName", u.realName, "email", u.email, "weibo", u.weibo));
		}
		return m;
	}

	private Map<String, Object> studentInfo(User u) {
		return obj("id", u.studentInfoId, "area", value("002", st.value("002", u.areaId)), "grade", value("003", st.value("003", u.gradeId)),
				"goldCoin", String.valueOf(u.goldCoin), "freezeGoldCoin", String.valueOf(u.freezeGoldCoin),
				"silverCoin", String.valueOf(u.silverCoin), "freezeSilverCoin", String.valueOf(u.freezeSilverCoin));
	}

	// ---- parameters ----

	private Object parameters(Req r) {
		synchronized (st) {
			Store.Param p = st.params.get(r.param("parameterCode"));
			if (p == null) {
				return rc("-1");
			}
			List<Object> l = new ArrayList<Object>();
			for (Store.Value v : p.values) {
				l.add(value(p.code, v));
			}
			return rc("1", "parametersValueList", l);
		}
	}

	/** ParametersValueList; "paramters" is the parameter it belongs to ("3" grades, "4" subjects). */
	private Map<String, Object> value(String code, Store.Value v) {
		if (v == null) {
			return null;
		}
		return obj("id", v.id, "code", v.code, "content", v.content, "depict", v.depict != null ? v.depict : v.content,
				"startValue", v.startValue, "endValue", v.endValue, "paramters", obj("id", st.params.get(code).id));
	}

	// ---- coins ----

	/** check: "Success" while today's award is still to be had; claim: adds the silver coins once a day. */
	private Object award(Req r, boolean claim) {
		synchronized (st) {
			User u = st.users.get(r.userId());
			if (u == null || !u.isStudent()) {
				return fail("-1", "请先登录");
			}
			if (Store.today().equals(u.lastAwardDay)) {
				return fail("-2", "今日已领取，明天再来吧");
			}
			if (!claim) {
				return ok();
			}
			u.lastAwardDay = Store.today();
			st.addCoins(u, 0, DAILY_SILVER, "每日领取银币", Store.now());
			return ok("coinNumber", String.valueOf(DAILY_SILVER));
		}
	}

	/** Gold for a question of one's own shared to Weibo, once per question. */
	private Object weiboShare(Req r) {
		synchronized (st) {
			User u = st.users.get(r.userId());
			Store.Question q = st.questions.get(r.param("questionId"));
			if (u == null || q == null || !q.userId.equals(u.id)) {
				return fail("-1", "问题不存在");
			}
			if (!u.sharedQuestions.add(q.id)) {
				return fail("-2", "该问题已分享过");
			}
			st.addCoins(u, SHARE_GOLD, 0, "分享问题到微博", Store.now());
			return ok("coinNumber", String.valueOf(SHARE_GOLD));
		}
	}

	// ---- version check ----

	Store.Version findVersion(String name, String osType) {
		synchronized (st) {
			Store.Version byName = null;
			for (Store.Version v : st.versions) {
				if (v.name.equalsIgnoreCase(String.valueOf(name))) {
					if (osType == null || v.osType == null || v.osType.equalsIgnoreCase(osType)) {
						return v;
					}
					byName = byName == null ? v : byName;
				}
			}
			return byName;
		}
	}

	/** CheckVersionBeen: the latest version of the named app, with a URL on this server to fetch it from. */
	private Object version(Req r) {
		Store.Version v = findVersion(r.param("name"), r.param("osType"));
		if (v == null) {
			return rc("-1");
		}
		byte[] file = v.fileText.getBytes(PldmServer.UTF8);
		String url = "http://" + (r.host != null ? r.host : "localhost") + "/pldm/softwareVersion/file?name=" + v.name
				+ "&osType=" + v.osType;
		return rc("1", "versionVO", obj("name", v.name, "osType", v.osType, "version", v.version,
				"versionCode", v.versionCode, "depict", v.depict, "fileName", v.fileName, "url", url,
				"size", String.valueOf(file.length), "checksum", Store.md5Bytes(file)));
	}

	// ---- follows ----

	/** fansMark "true": the signed-in student follows fans.id; "false": stops following. */
	private Object fans(Req r) {
		synchronized (st) {
			User me = st.users.get(r.userId());
			User target = st.users.get(r.param("fans.id"));
			if (me == null || !me.isStudent() || target == null || !target.isStudent() || me == target) {
				return rc("-1");
			}
			if ("true".equals(r.param("fansMark"))) {
				st.follow(me.id, target.id, Store.now());
			} else if ("false".equals(r.param("fansMark"))) {
				st.unfollow(me.id, target.id);
			} else {
				return rc("-1");
			}
			return rc("1");
		}
	}

	/** The students the signed-in student follows ("items"), paged. */
	private Object myFollows(Req r) {
		synchronized (st) {
			List<Object> l = new ArrayList<Object>();
			for (User u : st.users.values()) {
				if (st.follows(r.userId(), u.id)) {
					l.add(user(u, false));
				}
			}
			return rc("1", "totalSize", String.valueOf(l.size()), "items", PldmServer.page(r, l));
		}
	}

	/** Students the signed-in user does not follow yet, same grade and area first ("items"). */
	private Object recommended(Req r) {
		synchronized (st) {
			final User me = st.users.get(r.userId());
			List<User> l = new ArrayList<User>();
			for (User u : st.users.values()) {
				if (u.isStudent() && u != me && !st.follows(me.id, u.id)) {
					l.add(u);
				}
			}
			Collections.sort(l, new Comparator<User>() {
				public int compare(User a, User b) {
					return near(b) - near(a);
				}

				private int near(User u) {
					return (u.gradeId.equals(me.gradeId) ? 2 : 0) + (u.areaId.equals(me.areaId) ? 1 : 0);
				}
			});
			List<Object> out = new ArrayList<Object>();
			for (User u : l) {
				out.add(user(u, false));
			}
			return rc("1", "items", out);
		}
	}

	private Object log(Req r) {
		synchronized (st) {
			if (empty(r.param("log.message"))) {
				return fail("-1", "日志为空");
			}
			st.clientLogs.add(new String[] { r.userId(), r.param("log.mobile"), r.param("log.message"), Store.now() });
			System.err.println("pldm: client log from user " + r.userId() + " (" + r.param("log.mobile") + "): "
					+ r.param("log.message").split("\n")[0]);
			return ok();
		}
	}
}
