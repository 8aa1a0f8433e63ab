/*
 * Drives the account screens of the app under Robolectric against the PldmServer held by AppHost.
 * Each test clicks through activities, follows the intents they start, and checks toasts, dialogs,
 * the saved login and the server's stored student rows. Names and emails come from unique, so runs
 * do not collide with accounts already on the server, while fixed accounts used for taken names
 * and emails must already exist there. Tests that change the server's routes, published version or
 * system properties put them back in finally blocks, so later tests see the usual setup.
 */
package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sydatec.pailida.util.PictureUtil;
import com.sydatec.pailida.util.SaveFileUtil;

import host.AppHost;
import pldmserver.PldmServer;

public class AccountTest extends AppTest {

	/**
	 * Counts the names made in this run; together with nanoTime it keeps names apart across runs
	 * too.
	 */
	private static int seq;

	@Test
	public void registersLogsInAndShowsPeopleYouMayKnow() throws Exception {
		// Robolectric takes the login screen through its lifecycle; its clicks record started
		// intents, which AppHost.nextStarted then picks up.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_regist).performClick();
		Activity regist = AppHost.open(AppHost.nextStarted(5000));
		String name = unique("reg");
		// Each failing click changes one field and tries again: a one-letter name fails the length
		// check first, then an existing user name, then an existing email.
		type(regist, R.id.regist_username_edit, "r");
		type(regist, R.id.regist_password_edit, "123456");
		type(regist, R.id.regist_nick_edit, "小新");
		type(regist, R.id.regist_mail_edit, name + "@example.com");
		((Spinner) regist.findViewById(R.id.regist_grade_spinner)).setSelection(2);
		regist.findViewById(R.id.btn_regedit).performClick();
		expectToast("用户名应为2-14位组成！");
		type(regist, R.id.regist_username_edit, "xiaoming");
		regist.findViewById(R.id.btn_regedit).performClick();
		expectToast("用户名已存在！");
		type(regist, R.id.regist_username_edit, name);
		type(regist, R.id.regist_mail_edit, "xiaoming@example.com");
		regist.findViewById(R.id.btn_regedit).performClick();
		expectToast("邮箱已存在！");
		type(regist, R.id.regist_mail_edit, name + "@example.com");
		regist.findViewById(R.id.btn_regedit).performClick();
		Activity screen = AppHost.follow(regist, 5000);
		assertEquals(FriendsAroundActivity.class, screen.getClass());
		assertTrue(((ListView) screen.findViewById(R.id.friend_list)).getAdapter().getCount() > 0);
		String userId = PaiLiDaApplication.getInstance().getLoginUser().getId();
		// The server's row under the logged-in id holds the typed user name.
		assertEquals(name, AppHost.server().student(userId).get("loginName"));
		// Spinner position 2, chosen above, is stored as gradeId "3".
		assertEquals("3", AppHost.server().student(userId).get("gradeId"));
		// the saved login id names the user (the menu loads its portrait), not the student info
		assertEquals(userId, new SaveFileUtil(screen).getLoginId());
	}

