/*
 * Robolectric tests of the message list, message categories, notices, complaints, exercise rating
 * and the web detail screens. Events are first made on the server by calling its endpoints as each
 * user (follow, ask, answer, adopt, daily award). A user then logs in, and the screens are opened
 * with AppHost.open and read through shown, row, rows and count. Row taps and deletes add the
 * list's header count to get adapter positions. The static seq counter gives every asked question
 * a distinct title within a run.
 */
package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.URLConstants;

import host.AppHost;

public class MessageTest extends AppTest {

	/**
	 * Incremented on each ask and never reset, so question titles stay distinct across the tests.
	 */
	private static int seq;

	/** The list: category rows (no delete), then my messages newest first; opening one; deleting one after a load-more. */
	@Test
	public void messageListOpensAndDeletes() throws Exception {
		String me = newStudent(), other = newStudent();
		// These events give the user one follow, one answer to his question, one adoption of his
		// answer and one daily award. That makes the four rows checked below.
		follow(other, me);
		String mine = ask(me), theirs = ask(other);
		answer(other, mine);
		answer(me, theirs);
		adopt(other, theirs);
		call(me, "/pldm/user/dailyAwards", null);
		login(me, "123456");
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.my_msg_listview);
		// Row 0 is a category with an unread count of 1. Rows 1 to 3 are checked by their titles,
		// in this order.
		assertEquals(4, rows(lv, 4, 10000));
		assertEquals("1", shown(row(lv, 0), R.id.img_count));
		assertEquals("好友关注消息", shown(row(lv, 1), R.id.item_msg_title_txt));
		assertEquals("1", shown(row(lv, 1), R.id.img_count));
		assertEquals("您的回答被采纳", shown(row(lv, 2), R.id.item_msg_title_txt));
		assertEquals("您的问题有了新回答", shown(row(lv, 3), R.id.item_msg_title_txt));

		// Tapping the new-answer row starts QuestionStudentsActivity for the user's question and
		// lowers the stored unread count to 3.
		tap(lv, 3);
		Intent question = AppHost.nextStarted(10000);
		assertEquals(QuestionStudentsActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(mine, question.getStringExtra("aboutId"));
		assertEquals("3", new SaveFileUtil(list).getMessageCount());

		// Row 0 takes no delete, so four rows remain.
		delete(list, lv, 0);
		assertEquals(4, count(lv));

		((MessageListActivity) list).onLoadMore();
		later(2100);
		AppHost.idle(1000);
		delete(list, lv, 2);
		// Deleting row 2 leaves three rows and lowers the stored count to 2.
		assertEquals(3, rows(lv, 3, 10000));
		assertEquals("消费信息", shown(row(lv, 0), R.id.item_msg_title_txt));
		assertEquals("您的问题有了新回答", shown(row(lv, 2), R.id.item_msg_title_txt));
		assertEquals("2", new SaveFileUtil(list).getMessageCount());
	}

