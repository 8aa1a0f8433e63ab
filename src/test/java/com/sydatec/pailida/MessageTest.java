package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;

import host.AppHost;

public class MessageTest extends AppTest {

	private static int seq;

	/** The list: category rows, then my messages newest first; opening one; deleting one after a load-more. */
	@Test
	public void messageListOpensAndDeletes() throws Exception {
		String[] me = student(), other = student();
		follow(other, me);
		String mine = ask(me), theirs = ask(other);
		answer(other, mine);
		answer(me, theirs);
		adopt(other, theirs);
		call(me[0], "/pldm/user/dailyAwards");
		login(me[0], "123456");
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.my_msg_listview);
		assertEquals(4, rows(lv, 4));
		assertEquals("1", text(row(lv, 0), R.id.img_count));
		assertEquals("好友关注消息", text(row(lv, 1), R.id.item_msg_title_txt));
		assertEquals("1", text(row(lv, 1), R.id.img_count));
		assertEquals("您的回答被采纳", text(row(lv, 2), R.id.item_msg_title_txt));
		assertEquals("您的问题有了新回答", text(row(lv, 3), R.id.item_msg_title_txt));

		tap(lv, 3);
		Intent question = AppHost.nextStarted(10000);
		assertEquals(QuestionStudentsActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(mine, question.getStringExtra("aboutId"));
		assertEquals("3", new SaveFileUtil(list).getMessageCount());

		((MessageListActivity) list).onLoadMore();
		later();
		delete(list, lv, 2);
		assertEquals(3, rows(lv, 3));
		assertEquals("消费信息", text(row(lv, 0), R.id.item_msg_title_txt));
		assertEquals("您的问题有了新回答", text(row(lv, 2), R.id.item_msg_title_txt));
		assertEquals("2", new SaveFileUtil(list).getMessageCount());
	}

