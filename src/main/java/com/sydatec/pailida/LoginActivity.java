/*
 * Runs the login screen and offers four ways in: an account and password typed into the form, a
 * weibo OAuth dialog, a QQ login through the Tencent SDK, and a guest branch. Every successful
 * path writes the credentials both to SaveFileUtil and to the PaiLiDaApplication singleton, then
 * starts the next activity and calls finishAll. The password login runs on a worker thread built
 * by startThread, and thread_login and isTrue together keep a second worker from starting. Both
 * third-party paths first exchange their token with the server through sinaLogin. They then reuse
 * that same worker, which reads credentials from Vistor instead of the form once the isSina flag
 * is set.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.LoginBeen;
import com.sydatec.pailida.modle.SinaUidBeen;
import com.sydatec.pailida.network.NetWorkUtil;
import com.sydatec.pailida.sinaweibo.AccessTokenKeeper;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.StudentInfoImpl;
import com.sydatec.pailida.util.StudentInfoService;
import com.sydatec.pailida.util.Vistor;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private CheckBox save_password;
	private ImageButton tv_login;
	private TextView tv_regist;
	private ProgressBar loadDataProgressBar;
	private EditText et_userName;
	private EditText et_passWord;
	private SaveFileUtil mSaveFileUtil;
	private TextView ll_find_password;
	/**
	 * Null means no login worker is pending: onClick and both auth callbacks start a new one only
	 * when this is null, and every result branch of the worker sets it back to null on the UI
	 * thread.
	 */
	Thread thread_login = null;
	/**
	 * Loop condition of the worker; it is set true just before start and cleared at the top of the
	 * loop, so each start makes exactly one attempt.
	 */
	boolean isTrue = false;
	private StudentInfoService mAction;
	Context ctxContext;
	public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://app.example";
	private Weibo mWeibo;
	private ImageButton btn_sina_login;
	/**
	 * Static, and also handed to the application and to AccessTokenKeeper once the weibo dialog
	 * completes.
	 */
	public static Oauth2AccessToken accessToken;
	public String APP_ID = "YOUR_QQ_APP_ID";// 你申请的AppId
	public Tencent mTencent;
	private ImageButton btn_qq_login;
	/**
	 * Filled only by the doComplete override in QQonClickLogin, after the server has accepted the
	 * QQ login.
	 */
	private String openId;
	private String accessqqToken;
	/**
	 * Permission list passed to mTencent.login.
	 */
	private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,"
			+ "get_app_friends,add_share,add_topic,list_album,upload_pic,"
			+ "add_album,set_user_face,get_vip_info,get_vip_rich_info,"
			+ "get_intimate_friends_weibo,match_nick_tips_weibo";

	/**
	 * Registers the activity with the application before the views are wired, so that a later
	 * finishAll includes this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_);
		mAction = StudentInfoImpl.getInstance();
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		ctxContext = getApplicationContext();
		PaiLiDaApplication.getInstance().addActivity(LoginActivity.this);
		findView();
	}

	private void findView() {
		mSaveFileUtil = new SaveFileUtil(this);
		btn_sina_login = (ImageButton) findViewById(R.id.btn_sina_login);// 新浪
		btn_sina_login.setOnClickListener(this);// 新浪
		btn_qq_login = (ImageButton) findViewById(R.id.btn_qq_login);
		btn_qq_login.setOnClickListener(this);
		et_userName = (EditText) findViewById(R.id.username_et);
		et_passWord = (EditText) findViewById(R.id.pwd_et);
		tv_login = (ImageButton) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(this);
		loadDataProgressBar = (ProgressBar) findViewById(R.id.loadDataProgressBar);
		// Stays hidden until one of the login paths starts.
		loadDataProgressBar.setVisibility(View.GONE);
		ll_find_password = (TextView) findViewById(R.id.layout_find_password);
		ll_find_password.setOnClickListener(this);
		save_password = (CheckBox) findViewById(R.id.auto_login_check);
	}

	/**
	 * Requires mTencent to exist already; onClick creates it just before calling. With a valid
	 * session this logs out instead, so a tap on a logged-in session ends it rather than logging
	 * in again.
	 */
	protected void QQonClickLogin() {
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Log.d("ddd", "-----------" + values.names());
					openId = mTencent.getOpenId();
					accessqqToken = mTencent.getAccessToken();
					PaiLiDaApplication.getInstance().setIsSina(true);
				}
			};
			mTencent.login(this, SCOPE, listener);
		} else {
			mTencent.logout(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Guest access. The connectivity check runs on a new thread, and only the failure branch
		// goes back to the UI thread to touch views.
		case R.id.left_text:// visitor游客方式
			Log.d("游客访问", "youkefangwen");
			PaiLiDaApplication.getInstance().setIsSina(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (NetWorkUtil.attemptConnect()) {
						mSaveFileUtil.setUserLoginName("guest");
						mSaveFileUtil.setPassWord("guest");
						mSaveFileUtil.setNickName("游客");
						PaiLiDaApplication.getInstance().setUserName("guest");
						PaiLiDaApplication.getInstance().setPassword("guest");
						PaiLiDaApplication.getInstance().setNickName("游客");
						// A fixed area id for guests, because no server login supplies one.
						PaiLiDaApplication.getInstance().setAreaID("1");// 游客默认地区
						startActivity(new Intent(LoginActivity.this,
								ForumsActivity.class));
						PaiLiDaApplication.getInstance().finishAll();
						finish();

					} else {
						runOnUiThread(new Runnable() {
							public void run() {

								isTrue = false;
								loadDataProgressBar.setVisibility(View.GONE);
								Toast.makeText(LoginActivity.this, "请检查您的网络",
										Toast.LENGTH_LONG).show();
							}
						});

					}
				}
			}).start();

			break;
		case R.id.layout_find_password:// 找回密码
			startActivity(new Intent(LoginActivity.this,
					FindPasswordActivity.class));
			break;
		case R.id.tv_login:// 登陆
			// Clearing isSina makes the worker read the form fields and hash the password. If a
			// worker is already pending, the tap only shows the progress bar again.
			loadDataProgressBar.setVisibility(View.VISIBLE);
			PaiLiDaApplication.getInstance().setIsSina(false);
			mSaveFileUtil.setIsSina("0");
			if (thread_login == null) {
				isTrue = true;
				startThread();
				thread_login.start();
			}
			break;
		case R.id.tv_regist:// 注册
			startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			break;
		case R.id.btn_sina_login:// 新浪登录
			// The persisted flag is set as soon as authorize returns, before the dialog reports
			// any result.
			mWeibo.authorize(this, new AuthDialogListener());
			mSaveFileUtil.setIsSina("1");
			break;
		case R.id.btn_qq_login:// qq登陆
			mSaveFileUtil.setIsSina("1");
			// A new Tencent instance is made on every tap; onActivityResult relies on it to
			// forward the SDK result.
			mTencent = Tencent.createInstance(APP_ID, ctxContext);
			QQonClickLogin();
			break;
		default:
			break;

		}
	}

	/**
	 * Only builds the thread; callers must set isTrue and then call start. For example, a form tap
	 * with user "a" and password "b" sends md5("b") to login, and a return code of "-2" shows the
	 * wrong-password toast.
	 */
	public void startThread() {
		thread_login = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isTrue) {
					// Cleared at once, so the while loop runs a single pass per start.
					isTrue = false;
					String userName;
					String passWord;
					// Third-party logins use the server-issued credentials held by Vistor; a form
					// login uses the trimmed text fields.
					if (PaiLiDaApplication.getInstance().isSina()) {
						userName = Vistor.getInstance(LoginActivity.this)
								.getUserName();
						passWord = Vistor.getInstance(LoginActivity.this)
								.getPassword();
					} else {
						userName = et_userName.getText().toString().trim();
						passWord = et_passWord.getText().toString().trim();
					}

					// An empty name or password never reaches the network. Only thread_login needs
					// resetting here, because isTrue is already false.
					if (TextUtils.isEmpty(userName)
							|| TextUtils.isEmpty(passWord)) {
						runOnUiThread(new Runnable() {
							public void run() {
								thread_login = null;
								loadDataProgressBar.setVisibility(View.GONE);
								Toast.makeText(LoginActivity.this, "用户名或密码不能为空！",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						if (NetWorkUtil.attemptConnect()) {
							// Resets the stored message count and open flag before each attempt.
							mSaveFileUtil.setMessageCount("0");
							mSaveFileUtil.setIsOpenFlag("0");
							LoginBeen obj;
							if (PaiLiDaApplication.getInstance().isSina()) {
								// The server-issued password is sent as it is, while a typed
								// password is first hashed with MD5Tool.md5.
								obj = HttpClient.getInstance().login(userName,
										passWord, "001");
							} else {
								obj = HttpClient.getInstance().login(userName,
										MD5Tool.md5(passWord), "001");
							}
							if (obj != null
									&& obj.getReturnCode().equals("1")) {
								// On return code "1", the area, grade, student info and user go
								// into the application singleton. The same data is saved through
								// mSaveFileUtil and mAction.
								PaiLiDaApplication.getInstance().setAreaID(
										obj.getStudentInfo().getArea().getId());
								PaiLiDaApplication.getInstance().setGradeID(
										obj.getStudentInfo().getGrade().getId());
								PaiLiDaApplication.getInstance().setStudentInfo(
										obj.getStudentInfo());
								PaiLiDaApplication.getInstance().setUser(obj.getUser());
								PaiLiDaApplication.getInstance().setUserName(
										userName);
								// This stores passWord as typed, not its hash.
								PaiLiDaApplication.getInstance().setPassword(
										passWord);
								PaiLiDaApplication.getInstance().setNickName(obj.getUser().getName());
								Log.d("nickName","---?"+obj.getUser().getName());
								mSaveFileUtil.setUserLoginName(userName);
								mSaveFileUtil.setPassWord(passWord);
								mSaveFileUtil.setNickName(obj.getUser().getName());
								mSaveFileUtil.setLoginId(obj.getUser().getId());
								mAction.addStudentInfo(obj.getStudentInfo());
								mSaveFileUtil.setGradeContent(obj
										.getStudentInfo().getGrade()
										.getContent());
								// The service and the next activity are started from the worker;
								// the view changes and finish are posted to the UI thread, because
								// Android views may only be touched there.
								startService(new Intent(LoginActivity.this,
										MessageServices.class));
								startActivity(new Intent(LoginActivity.this,
										ForumsActivity.class));
								runOnUiThread(new Runnable() {
									public void run() {

										// Interrupting and then clearing thread_login lets a later
										// tap or callback start a fresh worker.
										thread_login.interrupt();
										thread_login = null;
										isTrue = false;
										loadDataProgressBar
												.setVisibility(View.GONE);
										PaiLiDaApplication.getInstance()
												.finishAll();
										finish();

									}
								});
							} else if (obj != null
									&& obj.getReturnCode().equals("-1")) {
								runOnUiThread(new Runnable() {
									public void run() {
										thread_login.interrupt();
										thread_login = null;
										isTrue = false;
										loadDataProgressBar
												.setVisibility(View.GONE);
										Toast.makeText(LoginActivity.this,
												"用户不存在", Toast.LENGTH_LONG)
												.show();
									}
								});
							} else if (obj != null
									&& obj.getReturnCode().equals("-2")) {
								runOnUiThread(new Runnable() {
									public void run() {
										thread_login.interrupt();
										thread_login = null;
										isTrue = false;
										loadDataProgressBar
												.setVisibility(View.GONE);
										Toast.makeText(LoginActivity.this,
												"密码错误", Toast.LENGTH_LONG)
												.show();
									}
								});
							} else if (obj == null) {
								runOnUiThread(new Runnable() {
									public void run() {
										thread_login.interrupt();
										thread_login = null;
										isTrue = false;
										loadDataProgressBar
												.setVisibility(View.GONE);
										Toast.makeText(LoginActivity.this,
												"服务器异常，稍后再试！",
												Toast.LENGTH_LONG).show();

									}
								});
							}
						} else {
							// The connectivity check failed, so the UI is reset without any
							// request being sent.
							runOnUiThread(new Runnable() {
								public void run() {

									thread_login.interrupt();
									thread_login = null;
									isTrue = false;
									loadDataProgressBar.setVisibility(View.GONE);
									Toast.makeText(LoginActivity.this,
											"请检查您的网络", Toast.LENGTH_LONG).show();
								}
							});

						}
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Passes the activity result to the Tencent SDK so that the QQ login result reaches the
		// IUiListener.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 新浪认证方法
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Log.d("ddd", "---" + values.keySet());
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			String name = values.getString("name");
			accessToken = new Oauth2AccessToken(token, expires_in);
			PaiLiDaApplication.getInstance().setAccessToken(accessToken);
			if (accessToken.isSessionValid()) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				sdf.format(new Date(accessToken.getExpiresTime()));
				UsersAPI userInfo = new UsersAPI(accessToken);
				Log.d("userInfo", "-->>" + userInfo);

				Log.d("token", "tokrn:" + (TextUtils.isEmpty(token) ? "empty" : "received"));
				Log.d("expires_in", "expires_in:" + expires_in);
				Log.d("uid", "uid-----" + uid);
				Log.d("name", "-----" + name);
				PaiLiDaApplication.getInstance().setIsSina(true);
				// Exchanges the weibo uid and token with the server; QQ uses the same call with
				// "2" instead of "1" as the last argument.
				SinaUidBeen been = HttpClient.getInstance().sinaLogin(uid,
						token, "1");
				if (been != null && been.getReturnCode().equals("1")) {
					String loginName = been.getUser().getLoginName();
					String loginPassword = been.getUser().getPassword();
					mSaveFileUtil.setUserLoginName(loginName);
					mSaveFileUtil.setPassWord(loginPassword);
					mSaveFileUtil.setMessageCount("0");
					mSaveFileUtil.setLoginId(been.getUser().getId());
					PaiLiDaApplication.getInstance().setUserName(loginName);
					PaiLiDaApplication.getInstance().setPassword(loginPassword);
					PaiLiDaApplication.getInstance().setUser(been.getUser());
					PaiLiDaApplication.getInstance().setNickName(been.getUser().getName());
					// With student info on record, the worker logs in again using the returned
					// credentials. Otherwise AddStudentInfoActivity opens with the user id under
					// "ids". finishAll runs in both cases.
					if (been.isHaveStudentInfo()) {
						if (thread_login == null) {
							loadDataProgressBar.setVisibility(View.GONE);
							isTrue = true;
							startThread();
							thread_login.start();
						}
					} else {
						startActivity(new Intent(LoginActivity.this,
								AddStudentInfoActivity.class).putExtra("ids",
								been.getUser().getId()));

					}
					PaiLiDaApplication.getInstance().finishAll();
				} else if (been != null && been.getReturnCode().equals("-1")) {
					Toast.makeText(LoginActivity.this, "微博登陆失败",
							Toast.LENGTH_LONG).show();
				}
				// The token is kept, and "认证成功" is shown, whenever the session is valid, whatever
				// the server step returned.
				AccessTokenKeeper.keepAccessToken(LoginActivity.this,
						accessToken);
				Toast.makeText(LoginActivity.this, "认证成功", Toast.LENGTH_SHORT)
						.show();

			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Shared QQ listener. The anonymous subclass in QQonClickLogin overrides doComplete to capture
	 * the openId and token.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			Log.d("qqq", "-------------030303030303");
			// Uses the openId and access token the SDK now holds, with "2" marking the QQ path in
			// the same sinaLogin call that weibo uses.
			SinaUidBeen been = HttpClient.getInstance().sinaLogin(
					mTencent.getOpenId(), mTencent.getAccessToken(), "2");
			if (been != null && been.getReturnCode().equals("1")) {
				String loginName = been.getUser().getLoginName();
				String loginPassword = been.getUser().getPassword();
				mSaveFileUtil.setUserLoginName(loginName);
				mSaveFileUtil.setPassWord(loginPassword);
				mSaveFileUtil.setMessageCount("0");
				mSaveFileUtil.setLoginId(been.getUser().getId());
				PaiLiDaApplication.getInstance().setUserName(loginName);
				PaiLiDaApplication.getInstance().setPassword(loginPassword);
				PaiLiDaApplication.getInstance().setUser(been.getUser());
				// doComplete runs before the worker starts, so the subclass's isSina flag is
				// already set when the worker reads it.
				loadDataProgressBar.setVisibility(View.VISIBLE);
				doComplete(response);
				if (been.isHaveStudentInfo()) {
					if (thread_login == null) {
						isTrue = true;
						startThread();
						thread_login.start();
					}
				} else {
					startActivity(new Intent(LoginActivity.this,
							AddStudentInfoActivity.class).putExtra("ids",
							been.getUser().getId()));
					// Unlike the weibo path, this path also finishes this activity itself before
					// calling finishAll.
					finish();
					PaiLiDaApplication.getInstance().finishAll();
				}
			} else if (been != null && been.getReturnCode().equals("-1")) {
				Toast.makeText(LoginActivity.this, "QQ登陆失败", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(LoginActivity.this, "QQ登陆失败", Toast.LENGTH_LONG)
				.show();
			}
		}

		/**
		 * The base version only logs; it is the hook that subclasses override.
		 */
		protected void doComplete(JSONObject values) {
			Log.d("qqq", "-------------090909090");
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
}
