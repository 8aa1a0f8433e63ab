package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;

import host.AppHost;

public class MenuTest extends AppTest {

	@Test
	public void slideMenuOpensClosesAndLeadsToEachScreen() throws Exception {
		String me = student();
		BufferedImage picture = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		String part = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n\r\n";
		send(me, "/pldm/user/portrait/edit", "multipart/form-data; boundary=b",
				(part + new String(png.toByteArray(), "ISO-8859-1") + "\r\n--b--\r\n").getBytes("ISO-8859-1"));
		Activity forums = login(me, "123456");
		MyViewGroup group = (MyViewGroup) forums.findViewById(R.id.vg_main);
		int distance = forums.getWindowManager().getDefaultDisplay().getWidth()
				- forums.findViewById(R.id.iv_button).getWidth();
		assertTrue(distance > 0);
		forums.findViewById(R.id.iv_button).performClick();
		settle();
		assertEquals(-distance, group.getScrollX());
		forums.findViewById(R.id.iv_button).performClick();
		settle();
		assertEquals(0, group.getScrollX());
		swipe(forums, 5, distance);
		assertEquals(-distance, group.getScrollX());
		swipe(forums, distance, 5);
		assertEquals(0, group.getScrollX());

		assertEquals(me, text(forums, R.id.tv_user_name));
		assertEquals(24, ((BitmapDrawable) ((ImageView) forums.findViewById(R.id.img_photo)).getDrawable())
				.getBitmap().getWidth());
		String[][] items = { { "新鲜事", "ForumsActivity" }, { "提问", "AskedActivity" }, { "我的提问", "MyAsked" },
				{ "消息", "MessageListActivity" }, { "知识闯关", "KnowledgePassThroughActivity" },
				{ "搜索练习题", "SearchExercisesActivity" }, { "更多", "MoreActivity" } };
		for (String[] item : items) {
			assertEquals(item[0], item[1], screenOf(pick(forums, item[0])));
		}
		forums.findViewById(R.id.msg_frame).performClick();
		assertEquals("MessageListActivity", screenOf(AppHost.nextStarted(1000)));
	}

	@Test
	public void theMenuSettlesOnTheNearerSide() throws Exception {
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		saved.setUserLoginName("guest");
		Activity more = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		MyViewGroup group = (MyViewGroup) more.findViewById(R.id.vg_main);
		int distance = more.getWindowManager().getDefaultDisplay().getWidth()
				- more.findViewById(R.id.iv_button).getWidth();
		swipe(more, 5, distance / 3);
		assertEquals(0, group.getScrollX());
		swipe(more, distance, 5);
		assertEquals(0, group.getScrollX());
		swipe(more, 5, distance);
		swipe(more, distance, distance * 2 / 3);
		assertEquals(-distance, group.getScrollX());
		assertTrue(MyViewGroup.isMenuOpned);
		((View) more.findViewById(R.id.containor).getParent()).performClick();
		settle();
		assertEquals(0, group.getScrollX());
		assertFalse(MyViewGroup.isMenuOpned);
		more.findViewById(R.id.iv_button).performClick();
		settle();
		pick(more, "新鲜事");
		settle();
		assertEquals(0, group.getScrollX());
	}

	@Test
	public void moreTilesOpenTheirScreens() throws Exception {
		Activity more = AppHost.open(pick(login("xiaoming", "123456"), "更多"));
		assertEquals("更多", text(more, R.id.tv_title));
		String[][] tiles = { { "我的关注", "MyFriendsActivity" }, { "我的习题", "MyExerpiseActivity" },
				{ "可能认识的人", "FriendsAroundActivity" }, { "付款的习题", "PayedExerciseActivity" },
				{ "关于拍立答", "AboutPailidActivity" } };
		for (String[] tile : tiles) {
			Intent next = tap(more, R.id.my_gridview, tile[0]);
			assertEquals(tile[0], tile[1], screenOf(next));
			if (tile[0].equals("可能认识的人")) {
				assertEquals("more", next.getStringExtra("from"));
			}
		}
	}

