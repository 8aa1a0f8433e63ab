/*
 * Part of the stand-in for the app's /pldm backend: the feed, questions (to the teacher and to
 * friends), answers, talks, pictures, complaints, ratings, messages and notices.
 */
package pldmserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pldmserver.PldmServer.Handler;
import pldmserver.PldmServer.Req;
import pldmserver.Store.Answer;
import pldmserver.Store.Complaint;
import pldmserver.Store.Message;
import pldmserver.Store.Question;
import pldmserver.Store.User;

import static pldmserver.PldmServer.empty;
import static pldmserver.PldmServer.fail;
import static pldmserver.PldmServer.obj;
import static pldmserver.PldmServer.ok;
import static pldmserver.PldmServer.rc;

class QuestionApi {

	private final Store st;

	private QuestionApi(Store st) {
		this.st = st;
	}

	static void register(PldmServer server) {
		final QuestionApi a = new QuestionApi(server.store);
		final String[] paths = { "/pldm/student/freshThingQuery", "/pldm/student/ask", "/pldm/student/myQuestion",
				"/pldm/question/abstract", "/pldm/client/question/teacher/detail", "/pldm/student/questionTalk",
				"/pldm/question/student/detail", "/pldm/student/question/answer", "/pldm/question/student/adopt",
				"/pldm/question/student/reply", "/pldm/question/getimage", "/pldm/question/photo",
				"/pldm/student/complain/create", "/pldm/student/myComplain", "/pldm/student/complain/detail",
				"/pldm/student/evaluate", "/pldm/client/message/list", "/pldm/user/common/message/detail",
				"/pldm/user/common/message/mark", "/pldm/client/message/edit", "/pldm/user/common/message/delete",
				"/pldm/common/message/haveNotReadNum", "/pldm/user/common/notice/detail", "/pldm/question/teacher/detail" };
		for (final String path : paths) {
			server.route(path, new Handler() {
				public Object handle(Req r) {
					synchronized (a.st) {
						return a.serve(path, r, a.st.users.get(r.userId()));
					}
				}
			});
		}
	}

	/** The route at path, for the signed-in user me. */
	private Object serve(String path, Req r, User me) {
		String p = path.substring("/pldm/".length());
		if (p.equals("student/freshThingQuery")) {
			return feed(r, me);
		} else if (p.equals("student/ask")) {
			return ask(r, me);
		} else if (p.equals("student/myQuestion")) {
			return myQuestions(r, me);
		} else if (p.equals("question/abstract")) {
			return outline(r);
		} else if (p.equals("client/question/teacher/detail")) {
			return teacherDetail(r);
		} else if (p.equals("student/questionTalk")) {
			return talk(r, me);
		} else if (p.equals("question/teacher/detail")) {
			return teacherPage(r);
		} else if (p.equals("question/student/detail")) {
			return r.param("userId") != null ? studentPage(r) : studentDetail(r);
		} else if (p.equals("student/question/answer")) {
			return answer(r, me);
		} else if (p.equals("question/student/adopt")) {
			return adopt(r, me);
		} else if (p.equals("question/student/reply")) {
			return reply(r, me);
		} else if (p.equals("question/getimage")) {
			return image(st.images.get(r.param("imageId")), r);
		} else if (p.equals("question/photo")) {
			return photo(r, me);
		} else if (p.equals("student/complain/create")) {
			return complain(r, me);
		} else if (p.equals("student/myComplain")) {
			return myComplaints(r, me);
		} else if (p.equals("student/complain/detail")) {
			return complaint(r, me);
		} else if (p.equals("student/evaluate")) {
			return evaluate(r, me);
		} else if (p.equals("client/message/list")) {
			return messages(r, me);
		} else if (p.equals("user/common/message/detail")) {
			return message(r, me);
		} else if (p.equals("user/common/message/mark")) {
			return markRead(r, me);
		} else if (p.equals("client/message/edit")) {
			return markAllRead(r, me);
		} else if (p.equals("user/common/message/delete")) {
			return deleteMessage(r, me);
		} else if (p.equals("common/message/haveNotReadNum")) {
			return rc("1", "num", String.valueOf(st.unread(me.id, null)));
		} else {
			return notice(r);
		}
	}

	// ---- feed ----

