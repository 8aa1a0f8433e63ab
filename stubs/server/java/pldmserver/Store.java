/*
 * Part of the stand-in for the app's /pldm backend: the state in memory, loaded from
 * stubs/server/seed.json, and the operations that change it. The operations that the app's
 * messages report on (an answer, an adopted answer, a follow, a handled complaint, coins) make
 * those messages here; the seed is loaded through the same operations.
 */
package pldmserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

	/** Role codes: the app logs in with "001" (student). */
	static final String STUDENT = "001", TEACHER = "002", SYSTEM = "003", VISITOR = "004";
	/** Message categories (the app's messageType): consumption, fans, the main list. */
	static final String CAT_COINS = "001", CAT_FANS = "002", CAT_MAIN = "003";
	/** Message typeCodes: "001" opens as a notice; "002"/"003" open the question in aboutId. */
	static final String T_NOTICE = "001", T_ANSWER = "002", T_ADOPT = "003", T_FANS = "004", T_COINS = "005";

	static class Param {
		String id, code, name;
		List<Value> values = new ArrayList<Value>();
	}

	static class Value {
		String id, code, content, depict, startValue, endValue;
	}

	static class User {
		String id, loginName, password, role, name, realName, email, weibo, areaId, gradeId;
		int goldCoin, freezeGoldCoin, silverCoin, freezeSilverCoin;
		/** Weibo/QQ identity ("1:uid" or "2:openId") of an account made by clientLoginWithToken. */
		String tokenIdentity;
		/** Id of the account's student info record, numbered apart from the user ids; null without one. */
		String studentInfoId;
		String lastAwardDay;
		byte[] portrait;
		Set<String> sharedQuestions = new LinkedHashSet<String>();

		boolean isStudent() {
			return STUDENT.equals(role) && areaId != null && gradeId != null;
		}
	}

	/** What the lists sort newest first: by time, then by id. */
	static class Dated {
		String id, time;
	}

	static final Comparator<Dated> NEWEST_FIRST = new Comparator<Dated>() {
		public int compare(Dated a, Dated b) {
			int c = b.time.compareTo(a.time);
			return c != 0 ? c : Long.valueOf(b.id).compareTo(Long.valueOf(a.id));
		}
	};

	static class Question extends Dated {
		String userId, questionType, gradeId, subjectId, title, content, status, imageId, difficulty;
		List<String> knowledgeIds = new ArrayList<String>();
		List<String> knowledgeNames = new ArrayList<String>();
		Answer answer;
		List<Talk> talks = new ArrayList<Talk>();
		List<Answer> answers = new ArrayList<Answer>();
		/** Seed only: draw a picture for this question. */
		boolean picture;
	}

	static class Answer extends Dated {
		String questionId, userId, content, imageId, reply;
		boolean adopted;
	}

	static class Talk {
		String userId, content, time, imageId;
	}

	static class Message extends Dated {
		String toUserId, fromUserId, category, typeCode, title, content, aboutId;
		boolean read;
	}

	static class Notice extends Dated {
		String userId, title, content, top;
	}

	static class Complaint extends Dated {
		String userId, questionId, typeId, title, content, imageId, status, handleType, handleResult, endTime;
	}

	static class Evaluation {
		String userId, typeId, objectId, content, anonymities, time;
		Map<String, String> scores = new LinkedHashMap<String, String>();
	}

	static class Version {
		/** version: the version name the app compares with its own (e.g. "1.0"). */
		String name, osType, version, versionCode, depict, fileName, fileText;
	}

	static class Seed {
		List<Param> parameters = new ArrayList<Param>();
		List<User> users = new ArrayList<User>();
		List<List<String>> follows = new ArrayList<List<String>>();
		List<Question> questions = new ArrayList<Question>();
		List<Notice> notices = new ArrayList<Notice>();
		List<Complaint> complaints = new ArrayList<Complaint>();
		List<Version> versions = new ArrayList<Version>();
	}

	final Map<String, Param> params = new LinkedHashMap<String, Param>();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	/** "fanId>targetId": fanId follows targetId. */
	final Set<String> follows = new LinkedHashSet<String>();
	final Map<String, Question> questions = new LinkedHashMap<String, Question>();
	final Map<String, Answer> answers = new LinkedHashMap<String, Answer>();
	final Map<String, Message> messages = new LinkedHashMap<String, Message>();
	final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
	final Map<String, Complaint> complaints = new LinkedHashMap<String, Complaint>();
	final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
	/** Message ids are never reused, deleted ones included. */
	private long lastMessageId;
	final List<Evaluation> evaluations = new ArrayList<Evaluation>();
	final List<String[]> clientLogs = new ArrayList<String[]>();
	final List<Version> versions = new ArrayList<Version>();

	// ---- loading ----

	synchronized void load(File file) throws IOException {
		Reader r = new InputStreamReader(new FileInputStream(file), PldmServer.UTF8);
		Seed s;
		try {
			s = PldmServer.GSON.fromJson(r, Seed.class);
		} finally {
			r.close();
		}
		for (Param p : s.parameters) {
			params.put(p.code, p);
		}
		for (User u : s.users) {
			u.password = md5(u.password);
			users.put(u.id, u);
			giveStudentInfoId(u);
		}
		for (List<String> f : s.follows) {
			follow(f.get(0), f.get(1), f.size() > 2 ? f.get(2) : now());
		}
		for (Notice n : s.notices) {
			notices.put(n.id, n);
		}
		for (Question sq : s.questions) {
			Question q = addQuestion(sq.id, sq.userId, sq.questionType, sq.gradeId, sq.subjectId, sq.title, sq.content,
					sq.picture ? Images.draw(sq.id + sq.title) : null, sq.time);
			q.knowledgeIds.addAll(sq.knowledgeIds);
			q.knowledgeNames.addAll(sq.knowledgeNames);
			q.difficulty = sq.difficulty;
			if (sq.answer != null) {
				teacherAnswer(q, sq.answer.userId, sq.answer.content, sq.answer.time);
			}
			for (Talk t : sq.talks) {
				addTalk(q, t.userId, t.content, t.time);
			}
			for (Answer sa : sq.answers) {
				Answer a = addAnswer(q, sa.userId, sa.content, null, sa.time);
				if (sa.reply != null) {
					a.reply = sa.reply;
				}
				if (sa.adopted) {
					adopt(q, a, sa.time);
				}
			}
			if (sq.status != null) {
				q.status = sq.status;
			}
		}
		for (Complaint sc : s.complaints) {
			Complaint c = addComplaint(sc.id, sc.userId, sc.questionId, sc.typeId, sc.title, sc.content, null, sc.time);
			if (sc.handleType != null) {
				handleComplaint(c, sc.handleType, sc.handleResult, sc.endTime);
			}
		}
		versions.addAll(s.versions);
	}

	// ---- look-ups ----

	User byLoginName(String loginName) {
		for (User u : users.values()) {
			if (u.loginName != null && u.loginName.equals(loginName)) {
				return u;
			}
		}
		return null;
	}

	User byEmail(String email) {
		for (User u : users.values()) {
			if (u.email != null && email != null && u.email.equalsIgnoreCase(email.trim())) {
				return u;
			}
		}
		return null;
	}

	/** The value with this id in the parameter with this code, or null. */
	Value value(String code, String id) {
		Param p = params.get(code);
		if (p != null && id != null) {
			for (Value v : p.values) {
				if (v.id.equals(id)) {
					return v;
				}
			}
		}
		return null;
	}

	String content(String code, String id) {
		Value v = value(code, id);
		return v == null ? null : v.content;
	}

	String name(String userId) {
		User u = users.get(userId);
		return u == null ? null : u.name;
	}

	boolean follows(String fanId, String targetId) {
		return follows.contains(fanId + ">" + targetId);
	}

	List<Message> messagesOf(String userId, String category) {
		List<Message> l = new ArrayList<Message>();
		for (Message m : messages.values()) {
			if (m.toUserId.equals(userId) && (category == null || category.equals(m.category))) {
				l.add(m);
			}
		}
		return l;
	}

	int unread(String userId, String category) {
		int n = 0;
		for (Message m : messagesOf(userId, category)) {
			n += m.read ? 0 : 1;
		}
		return n;
	}

	// ---- operations ----

	/** A student without a student info record gets one, with the next free record id. */
	void giveStudentInfoId(User u) {
		if (!u.isStudent() || u.studentInfoId != null) {
			return;
		}
		long max = 0;
		for (User x : users.values()) {
			max = x.studentInfoId == null ? max : Math.max(max, Long.parseLong(x.studentInfoId));
		}
		u.studentInfoId = String.valueOf(max + 1);
	}

	void follow(String fanId, String targetId, String time) {
		if (follows.add(fanId + ">" + targetId)) {
			message(targetId, fanId, CAT_FANS, T_FANS, "新的关注", name(fanId) + " 关注了您", fanId, time);
		}
	}

	void unfollow(String fanId, String targetId) {
		follows.remove(fanId + ">" + targetId);
	}

	Question addQuestion(String id, String userId, String type, String gradeId, String subjectId, String title,
			String content, byte[] picture, String time) {
		Question q = new Question();
		q.id = id != null ? id : newId(questions);
		q.userId = userId;
		q.questionType = type;
		q.gradeId = gradeId;
		q.subjectId = subjectId;
		q.title = title;
		q.content = content;
		q.time = time;
		q.status = "0";
		q.imageId = picture == null ? null : addImage(picture);
		questions.put(q.id, q);
		return q;
	}

	/** The teacher's answer to a question asked of the teacher: the question is solved and its asker told. */
	void teacherAnswer(Question q, String teacherId, String content, String time) {
		q.answer = newAnswer(q, teacherId, content, null, time);
		q.status = "9";
		message(q.userId, teacherId, CAT_MAIN, T_ANSWER, "老师回答了您的问题", name(teacherId) + " 回答了您的问题：" + label(q), q.id, time);
	}

	void addTalk(Question q, String userId, String content, String time) {
		Talk t = new Talk();
		t.userId = userId;
		t.content = content;
		t.time = time;
		q.talks.add(t);
	}

	/** A student's answer to a question asked of friends: the question becomes answered and its asker is told. */
	Answer addAnswer(Question q, String userId, String content, byte[] picture, String time) {
		Answer a = newAnswer(q, userId, content, picture, time);
		q.answers.add(a);
		if ("0".equals(q.status)) {
			q.status = "9";
		}
		message(q.userId, userId, CAT_MAIN, T_ANSWER, "您的问题有了新回答", name(userId) + " 回答了您的问题：" + label(q), q.id, time);
		return a;
	}

	/** A stored answer to the question, by the user, with its picture if any. */
	private Answer newAnswer(Question q, String userId, String content, byte[] picture, String time) {
		Answer a = new Answer();
		a.id = newId(answers);
		a.questionId = q.id;
		a.userId = userId;
		a.content = content;
		a.time = time;
		a.imageId = picture == null ? null : addImage(picture);
		answers.put(a.id, a);
		return a;
	}

	void adopt(Question q, Answer a, String time) {
		a.adopted = true;
		q.status = "10";
		message(a.userId, q.userId, CAT_MAIN, T_ADOPT, "您的回答被采纳", name(q.userId) + " 采纳了您对问题“" + label(q) + "”的回答", q.id, time);
	}

	Complaint addComplaint(String id, String userId, String questionId, String typeId, String title, String content,
			byte[] picture, String time) {
		Complaint c = new Complaint();
		c.id = id != null ? id : newId(complaints);
		c.userId = userId;
		c.questionId = questionId;
		c.typeId = typeId;
		c.title = title;
		c.content = content;
		c.time = time;
		c.status = "0";
		c.imageId = picture == null ? null : addImage(picture);
		complaints.put(c.id, c);
		return c;
	}

	/** Handling type "1" refund, "2" refused, "3" other; the complainant is told. */
	void handleComplaint(Complaint c, String handleType, String result, String time) {
		c.status = "9";
		c.handleType = handleType;
		c.handleResult = result;
		c.endTime = time;
		message(c.userId, systemUserId(), CAT_MAIN, T_NOTICE, "投诉处理结果：" + c.title, result, c.questionId, time);
	}

	void addCoins(User u, int gold, int silver, String why, String time) {
		u.goldCoin += gold;
		u.silverCoin += silver;
		String what = (gold > 0 ? gold + "个金币" : "") + (silver > 0 ? silver + "个银币" : "");
		message(u.id, systemUserId(), CAT_COINS, T_COINS, why, why + "，获得" + what, null, time);
	}

	/** The system account that sends notices and the server's own messages. */
	String systemUserId() {
		for (User u : users.values()) {
			if (SYSTEM.equals(u.role)) {
				return u.id;
			}
		}
		return null;
	}

	String addImage(byte[] b) {
		String id = newId(images);
		images.put(id, b);
		return id;
	}

	private void message(String to, String from, String category, String typeCode, String title, String content,
			String aboutId, String time) {
		if (to == null || to.equals(from)) {
			return;
		}
		Message m = new Message();
		m.id = String.valueOf(++lastMessageId);
		m.toUserId = to;
		m.fromUserId = from;
		m.category = category;
		m.typeCode = typeCode;
		m.title = title;
		m.content = content;
		m.aboutId = aboutId;
		m.time = time;
		messages.put(m.id, m);
	}

	/** A question's title, or grade and subject when it has none. */
	String label(Question q) {
		return PldmServer.empty(q.title) ? content("003", q.gradeId) + content("004", q.subjectId) + "的问题" : q.title;
	}

	// ---- small helpers ----

	static String newId(Map<String, ?> m) {
		long max = 0;
		for (String k : m.keySet()) {
			try {
				max = Math.max(max, Long.parseLong(k));
			} catch (NumberFormatException e) {
				// not a number: ignored
			}
		}
		return String.valueOf(max + 1);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The client's MD5Tool: lowercase hex MD5 of the UTF-8 bytes. */
	static String md5(String s) {
		return md5Bytes(s.getBytes(PldmServer.UTF8));
	}

	static String md5Bytes(byte[] bytes) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xFF));
			}
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
