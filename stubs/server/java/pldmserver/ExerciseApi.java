/*
 * Stands in for the exercise side of the app's /pldm backend: exercise search and pages, the
 * knowledge tree, play rounds and their scores, the health report, recommendations and videos.
 * Seed data: stubs/server/seed-exercises.json (knowledge points, exercises, videos, teachers'
 * recommendations) and the one clip every seeded video plays, stubs/server/video-sample.mp4 (a
 * 3-second test pattern made with ffmpeg); the rounds played live in memory.
 */
package pldmserver;

import static pldmserver.PldmServer.fail;
import static pldmserver.PldmServer.obj;
import static pldmserver.PldmServer.ok;
import static pldmserver.PldmServer.rc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

/** Exercise, knowledge, play, health, recommendation and video routes of the server replacement. */
public class ExerciseApi {

	/** A round passes from this score up (the app's result screen leaves red at 60). */
	static final int PASS = 60;

	static class Knowledge {
		String id, parentId, name, gradeId, subjectId;
	}

	static class Exercise {
		String id, knowledgeId, difficulty, title, content, answer, analysis;
		List<String> options;
	}

	static class Video {
		String id, name, knowledgeId, difficulty, videoTypeId, file;
	}

	static class TeacherRecommendation {
		String questionId;
		List<String> exerciseIds;
	}

	static class Seed {
		List<Knowledge> knowledge;
		List<Exercise> exercises;
		List<Video> videos;
		List<TeacherRecommendation> teacherRecommendations;
	}

	/** One exercise of a round, with what the round's page received for it. */
	static class PlayDetail {
		String id;
		Exercise exercise;
		String answer;
		boolean answerShown;
	}

	static class Play {
		String id, userId, knowledgeId, difficulty, time;
		List<PlayDetail> details = new ArrayList<PlayDetail>();
		boolean ended, highScore;
		int score;
	}

	private final File seedDir = PldmServer.seedFile(".");
	private final Map<String, Knowledge> knowledge = new LinkedHashMap<String, Knowledge>();
	private final Map<String, Exercise> exercises = new LinkedHashMap<String, Exercise>();
	private final Map<String, Video> videos = new LinkedHashMap<String, Video>();
	private final Map<String, List<String>> teacherRecommendations = new HashMap<String, List<String>>();
	private final Map<String, Play> plays = new LinkedHashMap<String, Play>();
	private final Map<String, PlayDetail> details = new HashMap<String, PlayDetail>();
	private final PldmServer server;
	private int lastId;

	public static void register(PldmServer server) {
		final ExerciseApi api = new ExerciseApi(server);
		String[] paths = { "/pldm/student/exerciseQuery", "/pldm/student/myPaidExercise",
				"/pldm/student/exerciseIsPayed", "/pldm/exercise/myExercise", "/pldm/user/common/knowledge/query",
				"/pldm/user/common/knowledge/childKnowledgeQuery", "/pldm/play/create", "/pldm/play/query",
				"/pldm/play/result", "/pldm/play/healthMonitor", "/pldm/exercise/recommend",
				"/pldm/student/recommend/query", "/pldm/video/recommend", "/pldm/student/videoQuery" };
		// Pages and media: a WebView's own navigations (a form, a link) and the image and video
		// loaders send no Authorization, so these are served without it.
		String[] open = { "/pldm/exercise/detail", "/pldm/play/exercise", "/pldm/play/exercise/detail", "/pldm/video/file",
				"/pldm/video/photo" };
		for (String path : paths) {
			server.route(path, api.handler(path));
		}
		for (String path : open) {
			server.open(path, api.handler(path));
		}
	}