	/** Forums: questions ("QUES" to friends, "HOT" to the teacher) and notices ("NOT"), newest first. */
	private Object feed(Req r, User me) {
		String type = r.param("freshThingType");
		List<Store.Dated> all = new ArrayList<Store.Dated>();
		for (Question q : st.questions.values()) {
			if (empty(type) || type.equals(feedType(q))) {
				all.add(q);
			}
		}
		for (Store.Notice n : st.notices.values()) {
			if (empty(type) || "NOT".equals(type)) {
				all.add(n);
			}
		}
		Collections.sort(all, Store.NEWEST_FIRST);
		List<Object> items = new ArrayList<Object>();
		for (Store.Dated d : PldmServer.page(r, all)) {
			if (d instanceof Question) {
				Question q = (Question) d;
				items.add(obj("type", feedType(q), "aboutId", q.id, "userId", q.userId, "nickName", st.name(q.userId),
						"isFans", String.valueOf(st.follows(me.id, q.userId)), "top", "0", "title", empty(q.title) ? null : q.title,
						"grade", st.content("003", q.gradeId), "subject", st.content("004", q.subjectId), "time", q.time));
			} else {
				Store.Notice n = (Store.Notice) d;
				items.add(obj("type", "NOT", "aboutId", n.id, "userId", n.userId, "nickName", st.name(n.userId),
						"isFans", String.valueOf(st.follows(me.id, n.userId)), "top", "1".equals(n.top) ? "1" : "0",
						"title", n.title, "time", n.time));
			}
		}
		return rc("1", "totalSize", String.valueOf(all.size()), "freshThings", items);
	}

	private static String feedType(Question q) {
		return "1".equals(q.questionType) ? "QUES" : "HOT";
	}

	// ---- questions ----

	/** MyAskedBeen: "-1" failed, "-9" the attachment is not a picture. Asking is free. */
	private Object ask(Req r, User me) {
		String type = r.param("question.questionType");
		String title = r.param("question.title");
		byte[] file = r.file("file");
		if (!me.isStudent() || !("0".equals(type) || "1".equals(type))
				|| st.value("003", r.param("question.grade.id")) == null || st.value("004", r.param("question.subject.id")) == null) {
			return rc("-1");
		}
		if (file != null && !Images.isPicture(file)) {
			return rc("-9");
		}
		if (empty(title) && file == null) {
			return rc("-1");
		}
		Question q = st.addQuestion(null, me.id, type, r.param("question.grade.id"), r.param("question.subject.id"),
				title == null ? "" : title.trim(), r.param("question.charContent"), file, Store.now());
		return rc("1", "questionId", q.id);
	}

	/** questionType "2" all, "0" to the teacher, "1" to friends; newest first, paged. */
	private Object myQuestions(Req r, User me) {
		String type = r.param("questionType");
		if (!("0".equals(type) || "1".equals(type) || "2".equals(type))) {
			return rc("-1");
		}
		List<Question> mine = new ArrayList<Question>();
		for (Question q : st.questions.values()) {
			if (q.userId.equals(me.id) && ("2".equals(type) || type.equals(q.questionType))) {
				mine.add(q);
			}
		}
		Collections.sort(mine, Store.NEWEST_FIRST);
		List<Object> items = new ArrayList<Object>();
		for (Question q : PldmServer.page(r, mine)) {
			boolean pic = q.imageId != null;
			items.add(obj("id", q.id, "questionType", q.questionType, "status", q.status, "knowledgeSettled", settled(q),
					"questionTime", q.time, "title", q.title, "havePicture", pic, "isHavePicture", pic,
					"gradeName", st.content("003", q.gradeId), "subjectName", st.content("004", q.subjectId),
					"knowledgeNames", q.knowledgeNames));
		}
		return rc("1", "totalSize", String.valueOf(mine.size()), "questionList", items);
	}

	private static String settled(Question q) {
		return q.knowledgeIds.isEmpty() ? "0" : "1";
	}

	/** QuestionOutlineBeen. */
	private Object outline(Req r) {
		Question q = st.questions.get(r.param("questionId"));
		if (q == null) {
			return rc("-1");
		}
		return rc("1", "questionVO", obj("id", q.id, "questionType", q.questionType, "status", q.status,
				"knowledgeSettled", settled(q), "knowledgeIds", q.knowledgeIds, "difficulty", q.difficulty));
	}

	private Map<String, Object> question(Question q) {
		String content = !empty(q.content) ? q.content : !empty(q.title) ? q.title : null;
		return obj("id", q.id, "questionUserName", st.name(q.userId), "questionTime", q.time, "title", q.title,
				"content", content, "grade", st.content("003", q.gradeId), "subject", st.content("004", q.subjectId),
				"imageId", q.imageId);
	}

	/** The question of the request's question.id if it is of this type ("0" to the teacher, "1" to friends), else null. */
	private Question asked(Req r, String type) {
		Question q = st.questions.get(r.param("question.id"));
		return q != null && type.equals(q.questionType) ? q : null;
	}

