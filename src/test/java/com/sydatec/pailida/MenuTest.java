/*
 * Robolectric tests that drive the slide menu, the 更多 grid, the follow lists, the message-polling
 * service and crash reporting through the app's real screens. Data is seeded first on the server
 * reached through AppHost, by calling its endpoints as a given user would. Each test then logs in
 * or fills the SaveFileUtil store directly and moves between screens with pick and tile. Those two
 * helpers tap a menu row or grid tile and return the Intent the app asks to start next. State that
 * outlives a single screen lives in that store, in the static MyViewGroup.isMenuOpned flag and in
 * the shadowed notification and service records, so each test sets up the parts it reads.
 */
package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;

import host.AppHost;

/**
 * Builds on AppTest for newStudent, login, call, send, tap, row, count, rows, later, until, toast,
 * text, picture and userId. The private helpers at the end handle menu rows, grid tiles, badges,
 * notifications and gestures.
 */
public class MenuTest extends AppTest {

	@Test
	public void slideMenuOpensClosesAndLeadsToEachScreen() throws Exception {
		// The returned account name is what the menu later shows as the user name, and the test
		// logs in with it and the password 123456.
		String me = newStudent("5", "12");
		byte[] png = Files.readAllBytes(Paths.get(picture(24, 16)));
		// Builds a one-part multipart body by hand with boundary b: this part header, then the raw
		// PNG bytes, then the closing --b-- delimiter.
		String part = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n\r\n";
		// ISO-8859-1 maps every byte 0 to 255 to one char and back, so the PNG bytes survive the
		// trip through String unchanged. UTF-8 would alter bytes that do not form valid sequences.
		send(me, "/pldm/user/portrait/edit", "multipart/form-data; boundary=b",
				(part + new String(png, "ISO-8859-1") + "\r\n--b--\r\n").getBytes("ISO-8859-1"));
		Activity forums = login(me, "123456");
		MyViewGroup group = (MyViewGroup) forums.findViewById(R.id.vg_main);
		// The open menu shows as a scroll of -distance, which is the display width less the toggle
		// button's width. For example, a 480-wide display and an 80-wide button give 400, and an
		// open menu gives scrollX -400.
		int distance = forums.getWindowManager().getDefaultDisplay().getWidth()
				- forums.findViewById(R.id.iv_button).getWidth();
		// A zero distance would make the open and closed positions equal and let the later checks
		// pass trivially.
		assertTrue(distance > 0);
		// The button toggles, so the first tap opens and the second closes. settle lets the
		// animated scroll finish before getScrollX is read.
		forums.findViewById(R.id.iv_button).performClick();
		settle();
		assertEquals(-distance, group.getScrollX());
		forums.findViewById(R.id.iv_button).performClick();
		settle();
		assertEquals(0, group.getScrollX());
		// A drag from x 5 to x distance must end in the same open position as the button, and the
		// reverse drag in the same closed one.
		swipe(forums, 5, distance);
		assertEquals(-distance, group.getScrollX());
		swipe(forums, distance, 5);
		assertEquals(0, group.getScrollX());

		assertEquals(me, text(forums, R.id.tv_user_name));
		// The portrait uploaded above is 24 pixels wide, so a 24-wide bitmap shows the menu loaded
		// that upload.
		assertEquals(24, ((BitmapDrawable) ((ImageView) forums.findViewById(R.id.img_photo)).getDrawable())
				.getBitmap().getWidth());
		// Each pair is a menu row title and the simple class name of the screen it must start. The
		// title doubles as the assertion message, so a failure names the row.
		String[][] items = { { "新鲜事", "ForumsActivity" }, { "提问", "AskedActivity" }, { "我的提问", "MyAsked" },
				{ "消息", "MessageListActivity" }, { "知识闯关", "KnowledgePassThroughActivity" },
				{ "搜索练习题", "SearchExercisesActivity" }, { "更多", "MoreActivity" } };
		for (String[] item : items) {
			assertEquals(item[0], item[1], screenOf(pick(forums, item[0])));
		}
		// The message frame is a second way into MessageListActivity besides the 消息 menu row.
		forums.findViewById(R.id.msg_frame).performClick();
		assertEquals("MessageListActivity", screenOf(AppHost.nextStarted(1000)));
	}

