/*
 * Tests the knowledge rounds: the point tree, round settings, stepping through the exercise
 * WebView, the result screen, the review list, the health report with its recommendations, and
 * videos. To answer an exercise, the test calls the server replacement at the address the WebView
 * last loaded plus "&answer=", the same request the page's form sends. roundOnServer plays whole
 * rounds through the server alone to build up health data. Recommended exercises are compared as
 * sorted id lists, whether they come from server JSON, a list view or PldDB.
 */
package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydatec.pailida.adapter.HealthAdapter;
import com.sydatec.pailida.db.PldDB;
import com.sydatec.pailida.modle.HealthList;
import com.sydatec.pailida.modle.HealthRecommendList;
import com.sydatec.pailida.modle.KnowledgePoint;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.PlayDetailIds;
import com.sydatec.pailida.util.URLConstants;

import host.AppHost;

public class RoundTest extends AppTest {

	/**
	 * Opening a point shows its children inline. Tapping an opened ancestor closes its whole
	 * branch, including any grandchild that is open. A leaf opens the round settings, and the
	 * round runs through 4 exercises to the result screen.
	 */
	@Test
	public void treeOpensAndClosesAndARoundStepsToItsResult() throws Exception {
		String name = newStudent();
		Activity feed = login(name, "123456");
		tapMenu(feed, "知识闯关");
		Activity tree = AppHost.follow(feed, 3000);
		assertEquals(KnowledgePassThroughActivity.class, tree.getClass());
		ListView points = (ListView) tree.findViewById(R.id.set_knowledge_point_listView);
		assertEquals("[一次函数, 三角形]", names(points));
		tapPoint(points, "三角形");
		tapPoint(points, "全等三角形");
		// After opening "三角形" and then "全等三角形", both levels of children sit under their parents in
		// display order.
		assertEquals("[一次函数, 三角形, 三角形内角和, 全等三角形, 全等三角形的判定]", names(points));
		tapPoint(points, "三角形");
		assertEquals("[一次函数, 三角形]", names(points));
		tapPoint(points, "一次函数");
		tapPoint(points, "两直线的交点");
		Activity factor = AppHost.open(AppHost.nextStarted(1000));
		assertEquals("3", factor.getIntent().getStringExtra("kId"));
		factor.findViewById(R.id.tv_right_btn).performClick();
		Activity detail = AppHost.open(AppHost.nextStarted(3000));
		WebView page = (WebView) detail.findViewById(R.id.webview);
		String[] ids = detail.getIntent().getStringArrayExtra("idData");
		String playId = detail.getIntent().getStringExtra("playId");
		// A round has 4 exercises. Every exercise address carries score=25, and only the last one,
		// at i == 3, adds endPlay=1.
		assertEquals(4, ids.length);
		for (int i = 0; i < ids.length; i++) {
			String url = shadowOf(page).getLastLoadedUrl();
			assertEquals(URLConstants.SERVER_ROOT + "/pldm/play/exercise?playDetailId=" + ids[i] + "&playId=" + playId
					+ "&score=25" + (i == 3 ? "&endPlay=1" : ""), url);
			answer(url, "A");
			// The next button reads "下一题" until the last exercise, where it reads "结果" and leads
			// to the result screen.
			assertEquals(i == 3 ? "结果" : "下一题", text(detail, R.id.tv_next_));
			detail.findViewById(R.id.tv_next).performClick();
		}
		assertEquals(PlayResultActivity.class, AppHost.follow(detail, 3000).getClass());
	}

