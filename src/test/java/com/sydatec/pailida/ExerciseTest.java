/*
 * Drives the exercise screens end to end: the search form with its spinners, knowledge-point tree
 * and elective rules, the paged results and exercise detail, the paid list, and the my-exercises
 * list with its date and right-or-wrong filters. Each test logs in, reaches screens through the
 * side menu or the more grid, and works them with the base helpers and the private ones here.
 * select sets a spinner by its shown text, pick carries the tree's result back into the form,
 * search checks the ids the form hands to the results screen, and shownUrl checks the detail
 * WebView's address and auth header. Records for my exercises are made beforehand by playing
 * rounds through the server's routes.
 */
package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;

import host.AppHost;

public class ExerciseTest extends AppTest {

	@Test
	public void searchesByEveryCriterionWithAPointPickedInTheTree() throws Exception {
		Activity form = searchForm("xiaoming");
		select(form, R.id.subject_spinner, "数学");
		assertEquals("一次函数的图象", pick(form, "一次函数", "一次函数的图象"));
		select(form, R.id.diffculty_spinner, "一星");
		type(form, R.id.et_key_words, "增减");
		// The four strings are the point, grade, subject and difficulty ids the form must hand on,
		// in search's order.
		Activity result = search(form, "2", "8", "1", "1");
		ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		rows(list, 1);
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id=4&resolve=0&showButton=0", rowUrl(list, 0));
	}