	/** A category: paged; opening it marks it all read, and the menu badge of the list below follows. */
	@Test
	public void categoryIsPagedAndMarkedRead() throws Exception {
		String[] me = student(), last = null;
		answer(student(), ask(me));
		for (int k = 0; k < 11; k++) {
			follow(last = student(), me);
		}
		login(me[0], "123456");
		final Activity list = open(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.my_msg_listview);
		rows(lv, 3);
		assertEquals("11", text(row(lv, 1), R.id.img_count));
		tap(lv, 2);
		AppHost.nextStarted(10000);
		assertEquals("11", badge(list));

		tap(lv, 1);
		Intent category = AppHost.nextStarted(1000);
		assertEquals("002", category.getStringExtra("msgType"));
		Activity detail = open(category);
		ListView dl = (ListView) detail.findViewById(R.id.my_msg_listview);
		assertEquals(10, rows(dl, 10));
		assertEquals(last[0] + " 关注了您", text(row(dl, 0), R.id.item_msg_title_txt));
		((MessageDetailActivity) detail).onLoadMore();
		later();
		assertEquals(11, rows(dl, 11));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return badge(list) == null;
			}
		});
		assertNull(badge(list));
		assertEquals("0", new SaveFileUtil(detail).getMessageCount());
		assertEquals("0", field(call(me[0], "/pldm/common/message/haveNotReadNum"), "num"));
	}

	/** Opened from the new-message notification in a new process: the saved login signs in again. */
	@Test
	public void notificationLogsInAgain() throws Exception {
		login("lili", "123456");
		final PaiLiDaApplication app = PaiLiDaApplication.getInstance();
		app.setUser(null);
		app.setNickName(null);
		Activity list = open(new Intent(app, MessageListActivity.class).putExtra("isLogin", "0"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return app.getUser_2() != null;
			}
		});
		assertEquals("14", app.getUser_2().getId());
		assertEquals("丽丽", app.getNickName());
		ListView lv = (ListView) list.findViewById(R.id.my_msg_listview);
		assertTrue(rows(lv, 2) >= 2);
		assertEquals("消费信息", text(row(lv, 0), R.id.item_msg_title_txt));
	}

	/** A notice shows its page; a personal message shows its sender, whose name opens the profile. */
	@Test
	public void noticeAndPersonalMessage() throws Exception {
		String[] me = student(), other = student();
		follow(other, me);
		login(me[0], "123456");
		Activity notice = open(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
				.putExtra("fromPage", "公告").putExtra("msgID", "1"));
		assertEquals("欢迎新同学", text(notice, R.id.msg_info_title_txt));
		assertTrue(shadowOf((WebView) notice.findViewById(R.id.notice_webView)).getLastLoadDataWithBaseURL().data
				.contains("拍下不会的题目"));

		Activity msg = personal(me, "002");
		assertEquals("新的关注", text(msg, R.id.msg_info_title_txt));
		assertEquals(other[0] + " 关注了您", text(msg, R.id.msg_info_content_txt));
		assertEquals(other[0], text(msg, R.id.tv_send_user));
		msg.findViewById(R.id.tv_send_user).performClick();
		Intent profile = AppHost.nextStarted(1000);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(other[1], profile.getStringExtra("ids"));
	}

	/** A message from the system account (the coins of the daily award) names its sender without a link. */
	@Test
	public void systemSenderIsNoLink() throws Exception {
		String[] me = student();
		call(me[0], "/pldm/user/dailyAwards");
		login(me[0], "123456");
		Activity msg = personal(me, "001");
		assertEquals("系统助手", text(msg, R.id.tv_send_user_none));
		assertNull(text(msg, R.id.tv_send_user));
	}

	/** A complaint with a photo: in my complaints, in its detail, and its photo in ShowPhoto. */
	@Test
	public void complaintWithPhoto() throws Exception {
		String[] me = student();
		login(me[0], "123456");
		Activity form = open(new Intent(RuntimeEnvironment.getApplication(), ComplaintsActivity.class).putExtra("aboutId", "1"));
		((Spinner) form.findViewById(R.id.sp_type)).setSelection(1);
		((EditText) form.findViewById(R.id.et_title)).setText("步骤不全");
		((EditText) form.findViewById(R.id.et_content)).setText("第二步没有写");
		form.findViewById(R.id.btn_take_photo).performClick();
		Intent pick = AppHost.nextStarted(1000);
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", picture()));
		form.findViewById(R.id.btn_submit).performClick();
		Activity list = open(AppHost.nextStarted(5000));
		assertTrue(form.isFinishing());

		ListView lv = (ListView) list.findViewById(R.id.lv_complain);
		assertEquals("步骤不全", text(row(lv, 0), R.id.item_msg_title_txt));
		tap(lv, 0);
		Activity detail = open(AppHost.nextStarted(1000));
		assertEquals("步骤不全", text(detail, R.id.tv_title_content));
		assertEquals("回答不完整", text(detail, R.id.tv_category_content));
		assertEquals("第二步没有写", text(detail, R.id.tv_content_content));
		detail.findViewById(R.id.img_content_content).performClick();
		final ImageView photo = (ImageView) open(AppHost.nextStarted(1000)).findViewById(R.id.showphoto);
		until(new Callable<Boolean>() {
			public Boolean call() {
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
		int seeded = rows(lv) - 1;
		assertEquals(View.GONE, row(lv, seeded).findViewById(R.id.item_msg_new_img).getVisibility());
		tap(lv, seeded);
		Activity detail = open(AppHost.nextStarted(1000));
		assertEquals("其他", text(detail, R.id.tv_handle_type));
		assertEquals("已请老师补充解题步骤，感谢您的反馈。", text(detail, R.id.tv_handler_content));
	}

	/** Rating an exercise: the items come from the server; the rating is stored, so a second one is refused. */
	@Test
	public void rateAnExercise() throws Exception {
		String[] me = student();
		login(me[0], "123456");
		Intent rate = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("parameterCode", "008")
				.putExtra("typeCode", "002").putExtra("aboutId", "1");
		Activity c = open(rate);
		ListView lv = (ListView) c.findViewById(R.id.comment_listView);
		assertEquals(3, lv.getAdapter().getCount());
		View item = row(lv, 1);
		assertEquals("解析清楚", text(item, R.id.item_comment_ratingbar_name_txt));
		((RatingBar) item.findViewById(R.id.item_comment_ratingbar)).setRating(3);
		((EditText) c.findViewById(R.id.comment_edit)).setText("好题");
		c.findViewById(R.id.comment_submit).performClick();
		AppHost.idle(300);
		assertEquals("评论 成功", toast());
		assertTrue(c.isFinishing());
		open(rate).findViewById(R.id.comment_submit).performClick();
		AppHost.idle(300);
		assertEquals("您已经评论过了！", toast());
	}

	/** The web detail screens ask for their page with the user's Basic auth; their buttons open what they name. */
	@Test
	public void webDetailScreens() throws Exception {
		login("xiaoming", "123456");
		String auth = "Basic " + Base64.getEncoder().encodeToString(("xiaoming:" + MD5Tool.md5("123456")).getBytes("UTF-8"));
		Activity s = open(new Intent(RuntimeEnvironment.getApplication(), StudentsAnswerDetailActivity.class)
				.putExtra("aboutId", "3").putExtra("status", "9").putExtra("self", "noself"));
		ShadowWebView web = shadowOf((WebView) s.findViewById(R.id.webview));
		assertEquals("http://app.example:9000/pldm/question/student/detail?question.id=3&userId=11", web.getLastLoadedUrl());
		assertEquals(auth, web.getLastAdditionalHttpHeaders().get("Authorization"));
		assertOpens(s.findViewById(R.id.tv_right_btn), AnswerActivity.class, "3");

		Activity t = open(new Intent(RuntimeEnvironment.getApplication(), TeacherAnswerDetailActivity.class)
				.putExtra("aboutId", "1").putExtra("status", "9").putExtra("self", "isself").putExtra("isSet", "0"));
		web = shadowOf((WebView) t.findViewById(R.id.webview));
		assertEquals("http://app.example:9000/pldm/question/teacher/detail?question.id=1", web.getLastLoadedUrl());
		assertEquals(auth, web.getLastAdditionalHttpHeaders().get("Authorization"));
		assertOpens(t.findViewById(R.id.btn_inquiry), InqueryActivity.class, "1");
		assertOpens(t.findViewById(R.id.btn_complaints), ComplaintsActivity.class, "1");
		t.findViewById(R.id.tv_right_btn).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertOpens(popup.findViewById(R.id.to_finish_btn), RecommendSysActivity.class, "1");
		assertOpens(popup.findViewById(R.id.to_related_video_btn), RecommendActivity.class, "1");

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

	private String answerTo(String status) throws Exception {
		Activity s = open(new Intent(RuntimeEnvironment.getApplication(), StudentsAnswerDetailActivity.class)
				.putExtra("aboutId", "3").putExtra("status", status).putExtra("self", "noself"));
		s.findViewById(R.id.tv_right_btn).performClick();
		assertNull(AppHost.nextStarted(0));
		return toast();
	}

	// ---- screens ----

	private static Activity open(Intent intent) throws Exception {
		return AppHost.open(intent);
	}

	/** A personal message of a category, opened as the list opens one ("我的消息" and its id). */
	private static Activity personal(String[] me, String category) throws Exception {
		String id = field(call(me[0], "/pldm/client/message/list?pageIndex=1&pageSize=10&messageType=" + category), "id");
		return open(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("fromPage", "我的消息")
				.putExtra("msgID", id));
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
			if ("消息".equals(text(row, R.id.tv_item))) {
				return text(row, R.id.tv_count);
			}
		}
		return null;
	}

	/** Lets the app work until the check holds, at most 10 s. */
	private static void until(Callable<Boolean> check) throws Exception {
		for (int t = 0; t < 200 && !check.call(); t++) {
			AppHost.idle(50);
		}
	}

	/** Runs what the screen posted with a delay (pull to refresh and load more wait 2 s) and lets it load. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		AppHost.idle(1000);
	}

	/** The data rows of a list (without the pull list's header and footer), -1 before it has an adapter. */
	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The data rows once the list has loaded the expected number, or after 10 s. */
	private static int rows(final ListView lv, final int expected) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) == expected;
			}
		});
		return rows(lv);
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static void tap(ListView lv, int i) {
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, i), p, lv.getAdapter().getItemId(p));
		AppHost.idle(100);
	}

	/** Long press on a row and "删除" from its context menu. */
	private static void delete(Activity a, ListView lv, int i) {
		final ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row(lv, i), i + lv.getHeaderViewsCount(), 0);
		a.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		AppHost.idle(100);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of a view, or null when it is not visible. */
	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	/** A picture file as the picker hands it back. */
	private static String picture() throws Exception {
		BufferedImage img = new BufferedImage(256, 192, BufferedImage.TYPE_INT_RGB);
		img.setRGB(10, 10, 0xFF0000);
		File f = File.createTempFile("photo", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f.getAbsolutePath();
	}

	// ---- events on the server, made as each user's own device would ----

	/** A fresh student registered through the server's regist route: {loginName, id}. */
	private static String[] student() throws Exception {
		String name = "msg" + (System.nanoTime() % 1000000000L) + (seq++);
		String r = call(null, "/pldm/user/studentInfo/regist?studentInfo.user.loginName=" + name
				+ "&studentInfo.user.password=" + MD5Tool.md5("123456") + "&studentInfo.user.name=" + name
				+ "&studentInfo.user.email=" + name + "@example.com&studentInfo.area.id=1&studentInfo.grade.id=8");
		return new String[] { name, field(r, "returnId") };
	}

	private static void follow(String[] fan, String[] target) throws Exception {
		call(fan[0], "/pldm/student/fans?fans.id=" + target[1] + "&fansMark=true");
	}

	/** A question to friends; returns its id. */
	private static String ask(String[] asker) throws Exception {
		return field(call(asker[0], "/pldm/student/ask?question.questionType=1&question.grade.id=8&question.subject.id=1"
				+ "&question.title=q" + (seq++) + "&question.charContent=c"), "questionId");
	}

	private static void answer(String[] who, String question) throws Exception {
		call(who[0], "/pldm/student/question/answer?answer.question.id=" + question + "&answer.charContent=a");
	}

	private static void adopt(String[] asker, String question) throws Exception {
		String answer = field(call(asker[0], "/pldm/question/student/detail?question.id=" + question), "answerId");
		call(asker[0], "/pldm/question/student/adopt?answerId=" + answer);
	}

	private static String call(String user, String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.server().getPort() + pathAndQuery)
				.openConnection();
		if (user != null) {
			c.setRequestProperty("Authorization", "Basic "
					+ Base64.getEncoder().encodeToString((user + ":" + MD5Tool.md5("123456")).getBytes("UTF-8")));
		}
		InputStream in = c.getInputStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}
}