	@Test
	public void aGuestIsSentToLogIn() throws Exception {
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		saved.setUserLoginName("guest");
		saved.setPassWord("guest");
		saved.setNickName("游客");
		Activity forums = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ForumsActivity.class));
		assertEquals("游客", text(forums, R.id.tv_user_name));
		assertEquals("LoginActivity", screenOf(pick(forums, "消息")));
		forums.findViewById(R.id.ly_View).performClick();
		assertEquals("LoginActivity", screenOf(AppHost.nextStarted(1000)));
		Activity more = AppHost.open(pick(forums, "更多"));
		assertEquals("LoginActivity", screenOf(tap(more, R.id.my_gridview, "我的关注")));
	}

	@Test
	public void myFollowsArePagedAndUnfollowRemovesTheRow() throws Exception {
		String me = student();
		List<String> followed = new ArrayList<String>();
		for (int i = 0; i < 21; i++) {
			followed.add(student());
			call(me, "/pldm/student/fans?fansMark=true&fans.id=" + id(followed.get(i)), null);
		}
		Activity more = AppHost.open(pick(login(me, "123456"), "更多"));
		Activity follows = AppHost.open(tap(more, R.id.my_gridview, "我的关注"));
		assertEquals("我的关注", text(follows, R.id.base_title_txt));
		ListView list = (ListView) follows.findViewById(R.id.friend_list_);
		assertEquals(20, rows(list, 20).size());
		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		List<String> names = rows(list, 21);
		assertTrue(names.containsAll(followed));
		all.getView(all.getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("无更多数据", toast());

		String gone = names.get(0);
		View row = rows(list).getView(0, null, list);
		assertEquals("取消关注", text(row, R.id.btn_attention));
		row.findViewById(R.id.btn_attention).performClick();
		names = rows(list, 20);
		assertFalse(names.contains(gone));
		assertFalse(call(me, "/pldm/user/studentInfo?userId=" + id(gone), null).getAsJsonObject("studentVO")
				.get("fans").getAsBoolean());
	}

	@Test
	public void followingSomeoneYouMayKnowMovesThemToMyFollows() throws Exception {
		String me = student();
		String other = student();
		Activity more = AppHost.open(pick(login(me, "123456"), "更多"));
		Activity known = AppHost.open(tap(more, R.id.my_gridview, "可能认识的人"));
		assertEquals("可能认识的人", text(known, R.id.base_title_txt));
		ListView list = (ListView) known.findViewById(R.id.friend_list);
		List<String> names = names(list);
		assertTrue(names.contains(other));
		assertFalse(names.contains(me));

		View row = list.getAdapter().getView(names.indexOf(other), null, list);
		assertEquals("广州", text(row, R.id.address));
		row.findViewById(R.id.btn_attention).performClick();
		for (int i = 0; i < 100 && names(list).contains(other); i++) {
			AppHost.idle(50);
		}
		assertFalse(names(list).contains(other));

		Activity follows = AppHost.open(tap(more, R.id.my_gridview, "我的关注"));
		assertEquals(Arrays.asList(other), rows((ListView) follows.findViewById(R.id.friend_list_), 1));
	}

	@Test
	public void aMessageSendersProfileShowsAndFollows() throws Exception {
		String me = student();
		String fan = student();
		call(fan, "/pldm/student/fans?fansMark=true&fans.id=" + id(me), null);
		login(me, "123456");
		String msgId = call(me, "/pldm/client/message/list?messageType=002&pageIndex=1&pageSize=10", null)
				.getAsJsonArray("messageList").get(0).getAsJsonObject().get("id").getAsString();
		Activity notice = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
				.putExtra("fromPage", "我的消息").putExtra("msgID", msgId));
		notice.findViewById(R.id.tv_send_user).performClick();
		Activity profile = AppHost.open(AppHost.nextStarted(1000));

		assertEquals("好友信息", text(profile, R.id.base_title_txt));
		assertEquals(fan, text(profile, R.id.tv_nickname));
		assertEquals("广州", text(profile, R.id.area_txt));
		assertEquals("高三", text(profile, R.id.grade_txt));
		View follow = profile.findViewById(R.id.btn_attention);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		assertEquals("关注成功", toast());
		assertEquals(View.INVISIBLE, follow.getVisibility());
		Activity again = AppHost.open(new Intent(notice, UserInfoActivity.class).putExtra("ids", id(fan)));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_attention).getVisibility());
		Activity mine = AppHost.open(new Intent(notice, UserInfoActivity.class).putExtra("ids", id(me)));
		mine.findViewById(R.id.btn_attention).performClick();
		assertEquals("关注失败", toast());
	}

	@Test
	public void logOutClearsTheSessionAndBackTwiceExits() throws Exception {
		Activity forums = login("xiaoming", "123456");
		Application app = RuntimeEnvironment.getApplication();
		forums.findViewById(R.id.iv_button).performClick();
		settle();
		back(forums);
		settle();
		assertEquals("再按一次退出程序", toast());
		assertFalse(MyViewGroup.isMenuOpned);
		assertFalse(forums.isFinishing());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(forums);
			throw new AssertionError("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(forums.isFinishing());
		SaveFileUtil saved = new SaveFileUtil(app);
		assertEquals("1", saved.getIsOpenFlag());

		assertEquals("LoginActivity", screenOf(pick(forums, "注销登录")));
		assertEquals(MessageServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("", saved.getUserLoginName());
		assertEquals("", saved.getPassWord());
		assertEquals("", saved.getNickName());
		assertNull(PaiLiDaApplication.getInstance().getUser_2());
	}

	@Test
	public void pollingNotifiesARiseAndTheMenuShowsTheCount() throws Exception {
		String me = student();
		Activity forums = login(me, "123456");
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageServices.class.getName(), asked.getComponent().getClassName());
		call(student(), "/pldm/student/fans?fansMark=true&fans.id=" + id(me), null);

		ServiceController<MessageServices> service = Robolectric.buildService(MessageServices.class, asked).create();
		try {
			Notification shown = notification(10000);
			assertNotNull(shown);
			Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals("MessageListActivity", screenOf(opened));
			assertEquals("0", opened.getStringExtra("isLogin"));
			assertEquals(Uri.parse("android.resource://com.sydatec.pailida/" + R.raw.ring), shown.sound);
			assertEquals("1", badge(forums));
			assertEquals("1", new SaveFileUtil(forums).getMessageCount());
		} finally {
			service.destroy();
		}
	}

	@Test
	public void pollingWithoutARiseOnlyUpdatesTheMenu() throws Exception {
		String me = student();
		call(student(), "/pldm/student/fans?fansMark=true&fans.id=" + id(me), null);
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		saved.setUserLoginName(me);
		saved.setPassWord("123456");
		saved.setMessageCount("1");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle(100);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(asked);
		Activity more = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		ServiceController<MessageServices> service = Robolectric.buildService(MessageServices.class, asked).create();
		try {
			assertEquals("1", badge(more));
			assertNull(notification(0));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void bootStartsPollingOnlyForASavedAccount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle(100);
		assertNull(shadowOf(app).getNextStartedService());

		String me = student();
		call(student(), "/pldm/student/fans?fansMark=true&fans.id=" + id(me), null);
		SaveFileUtil saved = new SaveFileUtil(app);
		saved.setUserLoginName(me);
		saved.setPassWord("123456");
		saved.setMessageCount("0");
		saved.setIsOpenFlag("1");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle(100);
		Intent asked = shadowOf(app).getNextStartedService();
		assertEquals(MessageServices.class.getName(), asked.getComponent().getClassName());

		ServiceController<MessageServices> service = Robolectric.buildService(MessageServices.class, asked).create();
		try {
			assertNotNull(notification(10000));
			for (int i = 0; i < 100 && !saved.getMessageCount().equals("1"); i++) {
				AppHost.idle(50);
			}
			assertEquals("1", saved.getMessageCount());
			assertNotNull(notification(0));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void anUncaughtExceptionsLogReachesTheServer() throws Exception {
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		saved.setUserLoginName("xiaogang");
		saved.setPassWord("123456");
		final String what = "menu test crash " + System.nanoTime();
		Thread crash = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(what);
			}
		});
		crash.start();
		crash.join(10000);
		String[] last = null;
		for (String[] log : AppHost.server().clientLogs()) {
			last = log[2].contains(what) ? log : last;
		}
		assertNotNull(last);
		assertEquals("13", last[0]);
		assertTrue(last[2].contains("IllegalStateException"));
	}

	// ---- helpers ----

	/** A fresh student (password 123456, 广州, 高三) whose login name is also its nickname. */
	private static String student() throws Exception {
		String name = "m" + Long.toString(System.nanoTime(), 36);
		JsonObject r = call(null, "/pldm/user/studentInfo/regist", "studentInfo.user.loginName=" + name
				+ "&studentInfo.user.password=" + MD5Tool.md5("123456") + "&studentInfo.user.name=" + name
				+ "&studentInfo.user.email=" + name + "%40example.com&studentInfo.area.id=5&studentInfo.grade.id=12");
		assertEquals("1", r.get("returnCode").getAsString());
		return name;
	}

	/** The user id of a student from its login name, as the server's login gives it. */
	private static String id(String name) throws Exception {
		return call(null, "/pldm/user/clientLogin", "role=001&password=" + MD5Tool.md5("123456") + "&loginName="
				+ URLEncoder.encode(name, "UTF-8")).getAsJsonObject("user").get("id").getAsString();
	}

	/** A request to the server replacement as the student (password 123456), a POST when form is given. */
	private static JsonObject call(String student, String path, String form) throws Exception {
		return send(student, path, "application/x-www-form-urlencoded", form == null ? null : form.getBytes("UTF-8"));
	}

	private static JsonObject send(String student, String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.server().getPort() + path)
				.openConnection();
		if (student != null) {
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
					.encodeToString((student + ":" + MD5Tool.md5("123456")).getBytes("UTF-8")));
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.getOutputStream().write(body);
		}
		Reader in = new InputStreamReader(c.getInputStream(), "UTF-8");
		try {
			return JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/** Taps the slide menu's row with this title; returns the screen the app asks for. */
	private static Intent pick(Activity screen, String title) {
		ListView menu = (ListView) screen.findViewById(R.id.lv_menu);
		menu.performItemClick(menuRow(screen, title), indexOf(menu, R.id.tv_item, title), 0);
		return AppHost.nextStarted(2000);
	}

	private static View menuRow(Activity screen, String title) {
		ListView menu = (ListView) screen.findViewById(R.id.lv_menu);
		return menu.getAdapter().getView(indexOf(menu, R.id.tv_item, title), null, menu);
	}

	/** The count on the menu's "消息" row once it shows (waiting for the polling's broadcast), else null. */
	private static String badge(Activity screen) {
		for (int i = 0; i < 200; i++) {
			View count = menuRow(screen, "消息").findViewById(R.id.tv_count);
			if (count.getVisibility() == View.VISIBLE) {
				return ((TextView) count).getText().toString();
			}
			AppHost.idle(50);
		}
		return null;
	}

	/** Taps the item of a grid or list whose text view shows this title; returns the screen asked for. */
	private static Intent tap(Activity screen, int viewId, String title) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(viewId);
		int i = indexOf(view, R.id.app_name, title);
		view.performItemClick(view.getAdapter().getView(i, null, view), i, 0);
		return AppHost.nextStarted(2000);
	}

	private static int indexOf(AdapterView<?> view, int textId, String title) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (title.equals(text(view.getAdapter().getView(i, null, view), textId))) {
				return i;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** The adapter of a pull list's own rows, without its header and footer. */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The names in a pull list once it holds the given number of rows (waiting for the app's loads). */
	private static List<String> rows(ListView list, int count) {
		for (int i = 0; i < 200; i++) {
			AppHost.idle(50);
			if (list.getAdapter() instanceof HeaderViewListAdapter && rows(list) != null
					&& rows(list).getCount() == count) {
				break;
			}
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			names.add(text(rows(list).getView(i, null, list), R.id.name));
		}
		return names;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.name));
		}
		return names;
	}

	/** The notification the app shows, waiting up to the given time for it. */
	private static Notification notification(long waitMillis) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + waitMillis;
		do {
			List<Notification> all = shadowOf(manager).getAllNotifications();
			if (!all.isEmpty()) {
				return all.get(0);
			}
			AppHost.idle(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private static String screenOf(Intent intent) {
		String name = intent.getComponent().getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A sideways drag across the screen, as the finger gives it. */
	private static void swipe(Activity screen, int fromX, int toX) {
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 300, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, 300, 0));
		settle();
	}

	private static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Lets the menu's animation run to its end. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
