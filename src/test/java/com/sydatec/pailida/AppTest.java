package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sydatec.pailida.modle.KnowledgePoint;
import com.sydatec.pailida.util.MD5Tool;

import host.AppHost;

/** Runs the app under Robolectric against the server replacement of this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Running count of students registered in this JVM; it is prefixed to each new login name.
	 */
	private static int students;

	/**
	 * Runs once before the tests of a class, so the server is up before any helper sends to it.
	 */
	@BeforeClass
	public static void serverUp() {
		AppHost.server();
	}

	/** Robolectric makes a new Application for each test, where a device has one per process. */
	@Before
	public void applicationUp() throws Exception {
		// The target passed to set is null because the field is static; without this reset, code
		// reading instance would see the Application of the previous test.
		Field instance = PaiLiDaApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, RuntimeEnvironment.getApplication());
	}

	/** Logs in through the login screen and returns the screen it lands on. */
	protected Activity login(String name, String password) throws Exception {
		// setup() drives the screen through create, start and resume so its views exist before
		// typing; AppHost.follow then waits up to 5000 ms for the screen the click leads to.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_et, name);
		type(login, R.id.pwd_et, password);
		login.findViewById(R.id.tv_login).performClick();
		return AppHost.follow(login, 5000);
	}

	/**
	 * Reads whichever toast came last in the test, not necessarily one raised by the step just
	 * taken.
	 */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// ---- the server replacement, straight ----

	/** Registers a fresh student of 北京 in 初二 (area 1, grade 8): see newStudent(area, grade). */
	protected static String newStudent() throws Exception {
		return newStudent("1", "8");
	}

	/**
	 * Registers a fresh student of this area and grade (ids) through the server's regist route, as
	 * the regist screen sends it: password 123456, nickname the login name, e-mail name@example.com.
	 * Returns the login name.
	 */
	protected static String newStudent(String area, String grade) throws Exception {
		// For example, the third student with a remainder of 100 gets "s" + "3" + "2s" = "s32s",
		// since 100 is 2·36 + 28 and 28 is written s in base 36.
		String name = "s" + (++students) + Long.toString(System.nanoTime() % 78364164096L, 36);
		// The password goes as its MD5 and the '@' of the e-mail as %40; the other values are sent
		// unencoded, which works because the name holds only letters and digits.
		String reply = call(null, "/pldm/user/studentInfo/regist", "studentInfo.user.loginName=" + name
				+ "&studentInfo.user.password=" + MD5Tool.md5("123456") + "&studentInfo.user.name=" + name
				+ "&studentInfo.user.email=" + name + "%40example.com&studentInfo.user.weibo=&studentInfo.user.realName="
				+ "&studentInfo.area.id=" + area + "&studentInfo.grade.id=" + grade);
		// A returnCode of "1" counts as success; the raw reply is the assertion message, so a
		// failure shows what the server said.
		assertEquals(reply, "1", JsonParser.parseString(reply).getAsJsonObject().get("returnCode").getAsString());
		return name;
	}

	/** The user id of a student (password 123456), as the server's login gives it. */
	protected static String userId(String name) throws Exception {
		// Logs in with role 001 and reads user.id from the JSON reply; the name is URL-encoded
		// before it is put into the form.
		String reply = call(null, "/pldm/user/clientLogin", "role=001&password=" + MD5Tool.md5("123456") + "&loginName="
				+ URLEncoder.encode(name, "UTF-8"));
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("user").get("id").getAsString();
	}

	/** The Authorization header of a user with password 123456, as the app sends it. */
	protected static String basicAuth(String user) throws Exception {
		// For user s1 this is "Basic " plus base64 of "s1:" + md5("123456"), the same hash
		// newStudent registers as the password.
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + MD5Tool.md5("123456")).getBytes("UTF-8"));
	}

	/** A request to the server replacement as the user (password 123456) or none; a POST when a form is given. */
	protected static String call(String user, String path, String form) throws Exception {
		// A null form makes a GET; otherwise the form is turned into UTF-8 bytes and posted as
		// application/x-www-form-urlencoded.
		return send(user, path, "application/x-www-form-urlencoded", form == null ? null : form.getBytes("UTF-8"));
	}

	/** A request to the server replacement as the user or none; a POST of the body, of this type, when one is given. */
	protected static String send(String user, String path, String type, byte[] body) throws Exception {
		// Each request opens a new connection to loopback on the port AppHost.server() reports.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.server().getPort() + path)
				.openConnection();
		if (user != null) {
			c.setRequestProperty("Authorization", basicAuth(user));
		}
		if (body != null) {
			// setDoOutput makes the request a POST; the content type has to be set before
			// getOutputStream, which connects.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		// getInputStream throws on an HTTP error status, so a failing route ends the test with an
		// exception instead of returning text.
		return body(c);
	}

	/** The body of a reply, as text. */
	private static String body(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		try {
			// The \A delimiter only matches at the start of input, so next() returns the whole
			// stream as one token; an empty body has no token and gives "".
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}

	// ---- screens ----

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		// Searches from the decor view, so any id in the whole window is found.
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Lets the app work until the check holds, at most the given time; returns whether it holds. */
	protected static boolean until(long millis, BooleanSupplier check) {
		// The check runs first, so a condition that already holds returns without idling;
		// otherwise the app idles in 50 ms steps until the check holds or the wall-clock time is
		// up, and the final check decides the result.
		long end = System.currentTimeMillis() + millis;
		while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
			AppHost.idle(50);
		}
		return check.getAsBoolean();
	}

	/** Lets the main looper's clock run on, so that what the app posted with a delay comes due. */
	protected static void later(long millis) {
		// Unlike until, this moves the looper's own clock rather than waiting on real time; a task
		// posted with a 2000 ms delay runs after later(2100).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A PNG picture file of this size, as the photo picker hands it back; returns its path. */
	protected static String picture(int width, int height) throws Exception {
		File f = File.createTempFile("picture", ".png");
		// The file stays until the JVM ends, so the returned path is valid for the rest of the
		// test.
		f.deleteOnExit();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so the quality of 100 has no effect on the output.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	/** Taps the item of a list or grid whose title (its map's "title") is this, once it shows (at most 5 s). */
	protected static void tap(Activity screen, int listId, String title) {
		// Every item must be a Map with a "title" key; an item of any other type fails the cast.
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(listId);
		long end = System.currentTimeMillis() + 5000;
		do {
			// The adapter is read afresh each round because the screen may set or replace it while
			// loading; a null adapter just means another wait.
			ListAdapter items = (ListAdapter) view.getAdapter();
			for (int i = 0; items != null && i < items.getCount(); i++) {
				if (title.equals(((Map<?, ?>) items.getItem(i)).get("title"))) {
					// A new row view is built for the click, with id 0, as though the row were on
					// screen.
					view.performItemClick(items.getView(i, null, view), i, 0);
					return;
				}
			}
			AppHost.idle(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("no item " + title);
	}

	/** Taps the slide menu's entry with this title. */
	protected static void tapMenu(Activity screen, String title) {
		tap(screen, R.id.lv_menu, title);
	}

	/** Opens a message category as the message list does (with its unread count), taps row i; returns what opens. */
	protected static Activity categoryMessage(String type, String name, String unread, int i) throws Exception {
		// The extras carry type, name and unread count the way the message list hands them on.
		Activity detail = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
				.putExtra("msgType", type).putExtra("name", name).putExtra("msgcount", unread));
		ListView list = (ListView) detail.findViewById(R.id.my_msg_listview);
		// Waits up to 10 s for exactly i + 1 data rows; the count is not asserted here.
		rows(list, i + 1, 10000);
		// performItemClick takes the adapter position, which counts headers, while row takes the
		// data index; with one header, data row 0 is position 1.
		int p = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), p, list.getAdapter().getItemId(p));
		// The idle lets the click start its screen; nextStarted takes that intent within 1000 ms
		// and the screen is opened from it.
		AppHost.idle(100);
		return AppHost.open(AppHost.nextStarted(1000));
	}

	/** Taps a knowledge point of a tree by its name and lets the tree open or close it. */
	protected static void tapPoint(ListView points, String name) {
		// Only the points the tree lists at this moment are searched, so a child is found only
		// once its parent has been tapped open; every item must be a KnowledgePoint.
		for (int i = 0; i < points.getCount(); i++) {
			if (name.equals(((KnowledgePoint) points.getItemAtPosition(i)).getName())) {
				points.performItemClick(points.getAdapter().getView(i, null, points), i, 0);
				AppHost.idle(200);
				return;
			}
		}
		throw new AssertionError("no point " + name);
	}

	// ---- lists (a pull list, XListView, has a header and a footer around its rows) ----

	/** The data rows of a list (headers and footers aside), -1 before it has an adapter. */
	protected static int count(ListView list) {
		// An adapter of 22 items with one header and one footer gives 20; -1 tells "no adapter
		// yet" apart from an empty list.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The data rows once the list holds the expected number, or after the given time. */
	protected static int rows(ListView list, int expected, long millis) {
		// Waits for an exact match, so a list that overshoots keeps waiting until the time is up;
		// callers compare the returned count themselves.
		until(millis, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return count(list) == expected;
			}
		});
		return count(list);
	}

	/** Data row i (headers aside) as the list builds it. */
	protected static View row(ListView list, int i) {
		// Built with no view to recycle, so it reflects the adapter's data rather than what is
		// laid out on screen.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Data item i (headers aside). */
	protected static Object item(ListView list, int i) {
		return list.getItemAtPosition(i + list.getHeaderViewsCount());
	}

	/** The address the WebView of data row i was asked to load. */
	protected static String rowUrl(ListView list, int i) {
		// The row must hold a WebView with the id my_webview; its shadow records the last address
		// it was told to load.
		return shadowOf((WebView) row(list, i).findViewById(R.id.my_webview)).getLastLoadedUrl();
	}

	/** The page a WebView asked for, fetched with the headers it sent. */
	protected static String shownPage(ShadowWebView web) throws Exception {
		// Requests the same address again with the extra headers the WebView was given, such as
		// Authorization, so the server answers as it would the WebView.
		HttpURLConnection c = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
		for (Map.Entry<String, String> h : web.getLastAdditionalHttpHeaders().entrySet()) {
			c.setRequestProperty(h.getKey(), h.getValue());
		}
		// The content type is checked on the reply before the body is read.
		assertEquals("text/html; charset=UTF-8", c.getContentType());
		return body(c);
	}

	/** Taps a pull list's "load more" footer (the screens wait 2 s before they fetch: see later). */
	protected static void loadMore(ListView list) {
		ListAdapter a = list.getAdapter();
		// The footer is the adapter's last item; a fresh view of it is built and clicked.
		a.getView(a.getCount() - 1, null, list).performClick();
	}

	/** Pulls a pull list down by a finger's moves from its top and lets go (the screens wait 2 s: see later). */
	protected static void pullDown(ListView list) {
		// All events share down time 0 and x 10; each event time equals its y, so the finger moves
		// 30 px per step from y 40 to 400 in 13 moves before lifting.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}
