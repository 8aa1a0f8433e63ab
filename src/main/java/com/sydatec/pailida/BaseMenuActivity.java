/*
 * Wraps every screen in a sliding side menu: onCreate inflates a menu view and a content view into
 * a MyViewGroup, and later setContentView calls put a layout inside the content view's container.
 * Touches go through dispatchTouchEvent to a GestureDetector, whose onScroll drags the group
 * sideways; an ACTION_UP after a drag hands over to slidingMenu. Menu rows and the header start
 * their screen from the static currentAcitivty and then finish that activity, so
 * setCurrentActivity must have run before any navigation. Two broadcast receivers refresh the
 * unread count and the user's name and photo.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.adapter.MenuAdapter;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.ImageUitl;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.Vistor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMenuActivity extends Activity 
		implements OnClickListener, OnGestureListener {

	/**
	 * Shared by all instances and only ever replaced with a non-null value; navigation intents are
	 * built from it, and the activity it holds is the one finished, which may not be this
	 * instance.
	 */
	private static Activity currentAcitivty;

	private ListView lv_menu;
	private ImageView iv_button;

	private TextView tv_title;
	private TextView tv_count;
	private FrameLayout msg_layout;
	private TextView tv_right_btn;
	private ImageView iv_right_line;

	private MyViewGroup myViewGroup;
	private LayoutInflater layoutInflater;
	private View menu_view;
	private View content_view;
	private ViewTreeObserver viewTreeObserver;
	private GestureDetector gestureDetector;

	private SaveFileUtil mSaveFileUtil;

	/**
	 * Makes the pre-draw measurement in getMAX_WIDTH run once, on the first draw where views have
	 * real widths.
	 */
	private boolean hasMeasured = false;
	private int iv_button_width;
	private int window_windth;

	private boolean isScrolling = false;
	/**
	 * Menu width in pixels: screen width minus the toggle button width. A scroll X of -distance
	 * means the menu is fully open.
	 */
	private int distance;

	private TextView item_text;

	private int TAG = 1;

	private String count = "0";

	Bitmap bitmap = null;

	TextView tv_user_name;
	ImageView img_photo;
	private boolean isOpneed = false;
	/**
	 * Counts photo download attempts. It is not reset between setPhoto calls, so once two attempts
	 * have been made, a later call tries only once, because the do-while body always runs before
	 * the check.
	 */
	private int getPhotoCount = 0;
	private LinearLayout ly_View;

	private int flag = 0;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long exitTime = 0;

	float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		// Calls the superclass directly because the override below adds layouts to content_view,
		// which InitView has not created yet.
		super.setContentView(R.layout.main);

		// Must run before the next line, since InitView creates mSaveFileUtil.
		InitView();
		// The open flag is "0" while the app runs; the exit paths in onKeyDown and onDestroy set
		// it to "1".
		mSaveFileUtil.setIsOpenFlag("0");
		Log.d("wojiubuxinle", "onCreat ---- " + mSaveFileUtil.getIsOpenFlag());
		DisplayMetrics dm = new DisplayMetrics();
		density = getResources().getDisplayMetrics().density;

		IntentFilter messageFilter = new IntentFilter();
		messageFilter
				.addAction(ActionConstants.MESSAGE_BROADCAST_ACTION);
		// Both receivers registered here are unregistered in onDestroy. Adding one means adding
		// its unregister call too. Only senders holding the app's signature permission reach the count.
		this.registerReceiver(messageCount, messageFilter, "com.sydatec.pailida.permission.MESSAGE", null);

		IntentFilter loadUserInfo = new IntentFilter();
		loadUserInfo
				.addAction(ActionConstants.LOAD_USERINFO);
		this.registerReceiver(loadInfo, loadUserInfo);

	}

	public static void setCurrentActivity(Activity newCurrentAcitivity) {
		if (newCurrentAcitivity != null)
			currentAcitivty = newCurrentAcitivity;
	}

	@SuppressWarnings("static-access")
	private void InitView() {
		mSaveFileUtil = new SaveFileUtil(this);

		// This activity is the gesture listener, so onDown and onScroll below receive the events
		// passed on from dispatchTouchEvent.
		gestureDetector = new GestureDetector(this);
		myViewGroup = (MyViewGroup) findViewById(R.id.vg_main);

		layoutInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		menu_view = layoutInflater.inflate(R.layout.menu, null);
		content_view = layoutInflater.inflate(R.layout.content, null);
		myViewGroup.addView(menu_view);
		myViewGroup.addView(content_view, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		iv_button = (ImageView) content_view.findViewById(R.id.iv_button);
		iv_button.setOnClickListener(this);
		tv_title = (TextView) content_view.findViewById(R.id.tv_title);
		tv_count = (TextView) content_view.findViewById(R.id.tv_msg_count);

		tv_right_btn = (TextView) content_view.findViewById(R.id.tv_right_btn);
		iv_right_line = (ImageView) content_view
				.findViewById(R.id.right_ver_line);
		msg_layout = (FrameLayout) content_view.findViewById(R.id.msg_frame);
		msg_layout.setOnClickListener(this);
		lv_menu = (ListView) menu_view.findViewById(R.id.lv_menu);
		lv_menu.requestFocus();
		lv_menu.setFocusable(true);
		lv_menu.setFocusableInTouchMode(true);
		ly_View = (LinearLayout) menu_view.findViewById(R.id.ly_View);

		img_photo = (ImageView) menu_view.findViewById(R.id.img_photo);
		tv_user_name = (TextView) menu_view.findViewById(R.id.tv_user_name);
		tv_user_name.setText(mSaveFileUtil.getNickName());
		setPhoto();
		
		// The first badge count comes from saved storage; the messageCount receiver later swaps in
		// an adapter with the broadcast count.
		MenuAdapter menuAdapter = new MenuAdapter(this, getData(),
				mSaveFileUtil.getMessageCount());
		lv_menu.setAdapter(menuAdapter);
		lv_menu.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		setListViewHeightBaseOnChildren(lv_menu, ly_View);
		Log.i("iiii", "----" + ly_View.getHeight());
		// Widths are still 0 before layout, so sizing waits for a pre-draw callback.
		getMAX_WIDTH();

		ly_View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The callback is set before closeMenu_1 starts the close. It calls closeMenu_2
				// only when the group's scroll X equals minus the full screen width.
				myViewGroup.setCloseAnimation(new CloseAnimation() {
					public void closeMenuAnimation() {
						if (myViewGroup.getScrollX() == -window_windth) {
							myViewGroup.closeMenu_2();
						}
					}
				});
				myViewGroup.closeMenu_1();

				// Visitors are sent to login instead of the personal center.
				if (Vistor.getInstance(BaseMenuActivity.this).isVistor()) {
					showDialog();
				} else {
					startActivity(new Intent(currentAcitivty,
							PersonaCenterActivity.class));
					currentAcitivty.finish();
				}

			}
		});

		content_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the content closes the menu only when the group has scrolled at least
				// distance to the left, i.e. the menu is fully open.
				if (myViewGroup.getScrollX() <= -distance) {

					myViewGroup.closeMenu();
				}

			}
		});

		lv_menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				item_text = (TextView) parent.findViewById(R.id.tv_item);
				item_text.getText().toString();

				myViewGroup.setCloseAnimation(new CloseAnimation() {
					public void closeMenuAnimation() {
						if (myViewGroup.getScrollX() == -window_windth) {
							myViewGroup.closeMenu_2();
						}

					}
				});
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.box3_hover));
				myViewGroup.closeMenu_1();

				// getData returns the same fixed order as the adapter's list, so pos maps to a
				// title; for example, pos 3 gives "消息". Titles must match the strings in getData
				// exactly, apart from case.
				String title = (String) getData().get(pos).get("title");
				if (title.equalsIgnoreCase("消息")) {

					if (Vistor.getInstance(BaseMenuActivity.this).isVistor()) {
						showDialog();
					} else {
						startActivity(new Intent(currentAcitivty,
								MessageListActivity.class));
						currentAcitivty.finish();
					}

				} else if (title.equalsIgnoreCase("新鲜事")) {
					startActivity(new Intent(currentAcitivty,
							ForumsActivity.class));
					currentAcitivty.finish();
				} else if (title.equalsIgnoreCase("更多")) {
					startActivity(new Intent(currentAcitivty,
							MoreActivity.class));
					currentAcitivty.finish();
				} else if (title.equalsIgnoreCase("搜索练习题")) {
					startActivity(new Intent(currentAcitivty,
							SearchExercisesActivity.class));
					currentAcitivty.finish();
				}

				else if (title.equalsIgnoreCase("知识闯关")) {

					startActivity(new Intent(currentAcitivty,
							KnowledgePassThroughActivity.class));
					currentAcitivty.finish();
				} else if (title.equalsIgnoreCase("我的提问")) {
					startActivity(new Intent(currentAcitivty, MyAsked.class));
					currentAcitivty.finish();
				} else if (title.equalsIgnoreCase("提问")) {

					startActivity(new Intent(currentAcitivty,
							AskedActivity.class));
					currentAcitivty.finish();
				} else if (title.equalsIgnoreCase("注销登录")) {
					// Makes onDestroy set the open flag to "1" after logout.
					isOpneed = true;
					LoginActivity.accessToken = null;

					// createInstance must be called before CookieSyncManager.getInstance, which is
					// only valid after it.
					CookieSyncManager.createInstance(BaseMenuActivity.this);
					CookieSyncManager.getInstance().startSync();
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();

					PaiLiDaApplication.getInstance().clearApplication();

					startActivity(new Intent(currentAcitivty,
							LoginActivity.class));
					stopService(new Intent(currentAcitivty,
							MessageServices.class));

					// A local instance shadows the field; clearAll wipes stored user data before
					// the current screen finishes.
					SaveFileUtil mSaveFileUtil = new SaveFileUtil(
							currentAcitivty);
					mSaveFileUtil.clearAll();

					currentAcitivty.finish();
				}

			}
		});

	}

	/**
	 * Visitors get the bundled icon at once. Other users' photos load on a background thread,
	 * because getImageStream is a network call. The result is rounded with radius 6, and views are
	 * only touched inside runOnUiThread.
	 */
	public void setPhoto() {
		
		if (Vistor.getInstance(this).isVistor()) {
			img_photo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_pailida));
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Retries when the rounded bitmap is null, with at most two attempts counted
					// by getPhotoCount; if both fail, the bundled icon is shown instead.
					do {
						bitmap = ImageUitl.toRoundCorner(HttpClient
								.getInstance().getImageStream(
										mSaveFileUtil.getLoginId()), 6);
						getPhotoCount++;
						Log.e("bitmap", "bitmap--->");

					} while (bitmap == null && getPhotoCount < 2);

					if (bitmap != null) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								img_photo.setImageBitmap(bitmap);
							}
						});
					} else
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								img_photo.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.icon_pailida));
							}
						});

				}
			}).start();
		}

	}

	/**
	 * No dialog is built: it starts LoginActivity from currentAcitivty, finishes that activity and
	 * always returns null.
	 */
	public Dialog showDialog() {

		startActivity(new Intent(currentAcitivty, LoginActivity.class));
		currentAcitivty.finish();

		return null;

	}

	public ImageView getImg_photo() {
		return img_photo;
	}

	public TextView getTv_user_name() {
		return tv_user_name;
	}

	// 填充list数据
	private List<Map<String, Object>> getData() {
		// Builds the eight menu rows, each with a "title" and an "img" drawable id. The order sets
		// both the displayed order and the pos-to-title match in onItemClick.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "新鲜事");
		map.put("img", R.drawable.user_1_hover);
		data.add(map);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "提问");
		map2.put("img", R.drawable.user_7_hover);
		data.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "我的提问");
		map3.put("img", R.drawable.user_6_hover);
		data.add(map3);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "消息");
		map1.put("img", R.drawable.user_2_hover);
		data.add(map1);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "知识闯关");
		map4.put("img", R.drawable.user_5_hover);
		data.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "搜索练习题");
		map5.put("img", R.drawable.user_4_hover);
		data.add(map5);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", "更多");
		map6.put("img", R.drawable.more);
		data.add(map6);
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("title", "注销登录");
		map7.put("img", R.drawable.user_8_hover);
		data.add(map7);

		return data;
	}

	/**
	 * Registers a listener that stays attached and runs before every draw. Only the first run,
	 * guarded by hasMeasured, computes sizes. For example, a 720 px screen and a 96 px button give
	 * distance 624, a list width of 584 and a header width of 604. Returning true lets each draw
	 * go ahead.
	 */
	public void getMAX_WIDTH() {

		// 测量view 的宽高
		viewTreeObserver = menu_view.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean onPreDraw() {

						if (!hasMeasured) {

							window_windth = getWindowManager()
									.getDefaultDisplay().getWidth();
							iv_button_width = content_view
									.findViewById(R.id.iv_button).getWidth();

							distance = window_windth - iv_button_width;

							myViewGroup.setDistance(distance);

							ViewGroup.LayoutParams layoutParams = lv_menu
									.getLayoutParams();
							layoutParams.width = distance - 40;
							lv_menu.setLayoutParams(layoutParams);

							Log.e("eeee", "----" + ly_View.getHeight());

							ViewGroup.LayoutParams layoutHead = ly_View
									.getLayoutParams();
							layoutHead.width = distance - 20;
							ly_View.setLayoutParams(layoutHead);
							hasMeasured = true;
						}
						return true;
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true stops the default back action of finishing. The first press, or any press
		// more than 2000 ms after the last toast, closes an open menu and shows the toast. A
		// second press within the window sets the open flag, finishes and ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				if (myViewGroup.isMenuOpned == true) {
					myViewGroup.closeMenu();
				}
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				mSaveFileUtil.setIsOpenFlag("1");
				this.finish();
				Logcat.i(mSaveFileUtil.getIsOpenFlag());
				System.exit(0);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The button toggles the menu according to MyViewGroup's open state.
		if (v == iv_button) {
			if (myViewGroup.isMenuOpned == true) {
				myViewGroup.closeMenu();
			} else {
				myViewGroup.showMenu();
			}
		} else if (v.equals(msg_layout)) {
			Log.i("iii", "xiaoxi");
			startActivity(new Intent(currentAcitivty, MessageListActivity.class));

		}

	}

	@Override
	public void setContentView(int layoutResId) {
		// Zero or negative ids are ignored. The layout is inflated and added under content_view's
		// container, so this works only after onCreate has run InitView.
		if (layoutResId > 0) {
			View frame = LayoutInflater.from(this).inflate(layoutResId, null);
			LinearLayout containor = (LinearLayout) content_view
					.findViewById(R.id.containor);
			containor.addView(frame, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

	}

	/**
	 * Measures the header with UNSPECIFIED specs to get its natural height before layout. The list
	 * gets the rest of the screen minus 80 px; for example, 1280 - 200 - 80 = 1000.
	 */
	public void setListViewHeightBaseOnChildren(ListView listView,
			LinearLayout lyView) {
		int totalHeight = 0;

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		lyView.measure(w, h);
		totalHeight = lyView.getMeasuredHeight();

		android.view.ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		android.view.ViewGroup.LayoutParams headParams = lyView
				.getLayoutParams();
		
		Log.d("dddd", "屏幕高度：" + this.getWindowManager().getDefaultDisplay().getHeight() + "headHeight"
				+ headParams.height + " 11-----" + totalHeight);
		
		
		params.height = getWindowManager().getDefaultDisplay().getHeight() - totalHeight - 80;

		listView.setLayoutParams(params);

		int listViewHeight = lyView.getHeight();

	}

	/**
	 * 滑动屏幕监控
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// When a finger lifts after a drag, slidingMenu takes over. The event still goes to the
		// gesture detector and the normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& this.isScrolling == true) {
			myViewGroup.slidingMenu();
		}

		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Places the menu just left of the screen, from -distance to 0, and scrolls the list to
		// its top row. Returning true tells the detector to keep sending scroll events.
		menu_view.measure(0, 0);
		menu_view.layout(-distance, 0, 0, this.getWindowManager()
				.getDefaultDisplay().getHeight());
		lv_menu.setSelection(0);

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		Log.v("jj", "myViewGroup.getScrollX()=" + myViewGroup.getScrollX());
		Log.v("jj", "distanceX=" + distanceX);
		// A positive distanceX means the finger moves left. Dragging only starts when the menu is
		// open or the finger moves right. An open menu dragged further right stops scrolling.
		// Otherwise, while scroll X is between -distance and 0, the group moves by distanceX; e.g.
		// from -100 with distanceX -20 it goes to -120.
		if (MyViewGroup.isMenuOpned == true || !(distanceX > 0)) {

			if (myViewGroup.getScrollX() == -distance
					&& MyViewGroup.isMenuOpned == true && distanceX < 0) {
				isScrolling = false;
			} else if (myViewGroup.getScrollX() >= -distance
					&& myViewGroup.getScrollX() <= 0) {
				isScrolling = true;
				myViewGroup.scrollBy((int) (distanceX), 0);
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	public ImageView getIv_right_line() {
		return iv_right_line;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public TextView getTv_right_btn() {
		return tv_right_btn;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	

	/**
	 * Rebuilds the adapter so the menu shows the new "num" count, and stores that count on the
	 * application.
	 */
	private BroadcastReceiver messageCount = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals(ActionConstants.MESSAGE_BROADCAST_ACTION) && intent.getExtras() != null) {
				// An intent without extras is ignored. The adapter is rebuilt so the new count shows.
				count = intent.getExtras().getString("num");

				MenuAdapter menuAdapter = new MenuAdapter(currentAcitivty,
						getData(), intent.getExtras().getString("num"));
				lv_menu.setAdapter(menuAdapter);
				PaiLiDaApplication.getInstance().setMsgCount(count);
				Log.i("reviceBroadCast",
						"----------------" + intent.getExtras().getString("num"));
			}

		}

	};

	/**
	 * Reloads the photo and makes a new SaveFileUtil to read the updated nickname.
	 */
	private BroadcastReceiver loadInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals(ActionConstants.LOAD_USERINFO)) {

				setPhoto();
				mSaveFileUtil = new SaveFileUtil(BaseMenuActivity.this);
				tv_user_name.setText(mSaveFileUtil.getNickName());
				Log.d("loadInfo", "------loadInfo");

			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		Logcat.e("onResume baseMenuActivity");
		// Umeng session tracking needs onResume and onPause paired on each screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The open flag becomes "1" here only after a logout; the application's open state is
		// cleared on every destroy.
		if (isOpneed) {
			Logcat.e("onDestroy baseMenuActivity");

			mSaveFileUtil.setIsOpenFlag("1");
		}
		PaiLiDaApplication.getInstance().setOpenAppleation(false);

		unregisterReceiver(loadInfo);
		unregisterReceiver(messageCount);
	}

	@Override
	protected void onPause() {
		Logcat.e("onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		Logcat.e("onStop");
		super.onStop();
	}

}