	/**
	 * The point picker, opened with a subject and grade, collapses a branch the same way the tree
	 * does.
	 */
	@Test
	public void pickerTreeClosesAnOpenBranchWhole() throws Exception {
		login("lili", "123456");
		Activity picker = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), KnowledgeTreeActivity.class)
				.putExtra("subID", "1").putExtra("gradeID", "8"));
		ListView points = (ListView) picker.findViewById(R.id.set_knowledge_point_listView);
		tapPoint(points, "三角形");
		tapPoint(points, "全等三角形");
		assertEquals("[一次函数, 三角形, 三角形内角和, 全等三角形, 全等三角形的判定]", names(points));
		tapPoint(points, "三角形");
		assertEquals("[一次函数, 三角形]", names(points));
	}

	/**
	 * Answering all four exercises with B gives a full score. The hundreds image is shown with
	 * green zeros for tens and ones, and the sign is shown because this is the student's first
	 * round.
	 */
	@Test
	public void resultShowsTheScoreAndHighScoreSignAndReviewsTheRound() throws Exception {
		login(newStudent(), "123456");
		Activity result = playRound("13", "BBBB");
		assertEquals(R.drawable.green0, image(result, R.id.img_ten));
		assertEquals(R.drawable.green0, image(result, R.id.img_bits));
		assertEquals(View.VISIBLE, result.findViewById(R.id.img_handred).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.iv_gif).getVisibility());
		String playId = PaiLiDaApplication.getInstance().getPalyId();
		result.findViewById(R.id.btn_look).performClick();
		Activity review = AppHost.open(AppHost.nextStarted(1000));
		assertEquals(PlayExerciseListActivity.class, review.getClass());
		ListView rows = (ListView) review.findViewById(R.id.lv_play_);
		assertEquals(4, rows.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId="
					+ ((PlayDetailIds) rows.getAdapter().getItem(i)).getPlayDetailId() + "&playId=" + playId + "&showButton=0",
					rowUrl(rows, i));
		}
		// The first review row's page, fetched from the server, reports the answer B as correct.
		assertTrue(call(null, path(rowUrl(rows, 0)), null).contains("你的答案：B（正确）"));
	}

	/**
	 * "BBB-" leaves the last exercise unanswered, so three of four at 25 each make 75, shown as
	 * yellow 7 and yellow 5. A full round after that beats 75 and shows the sign. A second full
	 * round only ties, so the sign stays gone.
	 */
	@Test
	public void resultColoursTheScoreAndSignsOnlyARoundThatBeatsTheEarlierOnes() throws Exception {
		login(newStudent(), "123456");
		Activity result = playRound("13", "BBB-");
		assertEquals(R.drawable.yellow7, image(result, R.id.img_ten));
		assertEquals(R.drawable.yellow5, image(result, R.id.img_bits));
		assertEquals(R.drawable.yellowscore, image(result, R.id.img_paly_people));
		assertEquals(View.VISIBLE, playRound("13", "BBBB").findViewById(R.id.iv_gif).getVisibility());
		result = playRound("13", "BBBB");
		assertEquals(R.drawable.greenscore, image(result, R.id.img_paly_people));
		assertEquals(View.GONE, result.findViewById(R.id.iv_gif).getVisibility());
	}

	/**
	 * Three points are played with B on the server. Each health row shows exactly one rating bar,
	 * chosen by its score: red for row 0, yellow for row 1 and green for row 2. Each bar's rating
	 * is 2, the round difficulty. Only row 0 offers the recommend button.
	 */
	@Test
	public void healthRowsAreColouredByScoreAndOfferExercisesUpTo60() throws Exception {
		String name = newStudent();
		roundOnServer(name, "13", "B");
		roundOnServer(name, "9", "B");
		roundOnServer(name, "12", "B");
		login(name, "123456");
		HealthActivity health = (HealthActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), HealthActivity.class));
		assertEquals("[光的反射, 温度与热传递, 现在完成时]", healthNames(health).toString());
		ListView list = (ListView) health.findViewById(R.id.lv_search_result);
		int[] shown = { R.id.rating_bar_red, R.id.rating_bar_yellow, R.id.rating_bar_green };
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			for (int bar : shown) {
				assertEquals(bar == shown[i] ? View.VISIBLE : View.GONE, row.findViewById(bar).getVisibility());
			}
			assertEquals(2f, ((RatingBar) row.findViewById(shown[i])).getRating(), 0f);
			assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.btn_recommend).getVisibility());
		}
	}

	/**
	 * The adapter gets an empty parameter list, so no score range matches the row. It must still
	 * draw the name, and with score 50 it still offers the recommend button.
	 */
	@Test
	public void healthRowWithoutAMatchingScoreRangeIsDrawn() throws Exception {
		HealthList point = new Gson().fromJson("{\"id\":\"13\",\"name\":\"光的反射\",\"score\":\"50\",\"difficulty\":\"2\"}",
				HealthList.class);
		HealthAdapter adapter = new HealthAdapter(RuntimeEnvironment.getApplication(), new ArrayList<ParametersValueList>(),
				Collections.singletonList(point));
		View row = adapter.getView(0, null, null);
		assertEquals("光的反射", text(row, R.id.tv_item_exerpise));
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_recommend).getVisibility());
	}

	/**
	 * The report pages by 12 rows: 18 played points give 12, then 18 after load-more. A refresh
	 * goes back to the first 12. Subject selection 2 narrows the list to 8 rows. Row 3's recommend
	 * button opens kid 12, which lists exercises 24 and 25.
	 */
	@Test
	public void healthReportPagesBySubjectAndRecommendsForAWeakPoint() throws Exception {
		String name = newStudent();
		for (int k = 1; k <= 18; k++) {
			roundOnServer(name, String.valueOf(k), "B");
		}
		login(name, "123456");
		Activity tree = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), KnowledgePassThroughActivity.class));
		tree.findViewById(R.id.tv_right_btn).performClick();
		HealthActivity health = (HealthActivity) AppHost.open(AppHost.nextStarted(1000));
		assertEquals("[有理数的加减, 有理数, 电场强度, 库仑定律, 静电场, 现在完成时, 光的反射, 光现象, 物态变化, 温度与热传递, 热现象, 全等三角形的判定]",
				healthNames(health).toString());
		// Called directly on the activity. healthNames then waits out the delayed load before
		// reading the rows.
		health.onLoadMore();
		assertEquals(18, healthNames(health).size());
		assertEquals("[全等三角形, 三角形内角和, 三角形, 两直线的交点, 一次函数的图象, 一次函数]",
				healthNames(health).subList(12, 18).toString());
		health.onRefresh();
		assertEquals(12, healthNames(health).size());
		health.onLoadMore();
		assertEquals(18, healthNames(health).size());
		((Spinner) health.findViewById(R.id.subject_spinner)).setSelection(2);
		assertEquals("[电场强度, 库仑定律, 静电场, 光的反射, 光现象, 物态变化, 温度与热传递, 热现象]", healthNames(health).toString());
		ListView list = (ListView) health.findViewById(R.id.lv_search_result);
		View row = row(list, 3);
		row.findViewById(R.id.btn_recommend).performClick();
		Activity recommend = AppHost.open(AppHost.nextStarted(1000));
		assertEquals("12", recommend.getIntent().getStringExtra("kid"));
		ListView exercises = (ListView) recommend.findViewById(R.id.lv_play_);
		assertEquals(2, exercises.getAdapter().getCount());
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id=24&resolve=0&showButton=0", rowUrl(exercises, 0));
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id=25&resolve=0&showButton=0", rowUrl(exercises, 1));
	}

	/**
	 * The question's popup offers teacher recommendations (3 rows) and system recommendations. The
	 * system ones match the server's recommend reply for knowledge 3 at difficulty 2, and they are
	 * stored in PldDB. Opening them a second time shows the same ids and adds no rows to the
	 * database.
	 */
	@Test
	public void aQuestionsTeacherAndSystemRecommendationsTheLatterKeptInSqlite() throws Exception {
		login("xiaoming", "123456");
		Activity question = ownQuestion();
		popup(question, R.id.to_related_video_btn);
		ListView teacher = (ListView) AppHost.open(AppHost.nextStarted(1000)).findViewById(R.id.lv_play_);
		assertEquals(3, teacher.getAdapter().getCount());
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id=8&resolve=0&showButton=0", rowUrl(teacher, 2));
		JsonArray expected = JsonParser.parseString(call("xiaoming",
				"/pldm/exercise/recommend?knowledgeIds=3&difficulty=2&topicQuantity=5", null)).getAsJsonObject()
				.getAsJsonArray("exerciseIds");
		popup(question, R.id.to_finish_btn);
		ListView system = (ListView) AppHost.open(AppHost.nextStarted(1000)).findViewById(R.id.lv_play_);
		// Ids are sorted before comparing, so the check does not depend on the order the rows come
		// in.
		assertEquals(ids(expected), ids(system));
		assertEquals(ids(expected), ids(PldDB.getInstance(question).selectAllMessageList("xiaoming", "1")));
		popup(question, R.id.to_finish_btn);
		assertEquals(ids(expected), ids((ListView) AppHost.open(AppHost.nextStarted(1000)).findViewById(R.id.lv_play_)));
		assertEquals(expected.size(), PldDB.getInstance(question).selectAllMessageList("xiaoming", "1").size());
	}

	/**
	 * The question's video list has one row. Binding that row, and binding it again into its own
	 * view, must leave the number of live Volley dispatcher threads unchanged. Tapping the row
	 * plays the server replacement's video file.
	 */
	@Test
	public void aQuestionsVideosAndOneOfThemPlaying() throws Exception {
		login("xiaoming", "123456");
		popup(ownQuestion(), R.id.btn_radio);
		Activity videos = AppHost.open(AppHost.nextStarted(1000));
		AppHost.idle(500);
		ListView list = (ListView) videos.findViewById(R.id.videos_listview);
		assertEquals(1, list.getAdapter().getCount());
		int dispatchers = volleyDispatchers();
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(0, row, list);
		assertEquals(dispatchers, volleyDispatchers());
		assertEquals("两直线交点的求法", text(row, R.id.item_videos_title_txt));
		assertEquals("两直线的交点", text(row, R.id.item_videos_knowledge_txt));
		list.performItemClick(row, 0, 0);
		Activity player = AppHost.open(AppHost.nextStarted(1000));
		String url = shadowOf((VideoView) player.findViewById(R.id.video_player_surfceview)).getVideoURIString();
		// The player's address uses the server replacement's actual port, so it is built from
		// AppHost.server() rather than written out in full.
		assertEquals("http://127.0.0.1:" + AppHost.server().getPort() + "/pldm/video/file?id=1", url);
	}

	// ---- helpers ----

	/** Question 1 of xiaoming, answered and with its knowledge point set, as his own questions open it. */
	private static Activity ownQuestion() throws Exception {
		// The extras match those the student's own list sends for an answered question: status
		// "9", "isself", and "isSet" "1".
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("aboutId", "1")
				.putExtra("status", "9").putExtra("self", "isself").putExtra("isSet", "1"));
	}

	/** Opens the question's recommend popup from its title button and taps one of its buttons. */
	private static void popup(Activity question, int button) {
		// The popup is not part of the activity's views, so its buttons are found through the
		// latest popup window the application shows.
		question.findViewById(R.id.tv_right_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/**
	 * Reads the "id" of each element. Sorting lets the result be compared with the other two ids
	 * overloads.
	 */
	private static List<String> ids(JsonArray rows) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : rows) {
			out.add(e.getAsJsonObject().get("id").getAsString());
		}
		Collections.sort(out);
		return out;
	}

	private static List<String> ids(ListView list) {
		List<HealthRecommendList> rows = new ArrayList<HealthRecommendList>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((HealthRecommendList) list.getAdapter().getItem(i));
		}
		return ids(rows);
	}

	private static List<String> ids(List<HealthRecommendList> rows) {
		List<String> out = new ArrayList<String>();
		for (HealthRecommendList r : rows) {
			out.add(r.getId());
		}
		Collections.sort(out);
		return out;
	}

	/** Ends a round of the user on a point at difficulty 2 through the server, every question answered with the letter. */
	private static void roundOnServer(String user, String kId, String letter) throws Exception {
		// Creates a round of 5 at difficulty 2 on the point, answers each of its exercise ids with
		// the letter, and then asks for the result, which ends the round on the server.
		JsonObject vo = JsonParser.parseString(call(user, "/pldm/play/create?topicQuantity=5&difficulty=2&knowledgeId=" + kId,
				null)).getAsJsonObject().getAsJsonObject("playVO");
		String playId = vo.get("playId").getAsString();
		for (JsonElement id : vo.getAsJsonArray("playDetailIds")) {
			answer("/pldm/play/exercise?playDetailId=" + id.getAsString() + "&playId=" + playId, letter);
		}
		call(user, "/pldm/play/result?playId=" + playId, null);
	}

	/** The points the health report lists, once the 2-second wait of a pull or a load is over. */
	private static List<String> healthNames(HealthActivity health) {
		// The moved clock and the idle let any pending pull or load finish before the list is
		// read, so callers read it right after onRefresh, onLoadMore or a spinner change.
		later(2000);
		AppHost.idle(500);
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) health.findViewById(R.id.lv_search_result);
		for (int i = 0; i < count(list); i++) {
			out.add(((HealthList) item(list, i)).getName());
		}
		return out;
	}

	/** Plays a round on a point from its settings screen, one letter a question ("-" leaves it unanswered). */
	private static Activity playRound(String kId, String answers) throws Exception {
		// Each character of answers stands for one exercise. The next button is tapped for "-"
		// too, so a skipped exercise still moves the round on. After the last tap, the result
		// screen is opened.
		Activity factor = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), PlayFactorActivity.class)
				.putExtra("kId", kId));
		factor.findViewById(R.id.tv_right_btn).performClick();
		Activity detail = AppHost.open(AppHost.nextStarted(3000));
		WebView page = (WebView) detail.findViewById(R.id.webview);
		for (char a : answers.toCharArray()) {
			if (a != '-') {
				answer(shadowOf(page).getLastLoadedUrl(), String.valueOf(a));
			}
			detail.findViewById(R.id.tv_next).performClick();
		}
		return AppHost.open(AppHost.nextStarted(3000));
	}

	/** The Volley network dispatcher threads alive in this process. */
	private static int volleyDispatchers() {
		// Counts every live thread in the process that is a Volley NetworkDispatcher.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof NetworkDispatcher && t.isAlive()) {
				n++;
			}
		}
		return n;
	}

	private static int image(Activity a, int id) {
		// Returns the resource id the ImageView's drawable was created from, so a test can compare
		// it with R.drawable values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Answers as the round's page form does: its own address with the chosen option. */
	private static void answer(String pageUrl, String option) throws Exception {
		// Both the WebView's full address and the plain paths of roundOnServer pass through
		// path(), so the answer goes to the server replacement either way.
		call(null, path(pageUrl) + "&answer=" + option, null);
	}

	/** A page's address as a path on the server replacement. */
	private static String path(String url) {
		// A URL without "/pldm/" makes indexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		return url.substring(url.indexOf("/pldm/"));
	}

	/**
	 * Returns the point names in adapter order as a list string, for example "[一次函数, 三角形]".
	 */
	private static String names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((KnowledgePoint) list.getAdapter().getItem(i)).getName());
		}
		return out.toString();
	}
}