	ExerciseApi(PldmServer server) {
		this.server = server;
		Seed seed;
		try {
			Reader in = new InputStreamReader(new FileInputStream(new File(seedDir, "seed-exercises.json")), "UTF-8");
			try {
				seed = new Gson().fromJson(in, Seed.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read seed-exercises.json in " + seedDir, e);
		}
		for (Knowledge k : seed.knowledge) {
			knowledge.put(k.id, k);
		}
		for (Exercise e : seed.exercises) {
			exercises.put(e.id, e);
		}
		for (Video v : seed.videos) {
			videos.put(v.id, v);
		}
		for (TeacherRecommendation r : seed.teacherRecommendations) {
			teacherRecommendations.put(r.questionId, r.exerciseIds);
		}
	}

	PldmServer.Handler handler(final String path) {
		return new PldmServer.Handler() {
			public Object handle(PldmServer.Req req) throws Exception {
				synchronized (ExerciseApi.this) {
					return ExerciseApi.this.handle(path, req);
				}
			}
		};
	}

	Object handle(String path, PldmServer.Req req) throws IOException {
		String user = req.userId();
		if (path.equals("/pldm/student/exerciseQuery")) {
			return exerciseQuery(req);
		} else if (path.equals("/pldm/exercise/detail")) {
			return exercisePage(req);
		} else if (path.equals("/pldm/student/myPaidExercise")) {
			// There is no payment route, so nobody has paid for anything.
			return paged(new ArrayList<Object>(), req, "items", 20);
		} else if (path.equals("/pldm/student/exerciseIsPayed")) {
			return exercises.containsKey(req.param("exerciseId")) ? fail("0", "未付费") : fail("-1", "习题不存在");
		} else if (path.equals("/pldm/exercise/myExercise")) {
			return myExercise(user, req);
		} else if (path.equals("/pldm/user/common/knowledge/query")) {
			return knowledgeList(user, treeOrder("0", req.param("gradeId"), req.param("subjectId")));
		} else if (path.equals("/pldm/user/common/knowledge/childKnowledgeQuery")) {
			String root = req.param("rootKnowledgeId");
			List<Knowledge> rows = new ArrayList<Knowledge>();
			for (Knowledge k : knowledge.values()) {
				if (root == null ? "0".equals(k.parentId) && k.gradeId.equals(req.param("gradeId"))
						&& k.subjectId.equals(req.param("subjectId")) : root.equals(k.parentId)) {
					rows.add(k);
				}
			}
			return knowledgeList(user, rows);
		} else if (path.equals("/pldm/play/create")) {
			return createPlay(user, req);
		} else if (path.equals("/pldm/play/query")) {
			Play p = plays.get(req.param("knowledgePlayId"));
			return p == null || !p.userId.equals(user) ? fail("-1", "闯关记录不存在") : playReply(p);
		} else if (path.equals("/pldm/play/result")) {
			return playResult(user, req.param("playId"));
		} else if (path.equals("/pldm/play/exercise")) {
			return playPage(req);
		} else if (path.equals("/pldm/play/exercise/detail")) {
			return playDetailPage(req);
		} else if (path.equals("/pldm/play/healthMonitor")) {
			return health(user, req);
		} else if (path.equals("/pldm/exercise/recommend")) {
			return recommendExercises(user, req);
		} else if (path.equals("/pldm/student/recommend/query")) {
			return teacherRecommend(req.param("question.id"));
		} else if (path.equals("/pldm/video/recommend")) {
			return recommendVideos(req);
		} else if (path.equals("/pldm/student/videoQuery")) {
			return videoQuery(req);
		} else if (path.equals("/pldm/video/file")) {
			Video v = videos.get(req.param("id"));
			return v == null ? null : Files.readAllBytes(new File(seedDir, v.file).toPath());
		} else {
			return videoPhoto(videos.get(req.param("id")));
		}
	}

	// ---- helpers ----

	static int number(String s, int dflt, int min, int max) {
		try {
			int n = Integer.parseInt(s.trim());
			return n < min ? min : n > max ? max : n;
		} catch (Exception e) {
			return dflt;
		}
	}

	/** True when a filter value means "any": absent, empty, the text "null" or "0". */
	static boolean any(String v) {
		return v == null || v.trim().length() == 0 || v.equals("null") || v.equals("0");
	}

	/** Success with the page that pageIndex/pageSize ask for under key, and the totals. */
	static Map<String, Object> paged(List<?> all, PldmServer.Req req, String key, int dfltSize) {
		int size = number(req.param("pageSize"), dfltSize, 1, 100);
		int index = number(req.param("pageIndex"), 1, 1, Integer.MAX_VALUE);
		int from = (int) Math.min((long) (index - 1) * size, all.size());
		return ok("totalSize", String.valueOf(all.size()), "totalPages", String.valueOf((all.size() + size - 1) / size),
				"pageIndex", String.valueOf(index), key, all.subList(from, Math.min(from + size, all.size())));
	}

	static int distance(String difficulty, int wanted) {
		return wanted == 0 ? 0 : Math.abs(Integer.parseInt(difficulty) - wanted);
	}

	/** The point and every point under it. */
	Set<String> subtree(String id) {
		Set<String> out = new HashSet<String>();
		if (knowledge.containsKey(id)) {
			out.add(id);
			for (Knowledge k : knowledge.values()) {
				if (id.equals(k.parentId)) {
					out.addAll(subtree(k.id));
				}
			}
		}
		return out;
	}

	/** The points of a grade and subject under a parent, depth first. */
	List<Knowledge> treeOrder(String parent, String gradeId, String subjectId) {
		List<Knowledge> out = new ArrayList<Knowledge>();
		for (Knowledge k : knowledge.values()) {
			if (parent.equals(k.parentId) && k.gradeId.equals(gradeId) && k.subjectId.equals(subjectId)) {
				out.add(k);
				out.addAll(treeOrder(k.id, gradeId, subjectId));
			}
		}
		return out;
	}

	/** The user's ended rounds, newest first. */
	List<Play> ended(String user) {
		List<Play> out = new ArrayList<Play>();
		for (Play p : plays.values()) {
			if (p.ended && p.userId.equals(user)) {
				out.add(0, p);
			}
		}
		return out;
	}

	// ---- knowledge ----

	/**
	 * Rows of the tree. difficulty: the highest difficulty of the user's passed rounds on the
	 * point ("0", which the app hides, if none); asked: whether the user has played it at all.
	 */
	Object knowledgeList(String user, List<Knowledge> rows) {
		List<Play> mine = ended(user);
		List<Object> list = new ArrayList<Object>();
		for (Knowledge k : rows) {
			boolean hasChild = false;
			for (Knowledge c : knowledge.values()) {
				hasChild |= k.id.equals(c.parentId);
			}
			int best = 0;
			boolean played = false;
			for (Play p : mine) {
				if (p.knowledgeId.equals(k.id)) {
					played = true;
					best = p.score >= PASS ? Math.max(best, Integer.parseInt(p.difficulty)) : best;
				}
			}
			list.add(obj("id", k.id, "parentId", k.parentId, "name", k.name, "hasChild", hasChild ? "1" : "0",
					"difficulty", String.valueOf(best), "asked", played));
		}
		return ok("knowledgeList", list);
	}

	// ---- exercises ----

	Object exerciseQuery(PldmServer.Req req) {
		String keyword = req.param("keyword");
		String kid = req.param("knowledgeId");
		Set<String> points = any(kid) ? null : subtree(kid);
		String grade = req.param("gradeId");
		String subject = req.param("subjectId");
		String difficulty = req.param("difficulty");
		List<Object> found = new ArrayList<Object>();
		for (Exercise e : exercises.values()) {
			Knowledge k = knowledge.get(e.knowledgeId);
			if ((any(keyword) || (e.title + "\n" + e.content).toLowerCase().contains(keyword.trim().toLowerCase()))
					&& (points == null || points.contains(e.knowledgeId))
					&& (any(grade) || grade.equals(k.gradeId)) && (any(subject) || subject.equals(k.subjectId))
					&& (any(difficulty) || difficulty.equals(e.difficulty))) {
				found.add(obj("id", e.id, "title", e.title, "difficulty", e.difficulty));
			}
		}
		return paged(found, req, "exercises", 20);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	static String question(Exercise e) {
		StringBuilder b = new StringBuilder("<h3>" + esc(e.title) + "</h3><p>" + esc(e.content) + "</p>");
		for (String o : e.options) {
			b.append("<p>").append(esc(o)).append("</p>");
		}
		return b.toString();
	}

	/** An exercise's page; its answer and analysis are for those who paid for it, which nobody has. */
	Object exercisePage(PldmServer.Req req) {
		Exercise e = exercises.get(req.param("choice.id"));
		if (e == null) {
			return page("习题", "<p>习题不存在</p>");
		}
		StringBuilder b = new StringBuilder(question(e));
		if ("1".equals(req.param("resolve"))) {
			b.append("<p>本题尚未付费，付费后可查看答案与解析。</p>");
		} else if (!"0".equals(req.param("showButton"))) {
			b.append("<p><a href=\"detail?choice.id=").append(esc(e.id)).append("&amp;resolve=1\">查看答案与解析</a></p>");
		}
		return page(e.title, b.toString());
	}

	// ---- plays ----

	static boolean right(PlayDetail d) {
		return d.answer != null && d.answer.equals(d.exercise.answer);
	}

	/** The share of the round's exercises answered right, in percent. */
	static int score(Play p) {
		int right = 0;
		for (PlayDetail d : p.details) {
			right += right(d) ? 1 : 0;
		}
		return p.details.isEmpty() ? 0 : right * 100 / p.details.size();
	}

	/** topicQuantity exercises of the point and those under it, the asked difficulty first, then the nearest. */
	Object createPlay(String user, PldmServer.Req req) {
		String kid = req.param("knowledgeId");
		if (!knowledge.containsKey(kid)) {
			return fail("-1", "知识点不存在");
		}
		final int difficulty = number(req.param("difficulty"), 0, 0, 5);
		Set<String> points = subtree(kid);
		List<Exercise> pool = new ArrayList<Exercise>();
		for (Exercise e : exercises.values()) {
			if (points.contains(e.knowledgeId)) {
				pool.add(e);
			}
		}
		Collections.shuffle(pool);
		Collections.sort(pool, new Comparator<Exercise>() {
			public int compare(Exercise a, Exercise b) {
				return distance(a.difficulty, difficulty) - distance(b.difficulty, difficulty);
			}
		});
		Play p = new Play();
		p.userId = user;
		p.knowledgeId = kid;
		p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int hardest = 1;
		for (Exercise e : pool.subList(0, Math.min(number(req.param("topicQuantity"), 5, 1, 50), pool.size()))) {
			PlayDetail d = new PlayDetail();
			d.id = String.valueOf(++lastId);
			d.exercise = e;
			p.details.add(d);
			hardest = Math.max(hardest, Integer.parseInt(e.difficulty));
		}
		if (p.details.isEmpty()) {
			// No round: the app tells "no exercises" from an empty list.
			return ok("playVO", obj("playDetailIds", new ArrayList<String>(), "playDetails", new ArrayList<Object>()));
		}
		// A round asked at no difficulty counts at its hardest exercise's.
		p.difficulty = String.valueOf(difficulty == 0 ? hardest : difficulty);
		p.id = String.valueOf(++lastId);
		plays.put(p.id, p);
		for (PlayDetail d : p.details) {
			details.put(d.id, d);
		}
		return playReply(p);
	}

	Object playReply(Play p) {
		List<String> ids = new ArrayList<String>();
		List<Object> rows = new ArrayList<Object>();
		for (PlayDetail d : p.details) {
			ids.add(d.id);
			rows.add(obj("playDetailId", d.id, "exerciseId", d.exercise.id, "title", d.exercise.title));
		}
		return ok("playVO", obj("playId", p.id, "playTime", p.time, "knowledgeId", p.knowledgeId, "difficulty",
				p.difficulty, "score", String.valueOf(p.ended ? p.score : score(p)), "highScore", p.highScore ? "1" : "0",
				"endPlay", p.ended ? "1" : "0", "playDetailIds", ids, "playDetails", rows));
	}

	/** Ends the round with its score; highScore when it beats every earlier round of the user on the point. */
	Object playResult(String user, String playId) {
		Play p = plays.get(playId);
		if (p == null || !p.userId.equals(user)) {
			return fail("-1", "闯关记录不存在");
		}
		if (!p.ended) {
			p.score = score(p);
			p.highScore = true;
			for (Play o : ended(user)) {
				p.highScore &= !o.knowledgeId.equals(p.knowledgeId) || o.score < p.score;
			}
			p.ended = true;
		}
		return ok("score", String.valueOf(p.score), "highScore", p.highScore ? "1" : "0");
	}

	/**
	 * The page of one exercise of a round. Its form sends the chosen option back here as
	 * "answer" (a form carries none of the app's headers: the round's ids stand for the user).
	 * An answer counts once, before the round ends and before the page has shown the answer.
	 */
	Object playPage(PldmServer.Req req) {
		Play p = plays.get(req.param("playId"));
		PlayDetail d = details.get(req.param("playDetailId"));
		String user = req.userId();
		if (p == null || d == null || !p.details.contains(d) || (user != null && !user.equals(p.userId))) {
			return page("知识闯关", "<p>题目不存在</p>");
		}
		String answer = req.param("answer");
		if (answer != null && d.answer == null && !d.answerShown && !p.ended) {
			d.answer = answer.trim().toUpperCase();
		}
		if ("1".equals(req.param("showAnswer")) && d.answer == null) {
			d.answerShown = true;
		}
		StringBuilder b = new StringBuilder(question(d.exercise));
		if (d.answer == null && !d.answerShown && !p.ended) {
			b.append("<form method=\"get\" action=\"exercise\">");
			for (String name : new String[] { "playDetailId", "playId", "score", "endPlay" }) {
				if (req.param(name) != null) {
					b.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
							.append(esc(req.param(name))).append("\">");
				}
			}
			for (int i = 0; i < d.exercise.options.size(); i++) {
				char letter = (char) ('A' + i);
				b.append("<label><input type=\"radio\" name=\"answer\" value=\"").append(letter).append("\">")
						.append(letter).append("</label> ");
			}
			b.append("<input type=\"submit\" value=\"提交\"></form>");
		} else {
			b.append("<p>").append(d.answer == null ? "未作答" : "你的答案：" + esc(d.answer) + (right(d) ? "（正确）" : "（错误）"))
					.append("</p><p>正确答案：").append(esc(d.exercise.answer)).append("</p><p>解析：")
					.append(esc(d.exercise.analysis)).append("</p>");
		}
		if ("1".equals(req.param("endPlay"))) {
			b.append("<p>这是最后一题，答完后点“结果”查看成绩。</p>");
		}
		return page("知识闯关", b.toString());
	}

	/**
	 * A played exercise for review: the user's answer, the right one and the analysis, once the
	 * exercise is answered, its answer shown or its round ended; before that only the question.
	 */
	Object playDetailPage(PldmServer.Req req) {
		PlayDetail d = details.get(req.param("playDetailId"));
		Play p = null;
		for (Play x : plays.values()) {
			p = x.details.contains(d) ? x : p;
		}
		String user = req.userId();
		if (p == null || (req.param("playId") != null && !req.param("playId").equals(p.id))
				|| (user != null && !user.equals(p.userId))) {
			return page("习题", "<p>题目不存在</p>");
		}
		StringBuilder b = new StringBuilder(question(d.exercise));
		if (d.answer != null || d.answerShown || p.ended) {
			b.append("<p>").append(d.answer == null ? "未作答" : "你的答案：" + esc(d.answer) + (right(d) ? "（正确）" : "（错误）"))
					.append("</p><p>正确答案：").append(esc(d.exercise.answer)).append("</p><p>解析：")
					.append(esc(d.exercise.analysis)).append("</p>");
		}
		return page(d.exercise.title, b.toString());
	}

	/**
	 * The exercises of the user's rounds played in the date range, newest first: those answered,
	 * and those left unanswered in an ended round (wrong).
	 */
	Object myExercise(String user, PldmServer.Req req) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setLenient(false);
		String begin = req.param("playTimeBegin");
		String end = req.param("playTimeEnd");
		try {
			begin = any(begin) ? "" : day.format(day.parse(begin));
			end = any(end) ? "9999" : day.format(day.parse(end));
		} catch (ParseException e) {
			return fail("-1", "日期格式应为yyyy-MM-dd");
		}
		String which = req.param("rightOrWrong");
		List<Object> found = new ArrayList<Object>();
		List<Play> mine = new ArrayList<Play>(plays.values());
		Collections.reverse(mine);
		for (Play p : mine) {
			String date = p.time.substring(0, 10);
			if (!p.userId.equals(user) || date.compareTo(begin) < 0 || date.compareTo(end) > 0) {
				continue;
			}
			for (PlayDetail d : p.details) {
				if ((d.answer != null || p.ended)
						&& ("1".equals(which) ? right(d) : "0".equals(which) ? !right(d) : true)) {
					found.add(obj("id", d.exercise.id, "playDetailId", d.id, "title", d.exercise.title, "playId", p.id,
							"playTime", p.time, "rightOrWrong", right(d) ? "1" : "0"));
				}
			}
		}
		return paged(found, req, "items", 20);
	}

	/** Per knowledge point the user played: the latest ended round's score and difficulty. */
	Object health(String user, PldmServer.Req req) {
		String subject = req.param("subjectId");
		Set<String> seen = new HashSet<String>();
		List<Object> rows = new ArrayList<Object>();
		for (Play p : ended(user)) {
			Knowledge k = knowledge.get(p.knowledgeId);
			if ((any(subject) || subject.equals(k.subjectId)) && seen.add(k.id)) {
				rows.add(obj("id", k.id, "name", k.name, "score", String.valueOf(p.score), "difficulty", p.difficulty,
						"playTime", p.time));
			}
		}
		return paged(rows, req, "items", 12);
	}

	// ---- recommendations ----

	/**
	 * For each knowledge point asked, topicQuantity exercises of it that the user has not yet
	 * answered right, those nearest the difficulty first.
	 */
	Object recommendExercises(String user, PldmServer.Req req) {
		int count = number(req.param("topicQuantity"), 5, 1, 50);
		final int difficulty = number(req.param("difficulty"), 0, 0, 5);
		Set<String> taken = new HashSet<String>();
		for (Play p : plays.values()) {
			for (PlayDetail d : p.details) {
				if (p.userId.equals(user) && right(d)) {
					taken.add(d.exercise.id);
				}
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (String kid : req.params("knowledgeIds")) {
			Set<String> points = subtree(kid);
			List<Exercise> pool = new ArrayList<Exercise>();
			for (Exercise e : exercises.values()) {
				if (points.contains(e.knowledgeId) && !taken.contains(e.id)) {
					pool.add(e);
				}
			}
			Collections.sort(pool, new Comparator<Exercise>() {
				public int compare(Exercise a, Exercise b) {
					return distance(a.difficulty, difficulty) - distance(b.difficulty, difficulty);
				}
			});
			for (Exercise e : pool.subList(0, Math.min(count, pool.size()))) {
				taken.add(e.id);
				rows.add(obj("id", e.id, "title", e.title));
			}
		}
		return ok("exerciseIds", rows);
	}

	/** The exercises the teacher recommended with the question (the app sends source type 69). */
	Object teacherRecommend(String questionId) {
		if (server.question(questionId) == null) {
			return fail("-1", "问题不存在");
		}
		List<Object> rows = new ArrayList<Object>();
		List<String> ids = teacherRecommendations.get(questionId);
		for (String id : ids == null ? new ArrayList<String>() : ids) {
			rows.add(obj("aboutId", id, "title", exercises.get(id).title));
		}
		return ok("results", rows);
	}

	// ---- videos (the video beans type "error" as a String: their replies carry none) ----

	/** A video row whose cover and file are served here, at the address the client used. */
	Map<String, Object> videoRow(Video v, PldmServer.Req req) {
		String root = req.host != null ? "http://" + req.host : "http://127.0.0.1:" + server.getPort();
		return obj("id", v.id, "name", v.name, "difficulty", v.difficulty, "pagePhoto",
				root + "/pldm/video/photo?id=" + v.id, "videoUrl", root + "/pldm/video/file?id=" + v.id,
				"knowledgeVO", obj("id", v.knowledgeId, "name", knowledge.get(v.knowledgeId).name));
	}

	/** Up to topicQuantity videos of the knowledge points, those nearest the difficulty first. */
	Object recommendVideos(PldmServer.Req req) {
		Set<String> points = new HashSet<String>();
		for (String kid : req.params("knowledgeIds")) {
			points.addAll(subtree(kid));
		}
		final int difficulty = number(req.param("difficulty"), 0, 0, 5);
		List<Video> pool = new ArrayList<Video>();
		for (Video v : videos.values()) {
			if (points.contains(v.knowledgeId)) {
				pool.add(v);
			}
		}
		Collections.sort(pool, new Comparator<Video>() {
			public int compare(Video a, Video b) {
				return distance(a.difficulty, difficulty) - distance(b.difficulty, difficulty);
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Video v : pool.subList(0, Math.min(number(req.param("topicQuantity"), 5, 1, 50), pool.size()))) {
			rows.add(videoRow(v, req));
		}
		return rc("1", "items", rows);
	}

	Object videoQuery(PldmServer.Req req) {
		String grade = req.param("gradeId");
		String subject = req.param("subjectId");
		String type = req.param("videoTypeId");
		String kid = req.param("knowledgeId");
		Set<String> points = any(kid) ? null : subtree(kid);
		String name = req.param("name");
		List<Object> rows = new ArrayList<Object>();
		for (Video v : videos.values()) {
			Knowledge k = knowledge.get(v.knowledgeId);
			if ((any(grade) || grade.equals(k.gradeId)) && (any(subject) || subject.equals(k.subjectId))
					&& (any(type) || type.equals(v.videoTypeId)) && (points == null || points.contains(v.knowledgeId))
					&& (any(name) || v.name.contains(name.trim()))) {
				rows.add(videoRow(v, req));
			}
		}
		Map<String, Object> m = paged(rows, req, "items", 10);
		m.remove("error");
		return m;
	}

	/** A video's cover: a PNG in a colour of its own with a play mark. */
	static byte[] videoPhoto(Video v) throws IOException {
		if (v == null) {
			return null;
		}
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(Math.abs(v.id.hashCode() % 12) / 12f, 0.5f, 0.8f));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.WHITE);
		g.fillPolygon(new int[] { 65, 65, 100 }, new int[] { 40, 80, 60 }, 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