	@Test
	public void aServerFaultOnRegisterLetsTheUserTryAgain() throws Exception {
		// Opens the screen directly with every field valid, so only the server fault can stop the
		// registration.
		Activity regist = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class));
		String name = unique("reg");
		type(regist, R.id.regist_username_edit, name);
		type(regist, R.id.regist_password_edit, "123456");
		type(regist, R.id.regist_nick_edit, "小新");
		type(regist, R.id.regist_mail_edit, name + "@example.com");
		String path = "/pldm/user/studentInfo/regist";
		// The real handler is kept so that the finally block can restore it.
		PldmServer.Handler real = routes().get(path);
		AppHost.server().route(path, new PldmServer.Handler() {
			public Object handle(PldmServer.Req r) {
				throw new IllegalStateException("server fault");
			}
		});
		try {
			regist.findViewById(R.id.btn_regedit).performClick();
			expectToast("注册失败！");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			AppHost.server().route(path, real);
		}
		// Same inputs with the real handler back: this click must now register and move on.
		regist.findViewById(R.id.btn_regedit).performClick();
		assertEquals(FriendsAroundActivity.class, AppHost.follow(regist, 5000).getClass());
	}

	@Test
	public void signsInWithWeiboCompletesTheProfileThenGoesStraightIn() throws Exception {
		// A fresh Weibo uid makes the first sign-in a new account, which lands on
		// AddStudentInfoActivity; the property is cleared in finally.
		System.setProperty("pailida.weibo.uid", unique("wb"));
		try {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.btn_sina_login).performClick();
			Activity add = AppHost.open(AppHost.nextStarted(5000));
			assertEquals(AddStudentInfoActivity.class, add.getClass());
			type(add, R.id.regist_nick_edit, "微博君");
			type(add, R.id.regist_mail_edit, unique("wb") + "@example.com");
			((BaseActivity) add).getTv_right_button().performClick();
			assertEquals(ForumsActivity.class, AppHost.follow(add, 5000).getClass());

			// A second sign-in with the same uid skips the profile form and keeps the nickname
			// given above.
			login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.btn_sina_login).performClick();
			Activity screen = AppHost.follow(login, 5000);
			assertEquals(ForumsActivity.class, screen.getClass());
			assertEquals("微博君", new SaveFileUtil(screen).getNickName());
		} finally {
			System.clearProperty("pailida.weibo.uid");
		}
	}

	@Test
	public void signsInWithQqAndCompletesTheProfileWithAFreeEmail() throws Exception {
		System.setProperty("pailida.qq.openid", unique("qq"));
		try {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.btn_qq_login).performClick();
			Activity add = AppHost.open(AppHost.nextStarted(5000));
			assertEquals(AddStudentInfoActivity.class, add.getClass());
			type(add, R.id.regist_nick_edit, "企鹅");
			// An email that is already taken is turned down before a fresh one lets the profile
			// through.
			type(add, R.id.regist_mail_edit, "xiaoming@example.com");
			((BaseActivity) add).getTv_right_button().performClick();
			expectToast("邮箱已存在！");
			type(add, R.id.regist_mail_edit, unique("qq") + "@example.com");
			((BaseActivity) add).getTv_right_button().performClick();
			Activity screen = AppHost.follow(add, 5000);
			assertEquals(ForumsActivity.class, screen.getClass());
			assertEquals("企鹅", new SaveFileUtil(screen).getNickName());
		} finally {
			System.clearProperty("pailida.qq.openid");
		}
	}

	@Test
	public void findsThePasswordByEmail() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.layout_find_password).performClick();
		Activity find = AppHost.open(AppHost.nextStarted(5000));
		// Three cases in order: malformed text, a well-formed unknown address, and a registered
		// one; success also closes the screen.
		type(find, R.id.et_find_mail, "xiaohong");
		find.findViewById(R.id.btn_submit).performClick();
		expectToast("邮箱不合法");
		type(find, R.id.et_find_mail, "nobody@example.com");
		find.findViewById(R.id.btn_submit).performClick();
		expectToast("该邮箱未注册");
		type(find, R.id.et_find_mail, "xiaohong@example.com");
		find.findViewById(R.id.btn_submit).performClick();
		expectToast("请登录邮箱设置新密码");
		assertTrue(find.isFinishing());
	}

	@Test
	public void changesThePassword() throws Exception {
		// The new account's password is "123456", as the login in center shows.
		String name = newStudent();
		Activity center = center(name);
		tap(center, R.id.user_center_listView, "修改口令");
		Activity change = AppHost.open(AppHost.nextStarted(5000));
		type(change, R.id.update_password_oldPassword_edit, "654321");
		type(change, R.id.update_password_newPassword_edit, "abcdef");
		type(change, R.id.update_password_aginPassword_edit, "abcdef");
		change.findViewById(R.id.update_password_sure_btn).performClick();
		expectToast("请输入正确的旧密码");
		type(change, R.id.update_password_oldPassword_edit, "123456");
		change.findViewById(R.id.update_password_sure_btn).performClick();
		expectToast("修改成功！");
		// A changed password sends the user back to the login screen.
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());

		// Afterwards the old password is refused and the new one reaches the forums.
		login(name, "123456");
		expectToast("密码错误");
		assertEquals(ForumsActivity.class, login(name, "abcdef").getClass());
	}

	@Test
	public void editsTheProfileWithTheGradeAndAreaPickers() throws Exception {
		String name = newStudent();
		Activity user = profile(name);
		assertEquals(name + "@example.com", text(user, R.id.edit_email));
		assertEquals("初二", text(user, R.id.grade_txt));
		// Row 2 of the grade picker and row 1 of the area picker are saved as 三年级 and 上海市, checked
		// after reopening.
		pick(user, R.id.grade_txt, 2);
		pick(user, R.id.area_txt, 1);
		type(user, R.id.edit_email, "not-an-email");
		user.findViewById(R.id.btn_sure_update).performClick();
		expectToast("邮箱格式不合法");
		// A malformed email is refused, and the field goes back to the saved address.
		assertEquals(name + "@example.com", text(user, R.id.edit_email));
		type(user, R.id.edit_email, "lili@example.com");
		user.findViewById(R.id.btn_sure_update).performClick();
		expectToast("邮箱已存在");
		type(user, R.id.edit_email, "new." + name + "@example.com");
		user.findViewById(R.id.btn_sure_update).performClick();
		expectToast("修改成功！");

		// Reopening shows what the save kept.
		user = profile(name);
		assertEquals("new." + name + "@example.com", text(user, R.id.edit_email));
		assertEquals("三年级", text(user, R.id.grade_txt));
		assertEquals("上海市", text(user, R.id.area_txt));
	}

	@Test
	public void changesThePortraitThroughSelectPic() throws Exception {
		String name = newStudent();
		Activity center = center(name);
		tap(center, R.id.user_center_listView, "个人信息维护");
		Activity user = AppHost.open(AppHost.nextStarted(5000));
		// 48x36 is within getSmallBitmap's 480x800, so the sample size is 1 and the menu portrait
		// comes back 48 wide.
		choosePicture(user, 48, 36);
		AppHost.idle(300);
		expectToast("头像修改成功");
		ImageView header = (ImageView) center.findViewById(R.id.img_photo);
		until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return header.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals(48, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());

		// the small copy is no picture by the time it is uploaded: the server turns it down ("-9")
		File small = choosePicture(user, 20, 20);
		FileOutputStream out = new FileOutputStream(small);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		AppHost.idle(300);
		expectToast("图片不符合要求");
	}

	@Test
	public void takesTheDailyCoinsOnce() throws Exception {
		String name = newStudent();
		Activity center = center(name);
		// The row's label tells whether today's coins have been taken; after one take it reads
		// 已领取, and a second take is refused.
		tap(center, R.id.user_center_listView, "每日领取银币（今日可领取）");
		expectToast("成功领取5个银币");
		tap(center, R.id.user_center_listView, "每日领取银币（今日已领取）");
		expectToast("今日已领取，明天再来吧");
		String userId = PaiLiDaApplication.getInstance().getLoginUser().getId();
		// Only one take counted: the stored balance is "5".
		assertEquals("5", AppHost.server().student(userId).get("silverCoin"));
	}

	@Test
	public void aboutShowsTheVersionChecksDownloadsReplaysTheGuideRatesAndShares() throws Exception {
		Activity center = center("xiaogang");
		tap(center, R.id.user_center_listView, "关于拍立答");
		Activity about = AppHost.open(AppHost.nextStarted(5000));
		// The installed version is 1.0, the text DownLoadFile compares against.
		assertEquals("拍立答1.0", text(about, R.id.name));

		// Publishing 1.1 for StudentClient makes the check differ from 1.0, so DownLoadFile's
		// dialog appears; the old value is returned and put back in finally.
		String old = AppHost.server().publishVersion("StudentClient", "1.1");
		try {
			tap(about, R.id.about_listView, "版本检查");
			dialog("发现新版本1.1，是否下载？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Pressing download has to end in an install intent whose file holds the downloaded
			// bytes.
			Intent install = AppHost.nextStarted(5000);
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			AppHost.server().publishVersion("StudentClient", old);
		}

		tap(about, R.id.about_listView, "新手引导");
		Activity guide = AppHost.open(AppHost.nextStarted(5000));
		// The guide closes after its third tap.
		for (int i = 0; i < 3; i++) {
			guide.findViewById(R.id.app_start).performClick();
		}
		assertTrue(guide.isFinishing());
		tap(about, R.id.about_listView, "去评分");
		// Rating opens the store page for this package.
		assertEquals("market://details?id=com.sydatec.pailida", AppHost.nextStarted(5000).getDataString());
		tap(about, R.id.about_listView, "分享");
		// Sharing starts no activity within the short wait.
		assertNull(AppHost.nextStarted(300));
	}

	// ---- helpers ----

	/** The server replacement's routes, by path. */
	@SuppressWarnings("unchecked")
	private static Map<String, PldmServer.Handler> routes() throws Exception {
		// The routes map is private, so reflection reads it to keep the real handler for
		// restoring.
		Field f = PldmServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		return (Map<String, PldmServer.Handler>) f.get(AppHost.server());
	}

	private static String unique(String prefix) {
		// For example, prefix "reg", seq 1 and a nanoTime ending in 4321 give "reg1x4321".
		return prefix + (++seq) + "x" + (System.nanoTime() % 10000);
	}

	/** Logs in and opens the personal centre from the menu header. */
	private Activity center(String name) throws Exception {
		Activity forums = login(name, "123456");
		forums.findViewById(R.id.ly_View).performClick();
		return AppHost.open(AppHost.nextStarted(5000));
	}

	/** Logs in and opens my profile from the personal centre, its fields loaded. */
	private Activity profile(String name) throws Exception {
		tap(center(name), R.id.user_center_listView, "个人信息维护");
		return AppHost.open(AppHost.nextStarted(5000));
	}

	/** Opens the picker of a profile field and taps its row at this position. */
	private static void pick(Activity user, int field, int position) {
		user.findViewById(field).performClick();
		AppHost.idle(100);
		// The picker is the latest popup window; its list holds the choices.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sys_param_listview);
		// No view is passed; the position and the id are both the row index.
		list.performItemClick(null, position, position);
	}

	/**
	 * Taps the portrait, picks a new picture of this size in SelectPicActivity (the gallery hands
	 * back its file) and hands the result back; returns the small copy the profile uploads.
	 */
	private static File choosePicture(Activity user, int width, int height) throws Exception {
		File chosen = new File(picture(width, height));
		user.findViewById(R.id.change_pic).performClick();
		// The profile starts SelectPicActivity; its intent is kept so the result can be routed
		// back.
		Intent toSelect = AppHost.nextStarted(5000);
		Activity select = AppHost.open(toSelect);
		select.findViewById(R.id.btn_pick_photo).performClick();
		// The gallery intent is never run: its result is handed straight back with the chosen
		// file's URI.
		Intent gallery = shadowOf(select).getNextStartedActivity();
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		// SelectPicActivity must finish once it has a picture.
		assertTrue(select.isFinishing());
		// The select screen's own result is then fed to the profile, as the platform would do on
		// return.
		shadowOf(user).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The profile writes the small copy into the album folder as small_ followed by the chosen
		// name.
		return new File(PictureUtil.getAlbumDir(), "small_" + chosen.getName());
	}

	/** Waits for a dialog asking this. */
	private static AlertDialog dialog(String message) {
		until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				// getMessage gives a CharSequence, hence String.valueOf before comparing text.
				return ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
		return dialog;
	}

	/** Waits for a toast with this text, then forgets the toasts so far. */
	private static void expectToast(String text) {
		until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return text.equals(toast());
			}
		});
		assertEquals(text, toast());
		// After clearing, a later wait for the same text needs a new toast.
		ShadowToast.reset();
	}
}