	@Test
	public void pagesTheResultsAndOpensAnExercise() throws Exception {
		Activity form = searchForm("xiaoming");
		Activity result = search(form, "", "8", "0", "0");
		ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		// The first page holds 20 rows; later(2100) lets the screen's 2 s delay pass before it
		// fetches, and one load more brings 29.
		rows(list, 20);
		loadMore(list);
		later(2100);
		rows(list, 29);
		loadMore(list);
		later(2100);
		// A second load more finds nothing further, which the screen reports with this toast.
		assertEquals("无更多数据", toast());
		// Row 20 is the first of the second page; its lookanswer button opens a detail that must
		// ask for choice 21 with the user's auth.
		row(list, 20).findViewById(R.id.lookanswer).performClick();
		Activity detail = AppHost.follow(result, 2000);
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id=21&resolve=0",
				shownUrl(detail, "xiaoming"));
		// shownPage fetches the page again with the WebView's headers so its content can be
		// checked.
		assertTrue(shownPage(shadowOf((WebView) detail.findViewById(R.id.webview))).contains("饮料瓶外壁出现水珠"));
	}

	@Test
	public void searchFormRulesAndTheElective() throws Exception {
		Activity form = searchForm("xiaoming");
		// With 全部 as the grade no criterion is set, so the search is refused with a toast, and the
		// tree does not open without a grade and subject.
		select(form, R.id.grade_spinner, "全部");
		form.findViewById(R.id.btn_search).performClick();
		assertEquals("搜索条件不能全部为空", toast());
		form.findViewById(R.id.et_knowledge_points).performClick();
		assertEquals("请选择年级学科", toast());
		// A wait of 0 confirms nothing was started by the refused taps.
		assertNull(AppHost.nextStarted(0));
		select(form, R.id.grade_spinner, "初二");
		select(form, R.id.subject_spinner, "数学");
		pick(form, "一次函数", "一次函数的图象");
		// Another subject drops the point picked for the last one.
		select(form, R.id.subject_spinner, "物理");
		assertEquals("", text(form, R.id.et_knowledge_points));
		search(form, "", "8", "2", "0");
		// High-school physics is searched by elective.
		select(form, R.id.grade_spinner, "高一");
		assertEquals(View.VISIBLE, form.findViewById(R.id.elective_spinner).getVisibility());
		select(form, R.id.elective_spinner, "选修3-2");
		// The grade id handed on is now 108, which follows the elective 选修3-2 rather than 高一.
		search(form, "", "108", "2", "0");
		// Another grade, or another subject and back, searches the elective still shown.
		select(form, R.id.grade_spinner, "高二");
		search(form, "", "108", "2", "0");
		select(form, R.id.subject_spinner, "数学");
		select(form, R.id.subject_spinner, "物理");
		search(form, "", "108", "2", "0");
		select(form, R.id.grade_spinner, "高一");
		select(form, R.id.elective_spinner, "选修3-1");
		// 选修3-1 gives grade id 107, and its results must hold 6 rows.
		Activity result = search(form, "", "107", "2", "0");
		rows((ListView) result.findViewById(R.id.lv_search_result), 6);
		select(form, R.id.subject_spinner, "数学");
		// Leaving physics hides the elective, and the grade id handed on goes back to 10.
		assertEquals(View.GONE, form.findViewById(R.id.elective_spinner).getVisibility());
		search(form, "", "10", "1", "0");
	}

	/** A pull on the results after a failed search (the password was changed elsewhere) searches again. */
	@Test
	public void resultsPulledAfterAFailedSearch() throws Exception {
		// A fresh student, so changing its password leaves other tests' logins alone.
		String name = newStudent();
		Activity form = searchForm(name);
		// The password changes on the server after the form is open, so the search the form then
		// starts fails.
		call(name, "/pldm/user/changPassword", "oldPassword=" + MD5Tool.md5("123456") + "&newPassword="
				+ MD5Tool.md5("654321"));
		Activity result = search(form, "", "8", "0", "0");
		// Waits for the first toast, the failure report.
		until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.shownToastCount() == 1;
			}
		});
		assertEquals("数据加载失败", toast());
		ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		// The pull searches again once the 2 s delay has passed; a second toast shows a new
		// attempt was made.
		pullDown(list);
		later(2100);
		until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.shownToastCount() == 2;
			}
		});
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void paidExercisesAreNoneForANewStudent() throws Exception {
		// A new student has paid for nothing: the list must settle at 0 rows without the
		// load-failure toast.
		Activity paid = more(login(newStudent(), "123456"), "付款的习题");
		assertEquals(PayedExerciseActivity.class, paid.getClass());
		rows((ListView) paid.findViewById(R.id.lv_play_self), 0);
		assertNotEquals("数据加载失败", toast());
	}

	@Test
	public void myExercisesByDateAndRightOrWrongWithRefreshAndLoadMore() throws Exception {
		String name = newStudent();
		// Rounds ended unanswered (22 wrong) and one answered "C" throughout (36 right; 37, 38 wrong).
		for (String point : new String[] { "1", "4", "8" }) {
			// Rounds on points 1, 4 and 8 are ended without answers.
			play(name, point, null);
		}
		// play returns the playDetailId of the round's right answer, later matched against the
		// detail's address.
		String right = play(name, "18", "C");
		Activity mine = more(login(name, "123456"), "我的习题");
		ListView list = (ListView) mine.findViewById(R.id.exerpise_list);
		View search = mine.findViewById(R.id.btn_search);
		// Put in touch mode before the list is used, as a finger would leave it.
		touchMode(list);
		search.performClick();
		// Unfiltered, pages hold 20 rows and load more reaches 25; a pull reloads page 1 back to
		// 20, and load more again reaches 25.
		rows(list, 20);
		loadMore(list);
		later(2100);
		rows(list, 25);
		pullDown(list);
		later(2100);
		rows(list, 20);
		loadMore(list);
		later(2100);
		rows(list, 25);
		// A new search also starts again from page 1.
		search.performClick();
		rows(list, 20);
		// 回答正确 leaves only the one right answer, whose detail must ask for that playDetailId.
		select(mine, R.id.category_spinner, "回答正确");
		search.performClick();
		rows(list, 1);
		row(list, 0).findViewById(R.id.lookanswer).performClick();
		Activity detail = AppHost.follow(mine, 2000);
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId=" + right,
				shownUrl(detail, name));
		// 回答错误 gives 20 rows, then 24 after load more.
		select(mine, R.id.category_spinner, "回答错误");
		search.performClick();
		rows(list, 20);
		loadMore(list);
		later(2100);
		rows(list, 24);
		// Today's rounds are outside a range that ends yesterday.
		mine.findViewById(R.id.fininsh_time).performClick();
		// The date picker is the latest dialog shown; it is set to yesterday and confirmed.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// DatePickerDialog months are 0-based like Calendar's, so the values pass straight
		// through.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		search.performClick();
		// There are no rows to wait for, so a fixed second of idling lets the search finish before
		// the toast is read.
		AppHost.idle(1000);
		assertEquals("很抱歉，该搜索条件无习题！", toast());
	}

	/** A new choice empties the rows on screen; the next search shows its own rows from page 1. */
	@Test
	public void myExercisesChoiceClearsTheShownRows() throws Exception {
		String name = newStudent();
		String right = play(name, "18", "C");
		Activity mine = more(login(name, "123456"), "我的习题");
		ListView list = (ListView) mine.findViewById(R.id.exerpise_list);
		mine.findViewById(R.id.btn_search).performClick();
		// Three rows are shown before any filter is chosen.
		rows(list, 3);
		assertEquals(3, shownRows(list));
		select(mine, R.id.category_spinner, "回答正确");
		// Choosing a category alone, before any search, already empties the rows.
		assertEquals(0, shownRows(list));
		mine.findViewById(R.id.btn_search).performClick();
		rows(list, 1);
		assertEquals(1, shownRows(list));
		// Uses the laid-out child just past the headers, the first data row on screen, rather than
		// a row built with row().
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.lookanswer).performClick();
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId=" + right,
				shownUrl(AppHost.follow(mine, 2000), name));
	}

	// ---- helpers ----

	/** The data rows the list shows once laid out. */
	private static int shownRows(ListView list) {
		// Idles so layout catches up; only children that hold a lookanswer button are counted.
		AppHost.idle(100);
		int n = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			n += list.getChildAt(i).findViewById(R.id.lookanswer) != null ? 1 : 0;
		}
		return n;
	}

	/** The search form, reached from the feed's side menu. */
	private Activity searchForm(String name) throws Exception {
		// Each search test starts at the login with password 123456.
		Activity form = menu(login(name, "123456"), "搜索练习题");
		assertEquals(SearchExercisesActivity.class, form.getClass());
		return form;
	}

	/** Taps a side-menu entry and follows the app to the screen it opens. */
	private Activity menu(Activity screen, String title) throws Exception {
		tapMenu(screen, title);
		// Waits up to 3000 ms for the screen the tap opens.
		return AppHost.follow(screen, 3000);
	}

	/** Taps an entry of the "more" grid, reached from the side menu. */
	private Activity more(Activity screen, String title) throws Exception {
		// The grid is on the more screen, so the side menu entry 更多 is opened first.
		Activity more = menu(screen, "更多");
		tap(more, R.id.my_gridview, title);
		return AppHost.follow(more, 3000);
	}

	private static void select(Activity screen, int spinner, String text) {
		Spinner s = (Spinner) screen.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			// Matches the item's toString, so spinner items must render as their shown text;
			// unknown text fails with that text as the message.
			if (text.equals(s.getItemAtPosition(i).toString())) {
				s.setSelection(i);
				// The idle lets what the selection triggers run before the next step.
				AppHost.idle(100);
				return;
			}
		}
		throw new AssertionError(text);
	}

	/** Opens the knowledge tree from the form, opens a node, picks its leaf; returns the form's point text. */
	private static String pick(Activity form, String node, String leaf) throws Exception {
		form.findViewById(R.id.et_knowledge_points).performClick();
		// The form starts the tree for a result; the intent is kept so the result can be handed
		// back against it.
		Intent asked = AppHost.nextStarted(2000);
		Activity tree = AppHost.open(asked);
		ListView points = (ListView) tree.findViewById(R.id.set_knowledge_point_listView);
		tapPoint(points, node);
		tapPoint(points, leaf);
		// The tree's result code and intent are handed to the form as onActivityResult would
		// receive them for that request.
		shadowOf(form).receiveResult(asked, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		AppHost.idle(100);
		return text(form, R.id.et_knowledge_points);
	}

	/** Presses search, checks the criteria the form hands on and opens the results. */
	private static Activity search(Activity form, String point, String grade, String subject, String difficulty)
			throws Exception {
		form.findViewById(R.id.btn_search).performClick();
		// nextStarted takes the intent the click started, within 2000 ms; the results screen is
		// opened only after its ids are checked.
		Intent next = AppHost.nextStarted(2000);
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		// Joining with | makes one assertion cover all four ids, e.g. "|8|0|0" for no point; a
		// missing extra shows as null.
		assertEquals(point + "|" + grade + "|" + subject + "|" + difficulty, next.getStringExtra("k_id") + "|"
				+ next.getStringExtra("g_id") + "|" + next.getStringExtra("s_id") + "|" + next.getStringExtra("d_id"));
		return AppHost.open(next);
	}

	/** Waits for the list to hold n rows. */
	private static void rows(ListView list, int n) {
		// Unlike the base rows, this fails the test when n rows are not reached within 5 s.
		assertEquals(n, rows(list, n, 5000));
	}

	/** The page an exercise detail asks its WebView for, checked to carry the user's auth. */
	private static String shownUrl(Activity detail, String name) throws Exception {
		assertEquals(ExerciseDetailActivity.class, detail.getClass());
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The detail must send the logged-in user's Basic auth as an extra header of its load.
		assertEquals(basicAuth(name), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
		return shadowOf(web).getLastLoadedUrl();
	}

	/** A finger on the screen puts the window in touch mode, as the system does on a real touch. */
	private static void touchMode(View view) {
		// ensureTouchMode(true) is called by reflection on the view's root.
		ReflectionHelpers.callInstanceMethod(view.getViewRootImpl(), "ensureTouchMode",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
	}

	// ---- the server's own routes, for what other screens do ----

	/** Plays and ends a round, every exercise answered so (null: none); returns a right one's playDetailId. */
	private static String play(String name, String point, String answer) throws Exception {
		// Creates a round of 10 exercises at difficulty 0 on the point; its playVO lists the
		// playId and each playDetailId.
		JsonObject play = JsonParser.parseString(call(name, "/pldm/play/create?topicQuantity=10&difficulty=0&knowledgeId="
				+ point, null)).getAsJsonObject().getAsJsonObject("playVO");
		String id = play.get("playId").getAsString();
		String right = null;
		for (JsonElement d : play.getAsJsonArray("playDetails")) {
			String detail = d.getAsJsonObject().get("playDetailId").getAsString();
			// Exercises are answered only when an answer is given; a reply holding （正确） marks the
			// answer right, and the last such id is kept.
			if (answer != null && call(name, "/pldm/play/exercise?playId=" + id + "&playDetailId=" + detail
					+ "&answer=" + answer, null).contains("（正确）")) {
				right = detail;
			}
		}
		// Fetching the result ends the round.
		call(name, "/pldm/play/result?playId=" + id, null);
		return right;
	}
}
