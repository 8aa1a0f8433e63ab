/*
 * Drives the question screens end to end against a server replacement: the forum feed, asking,
 * one's own question list, question detail, follow-up talk, and answering, replying and adopting.
 * Each test signs in a student, creates questions directly through HttpClient with ask(), then
 * opens activities and checks the intents they start, the toasts they show and the texts on
 * screen. The helpers position, tap and followButton find a feed row by aboutId and type, loading
 * further pages until the row appears. To make requests fail, tests set the saved password to
 * "wrong" and later put the real one back. login must come first, because ask() and the screens
 * act as the signed-in student.
 */
package com.sydatec.pailida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.sydatec.pailida.modle.FreshThings;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.SaveFileUtil;

import host.AppHost;

public class QuestionTest extends AppTest {

	/**
	 * A student's own question opens with "isself" and no answer button. Another student can
	 * follow its poster, and rows of other types open their own screens.
	 */
	@Test
	public void feedOpensQuestionsAndNoticesAndFollowsAPoster() throws Exception {
		String asker = newStudent();
		login(asker, "123456");
		// whose "1" makes a friends' question. The feed label checked in the next test shows the
		// same thing.
		String mine = ask(null, "1", "好友问题" + asker);
		Activity feed = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ForumsActivity.class));
		Intent own = tap(feed, mine, "QUES");
		assertEquals("isself", own.getStringExtra("self"));
		assertFalse(AppHost.open(own).findViewById(R.id.tv_right_btn).isShown());

		// A second, fresh student signs in, so the question above now belongs to someone else and
		// its follow button is offered.
		feed = login(newStudent(), "123456");
		View follow = followButton(feed, mine);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		// The follow request runs in delayed work, so the clock is moved on and the looper is
		// idled before the check. followButton builds a new row view, so the check reads the
		// adapter's updated data and not the view that was clicked.
		later(2000);
		AppHost.idle(500);
		assertEquals(View.INVISIBLE, followButton(feed, mine).getVisibility());
		// The feed holds the same aboutId under several types ("1" appears as HOT and as NOT), so
		// each tap passes the type as well.
		Intent friends = tap(feed, "5", "QUES");
		assertEquals("noself", friends.getStringExtra("self"));
		Activity photoOnly = AppHost.open(friends);
		waitFor(photoOnly, "提问：高二化学的问题");
		assertEquals("回答", text(photoOnly, R.id.tv_right_btn));
		Intent teacher = tap(feed, "1", "HOT");
		assertEquals(QuestionDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals("noself", teacher.getStringExtra("self"));
		Intent notice = tap(feed, "1", "NOT");
		assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
		waitFor(AppHost.open(notice), "欢迎新同学");
	}

	/**
	 * Covers the empty-submit check, a teacher question with a picked photo that moves on to the
	 * student's own list, and a friends' question that shows up in the feed under its category
	 * label.
	 */
	@Test
	public void asksTheTeacherWithAPhotoAndFriendsWithText() throws Exception {
		Activity feed = login(newStudent(), "123456");
		AskedActivity ask = askScreen(feed);
		ask.getTv_right_btn().performClick();
		assertEquals("标题和图片不能均为空！", toast());
		ask.findViewById(R.id.img_content).performClick();
		Intent pick = AppHost.nextStarted(1000);
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		// Sends the picker's result back to the ask screen in the same form SelectPicActivity
		// would, with the photo's file path under "photo_path".
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", picture(60, 40)));
		type(ask, R.id.et_title, "拍照的问题");
		ask.getTv_right_btn().performClick();
		Activity mine = AppHost.follow(ask, 3000);
		assertEquals(MyAsked.class, mine.getClass());
		waitFor(mine, "提问：拍照的问题");

		ask = askScreen(feed);
		((Spinner) ask.findViewById(R.id.whose_spinner)).setSelection(1);
		type(ask, R.id.et_title, "问朋友的问题");
		// Lets the spinner's selection reach the activity before the send reads it.
		AppHost.idle(100);
		ask.getTv_right_btn().performClick();
		waitFor(AppHost.follow(ask, 3000), "提问：问朋友的问题");
		feed = AppHost.open(new Intent(ask, ForumsActivity.class));
		waitFor(feed, "【好友问题】问朋友的问题");
		waitFor(feed, "【热门问题】拍照的问题");
	}

	/**
	 * A text question shared to Weibo raises the student's goldCoin to "1". A second share with
	 * only a photo leaves it at "1".
	 */
	@Test
	public void sharesToWeiboAndGetsGoldForATextShareOnly() throws Exception {
		Activity feed = login(newStudent(), "123456");
		// Builds the service from whatever service intent sign-in left queued. The test destroys
		// it at the end so it does not carry into later tests.
		ServiceController<MessageServices> service = Robolectric
				.buildService(MessageServices.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		String me = new SaveFileUtil(feed).getLoginId();
		AskedActivity ask = askScreen(feed);
		type(ask, R.id.et_title, "分享的问题");
		((CheckBox) ask.findViewById(R.id.share_to_weibo_check)).setChecked(true);
		ask.getTv_right_btn().performClick();
		waitFor(AppHost.follow(ask, 3000), "提问：分享的问题");
		// The gold is granted on the server after the send returns, so the test polls the server's
		// record instead of reading it once.
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return "1".equals(AppHost.server().student(me).get("goldCoin"));
			}
		}));

		ask = askScreen(null);
		ask.findViewById(R.id.img_content).performClick();
		shadowOf(ask).receiveResult(AppHost.nextStarted(1000), Activity.RESULT_OK,
				new Intent().putExtra("photo_path", picture(60, 40)));
		((CheckBox) ask.findViewById(R.id.share_to_weibo_check)).setChecked(true);
		ask.getTv_right_btn().performClick();
		waitFor(AppHost.follow(ask, 3000), "提问：");
		// The value is still "1" after the photo-only share, which shows that only the text share
		// earned gold.
		assertEquals("1", AppHost.server().student(me).get("goldCoin"));
		service.destroy();
	}

	/**
	 * Makes 21 questions: 1 teacher question with a photo and 20 friends' questions. The first
	 * page shows 20, and load-more brings the count to 21. Category 1 shows only the teacher
	 * question and category 2 shows the 20 friends' questions. A question added later appears
	 * after a pull-down.
	 */
	@Test
	public void myQuestionsFilterRefreshLoadMoreAndShowThePhoto() throws Exception {
		login(newStudent(), "123456");
		ask(new File(picture(60, 40)), "0", "老师题");
		for (int i = 1; i <= 20; i++) {
			ask(null, "1", "朋友题" + i);
		}
		Activity mine = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MyAsked.class));
		ListView list = (ListView) mine.findViewById(R.id.lv_myasked);
		assertEquals(20, rows(list, 20, 5000));
		loadMore(list);
		later(2000);
		AppHost.idle(500);
		assertEquals(21, rows(list, 21, 5000));
		((Spinner) mine.findViewById(R.id.category_spinner)).setSelection(1);
		assertEquals(1, rows(list, 1, 5000));
		waitFor(mine, "提问：老师题");
		// Opening the photo saves it to external storage first, so the storage must count as
		// mounted or no view intent follows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Child 1 is the single row's view here. teacherQuestionOfXiaoming uses the same offset of
		// 1 when it clicks an item.
		list.getChildAt(1).findViewById(R.id.img_content_photo_img).performClick();
		assertTrue(new File(AppHost.nextStarted(1000).getData().getPath()).length() > 0);
		((Spinner) mine.findViewById(R.id.category_spinner)).setSelection(2);
		assertEquals(20, rows(list, 20, 5000));
		// This question is created after the list has loaded, so only the pull-down refresh can
		// bring it onto the screen.
		ask(null, "1", "刚问的题");
		pullDown(list);
		later(1000);
		AppHost.idle(500);
		waitFor(mine, "提问：刚问的题");
	}

	/**
	 * The server already holds the answer and the talk lines of the fixed account's teacher
	 * question. Tapping the picture starts ACTION_VIEW on a saved, non-empty file.
	 */
	@Test
	public void questionDetailShowsTheAnswerAndTalksAndOpensThePicture() throws Exception {
		Activity detail = AppHost.open(teacherQuestionOfXiaoming());
		waitFor(detail, "把两个式子联立：2x+1=-x+4，得x=1，代入得y=3，所以交点是(1,3)。");
		waitFor(detail, "如果两条直线平行呢？");
		waitFor(detail, "斜率相同而截距不同时两直线平行，没有交点。");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		detail.findViewById(R.id.img_content_photo_img).performClick();
		Intent view = AppHost.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(new File(view.getData().getPath()).length() > 0);
	}

	@Test
	public void followUpTalkShowsInTheThread() throws Exception {
		// Built through a controller so the test can pause and resume the screen later to make it
		// reload the thread.
		ActivityController<QuestionDetailActivity> detail = Robolectric.buildActivity(QuestionDetailActivity.class,
				teacherQuestionOfXiaoming()).setup();
		detail.get().findViewById(R.id.btn_inquiry).performClick();
		Activity talk = AppHost.open(AppHost.nextStarted(1000));
		talk.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容不能为空！", toast());
		// The nano time makes the line unique, so waitFor cannot match a line sent in an earlier
		// run.
		String line = "那垂直呢？" + System.nanoTime();
		type(talk, R.id.et_inquery, line);
		talk.findViewById(R.id.btn_submit).performClick();
		// The talk screen finishes itself only when the send succeeds, so finishing stands for
		// success here.
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return talk.isFinishing();
			}
		}));
		detail.pause().resume();
		waitFor(detail.get(), line);
	}

	/**
	 * One student asks and a second answers, first with text and then with a photo. The asker sees
	 * both answers, replies to the first and adopts the second. After that, no one can answer the
	 * question.
	 */
	@Test
	public void answersAFriendsQuestionAndTheAskerRepliesAndAdopts() throws Exception {
		String asker = newStudent();
		login(asker, "123456");
		String question = ask(null, "1", "朋友们帮帮我");
		login(newStudent(), "123456");
		// Status "0" and "noself" are the extras a friends' question opens with for someone who is
		// not the asker.
		ActivityController<QuestionStudentsActivity> screen = friendsQuestion(question, "0", "noself");
		waitFor(screen.get(), "提问：朋友们帮帮我");
		Activity answer = answerScreen(screen.get());
		answer.findViewById(R.id.btn_submit).performClick();
		// The empty-answer toast may be posted from background work, so the test polls for it.
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return "请输入回答内容".equals(toast());
			}
		}));
		type(answer, R.id.et_content, "文字回答");
		answer.findViewById(R.id.btn_submit).performClick();
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return answer.isFinishing();
			}
		}));
		assertEquals("回答成功!", toast());
		Activity withPhoto = answerScreen(screen.get());
		withPhoto.findViewById(R.id.btn_take_photo).performClick();
		shadowOf(withPhoto).receiveResult(AppHost.nextStarted(1000), Activity.RESULT_OK,
				new Intent().putExtra("photo_path", picture(60, 40)));
		type(withPhoto, R.id.et_content, "带图回答");
		withPhoto.findViewById(R.id.btn_submit).performClick();
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return withPhoto.isFinishing();
			}
		}));
		// Pausing and resuming the screen makes it fetch the answers again, so the new photo
		// answer appears.
		screen.pause().resume();
		waitFor(screen.get(), "带图回答");

		login(asker, "123456");
		// The asker opens the question with status "9" and "isself", which gives the asker's view
		// with reply and adopt controls.
		screen = friendsQuestion(question, "9", "isself");
		waitFor(screen.get(), "带图回答");
		ViewGroup rows = (ViewGroup) screen.get().findViewById(R.id.lsit_answer);
		// Row 0 is the text answer, so its photo view stays gone. Row 1 is the photo answer, and
		// its image loads asynchronously, so the test polls for the drawable.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_answer_photo_img).getVisibility());
		ImageView picture = (ImageView) rows.getChildAt(1).findViewById(R.id.img_answer_photo_img);
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return picture.getDrawable() != null;
			}
		}));
		reply(rows.getChildAt(0), "");
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return "请输入回复内容".equals(toast());
			}
		}));
		reply(rows.getChildAt(0), "谢谢你");
		waitFor(screen.get(), "主人回复：谢谢你");
		rows.getChildAt(1).findViewById(R.id.tv_button).performClick();
		waitFor(screen.get(), "已采纳");
		// Copied into a final local so the anonymous class below can read it.
		Activity adopted = screen.get();
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Once "已采纳" appears, the test waits until no adopt button text remains anywhere
				// on the screen.
				return !AppHost.texts(adopted).contains("采纳");
			}
		}));
		assertTrue(AppHost.texts(adopted).contains("主人回复：谢谢你"));
		// Reads the status back from the server after the adoption. A non-asker opening the
		// question with that status is refused with a toast, and answerScreen gets no intent.
		String status = HttpClient.getInstance().getQuestionOutline(question).getQuestionVO().getStatus();
		answerScreen(friendsQuestion(question, status, "noself").get());
		assertEquals("该问题以采纳答案无法继续回答！", toast());
	}

	/**
	 * The activity is only created, not started or resumed. The test waits for its parameter
	 * thread, so no grade or subject is chosen when it sends. The send is refused with a toast,
	 * and the server holds no question for this student afterwards.
	 */
	@Test
	public void askWithoutGradeAndSubjectIsNotSent() throws Exception {
		login(newStudent(), "123456");
		AskedActivity ask = Robolectric.buildActivity(AskedActivity.class).create().get();
		ask.thread_paramters.join();
		type(ask, R.id.et_title, "没有年级的问题");
		ask.getTv_right_btn().performClick();
		// The send runs on its own thread. Joining it and then idling makes sure the toast has
		// been posted before the test reads it.
		ask.mThread.join();
		AppHost.idle(300);
		assertEquals("请重新刷新页面", toast());
		assertEquals(0, HttpClient.getInstance().getMyAskedList("2", "1", "20").getQuestionList().size());
	}

	/**
	 * The wrong password makes the first load fail. A pull-down must then work even though no list
	 * has ever loaded. After that, each list's load-more fails once and succeeds when tried again.
	 */
	@Test
	public void aFailedPageIsAskedAgainAndARefreshBeforeAnyListWorks() throws Exception {
		login(newStudent(), "123456");
		// Asked first, so it is the oldest of the 21 questions. It therefore sits on the second
		// page of both lists, at index 20 in the feed.
		String first = ask(null, "1", "最早的题");
		for (int i = 1; i <= 20; i++) {
			ask(null, "1", "后来的题" + i);
		}
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		String password = saved.getPassWord();
		saved.setPassWord("wrong");
		Activity mine = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MyAsked.class));
		ListView list = (ListView) mine.findViewById(R.id.lv_myasked);
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return "数据加载失败！".equals(toast());
			}
		}));
		saved.setPassWord(password);
		pullDown(list);
		later(1000);
		AppHost.idle(500);
		assertEquals(20, rows(list, 20, 5000));
		// The failed page must not advance the page counter. Otherwise the next load-more would
		// skip the page that holds the 21st question.
		failedLoadMore(list);
		loadMore(list);
		later(2000);
		AppHost.idle(500);
		assertEquals(21, rows(list, 21, 5000));

		Activity feed = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ForumsActivity.class));
		ListView feedList = (ListView) feed.findViewById(R.id.forums_listView);
		assertEquals(20, rows(feedList, 20, 5000));
		failedLoadMore(feedList);
		loadMore(feedList);
		later(2000);
		AppHost.idle(500);
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The checks need more than 20 items and the oldest question at index 20. That
				// shows the retried page was the right one and came after the first 20.
				return count(feedList) > 20 && first.equals(((FreshThings) item(feedList, 20)).getAboutId());
			}
		}));
	}

	/**
	 * A failed send leaves the ask screen able to send again, and it then moves on to the
	 * student's list. While requests fail, tapping a photo on the list or on the question screen
	 * starts no view intent.
	 */
	@Test
	public void aFailedRequestLeavesTheQuestionScreensUsable() throws Exception {
		login(newStudent(), "123456");
		String photo = ask(new File(picture(60, 40)), "1", "带图的题");
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		String password = saved.getPassWord();
		AskedActivity ask = askScreen(null);
		type(ask, R.id.et_title, "第二次才发出的题");
		// The password is set to wrong only after the screen has loaded its parameters, so only
		// the send itself fails.
		saved.setPassWord("wrong");
		ask.getTv_right_btn().performClick();
		ask.mThread.join();
		AppHost.idle(300);
		assertEquals("提问失败", toast());
		saved.setPassWord(password);
		ask.getTv_right_btn().performClick();
		Activity mine = AppHost.follow(ask, 3000);
		assertEquals(MyAsked.class, mine.getClass());
		ListView list = (ListView) mine.findViewById(R.id.lv_myasked);
		// The list holds 2 rows: the photo question and the one sent on the second try.
		assertEquals(2, rows(list, 2, 5000));

		saved.setPassWord("wrong");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		row(list, 1).findViewById(R.id.img_content_photo_img).performClick();
		assertNull(AppHost.nextStarted(300));
		friendsQuestion(photo, "0", "isself").get().findViewById(R.id.img_content_photo_img).performClick();
		assertNull(AppHost.nextStarted(300));
	}

	// ---- helpers ----

	/** Asks a question as the signed-in student through the app's client; returns its id. */
	private static String ask(File photo, String whose, String title) {
		// All created questions share the same fixed arguments, so only the photo, whose and title
		// vary. Returns the id from the server's reply, which the tests use as the feed's aboutId.
		return HttpClient.getInstance().askedQuestion(photo, "", whose, "8", "1", title, "").getQuestionId();
	}

	/** The ask screen from the feed's right button (or the menu's), once its grades and subjects are in. */
	private static AskedActivity askScreen(Activity feed) throws Exception {
		// With no feed, the screen is opened directly, the way it is opened from the menu.
		Activity ask;
		if (feed != null) {
			feed.findViewById(R.id.tv_right_btn).performClick();
			ask = AppHost.open(AppHost.nextStarted(3000));
		} else {
			ask = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AskedActivity.class));
		}
		Spinner grades = (Spinner) ask.findViewById(R.id.grade_spinner);
		// Grades arrive asynchronously. A send made before they arrive is refused, as
		// askWithoutGradeAndSubjectIsNotSent shows, so the test waits for a non-empty adapter.
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return grades.getAdapter() != null && grades.getAdapter().getCount() > 0;
			}
		}));
		AppHost.idle(100);
		return (AskedActivity) ask;
	}

	/** Xiaoming signs in and taps his question to the teacher in his questions; returns the screen asked for. */
	private Intent teacherQuestionOfXiaoming() throws Exception {
		// The fixed account's category 1 holds exactly one question. The item click uses position
		// 1, the same offset the list's children show.
		login("xiaoming", "123456");
		Activity mine = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MyAsked.class));
		((Spinner) mine.findViewById(R.id.category_spinner)).setSelection(1);
		ListView list = (ListView) mine.findViewById(R.id.lv_myasked);
		assertEquals(1, rows(list, 1, 5000));
		list.performItemClick(null, 1, 0);
		return AppHost.nextStarted(1000);
	}

	/**
	 * setup() takes the screen through create, start and resume. The controller is returned so
	 * callers can pause and resume it to force a reload.
	 */
	private static ActivityController<QuestionStudentsActivity> friendsQuestion(String id, String status, String self) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionStudentsActivity.class)
				.putExtra("aboutId", id).putExtra("status", status).putExtra("self", self);
		return Robolectric.buildActivity(QuestionStudentsActivity.class, intent).setup();
	}

	/** The answer screen from a friends' question's right button, if it opens one. */
	private static Activity answerScreen(Activity question) throws Exception {
		// Returns null when nothing is started within 1000 ms, as happens for an adopted question.
		question.findViewById(R.id.tv_right_btn).performClick();
		Intent next = AppHost.nextStarted(1000);
		return next == null ? null : AppHost.open(next);
	}

	/** Replies to an answer row through its reply dialog. */
	private static void reply(View row, String text) {
		// The reply dialog's custom view is the EditText itself. The positive button sends
		// whatever text is in it, including an empty string.
		row.findViewById(R.id.btn_replay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The follow button of a question's row in the feed. */
	private View followButton(Activity feed, String aboutId) {
		// Passing null as convertView builds a new row from the adapter's current data each call.
		ListView list = (ListView) feed.findViewById(R.id.forums_listView);
		return list.getAdapter().getView(position(feed, aboutId, "QUES"), null, list).findViewById(R.id.item_forums_attention_img);
	}

	/** The list position of a feed row, loading further pages until it is there. */
	private int position(Activity feed, String aboutId, String type) {
		// Tries up to 20 times. Each pass scans the adapter for a FreshThings row whose aboutId
		// and type both match, and otherwise asks for the next page and lets the delayed load
		// finish. While the adapter is still null, the pass only waits. After 20 misses it throws
		// an AssertionError.
		ListView list = (ListView) feed.findViewById(R.id.forums_listView);
		for (int page = 0; page < 20; page++) {
			ListAdapter rows = list.getAdapter();
			for (int p = 0; rows != null && p < rows.getCount(); p++) {
				Object row = rows.getItem(p);
				if (row instanceof FreshThings && aboutId.equals(((FreshThings) row).getAboutId())
						&& type.equals(((FreshThings) row).getType())) {
					return p;
				}
			}
			if (rows != null) {
				loadMore(list);
			}
			later(2000);
			AppHost.idle(500);
		}
		throw new AssertionError("no feed row " + type + " " + aboutId);
	}

	/** Taps a feed row; returns the screen the app asks for. */
	private Intent tap(Activity feed, String aboutId, String type) {
		// Fails the test if no screen is started within 3000 ms.
		ListView list = (ListView) feed.findViewById(R.id.forums_listView);
		list.performItemClick(null, position(feed, aboutId, type), 0);
		Intent next = AppHost.nextStarted(3000);
		assertNotNull(next);
		return next;
	}

	/** Taps a pull list's "load more" while the saved password is wrong, until the load has failed. */
	private static void failedLoadMore(ListView list) {
		// The toasts are reset first so that an older "数据加载失败！" toast cannot satisfy the wait. The
		// real password is put back only after the failure has been seen.
		SaveFileUtil saved = new SaveFileUtil(RuntimeEnvironment.getApplication());
		String password = saved.getPassWord();
		saved.setPassWord("wrong");
		ShadowToast.reset();
		loadMore(list);
		later(2000);
		assertTrue(until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return "数据加载失败！".equals(toast());
			}
		}));
		saved.setPassWord(password);
	}

	/** Waits until the screen shows a text. */
	private static void waitFor(Activity screen, String text) {
		// The failure message lists the texts the screen shows at that moment.
		assertTrue(text + " in " + AppHost.texts(screen), until(5000, new BooleanSupplier() {
			public boolean getAsBoolean() {
				return AppHost.texts(screen).contains(text);
			}
		}));
	}
}
