/*
 * Presents a question form in which the user picks a grade, a subject and a recipient, types a
 * title and may attach a photo, then sends it with HttpClient.askedQuestion on a background
 * thread. onCreate starts a worker that fetches the grade and subject lists; when both return "1",
 * it posts to mHander, whose initData fills the spinners and preselects the saved grade.
 * Submission is guarded by mThread: a worker starts only while mThread is null, and each outcome
 * sets mThread back to null on the UI thread and hides the progress dialog through handler. When
 * the share box is checked, submission starts only from a successful Weibo post callback; if no
 * token is stored, authorization runs first.
 */
package com.sydatec.pailida;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.MyAskedBeen;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.FormFile;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.KnowledgeData;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.PictureUtil;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.Snippet;
import com.sydatec.pailida.util.SocketHttpRequester;
import com.sydatec.pailida.util.StudentInfoImpl;
import com.sydatec.pailida.util.StudentInfoService;
import com.sydatec.pailida.util.Vistor;
import com.sydatec.pailida.widget.ResizeLayout;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 提问页面
 */
public class AskedActivity extends BaseMenuActivity {
	private Button btn_submit;
	private ImageView img_content;
	private EditText et_title;
	private Bitmap bm;
	/**
	 * The grade and subject spinners are filled by initData; sp_whose is filled from the fixed
	 * whose array in findView.
	 */
	Spinner sp_grade, sp_subject, sp_whose;
	String[] gradeName = new String[] { "一年级", "二年级", "三年级" };
	/**
	 * The sp_whose listener compares the selected text with "问老师" to choose WHOSE_ID, so renaming
	 * that entry changes which code is sent.
	 */
	String[] whose = new String[] { "问老师", "问朋友" };
	private Button btn_take_photo;
	private CheckBox checkBox;
	/**
	 * Path returned by the picture picker; the full-size file at this path, not the compressed
	 * copy, is what shareToWeibo uploads.
	 */
	private String picPath = null;
	/**
	 * File attached to the question; it is set from currentPath on submit, and when null the
	 * request carries an empty file name.
	 */
	private File f = null;
	/**
	 * Both lists are replaced by the parameter thread, and the spinner listeners index them by
	 * position, so the adapters must be built from these same lists in the same order.
	 */
	private List<ParametersValueList> subjectList = new ArrayList<ParametersValueList>();
	private List<ParametersValueList> gradeList = new ArrayList<ParametersValueList>();
	/**
	 * These stay empty until a spinner fires its selection, and the submit worker aborts with a
	 * refresh toast while either is empty.
	 */
	private String GRADE_ID = "";
	private String SUBJECT_ID = "";
	private String WHOSE_ID = "0"; // 0:问老师 ，1:问朋友
	private ProgressDialog pd;
	private SaveFileUtil mSaveFileUtil;
	private StudentInfoService mAction;
	/**
	 * Path of the compressed small_ copy written in onActivityResult; an empty value together with
	 * a blank title blocks submission.
	 */
	private String currentPath = null;
	private boolean clickAble = true;
	private boolean isAsked = true;
	private boolean isGive = false; // 标记微博是否发送成功
	private String grade_Name="";//年级名称
	private String subject_Name="";//学科名称
	private String sub_code="";
	private String sub_kId="";
	private String grade_code="";
	private String grade_Kid="";
	private TextView tv_elective;//选修入口
	private ProgressBar mProgressBar;
	private String next_sub_ID="";
	private String elective_Name="";
	//微博
	private Weibo mWeibo;
	private Oauth2AccessToken accessToken;
	private Button share_to_weibo_btn;

	/** 平滑收缩 */
	private static final int SMALLER = 2;

	/** 平滑增长 */
	private static final int BIGGER = 1;

	private static final int MSG_RESIZE = 1;

	/** 软键盘出现的高度阀值 */
	private static final int HEIGHT_THREADHOLD = 30;

	/** 处理器 */
	class InputHandler extends Handler {