	/** QuestionDetail: a question to the teacher, the teacher's answer, and the talk thread. */
	private Object teacherDetail(Req r) {
		Question q = asked(r, "0");
		if (q == null) {
			return null;
		}
		Map<String, Object> question = question(q);
		question.put("knowledges", q.knowledgeNames.isEmpty() ? null : PldmServer.join(q.knowledgeNames).replace(",", "、"));
		Map<String, Object> answer = null;
		if (q.answer != null) {
			answer = obj("answerUserName", st.name(q.answer.userId), "answerTime", q.answer.time,
					"content", q.answer.content, "imageId", q.answer.imageId);
		}
		List<Object> talks = new ArrayList<Object>();
		for (Store.Talk t : q.talks) {
			talks.add(obj("talkUserName", st.name(t.userId), "talkTime", t.time, "content", t.content, "imageId", t.imageId));
		}
		return rc("1", "question", question, "answer", answer, "talks", talks);
	}

	/** A picture of the store, as a page shows it, or nothing. */
	private static String img(String imageId) {
		return imageId == null ? "" : "<p><img src=\"/pldm/question/getimage?imageId=" + ExerciseApi.esc(imageId) + "\"></p>";
	}

	/** One entry of a page: who and when, the text and its picture. */
	private String entry(String userId, String time, String content, String imageId) {
		return "<div><p><b>" + ExerciseApi.esc(st.name(userId)) + "</b> " + ExerciseApi.esc(time) + "</p><p>"
				+ ExerciseApi.esc(content) + "</p>" + img(imageId) + "</div>";
	}

	/** The head of a question's page: asker, time, grade, subject, text and picture. */
	private String questionHtml(Question q) {
		return "<p>" + ExerciseApi.esc(st.content("003", q.gradeId)) + " " + ExerciseApi.esc(st.content("004", q.subjectId))
				+ "</p>" + entry(q.userId, q.time, !empty(q.content) ? q.content : q.title, q.imageId);
	}