	@Test
	public void theMenuSettlesOnTheNearerSide() throws Exception {
		// Only the name guest is put in the store and no login call is made before MoreActivity
		// opens.
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		saved.setUserLoginName("guest");
		Activity more = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		MyViewGroup group = (MyViewGroup) more.findViewById(R.id.vg_main);
		int distance = more.getWindowManager().getDefaultDisplay().getWidth()
				- more.findViewById(R.id.iv_button).getWidth();
		// A drag of a third of the distance from closed ends nearer the closed side, so the menu
		// snaps back to 0.
		swipe(more, 5, distance / 3);
		assertEquals(0, group.getScrollX());
		// Dragging leftward while already closed leaves scrollX at 0.
		swipe(more, distance, 5);
		assertEquals(0, group.getScrollX());
		// Opens fully, then drags back only a third of the way. For example, with distance 400 the
		// release is at x 266, still nearer open, so the menu settles at -400.
		swipe(more, 5, distance);
		swipe(more, distance, distance * 2 / 3);
		assertEquals(-distance, group.getScrollX());
		// isMenuOpned is a static flag on MyViewGroup, checked here without any instance.
		assertTrue(MyViewGroup.isMenuOpned);
		((View) more.findViewById(R.id.containor).getParent()).performClick();
		settle();
		assertEquals(0, group.getScrollX());
		assertFalse(MyViewGroup.isMenuOpned);
		// Reopens the menu so that picking a row can be seen to close it again once the animation
		// settles.
		more.findViewById(R.id.iv_button).performClick();
		settle();
		pick(more, "新鲜事");
		settle();
		assertEquals(0, group.getScrollX());
	}

	@Test
	public void moreTilesOpenTheirScreens() throws Exception {
		// login returns the landing screen, and picking 更多 yields its Intent, which AppHost.open
		// turns into a running Activity.
		Activity more = AppHost.open(pick(login("xiaoming", "123456"), "更多"));
		assertEquals("更多", text(more, R.id.tv_title));
		String[][] tiles = { { "我的关注", "MyFriendsActivity" }, { "我的习题", "MyExerpiseActivity" },
				{ "可能认识的人", "FriendsAroundActivity" }, { "付款的习题", "PayedExerciseActivity" },
				{ "关于拍立答", "AboutPailidActivity" } };
		for (String[] tile : tiles) {
			// Each tile's Intent is checked for its target screen. The 可能认识的人 tile must also carry
			// the extra from=more.
			Intent next = tile(more, tile[0]);
			assertEquals(tile[0], tile[1], screenOf(next));
			if (tile[0].equals("可能认识的人")) {
				assertEquals("more", next.getStringExtra("from"));
			}
		}
	}