		/**
		 * Only logs: BIGGER means the root layout did not get shorter (logged as hidden), and
		 * SMALLER means it shrank (logged as shown).
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					Logcat.e("隐藏");

				} else {
					Logcat.e("显示");

				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	private InputHandler mHandler = new InputHandler();

	private Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asked);
		setCurrentActivity(this);
		mAction = StudentInfoImpl.getInstance();
		mSaveFileUtil = new SaveFileUtil(this);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String s = getApplicationContext().getResources().getString(R.string.dataloading);
		pd.setMessage(s);
		
		// 0：显示加载框，1：隐藏加载框
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				// Messages that arrive after finish() are ignored. The success path sends 1 and
				// then calls finish(), so its hide is skipped, and onDestroy dismisses the dialog
				// instead.
				if (!Thread.currentThread().isInterrupted()) {
					if (AskedActivity.this != null
							&& !AskedActivity.this.isFinishing()) {
						switch (msg.what) {
						case 0:
							pd.show();
							break;
						case 1:
							pd.hide();
							break;
						}
					}
				}
				super.handleMessage(msg);
			}
		};
		// The views must be bound before the parameter thread can post initData, which sets
		// adapters on the spinners found here.
		findView();
		// The load starts only if none is in flight. isRun must be true before start() or the
		// loop body never runs.
		if (thread_paramters == null) {
			isRun = true;
			getSystemParamters();
			thread_paramters.start();
		}
	}

	private void findView() {
		// The ResizeLayout reports each size change, and a drop in height is forwarded to mHandler
		// as SMALLER.
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.root_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}

		});
		
		mProgressBar=(ProgressBar) findViewById(R.id.loadDataProgressBar);
		
		tv_elective=(TextView) findViewById(R.id.tv_elective);
		// Hidden until showView stores a choice and shows its name here.
		tv_elective.setVisibility(View.GONE);
		tv_elective.setOnClickListener(this);
		
		//初始化控件内容

		et_title =  (EditText) findViewById(R.id.et_title);
		img_content = (ImageView) findViewById(R.id.img_content);
		img_content.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// Both buttons start hidden, so submission normally goes through the title-bar right
		// button, which onClick treats exactly like btn_submit.
		btn_submit.setVisibility(View.GONE);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_take_photo.setOnClickListener(this);
		btn_take_photo.setVisibility(View.GONE);

		sp_grade = (Spinner) findViewById(R.id.grade_spinner);
		sp_subject = (Spinner) findViewById(R.id.subject_spinner);
		sp_whose = (Spinner) findViewById(R.id.whose_spinner);
		checkBox = (CheckBox) findViewById(R.id.share_to_weibo_check);

		getTv_title().setText("发布提问");
		getTv_right_btn().setVisibility(View.VISIBLE);
		getTv_right_btn().setText("提交");
		getTv_right_btn().setOnClickListener(this);
		// 初始化数据

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, whose);
		adapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_whose.setAdapter(adapter2);
		sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into subjectList because initData builds the subject
				// adapter from that list in order.
				SUBJECT_ID = subjectList.get(position).getId();
				subject_Name=subjectList.get(position).getContent();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sp_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				GRADE_ID = gradeList.get(position).getId();
				grade_Name=gradeList.get(position).getContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sp_whose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (whose[position].equals("问老师")) {
					WHOSE_ID = "0";

				} else {
					WHOSE_ID = "1";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Hides the soft keyboard for the title field's window once the views are set up.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0); //隐藏键盘
	}
	
	/**
	 * Builds a single-choice dialog from the "content" of each KnowledgeData entry with the first
	 * item preselected; a pick stores that entry's "id" and "content" and shows the name on
	 * tv_elective.
	 */
	public void showView(){
	    final List<Map<String, Object>> mData = KnowledgeData.getData();
		String[] item=new String[mData.size()];
		for (int i = 0; i < item.length; i++) 
			item[i]=(String) mData.get(i).get("content");
		
		new AlertDialog.Builder(this).setTitle("具体选择")
		.setIcon( android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(item, 0, // 0表示默认第一项被选
			new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            
	        	next_sub_ID=(String) mData.get(which).get("id");
	        	elective_Name=(String) mData.get(which).get("content");
	        	tv_elective.setVisibility(View.VISIBLE);
	        	tv_elective.setText(elective_Name);
	            dialog.dismiss();
	        }
		}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * Runs on the UI thread through mHander after both lists have loaded; it turns each list's
	 * content strings into an adapter for its spinner.
	 */
	private void initData() {
		String subject[] = new String[subjectList.size()];
		String grade[] = new String[gradeList.size()];
		int i;
		for (i = 0; i < subjectList.size(); i++) 
			subject[i] = subjectList.get(i).getContent();
		
		for (i = 0; i < gradeList.size(); i++) 
			grade[i] = gradeList.get(i).getContent();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,grade);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, subject);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_subject.setAdapter(adapter1);
		sp_grade.setAdapter(adapter);
		// Visitors skip preselection. For everyone else, a grade is chosen when its content equals
		// the saved grade. For example, with contents [A, B, C] and B saved, selection becomes 1.
		// With duplicates, the last match wins, and an empty saved value stops the loop at once.
		if (!Vistor.getInstance(this).isVistor()) {
			// 选中已保存的年级
			for (i = 0; i < gradeList.size(); i++) {
				if (TextUtils.isEmpty(mSaveFileUtil.getGradeContent()))
					break;
				
				if (gradeList.get(i).getContent().equals(mSaveFileUtil.getGradeContent())) {
					sp_grade.setSelection(i);
				}
			}

		}
	}

