/*
 * Drives the app's launch path end to end under Robolectric: a first launch through the guide,
 * later launches with no account, a saved account or a refused password, the login screen's
 * refusals and guest entry, the no-network case, and the feed's paging, refresh, late avatars and
 * update offer. Screens are reached by building an activity and letting AppHost follow the intents
 * it starts, so each assertion reads the screen the chain ends on. Setup that no screen offers,
 * such as asking questions, goes straight to the server. Preferences are read and written through
 * SaveFileUtil between steps, and feed checks call settle before reading rows, because the list
 * loads on a delayed background job.
 */
package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.sydatec.pailida.modle.Forums;
import com.sydatec.pailida.modle.FreshThings;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.JsonAdapter;
import com.sydatec.pailida.util.SaveFileUtil;

import host.AppHost;

/** The start path: splash, guide, login, guest, feed. */
public class StartPathTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenTheFeedAsGuest() throws Exception {
		// On a fresh install the start chain stops at the guide, because follow returns once no
		// further intent comes within a second.
		Activity guide = start();
		assertEquals(GuideActivity.class, guide.getClass());
		Button next = (Button) guide.findViewById(R.id.app_start);
		// Two taps page through the guide, after which the button carries the start label, and the
		// third tap leaves it.
		next.performClick();
		next.performClick();
		assertEquals("开始使用", next.getText().toString());
		next.performClick();
		// Leaving the guide saves the guest account and sets the first-run flag, so later starts
		// skip the guide.
		assertEquals(ForumsActivity.class, AppHost.follow(guide, 1000).getClass());
		assertEquals("guest", prefs().getUserLoginName());
		assertEquals("1", prefs().getIsFirst());
	}

	@Test
	public void laterStartsOpenTheFeedAsGuestOrWithTheSavedAccount() throws Exception {
		// With the first-run flag already set and no saved account, the launcher goes straight to
		// the feed as guest.
		prefs().setIsFirst("1");
		assertEquals(ForumsActivity.class, start().getClass());
		assertEquals("guest", prefs().getUserLoginName());

		// A saved name and password make the launcher sign in by itself, and the login id and
		// nickname come from the server's reply.
		prefs().setUserLoginName("xiaohong");
		prefs().setPassWord("123456");
		assertEquals(ForumsActivity.class, start().getClass());
		assertEquals("12", prefs().getLoginId());
		assertEquals("小红", PaiLiDaApplication.getInstance().getNickName());

		// When the server refuses a saved password, the app still ends on the feed, with a toast
		// and the account reset to guest.
		prefs().setPassWord("654321");
		assertEquals(ForumsActivity.class, start().getClass());
		assertEquals("自动登陆失败", toast());
		assertEquals("guest", prefs().getUserLoginName());
	}

	@Test
	public void logsInAndSavesTheSession() throws Exception {
		Activity screen = login("xiaoming", "123456");
		assertEquals(ForumsActivity.class, screen.getClass());
		assertEquals("xiaoming", prefs().getUserLoginName());
		assertEquals("123456", prefs().getPassWord());
		assertEquals("11", prefs().getLoginId());
		assertEquals("小明", prefs().getNickName());
	}

	@Test
	public void loginRefusalsSayWhy() throws Exception {
		// One login screen takes all three attempts, and attempt clears the toast before each one,
		// so each result belongs to its own attempt.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("密码错误", attempt(login, "xiaoming", "1234567"));
		assertEquals("用户不存在", attempt(login, "nobody_here", "123456"));
		assertEquals("用户名或密码不能为空！", attempt(login, "xiaoming", ""));
		// None of the refusals leaves a login id behind.
		assertEquals("", prefs().getLoginId());
	}

	@Test
	public void guestEntryOpensTheFeedAsGuest() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.left_text).performClick();
		ForumsActivity feed = (ForumsActivity) AppHost.open(AppHost.nextStarted(5000));
		assertEquals("guest", prefs().getUserLoginName());
		settle(feed);
		assertTrue(rows(feed).size() > 0);
	}

	@Test
	public void withoutNetworkEveryEntrySaysSo() throws Exception {
		// Setting a null active network makes the connectivity manager report no network, and
		// every entry below must answer with the network toast.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("请检查您的网络", attempt(login, "xiaoming", "123456"));
		// Reset here so that the wait below reads the guest entry's toast and not the one left by
		// the login attempt.
		ShadowToast.reset();
		login.findViewById(R.id.left_text).performClick();
		assertEquals("请检查您的网络", waitToast());
		// A zero wait still idles the looper and checks at least once, so a screen the guest tap
		// had asked for would show up here.
		assertNull(AppHost.nextStarted(0));

		prefs().setUserLoginName("xiaoming");
		prefs().setPassWord("123456");
		// Even with a saved account, having no network sends the launcher to the login screen
		// instead of the feed.
		assertEquals(LoginActivity.class, start().getClass());
	}

	@Test
	public void feedPagesNewestFirstAndRefreshesFromPageOne() throws Exception {
		String name = newStudent();
		String id = userId(name);
		String last = null;
		// This asks questions 0 to 20, one more than the 20-row first page holds, so last holds
		// the id of the question titled with 20, which must head the newest-first list.
		for (int i = 0; i < 21; i++) {
			last = ask(name, "第" + i + "题怎么做？");
		}
		prefs().setUserLoginName(name);
		prefs().setPassWord("123456");
		prefs().setLoginId(id);
		ForumsActivity feed = (ForumsActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ForumsActivity.class));
		settle(feed);
		List<String> rows = rows(feed);
		assertEquals(20, rows.size());
		assertEquals("QUES" + last, rows.get(0));
		assertEquals("【好友问题】第20题怎么做？", text(row(list(feed), 0), R.id.item_forums_title_txt));

		// The server's whole feed can hold more than these 21 questions, so paging runs until the
		// list matches it. Each load must add rows, which also keeps the loop from spinning
		// forever.
		List<String> all = serverFeed(name);
		while (rows(feed).size() < all.size()) {
			int before = rows(feed).size();
			more(feed);
			assertTrue(rows(feed).size() > before);
		}
		assertEquals(all, rows(feed));
		// Once everything is shown, one more load must give the no-more-data toast and leave the
		// row count unchanged.
		ShadowToast.reset();
		more(feed);
		assertEquals("无更多数据", toast());
		assertEquals(all.size(), rows(feed).size());

		// A question asked after the last page, followed by a pull-down refresh, must give page
		// one again: 20 rows with the new question on top, not the old list with a row added.
		String newest = ask(name, "刷新后在最上面吗？");
		pullDown(list(feed));
		settle(feed);
		assertEquals(20, rows(feed).size());
		assertEquals("QUES" + newest, rows(feed).get(0));
	}

	@Test
	public void feedShowsAnAvatarThatCameAfterItsFirstLoad() throws Exception {
		String name = newStudent();
		ask(name, "头像出来了吗？");
		prefs().setUserLoginName(name);
		prefs().setPassWord("123456");
		prefs().setLoginId(userId(name));
		ForumsActivity feed = (ForumsActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ForumsActivity.class));
		settle(feed);
		// The student has no portrait yet, so after half a second of image loading the row's view
		// still shows no bitmap.
		final ImageView none = (ImageView) row(list(feed), 0).findViewById(R.id.item_forums_photo_img);
		AppHost.idle(500);
		assertNull(bitmap(none));

		// Uploads a 40 by 40 picture through the app's own client and requires reply code 1 before
		// refreshing.
		assertEquals("1", HttpClient.getInstance().upLoadImg(new File(picture(40, 40)), null).getReturnCode());
		pullDown(list(feed));
		settle(feed);
		// The row's image view is looked up again after the refresh, because the one read earlier
		// may no longer be what row 0 shows. The until call then polls for up to five seconds for
		// the picture.
		final ImageView avatar = (ImageView) row(list(feed), 0).findViewById(R.id.item_forums_photo_img);
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return bitmap(avatar) != null;
			}
		}));
	}

	@Test
	public void feedOffersANewerVersionAndDownloadsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Reporting version 0.9 for the app's own package makes the server's 1.0 newer, so the
		// feed offers an update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		prefs().setUserLoginName("guest");
		prefs().setPassWord("guest");
		AppHost.open(new Intent(app, ForumsActivity.class));
		// Polls up to 250 times at 20 ms, about five seconds in all, for the offer dialog to
		// appear.
		for (int t = 0; ShadowAlertDialog.getLatestAlertDialog() == null && t < 250; t++) {
			AppHost.idle(20);
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.0，是否下载？", shadowOf(offer).getMessage().toString());
		// Accepting starts an install intent for the downloaded package, and its file must hold
		// exactly what the server's file path returns, read as UTF-8 text.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = AppHost.nextStarted(5000);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(call(null, "/pldm/softwareVersion/file?name=StudentClient&osType=android", null),
				new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
	}

	/** The picture an image view shows (setImageBitmap(null) leaves a drawable without one). */
	private static Bitmap bitmap(ImageView view) {
		// A drawable of any type other than BitmapDrawable fails here with a ClassCastException
		// instead of giving null.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static SaveFileUtil prefs() {
		// Built anew on every call, so no step keeps a helper over from an earlier one.
		return new SaveFileUtil(RuntimeEnvironment.getApplication());
	}

	/** Starts the launcher and follows the app to the screen it lands on. */
	private static Activity start() throws Exception {
		// The launcher's first intent may take up to five seconds. After that, follow waits one
		// second for the next screen and two seconds for each one after it.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return AppHost.follow(AppHost.open(AppHost.nextStarted(5000)), 1000);
	}

	/** Tries to log in on the login screen and returns the toast it shows. */
	private static String attempt(Activity login, String name, String password) {
		type(login, R.id.username_et, name);
		type(login, R.id.pwd_et, password);
		// Cleared after typing and just before the tap, so the toast returned comes from this
		// attempt and not from an earlier one on the same screen.
		ShadowToast.reset();
		login.findViewById(R.id.tv_login).performClick();
		return waitToast();
	}

	private static String waitToast() {
		// Polls for about five seconds in 20 ms steps and gives null when no toast appears.
		for (int t = 0; toast() == null && t < 250; t++) {
			AppHost.idle(20);
		}
		return toast();
	}

	/** Lets the feed's list callbacks run (each waits 2 s first), then waits for the page it loads. */
	private static void settle(ForumsActivity feed) {
		later(2000);
		// Waits while feed._thread is set, for at most about five seconds, then idles once more so
		// the loaded page reaches the list.
		for (int t = 0; feed._thread != null && t < 250; t++) {
			AppHost.idle(20);
		}
		AppHost.idle(50);
	}

	/** Taps the list's "load more" footer. */
	private static void more(ForumsActivity feed) {
		loadMore(list(feed));
		settle(feed);
	}

	private static ListView list(ForumsActivity feed) {
		return (ListView) feed.findViewById(R.id.forums_listView);
	}

	/** The feed's rows as type + id, in list order. */
	private static List<String> rows(ForumsActivity feed) {
		List<String> out = new ArrayList<String>();
		// The list is read afresh on each pass, and each row reads as its type followed by its id,
		// such as QUES followed by a question id.
		for (int i = 0; i < count(list(feed)); i++) {
			FreshThings f = (FreshThings) item(list(feed), i);
			out.add(f.getType() + f.getAboutId());
		}
		return out;
	}

	/** Everything the server's feed holds, in one page. */
	private static List<String> serverFeed(String name) throws Exception {
		// A page size of 10000 asks for the whole feed at once. The total the server reports must
		// match the rows received, so a truncated page fails.
		Forums forums = JsonAdapter.getBaseBean(call(name, "/pldm/student/freshThingQuery?freshThingType=&pageIndex=1&pageSize=10000", null), Forums.class);
		List<String> out = new ArrayList<String>();
		for (FreshThings f : forums.getFreshThings()) {
			out.add(f.getType() + f.getAboutId());
		}
		assertEquals(forums.getTotalSize(), String.valueOf(out.size()));
		return out;
	}

	/** Asks friends a question (setup, straight to the server); returns the question id. */
	private static String ask(String name, String title) throws Exception {
		String re = call(name, "/pldm/student/ask", "question.questionType=1&question.grade.id=8&question.subject.id=1"
				+ "&question.title=" + URLEncoder.encode(title, "UTF-8"));
		// Keeps only the digits of questionId. If the reply has no such field or spans several
		// lines, the pattern does not match and the whole reply comes back unchanged.
		return re.replaceAll(".*\"questionId\":\"(\\d+)\".*", "$1");
	}
}