	/** A category: paged; opening it marks it all read, and the menu badge of the list below follows. */
	@Test
	public void categoryIsPagedAndMarkedRead() throws Exception {
		String me = newStudent(), last = null;
		answer(newStudent(), ask(me));
		// Eleven follows are one more than the category's first page of 10. last ends as the
		// newest follower, whose message heads the category.
		for (int k = 0; k < 11; k++) {
			follow(last = newStudent(), me);
		}
		login(me, "123456");
		final Activity list = open(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.my_msg_listview);
		rows(lv, 3, 10000);
		assertEquals("11", shown(row(lv, 1), R.id.img_count));
		// Opening the answer row reads one message, so 11 unread remain, all of them follows.
		tap(lv, 2);
		AppHost.nextStarted(10000);
		assertEquals("11", badge(list));

		tap(lv, 1);
		Intent category = AppHost.nextStarted(1000);
		assertEquals("002", category.getStringExtra("msgType"));
		Activity detail = open(category);
		ListView dl = (ListView) detail.findViewById(R.id.my_msg_listview);
		// The first page holds 10 rows, and the load-more brings the 11th.
		assertEquals(10, rows(dl, 10, 10000));
		assertEquals(last + " 关注了您", shown(row(dl, 0), R.id.item_msg_title_txt));
		((MessageDetailActivity) detail).onLoadMore();
		later(2100);
		AppHost.idle(1000);
		assertEquals(11, rows(dl, 11, 10000));
		// Once the category is read the badge hides, so badge returns null, and both the stored
		// and server counts read 0.
		until(10000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return badge(list) == null;
			}
		});
		assertNull(badge(list));
		assertEquals("0", new SaveFileUtil(detail).getMessageCount());
		assertEquals("0", field(call(me, "/pldm/common/message/haveNotReadNum", null), "num"));
	}

	/** Opened from the new-message notification in a new process: the saved login signs in again. */
	@Test
	public void notificationLogsInAgain() throws Exception {
		login("lili", "123456");
		final PaiLiDaApplication app = PaiLiDaApplication.getInstance();
		// Clearing the user and nickname after login leaves the saved credentials as the only way
		// back in. until waits for the list's login to set the user again.
		app.setUser(null);
		app.setNickName(null);
		Activity list = open(new Intent(app, MessageListActivity.class).putExtra("isLogin", "0"));
		until(10000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return app.getLoginUser() != null;
			}
		});
		assertEquals("14", app.getLoginUser().getId());
		assertEquals("丽丽", app.getNickName());
		ListView lv = (ListView) list.findViewById(R.id.my_msg_listview);
		assertTrue(rows(lv, 2, 10000) >= 2);
		assertEquals("消费信息", shown(row(lv, 0), R.id.item_msg_title_txt));
	}

	/** A notice shows its page. */
	@Test
	public void noticeShowsItsPage() throws Exception {
		login(newStudent(), "123456");
		Activity notice = open(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
				.putExtra("fromPage", "公告").putExtra("msgID", "1"));
		assertEquals("欢迎新同学", shown(notice, R.id.msg_info_title_txt));
		assertTrue(shadowOf((WebView) notice.findViewById(R.id.notice_webView)).getLastLoadDataWithBaseURL().data
				.contains("拍下不会的题目"));
	}

	/** A coin message (the daily award), tapped in its category, names the system account without a link. */
	@Test
	public void systemSenderIsNoLink() throws Exception {
		String me = newStudent();
		call(me, "/pldm/user/dailyAwards", null);
		login(me, "123456");
		Activity msg = categoryMessage("001", "消费信息", "1", 0);
		assertEquals("消费信息", shown(msg, R.id.base_title_txt));
		assertEquals("系统助手", shown(msg, R.id.tv_send_user_none));
		assertNull(shown(msg, R.id.tv_send_user));
	}

	/** A complaint with a photo (kept when a second pick is cancelled): in my complaints, in its detail, and its photo in ShowPhoto. */
	@Test
	public void complaintWithPhoto() throws Exception {
		String me = newStudent();
		login(me, "123456");
		Activity form = open(new Intent(RuntimeEnvironment.getApplication(), ComplaintsActivity.class).putExtra("aboutId", "1"));
		((Spinner) form.findViewById(R.id.sp_type)).setSelection(1);
		type(form, R.id.et_title, "步骤不全");
		type(form, R.id.et_content, "第二步没有写");
		form.findViewById(R.id.btn_take_photo).performClick();
		Intent pick = AppHost.nextStarted(1000);
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		// receiveResult hands the form the result SelectPicActivity would return, carrying
		// photo_path for a 256×192 picture.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", picture(256, 192)));
		form.findViewById(R.id.btn_take_photo).performClick();
		// The second pick is cancelled. The first bitmap must still be shown and not recycled.
		shadowOf(form).receiveResult(AppHost.nextStarted(1000), Activity.RESULT_CANCELED, null);
		ImageView img = (ImageView) form.findViewById(R.id.img_content);
		assertFalse(((BitmapDrawable) img.getDrawable()).getBitmap().isRecycled());
		form.findViewById(R.id.btn_submit).performClick();
		// Submitting starts the complaint list and finishes the form.
		Activity list = open(AppHost.nextStarted(5000));
		assertTrue(form.isFinishing());

		ListView lv = (ListView) list.findViewById(R.id.lv_complain);
		assertEquals("步骤不全", shown(row(lv, 0), R.id.item_msg_title_txt));
		tap(lv, 0);
		Activity detail = open(AppHost.nextStarted(1000));
		assertEquals("步骤不全", shown(detail, R.id.tv_title_content));
		assertEquals("回答不完整", shown(detail, R.id.tv_category_content));
		assertEquals("第二步没有写", shown(detail, R.id.tv_content_content));
		detail.findViewById(R.id.img_content_content).performClick();
		final ImageView photo = (ImageView) open(AppHost.nextStarted(1000)).findViewById(R.id.showphoto);
		// The photo arrives after the screen opens, so the test waits for a drawable.
		until(10000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return photo.getDrawable() != null;
			}
		});
		assertNotNull(photo.getDrawable());
	}

	/** A handled complaint (xiaoming's, seeded) has no "new" mark and shows its handling. */
	@Test
	public void handledComplaintShowsItsResult() throws Exception {
		login("xiaoming", "123456");
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), ComplaintsListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.lv_complain);
		// The seeded complaint is the last row, so count minus one indexes it.
		int seeded = count(lv) - 1;
		assertEquals(View.GONE, row(lv, seeded).findViewById(R.id.item_msg_new_img).getVisibility());
		tap(lv, seeded);
		Activity detail = open(AppHost.nextStarted(1000));
		assertEquals("其他", shown(detail, R.id.tv_handle_type));
		assertEquals("已请老师补充解题步骤，感谢您的反馈。", shown(detail, R.id.tv_handler_content));
	}

	/**
	 * Rating an exercise: the items come from the server, a recycled row shows its own item's rating; the rating
	 * is stored, so a second one is refused.
	 */
	@Test
	public void rateAnExercise() throws Exception {
		String me = newStudent();
		login(me, "123456");
		Intent rate = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("parameterCode", "008")
				.putExtra("typeCode", "002").putExtra("aboutId", "1");
		Activity c = open(rate);
		ListView lv = (ListView) c.findViewById(R.id.comment_listView);
		// The server gives three rating items for these extras.
		assertEquals(3, lv.getAdapter().getCount());
		View item = row(lv, 1);
		assertEquals("解析清楚", shown(item, R.id.item_comment_ratingbar_name_txt));
		((RatingBar) item.findViewById(R.id.item_comment_ratingbar)).setRating(3);
		View other = lv.getAdapter().getView(2, item, lv);
		assertEquals(5f, ((RatingBar) other.findViewById(R.id.item_comment_ratingbar)).getRating(), 0f);
		assertEquals("5.0", shown(other, R.id.item_comment_ratingbar_score_txt));
		type(c, R.id.comment_edit, "好题");
		c.findViewById(R.id.comment_submit).performClick();
		AppHost.idle(300);
		assertEquals("评论 成功", toast());
		assertTrue(c.isFinishing());
		// A second screen for the same item is refused on submit, because the first rating was
		// stored.
		open(rate).findViewById(R.id.comment_submit).performClick();
		AppHost.idle(300);
		assertEquals("您已经评论过了！", toast());
	}

	/** A rating whose items the server does not give (no such parameter) is sent as a comment without scores. */
	@Test
	public void rateWithoutItems() throws Exception {
		login(newStudent(), "123456");
		Activity c = open(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("parameterCode", "099")
				.putExtra("typeCode", "002").putExtra("aboutId", "1"));
		// With no items the list gets no adapter, yet the comment is still sent.
		assertNull(((ListView) c.findViewById(R.id.comment_listView)).getAdapter());
		type(c, R.id.comment_edit, "好题");
		c.findViewById(R.id.comment_submit).performClick();
		AppHost.idle(300);
		assertEquals("评论 成功", toast());
		assertTrue(c.isFinishing());
	}

	/** The web detail screens ask for their page with the user's Basic auth; their buttons open what they name. */
	@Test
	public void webDetailScreens() throws Exception {
		login("xiaoming", "123456");
		String auth = basicAuth("xiaoming");
		Activity s = open(new Intent(RuntimeEnvironment.getApplication(), StudentsAnswerDetailActivity.class)
				.putExtra("aboutId", "3").putExtra("status", "9").putExtra("self", "noself"));
		ShadowWebView web = shadowOf((WebView) s.findViewById(R.id.webview));
		// The student detail URL carries question.id and userId, while the teacher detail below
		// carries only question.id.
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/question/student/detail?question.id=3&userId=11", web.getLastLoadedUrl());
		assertEquals(auth, web.getLastAdditionalHttpHeaders().get("Authorization"));
		assertTrue(shownPage(web).contains("比如 He has gone to Beijing 说明他现在不在这里。"));
		assertOpens(s.findViewById(R.id.tv_right_btn), AnswerActivity.class, "3");

		Activity t = open(new Intent(RuntimeEnvironment.getApplication(), TeacherAnswerDetailActivity.class)
				.putExtra("aboutId", "1").putExtra("status", "9").putExtra("self", "isself").putExtra("isSet", "0"));
		web = shadowOf((WebView) t.findViewById(R.id.webview));
		assertEquals(URLConstants.SERVER_ROOT + "/pldm/question/teacher/detail?question.id=1", web.getLastLoadedUrl());
		assertEquals(auth, web.getLastAdditionalHttpHeaders().get("Authorization"));
		String page = shownPage(web);
		assertTrue(page, page.contains("直线y=2x+1和y=-x+4的交点怎么求？") && page.contains("所以交点是(1,3)。")
				&& page.contains("如果两条直线平行呢？") && page.contains("getimage?imageId="));
		assertOpens(t.findViewById(R.id.btn_inquiry), InqueryActivity.class, "1");
		assertOpens(t.findViewById(R.id.btn_complaints), ComplaintsActivity.class, "1");
		t.findViewById(R.id.tv_right_btn).performClick();
		// The teacher screen's right button opens a popup whose two buttons start the
		// recommendation screens.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertOpens(popup.findViewById(R.id.to_finish_btn), RecommendSysActivity.class, "1");
		assertOpens(popup.findViewById(R.id.to_related_video_btn), RecommendActivity.class, "1");

		// This is fully qualified because the simple name Test already refers to the imported
		// JUnit annotation.
		Activity test = open(new Intent(RuntimeEnvironment.getApplication(), com.sydatec.pailida.Test.class)
				.putExtra("msgID", "2"));
		assertTrue(shadowOf((WebView) test.findViewById(R.id.test_webview)).getLastLoadDataWithBaseURL().data
				.contains("寒假作业"));
		assertFalse(open(new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class)).isFinishing());
	}

	/** A question to friends that is closed or has an adopted answer takes no more answers. */
	@Test
	public void closedQuestionTakesNoAnswer() throws Exception {
		login("xiaoming", "123456");
		assertEquals("该问题以关闭！", answerTo("8"));
		assertEquals("该问题以采纳答案无法继续回答！", answerTo("10"));
	}

	/**
	 * Opens the student detail with the given status and taps the answer button. No screen must
	 * start, and the toast text is returned for the caller to check.
	 */
	private String answerTo(String status) throws Exception {
		Activity s = open(new Intent(RuntimeEnvironment.getApplication(), StudentsAnswerDetailActivity.class)
				.putExtra("aboutId", "3").putExtra("status", status).putExtra("self", "noself"));
		s.findViewById(R.id.tv_right_btn).performClick();
		// nextStarted(0) checks without waiting.
		assertNull(AppHost.nextStarted(0));
		return toast();
	}

	// ---- screens ----

	private static Activity open(Intent intent) throws Exception {
		return AppHost.open(intent);
	}

	private static void assertOpens(View button, Class<?> screen, String aboutId) {
		button.performClick();
		Intent next = AppHost.nextStarted(1000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(aboutId, next.getStringExtra("aboutId"));
	}

	/** The unread count the slide menu shows beside "消息", or null when hidden. */
	private static String badge(Activity a) {
		ListView menu = (ListView) a.findViewById(R.id.lv_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if ("消息".equals(shown(row, R.id.tv_item))) {
				return shown(row, R.id.tv_count);
			}
		}
		return null;
	}

	private static void tap(ListView lv, int i) {
		// i counts data rows, so the header views are added to get the adapter position that
		// performItemClick and getItemId expect.
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, i), p, lv.getAdapter().getItemId(p));
		AppHost.idle(100);
	}

	/** Long press on a row and "删除" from its context menu. */
	private static void delete(Activity a, ListView lv, int i) {
		// Builds the menu info a long press on the row would give and feeds it to
		// onContextItemSelected through a menu item with id 0. The row id is 0 as well.
		final ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row(lv, i), i + lv.getHeaderViewsCount(), 0);
		a.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		AppHost.idle(100);
	}

	private static String shown(Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}

	/** The text of a view, or null when it is not visible. */
	private static String shown(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Hidden views give null, so callers can assert that something is not shown.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	// ---- events on the server, made as each user's own device would ----

	private static void follow(String fan, String target) throws Exception {
		call(fan, "/pldm/student/fans?fans.id=" + userId(target) + "&fansMark=true", null);
	}

	/** A question to friends; returns its id. */
	private static String ask(String asker) throws Exception {
		// field pulls questionId out of the JSON reply.
		return field(call(asker, "/pldm/student/ask?question.questionType=1&question.grade.id=8&question.subject.id=1"
				+ "&question.title=q" + (seq++) + "&question.charContent=c", null), "questionId");
	}

	private static void answer(String who, String question) throws Exception {
		call(who, "/pldm/student/question/answer?answer.question.id=" + question + "&answer.charContent=a", null);
	}

	private static void adopt(String asker, String question) throws Exception {
		// Reads the first answerId in the question detail and adopts that answer as the asker.
		String answer = field(call(asker, "/pldm/question/student/detail?question.id=" + question, null), "answerId");
		call(asker, "/pldm/question/student/adopt?answerId=" + answer, null);
	}

	private static String field(String json, String name) {
		// Matches the first "name":"value" pair whose value is a quoted string. A numeric or null
		// value does not match and gives null.
		Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}
}