	/** The page TeacherAnswerDetailActivity shows: the question, the teacher's answer and the talk. */
	private Object teacherPage(Req r) {
		Question q = asked(r, "0");
		if (q == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(questionHtml(q)).append("<h4>老师解答</h4>");
		b.append(q.answer == null ? "<p>老师尚未解答</p>"
				: entry(q.answer.userId, q.answer.time, q.answer.content, q.answer.imageId));
		for (Store.Talk t : q.talks) {
			b.append(entry(t.userId, t.time, t.content, t.imageId));
		}
		return ExerciseApi.page("问题详情", b.toString());
	}

	/** The page StudentsAnswerDetailActivity shows: a question to friends and its answers. */
	private Object studentPage(Req r) {
		Question q = asked(r, "1");
		if (q == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(questionHtml(q)).append("<h4>回答</h4>");
		for (Answer a : q.answers) {
			b.append(entry(a.userId, a.time, a.content, a.imageId)).append(a.adopted ? "<p>已采纳</p>" : "");
			b.append(empty(a.reply) ? "" : "<p>" + ExerciseApi.esc(a.reply) + "</p>");
		}
		return ExerciseApi.page("问题详情", b.toString());
	}

	/** A follow-up question (追问) by the asker of a question to the teacher. */
	private Object talk(Req r, User me) {
		Question q = st.questions.get(r.param("questionTalk.question.id"));
		String text = r.param("questionTalk.charContent");
		if (q == null || !"0".equals(q.questionType) || !q.userId.equals(me.id)) {
			return fail("-1", "只能追问自己向老师提的问题");
		}
		if (empty(text)) {
			return fail("-1", "内容不能为空！");
		}
		st.addTalk(q, me.id, text.trim(), Store.now());
		return ok();
	}

	/** StudentQuestion: a question to friends with its answers. */
	private Object studentDetail(Req r) {
		Question q = asked(r, "1");
		if (q == null) {
			return null;
		}
		List<Object> answers = new ArrayList<Object>();
		for (Answer a : q.answers) {
			answers.add(obj("answerId", a.id, "answerUser", st.name(a.userId), "answerTime", a.time, "charContent", a.content,
					"imageId", a.imageId, "isAdopt", String.valueOf(a.adopted), "questionReply", a.reply));
		}
		return ok("question", question(q), "answers", answers);
	}

	/** A student's answer to another student's question to friends (multipart, picture optional). */
	private Object answer(Req r, User me) {
		Question q = st.questions.get(r.param("answer.question.id"));
		String text = r.param("answer.charContent");
		byte[] file = r.file("file");
		if (!me.isStudent() || q == null || !"1".equals(q.questionType) || q.userId.equals(me.id)) {
			return fail("-1", "不能回答该问题");
		}
		if ("8".equals(q.status) || "10".equals(q.status)) {
			return fail("-1", "该问题已结束");
		}
		if (file != null && !Images.isPicture(file)) {
			return fail("-9", "图片不符合要求");
		}
		if (empty(text) && file == null) {
			return fail("-1", "请输入回答内容");
		}
		st.addAnswer(q, me.id, text == null ? "" : text.trim(), file, Store.now());
		return ok();
	}

	private Object adopt(Req r, User me) {
		Answer a = st.answers.get(r.param("answerId"));
		Question q = a == null ? null : st.questions.get(a.questionId);
		if (q == null || !"1".equals(q.questionType) || !q.userId.equals(me.id)) {
			return fail("-1", "只能采纳自己问题的回答");
		}
		if ("8".equals(q.status) || "10".equals(q.status)) {
			return fail("-1", "该问题已结束");
		}
		st.adopt(q, a, Store.now());
		return ok();
	}

	private Object reply(Req r, User me) {
		Answer a = st.answers.get(r.param("answerId"));
		Question q = a == null ? null : st.questions.get(a.questionId);
		String text = r.param("replyText");
		if (q == null || !"1".equals(q.questionType) || !q.userId.equals(me.id)) {
			return fail("-1", "只能回复自己问题的回答");
		}
		if (!empty(a.reply)) {
			return fail("-1", "已经回复过了");
		}
		if (empty(text)) {
			return fail("-1", "请输入回复内容");
		}
		a.reply = text.trim();
		return ok();
	}

	private static Object image(byte[] b, Req r) {
		return b == null ? null : Images.sized(b, r.param("imageSize"));
	}

	/** The picture of a question (anyone) or of a complaint (its author), by owner. */
	private Object photo(Req r, User me) {
		String owner = r.param("ownerType");
		String id = r.param("ownerId");
		if ("QUESTION".equals(owner) && st.questions.containsKey(id)) {
			return image(st.images.get(st.questions.get(id).imageId), r);
		}
		Complaint c = st.complaints.get(id);
		if ("COMPLAIN".equals(owner) && c != null && c.userId.equals(me.id)) {
			return image(st.images.get(c.imageId), r);
		}
		return null;
	}

	// ---- complaints and ratings ----

	/** ComplainListBeen: "-1" failed, "-9" the attachment is not a picture. */
	private Object complain(Req r, User me) {
		byte[] file = r.file("file");
		String typeId = r.param("complain.complainType.id");
		String title = r.param("complain.title");
		if (!me.isStudent() || empty(title) || st.value("014", typeId) == null
				|| !st.questions.containsKey(r.param("complain.question.id"))) {
			return rc("-1");
		}
		if (file != null && !Images.isPicture(file)) {
			return rc("-9");
		}
		st.addComplaint(null, me.id, r.param("complain.question.id"), typeId, title.trim(), r.param("complain.content"), file,
				Store.now());
		return rc("1");
	}

	private Object myComplaints(Req r, User me) {
		List<Complaint> mine = new ArrayList<Complaint>();
		for (Complaint c : st.complaints.values()) {
			if (c.userId.equals(me.id)) {
				mine.add(c);
			}
		}
		Collections.sort(mine, Store.NEWEST_FIRST);
		List<Object> items = new ArrayList<Object>();
		for (Complaint c : PldmServer.page(r, mine)) {
			items.add(obj("id", c.id, "title", c.title, "complainTime", c.time, "status", c.status));
		}
		return rc("1", "totalSize", String.valueOf(mine.size()), "items", items);
	}

	private Object complaint(Req r, User me) {
		Complaint c = st.complaints.get(r.param("complainId"));
		if (c == null || !c.userId.equals(me.id)) {
			return rc("-1");
		}
		return rc("1", "complainVO", obj("id", c.id, "title", c.title, "complainTypeName", st.content("014", c.typeId),
				"complainTime", c.time, "content", c.content, "status", c.status, "handleType", c.handleType,
				"endTime", c.endTime, "handleResult", c.handleResult, "havePicture", c.imageId != null));
	}

	/**
	 * A rating of a question's answer (type code "001", items of "007") or of an exercise ("002", items
	 * of "008"); "-2" when this student has already rated it.
	 */
	private Object evaluate(Req r, User me) {
		Store.Value type = st.value("006", r.param("evaluate.evaluateType.id"));
		String object = r.param("evaluate.evaluateObjectId");
		List<String> types = r.params("scoreTypes");
		List<String> scores = r.params("scores");
		if (!me.isStudent() || type == null || empty(object) || types.size() != scores.size()) {
			return fail("-1", "评价不完整");
		}
		if ("001".equals(type.code) && !st.questions.containsKey(object)) {
			return fail("-1", "问题不存在");
		}
		String items = "001".equals(type.code) ? "007" : "008";
		Store.Evaluation e = new Store.Evaluation();
		for (int i = 0; i < types.size(); i++) {
			int score;
			try {
				score = Integer.parseInt(scores.get(i));
			} catch (NumberFormatException x) {
				score = 0;
			}
			if (st.value(items, types.get(i)) == null || score < 1 || score > 5) {
				return fail("-1", "评分不正确");
			}
			e.scores.put(types.get(i), String.valueOf(score));
		}
		for (Store.Evaluation old : st.evaluations) {
			if (old.userId.equals(me.id) && old.typeId.equals(type.id) && old.objectId.equals(object)) {
				return fail("-2", "您已经评论过了！");
			}
		}
		e.userId = me.id;
		e.typeId = type.id;
		e.objectId = object;
		e.content = r.param("evaluate.evaluateContet");
		e.anonymities = r.param("evaluate.anonymities");
		e.time = Store.now();
		st.evaluations.add(e);
		return ok();
	}

	// ---- messages and notices ----

	/** MessageListBeen: one category ("003" main, "001" coins, "002" follows), newest first, with unread counts. */
	private Object messages(Req r, User me) {
		String cat = r.param("messageType");
		if (!(Store.CAT_MAIN.equals(cat) || Store.CAT_COINS.equals(cat) || Store.CAT_FANS.equals(cat))) {
			return fail("-1", "消息类型不正确");
		}
		List<Message> l = st.messagesOf(me.id, cat);
		Collections.sort(l, Store.NEWEST_FIRST);
		List<Object> items = new ArrayList<Object>();
		for (Message m : PldmServer.page(r, l)) {
			items.add(obj("id", m.id, "title", m.title, "content", m.content, "sendUserId", m.fromUserId,
					"sendUserName", st.name(m.fromUserId), "sendTime", m.time, "status", m.read ? "1" : "0",
					"typeCode", m.typeCode, "aboutId", m.aboutId));
		}
		return ok("totalSize", String.valueOf(l.size()), "messagemoneys", String.valueOf(st.unread(me.id, Store.CAT_COINS)),
				"messagefanses", String.valueOf(st.unread(me.id, Store.CAT_FANS)), "messageList", items);
	}

	private Message mine(Req r, User me) {
		Message m = st.messages.get(r.param("id"));
		return m != null && m.toUserId.equals(me.id) ? m : null;
	}

	/** MessageDetailBeen, with the sender and the sender's role. */
	private Object message(Req r, User me) {
		Message m = mine(r, me);
		if (m == null) {
			return rc("-1");
		}
		User from = st.users.get(m.fromUserId);
		Map<String, Object> sender = from == null ? null : obj("id", from.id, "name", from.name, "role", obj("code", from.role));
		return rc("1", "message", obj("id", m.id, "title", m.title, "sendTime", m.time, "content", m.content,
				"typeCode", m.typeCode, "aboutId", m.aboutId, "sendUser", sender));
	}

	private Object markRead(Req r, User me) {
		Message m = mine(r, me);
		if (m == null) {
			return fail("-1", "消息不存在");
		}
		m.read = true;
		return ok("num", String.valueOf(st.unread(me.id, null)));
	}

	private Object markAllRead(Req r, User me) {
		String cat = r.param("messageType");
		if (empty(cat)) {
			return fail("-1", "消息类型不正确");
		}
		for (Message m : st.messagesOf(me.id, cat)) {
			m.read = true;
		}
		return ok("num", String.valueOf(st.unread(me.id, null)));
	}

	private Object deleteMessage(Req r, User me) {
		Message m = mine(r, me);
		if (m == null) {
			return fail("-1", "消息不存在");
		}
		st.messages.remove(m.id);
		return ok("num", String.valueOf(st.unread(me.id, null)));
	}

	/** NoticeBeen (no returnCode): a notice by the Id the feed gave. */
	private Object notice(Req r) {
		Store.Notice n = st.notices.get(r.param("Id"));
		if (n == null) {
			return null;
		}
		return obj("notice", obj("id", n.id, "title", n.title, "createTime", n.time, "content", n.content,
				"sendUserName", st.name(n.userId)));
	}
}