	/**
	 * The value null means no submission is running. It is only reset to null inside runnables
	 * posted to the UI thread, which lets the next tap start a new worker.
	 */
	Thread mThread = null;
	boolean isTrue = false;

	/**
	 * Starts a submission worker only when none is running, using the same isTrue-then-start
	 * sequence as onClick.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.d("22", "eee");
			if (mThread == null) {
				isTrue = true;
				startThread();
				mThread.start();
			}
		}
	};

	/**
	 * Only builds the worker; every caller sets isTrue and then calls mThread.start() itself.
	 */
	public void startThread() {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop body runs once per start: isTrue is cleared on entry, so each caller
				// sets it true right before start() or the thread does nothing.
				while (isTrue) {
					isTrue = false;
					// The dialog is shown through handler, which was created on the UI thread, so
					// pd.show runs there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							handler.sendEmptyMessage(0);

						}
					});
					// An empty prefix, so the title is sent exactly as typed, untrimmed.
					String title_title = "";
					if (TextUtils.isEmpty(GRADE_ID)
							|| TextUtils.isEmpty(SUBJECT_ID)) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast
										.makeText(getApplicationContext(),
												"请重新刷新页面", Toast.LENGTH_SHORT)
										.show();
								mThread.interrupt();
								mThread = null;
								isTrue = false;
								handler.sendEmptyMessage(1);

							}
						});
						return;
					}

					MyAskedBeen obj;
					// Both branches pass f; the only difference is the file name, which is empty
					// when no picture is attached.
					if (f != null) {
						obj = HttpClient.getInstance().askedQuestion(f,
								f.getName(), WHOSE_ID, GRADE_ID, SUBJECT_ID,
								title_title
										+ et_title.getText().toString(), "");
					} else {
						obj = HttpClient.getInstance().askedQuestion(f, "",
								WHOSE_ID, GRADE_ID, SUBJECT_ID,
								title_title
										+ et_title.getText().toString(), "");
					}

					if (obj != null) {
						// Return codes handled here are 1 success, -1 failure, -2 insufficient
						// balance and -9 picture rejected, matching the toasts below; any other
						// code fails like -1.
						if (obj.getReturnCode().equals("1")) {
							// isGive is only set true by a successful text-only Weibo update, so
							// only that path broadcasts the user-info refresh with the new
							// question id.
							if(isGive){
								//发广播更新用户信息
								sendBroadcast(new Intent(ActionConstants.UPDATE_USERINFO).putExtra("id", obj.getQuestionId()));
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(getApplicationContext(),
											"提问成功", Toast.LENGTH_SHORT).show();
									mThread.interrupt();
									mThread = null;
									isTrue = false;
									handler.sendEmptyMessage(1);
									// On success the user is taken to MyAsked and this screen
									// finishes, so the form is not left open for a second
									// submission.
									Intent intent = new Intent(
											AskedActivity.this,
											MyAsked.class);
									startActivity(intent);
									finish();

								}
							});
						} else if (!obj.getReturnCode().matches("-2|-9")) { // -1 or any other code
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									handler.sendEmptyMessage(1);
									isAsked = true;
									mThread.interrupt();
									mThread = null;
									isTrue = false;
									Toast.makeText(getApplicationContext(),
											"提问失败", Toast.LENGTH_SHORT).show();

								}
							});
						} else if (obj.getReturnCode().equals("-2")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									handler.sendEmptyMessage(1);
									isAsked = true;
									mThread.interrupt();
									mThread = null;
									isTrue = false;
									Toast.makeText(getApplicationContext(),
											"余额不足", Toast.LENGTH_SHORT).show();

								}
							});
						} else if (obj.getReturnCode().equals("-9")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									handler.sendEmptyMessage(1);
									isAsked = true;
									mThread.interrupt();
									mThread = null;
									isTrue = false;
									Toast.makeText(getApplicationContext(),
											"图片不符合要求", Toast.LENGTH_SHORT)
											.show();

								}
							});
						}
					} else {
						// No reply (the request failed): the dialog and the guard are released too.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(1);
								mThread.interrupt();
								mThread = null;
								isTrue = false;
								Toast.makeText(getApplicationContext(),
										"提问失败", Toast.LENGTH_SHORT).show();

							}
						});
					}
				}

			}
		});

	}
	/**
	 * Holds the parameter-loading worker; null means no load is in flight, which onCreate checks
	 * before starting one.
	 */
	Thread thread_paramters = null;
	boolean isRun = false;
	/**
	 * Any message rebuilds the spinners; the parameter thread posts it only after both lists have
	 * returned "1".
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			initData();
		};
	};

	/**
	 * Builds the loader without starting it. It fetches the grade list with
	 * SysParamsCode.GRADE_CODE, then the subject list with "004". A null reply or any code other
	 * than "1" clears thread_paramters and returns without calling initData. For example, if
	 * grades succeed but subjects fail, gradeList is already replaced, yet the spinners stay empty
	 * and a later submit shows the refresh toast.
	 */
	public void getSystemParamters() {
		thread_paramters = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					isRun = false;
					SystemParamters grade_obj = HttpClient.getInstance()
							.getSystemParamters(SysParamsCode.GRADE_CODE);
					if(grade_obj == null){ //null
						thread_paramters.interrupt();
						thread_paramters = null;
						return;
					}
					
					if (grade_obj.getReturnCode().equals("1")) {
						gradeList = grade_obj.getParametersValueList();
					}
					else{
						thread_paramters.interrupt();
						thread_paramters  = null;						
						return;
					}
					SystemParamters subject_obj = HttpClient.getInstance()
							.getSystemParamters("004");
					
					if(subject_obj == null){ //null
						thread_paramters.interrupt();
						thread_paramters = null;
						return;
					}
					if (subject_obj.getReturnCode().equals("1")) {
						subjectList = subject_obj.getParametersValueList();

					}
					else{
						thread_paramters.interrupt();
						thread_paramters  = null;
						return;
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Clearing the reference on the UI thread before posting initData lets
							// a later load start again.
							thread_paramters.interrupt();
							thread_paramters = null;
							mHander.sendEmptyMessage(0);

						}
					});
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.equals(btn_submit)) {
			if (Vistor.getInstance(this).isVistor()) {
				showDialog();
			} else {
				if (TextUtils.isEmpty(currentPath)
						&& TextUtils.isEmpty(et_title.getText().toString()
								.trim())) {
					Toast.makeText(this, "标题和图片不能均为空！", Toast.LENGTH_LONG).show();
				} else {
					if (!TextUtils.isEmpty(currentPath)) {
						f = new File(currentPath);
					}
					// When sharing, submission is deferred to the Weibo callbacks inside
					// shareToWeibo; otherwise isGive is cleared so no broadcast follows.
					if (checkBox.isChecked()) {
						shareToWeibo();
					} else {
						isGive = false;
						if (mThread == null) {
							isTrue = true;
							startThread();
							mThread.start();
						}
					}
				}
			}
		} else if (v.equals(btn_take_photo)) {
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, Snippet.TO_SELECT_PHOTO);
		} else if (v.equals(img_content)) {
			// Tapping the image reopens the picker, so the user can replace the attached photo.
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, Snippet.TO_SELECT_PHOTO);
		}else if(v.equals(tv_elective)){
			
			showDialog();
		}else if (v.equals(getTv_right_btn())) {
			
			if (Vistor.getInstance(this).isVistor()) {
				showDialog();
			} else {
				if (TextUtils.isEmpty(currentPath)
						&& TextUtils.isEmpty(et_title.getText().toString()
								.trim())) {
					Toast.makeText(this, "标题和图片不能均为空！", Toast.LENGTH_LONG).show();
				} else {
					
					if (!TextUtils.isEmpty(currentPath)) {
						f = new File(currentPath);
					}
					if (checkBox.isChecked()) {
						
						shareToWeibo();
					} else {
						isGive = false;
						if (mThread == null) {
							isTrue = true;
							startThread();
							mThread.start();
						}
					}
				}
			}
		}
	}

	/**
	 * If a token is stored, this posts to Weibo with the last known location of the best enabled
	 * provider, falling back to the network provider and then to fixed coordinates. With no token,
	 * it authorizes, and AuthDialogListener calls this method again once a token is saved.
	 */
	protected void shareToWeibo() {
		if (PaiLiDaApplication.getInstance().getAccessToken() != null) {
			StatusesAPI st = new StatusesAPI(PaiLiDaApplication.getInstance()
					.getAccessToken());

			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
			criteria.setSpeedRequired(true);
			criteria.setAltitudeRequired(true);
			String provider = lm.getBestProvider(criteria, true);
			if (TextUtils.isEmpty(provider)) {
				provider = android.location.LocationManager.NETWORK_PROVIDER;
			}
			Log.d("provider", "--->" + provider);
			Location location = lm.getLastKnownLocation(provider);
			Log.v("TAG", "location-----------------------------" + location);
			String lat = "";
			String lon = "";
			if (location == null) {
				lat = "31.3110954";
				lon = "121.4956462";
			} else {
				lat = location.getLatitude() + "";
				lon = location.getLongitude() + "";
			}

			// With a picture it uploads picPath; the upload's errors are only logged and never
			// start the submission, and success starts it without setting isGive.
			if (f != null) {
				st.upload(et_title.getText().toString().trim()
						+ "www.qa-app.example", picPath, lat, lon,
						new RequestListener() {

							@Override
							public void onIOException(IOException e) {
								Log.v("TAG", "share to weibo onIOException----> "
												+ e);
							}

							@Override
							public void onError(WeiboException e) {
								Log.v("TAG", "share to weibo onError----> " + e);
							}

							@Override
							public void onComplete(String response) {
								Log.v("TAG", "share to weibo onComplete----> "
										+ response);
								if (mThread == null) {
									isTrue = true;
									startThread();
									mThread.start();
								}
							}
						});
			} else {
				// Text-only update: failures show a toast and submission does not start, so the
				// user has to tap submit again.
				st.update(et_title.getText().toString().trim()
						+ "www.qa-app.example", lat, lon, new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						Log.v("TAG", "share to weibo onIOException----> " + e);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AskedActivity.this, "分享微博失败", Toast.LENGTH_LONG)
										.show();
							}
						});
					}

					@Override
					public void onError(WeiboException e) {
						Log.v("TAG", "share to weibo onError----> " + e);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AskedActivity.this, "分享微博失败", Toast.LENGTH_LONG)
										.show();
							}
						});
					}

					@Override
					public void onComplete(String response) {
						Log.v("TAG", "share to weibo onComplete----> "
								+ response);
						// Marks the share as done so a successful submission sends the user-info
						// broadcast.
						isGive = true;
						if (mThread == null) {
							isTrue = true;
							startThread();
							mThread.start();
						}
					}
				});

			}
		} else {
			// Each authorization creates the Weibo instance with a fixed app key and redirect
			// address.
			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://qa-app.example");
			Log.d("weibo", "mWeibo1");
			mWeibo.authorize(AskedActivity.this, new AuthDialogListener());
			Log.d("weibo", "mWeibo3");
		}
	}

	/**
	 * Shows a preview and writes a compressed copy for upload. The decoder rounds inSampleSize
	 * down to a power of two, so 6 acts as 4: a 4000x3000 photo previews at about 1000x750.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == Snippet.TO_SELECT_PHOTO) {
				picPath = data.getStringExtra("photo_path");
				Log.i("dddd", "最终选择的图片=" + picPath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 6;
				opts.inPreferredConfig = null;
				opts.inJustDecodeBounds = false;
				img_content.setVisibility(View.VISIBLE);
				bm = BitmapFactory.decodeFile(picPath, opts);
				img_content.setImageBitmap(bm);
				clickAble = false;
				if (picPath != null) {
					// 压缩后另存为 small_ 前缀的图片
					File f = new File(picPath);
					Bitmap bm = PictureUtil.getSmallBitmap(picPath);
					FileOutputStream fos;

					try {
						// Writes a JPEG at quality 40 as small_ plus the original name in the
						// album directory. currentPath is set only after compress, so a
						// FileNotFoundException leaves the previous path in place.
						fos = new FileOutputStream(new File(PictureUtil
								.getAlbumDir(), "small_" + f.getName()));
						bm
								.compress(Bitmap.CompressFormat.JPEG, 40, fos);

						currentPath = PictureUtil.getAlbumDir() + "/"
								+ "small_" + f.getName();

						Log.d("currentPath", "small-----:" + currentPath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		isAsked = true;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recycles the preview bitmap once and nulls the field, so a repeated call does nothing.
	 */
	private void destoryBimap() {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
	}

	/**
	 * Posts the file and a fixed set of form fields as a multipart request through
	 * SocketHttpRequester; any exception is logged and swallowed, so callers never see a failure.
	 */
	public void uploadFile(File imageFile) {
		Log.i("uploadFile", "upload start");
		try {
			String requestUrl = "http://192.168.1.101:8083/upload/upload/execute.do";
			// 请求普通信息
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", "张三");
			params.put("pwd", "zhangsan");
			params.put("age", "21");
			params.put("fileName", imageFile.getName());

			FormFile formfile = new FormFile(imageFile.getName(), imageFile,
					"image", "application/octet-stream");

			SocketHttpRequester.post(requestUrl, params, formfile);
			Log.i("uploadFile", "upload success");
		} catch (Exception e) {
			Log.i("uploadFile", "upload error");
			e.printStackTrace();
		}
		Log.i("uploadFile", "upload end");
	}

	/**
	 * Receives the result of mWeibo.authorize started in shareToWeibo; only onComplete continues
	 * toward submission.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Log.d("weibo", "mWeibo" + values);
			// Builds the token from the bundle's access_token and expires_in values and stores it
			// application-wide, so the repeated shareToWeibo call takes the posting branch.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			PaiLiDaApplication.getInstance().setAccessToken(accessToken);
			shareToWeibo();
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
			isAsked = true;
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
			isAsked = true;
		}

		@Override
		public void onWeiboException(WeiboException e) {
			isAsked = true;
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	protected void onResume() {
		Log.d("d", "onResume");
		isAsked = true;
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Log.d("d", "onRestart");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		Log.d("d", "onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		isAsked = true;
		Log.d("ddd", "onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}
}