	@Test
	public void aGuestIsSentToLogIn() throws Exception {
		// The guest name, password and nickname are written straight into the store, with no call
		// to the server.
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		saved.setUserLoginName("guest");
		saved.setPassWord("guest");
		saved.setNickName("游客");
		Activity forums = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ForumsActivity.class));
		assertEquals("游客", text(forums, R.id.tv_user_name));
		// For a guest, the 消息 row, the ly_View area and the 我的关注 tile all lead to LoginActivity
		// instead of their own screens.
		assertEquals("LoginActivity", screenOf(pick(forums, "消息")));
		forums.findViewById(R.id.ly_View).performClick();
		assertEquals("LoginActivity", screenOf(AppHost.nextStarted(1000)));
		Activity more = AppHost.open(pick(forums, "更多"));
		assertEquals("LoginActivity", screenOf(tile(more, "我的关注")));
	}

	@Test
	public void myFollowsArePagedAndUnfollowRemovesTheRow() throws Exception {
		String me = newStudent("5", "12");
		List<String> followed = new ArrayList<String>();
		// Following 21 fresh students needs two pages: 20 rows at first, then one more after a
		// load-more.
		for (int i = 0; i < 21; i++) {
			followed.add(newStudent("5", "12"));
			call(me, "/pldm/student/fans?fansMark=true&fans.id=" + userId(followed.get(i)), null);
		}
		Activity more = AppHost.open(pick(login(me, "123456"), "更多"));
		Activity follows = AppHost.open(tile(more, "我的关注"));
		assertEquals("我的关注", text(follows, R.id.base_title_txt));
		ListView list = (ListView) follows.findViewById(R.id.friend_list_);
		// rows waits for the list to reach the given count and returns the names shown.
		assertEquals(20, rows(list, 20).size());
		loadMore(list);
		later(3000);
		List<String> names = rows(list, 21);
		assertTrue(names.containsAll(followed));
		// A third load finds nothing further, which the app reports with the 无更多数据 toast.
		loadMore(list);
		later(3000);
		assertEquals("无更多数据", toast());

		// Unfollows the first row through its 取消关注 button. It then checks both the list, now back
		// to 20 rows, and the fans flag the server's studentInfo gives for that user.
		String gone = names.get(0);
		View row = row(list, 0);
		assertEquals("取消关注", text(row, R.id.btn_attention));
		row.findViewById(R.id.btn_attention).performClick();
		names = rows(list, 20);
		assertFalse(names.contains(gone));
		assertFalse(JsonParser.parseString(call(me, "/pldm/user/studentInfo?userId=" + userId(gone), null)).getAsJsonObject()
				.getAsJsonObject("studentVO").get("fans").getAsBoolean());
	}

	@Test
	public void followingSomeoneYouMayKnowMovesThemToMyFollows() throws Exception {
		String me = newStudent("5", "12");
		// Both students are created with the same arguments. The list must show the other student
		// and never the user himself.
		String other = newStudent("5", "12");
		Activity more = AppHost.open(pick(login(me, "123456"), "更多"));
		Activity known = AppHost.open(tile(more, "可能认识的人"));
		assertEquals("可能认识的人", text(known, R.id.base_title_txt));
		ListView list = (ListView) known.findViewById(R.id.friend_list);
		List<String> names = names(list);
		assertTrue(names.contains(other));
		assertFalse(names.contains(me));

		// getView with a null convertView builds a fresh row at the other student's position, so
		// its button acts on that entry.
		View row = list.getAdapter().getView(names.indexOf(other), null, list);
		assertEquals("广州", text(row, R.id.address));
		row.findViewById(R.id.btn_attention).performClick();
		// The row leaves the list only after the follow finishes. The assertion after until
		// repeats the condition, so a timeout still fails the test.
		until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return !names(list).contains(other);
			}
		});
		assertFalse(names(list).contains(other));

		Activity follows = AppHost.open(tile(more, "我的关注"));
		// After the follow, the followed student is the only row in the new user's follow list.
		assertEquals(Arrays.asList(other), rows((ListView) follows.findViewById(R.id.friend_list_), 1));
	}

	/** With the password changed on another device, a failed follow and a failed load leave the screens usable. */
	@Test
	public void failedFollowsHideTheSpinnerAndAFailedListStillRefreshes() throws Exception {
		String me = newStudent("5", "12");
		String other = newStudent("5", "12");
		Activity more = AppHost.open(pick(login(me, "123456"), "更多"));
		Activity known = AppHost.open(tile(more, "可能认识的人"));
		ListView list = (ListView) known.findViewById(R.id.friend_list);
		// The row is built while the session still works, and its follow is clicked only after the
		// password change below.
		View row = list.getAdapter().getView(names(list).indexOf(other), null, list);
		// Changes the password through the API, sending MD5 digests of the old and new values,
		// before the follow click runs.
		assertEquals("1", JsonParser.parseString(call(me, "/pldm/user/changPassword", "oldPassword=" + MD5Tool.md5("123456")
				+ "&newPassword=" + MD5Tool.md5("654321"))).getAsJsonObject().get("returnCode").getAsString());
		row.findViewById(R.id.btn_attention).performClick();
		// The follow shows a progress dialog. The wait checks that the failure path dismisses it
		// rather than leaving the spinner up.
		AppHost.idle(100);
		until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The first load of 我的关注 fails after the password change. reset clears that toast so the
		// failure toast read afterwards must come from the pull-down refresh.
		Activity follows = AppHost.open(tile(more, "我的关注"));
		assertEquals("数据加载失败", toast());
		ShadowToast.reset();
		pullDown((ListView) follows.findViewById(R.id.friend_list_));
		later(3000);
		until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return "数据加载失败".equals(toast());
			}
		});
		assertEquals("数据加载失败", toast());
	}

	/** A tapped follow message opens, is marked read, and its sender's name opens the profile that follows back. */
	@Test
	public void aMessageSendersProfileShowsAndFollows() throws Exception {
		String me = newStudent("5", "12");
		String fan = newStudent("5", "12");
		// Two other students follow the user: first an unnamed one, then fan. The newest follow is
		// fan's.
		call(newStudent("5", "12"), "/pldm/student/fans?fansMark=true&fans.id=" + userId(me), null);
		call(fan, "/pldm/student/fans?fansMark=true&fans.id=" + userId(me), null);
		login(me, "123456");
		// The message list counted none unread before these follows came in.
		Activity notice = categoryMessage("002", "好友关注消息", "0", 0);
		assertEquals("好友关注消息", text(notice, R.id.base_title_txt));
		// fan followed last, so fan's follow is the message opened at position 0.
		assertEquals(fan + " 关注了您", text(notice, R.id.msg_info_content_txt));
		// Two follow messages were unread. With one opened, both the server's count and the stored
		// count read 1.
		assertEquals("1", JsonParser.parseString(call(me, "/pldm/common/message/haveNotReadNum", null)).getAsJsonObject()
				.get("num").getAsString());
		assertEquals("1", new SaveFileUtil(notice).getMessageCount());
		// Tapping the sender's name starts the profile screen for fan.
		notice.findViewById(R.id.tv_send_user).performClick();
		Activity profile = AppHost.open(AppHost.nextStarted(1000));

		assertEquals("好友信息", text(profile, R.id.base_title_txt));
		assertEquals(fan, text(profile, R.id.tv_nickname));
		assertEquals("广州", text(profile, R.id.area_txt));
		assertEquals("高三", text(profile, R.id.grade_txt));
		// The follow button is visible before following and turns INVISIBLE on success. A fresh
		// UserInfoActivity for the same ids keeps it hidden.
		View follow = profile.findViewById(R.id.btn_attention);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		assertEquals("关注成功", toast());
		assertEquals(View.INVISIBLE, follow.getVisibility());
		Activity again = AppHost.open(new Intent(notice, UserInfoActivity.class).putExtra("ids", userId(fan)));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_attention).getVisibility());
		// Following oneself is refused with the 关注失败 toast.
		Activity mine = AppHost.open(new Intent(notice, UserInfoActivity.class).putExtra("ids", userId(me)));
		mine.findViewById(R.id.btn_attention).performClick();
		assertEquals("关注失败", toast());
	}

	@Test
	public void logOutClearsTheSessionAndBackTwiceExits() throws Exception {
		Activity forums = login("xiaoming", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// With the menu open, the first back closes the menu and shows the 再按一次退出程序 toast instead
		// of finishing.
		forums.findViewById(R.id.iv_button).performClick();
		settle();
		back(forums);
		settle();
		assertEquals("再按一次退出程序", toast());
		assertFalse(MyViewGroup.isMenuOpned);
		assertFalse(forums.isFinishing());
		// The second back calls System.exit. A SecurityManager whose checkExit throws turns that
		// call into a catchable SecurityException, while the empty checkPermission lets everything
		// else through.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The exit status goes into the message so the test can assert that it is 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(forums);
			// Reached only if back returned without trying to exit.
			throw new AssertionError("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restores the previous manager on every path, so later code can exit normally.
			System.setSecurityManager(before);
		}
		// finish has been called by the time the exit is blocked, and the exit path leaves 1 in
		// the open flag.
		assertTrue(forums.isFinishing());
		SaveFileUtil saved = new SaveFileUtil(app);
		assertEquals("1", saved.getIsOpenFlag());

		// Logging out through 注销登录 leads to LoginActivity, stops MessageServices, empties the
		// stored name, password and nickname, and clears the application's login user.
		assertEquals("LoginActivity", screenOf(pick(forums, "注销登录")));
		assertEquals(MessageServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("", saved.getUserLoginName());
		assertEquals("", saved.getPassWord());
		assertEquals("", saved.getNickName());
		assertNull(PaiLiDaApplication.getInstance().getLoginUser());
	}

	@Test
	public void pollingNotifiesARiseAndTheMenuShowsTheCount() throws Exception {
		String me = newStudent("5", "12");
		Activity forums = login(me, "123456");
		// Login asks for MessageServices. The shadowed start only records the Intent, so the test
		// keeps that Intent to build and run the service itself.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageServices.class.getName(), asked.getComponent().getClassName());
		// A follow after login gives the polling a new unread message to find.
		call(newStudent("5", "12"), "/pldm/student/fans?fansMark=true&fans.id=" + userId(me), null);

		// create() runs the service's onCreate. The destroy in finally stops it even when an
		// assertion fails.
		ServiceController<MessageServices> service = Robolectric.buildService(MessageServices.class, asked).create();
		try {
			Notification shown = notification(10000);
			assertNotNull(shown);
			// The notification's PendingIntent opens MessageListActivity with isLogin 0 and plays
			// the raw ring resource.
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
		String me = newStudent("5", "12");
		// The saved count is already 1 and the server holds one unread follow, so the poll finds
		// no rise. The badge shows 1 and no notification appears.
		call(newStudent("5", "12"), "/pldm/student/fans?fansMark=true&fans.id=" + userId(me), null);
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		saved.setUserLoginName(me);
		saved.setPassWord("123456");
		saved.setMessageCount("1");
		// The boot broadcast is what starts the service from the stored account.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle(100);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(asked);
		Activity more = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		ServiceController<MessageServices> service = Robolectric.buildService(MessageServices.class, asked).create();
		try {
			assertEquals("1", badge(more));
			// notification(0) checks once without waiting.
			assertNull(notification(0));
			// a message broadcast without its count leaves the menu as it is
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sydatec.pailida.action.broadcast.message"));
			AppHost.idle(100);
			assertEquals("1", badge(more));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void bootStartsPollingOnlyForASavedAccount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With no stored account, boot starts no service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle(100);
		assertNull(shadowOf(app).getNextStartedService());

		String me = newStudent("5", "12");
		call(newStudent("5", "12"), "/pldm/student/fans?fansMark=true&fans.id=" + userId(me), null);
		SaveFileUtil saved = new SaveFileUtil(app);
		saved.setUserLoginName(me);
		saved.setPassWord("123456");
		// A stored count of 0 against one unread on the server is a rise. It gives a notification,
		// and the stored count moves to 1.
		saved.setMessageCount("0");
		saved.setIsOpenFlag("1");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle(100);
		Intent asked = shadowOf(app).getNextStartedService();
		assertEquals(MessageServices.class.getName(), asked.getComponent().getClassName());

		ServiceController<MessageServices> service = Robolectric.buildService(MessageServices.class, asked).create();
		try {
			assertNotNull(notification(10000));
			until(5000, new BooleanSupplier() {
				public boolean getAsBoolean() {
					return saved.getMessageCount().equals("1");
				}
			});
			assertEquals("1", saved.getMessageCount());
			// The notification is still present after the stored count is updated.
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
		// nanoTime makes the text unique, so the loop below finds this crash's log among any
		// earlier ones.
		final String what = "menu test crash " + System.nanoTime();
		Thread crash = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(what);
			}
		});
		crash.start();
		// join is capped at 10 seconds, so the test cannot hang on the thread.
		crash.join(10000);
		String[] last = null;
		// Keeps the last log whose third field contains the marker. Its first field is compared
		// below, and the text must name the exception type.
		for (String[] log : AppHost.server().clientLogs()) {
			last = log[2].contains(what) ? log : last;
		}
		assertNotNull(last);
		assertEquals("13", last[0]);
		assertTrue(last[2].contains("IllegalStateException"));
	}

	// ---- helpers ----

	/** Taps the slide menu's row with this title; returns the screen the app asks for. */
	private static Intent pick(Activity screen, String title) {
		tapMenu(screen, title);
		return AppHost.nextStarted(2000);
	}

	/** Taps the tile of the "more" grid with this title; returns the screen the app asks for. */
	private static Intent tile(Activity more, String title) {
		tap(more, R.id.my_gridview, title);
		return AppHost.nextStarted(2000);
	}

	/**
	 * Builds each adapter row afresh and returns the first one whose tv_item equals the title. It
	 * fails the test when no row matches.
	 */
	private static View menuRow(Activity screen, String title) {
		ListView menu = (ListView) screen.findViewById(R.id.lv_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (title.equals(text(row, R.id.tv_item))) {
				return row;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** The count on the menu's "消息" row once it shows (waiting for the polling's broadcast), else null. */
	private static String badge(Activity screen) {
		// Polls up to 200 times with 50 ms idles between checks, about 10 seconds, because the
		// count becomes visible only after the polling's broadcast.
		for (int i = 0; i < 200; i++) {
			View count = menuRow(screen, "消息").findViewById(R.id.tv_count);
			if (count.getVisibility() == View.VISIBLE) {
				return ((TextView) count).getText().toString();
			}
			AppHost.idle(50);
		}
		return null;
	}

	/** The names in a pull list once it holds the given number of rows (waiting for the app's loads). */
	private static List<String> rows(ListView list, int count) {
		// The three-argument rows is given 10000 ms. Its result is dropped and the names are read
		// again.
		rows(list, count, 10000);
		return names(list);
	}

	/** The names in a list's data rows. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Reads R.id.name from each data row that count reports.
		for (int i = 0; i < count(list); i++) {
			names.add(text(row(list, i), R.id.name));
		}
		return names;
	}

	/** The notification the app shows, waiting up to the given time for it. */
	private static Notification notification(long waitMillis) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The do-while checks at least once, so a zero wait still looks. Only the first
		// notification is returned.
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
		// Keeps the part after the last dot, for example a.b.LoginActivity becomes LoginActivity.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** A sideways drag across the screen, as the finger gives it. */
	private static void swipe(Activity screen, int fromX, int toX) {
		// Sends DOWN at fromX, then ten MOVE events 10 ms apart, each a further tenth of the way,
		// then UP at toX 120 ms after the down, all at y 300. For example, 5 to 405 passes 45, 85
		// and so on up to 405.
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
		// Only the key-down is sent, and that alone triggers the back handling the tests check.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Lets the menu's animation run to its end. */
	private static void settle() {
		// Waits 1000 ms, which the tests give the menu's animation to finish.
		later(1000);
	}
}
