/*
 * Shows one question's teacher-side detail page in a WebView fetched from the server with a Basic
 * Authorization header, and decides from intent extras which action buttons and recommend entries
 * appear. onCreate reads the extras and builds a spinner dialog driven by the handler field, where
 * message 0 shows it and 1 hides it, then findView builds the headers, sets visibility, configures
 * and loads the WebView and builds the recommend popup. The WebViewClient and MyWebChromeClient
 * post to that handler as loading starts and ends. onResume reloads the same URL with the same
 * headers, and every click routes through onClick to another activity carrying aboutId.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.SaveFileUtil;

import java.util.HashMap;
import java.util.Map;

public class TeacherAnswerDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView mWebView;
	private Handler handler;
	private WebSettings mWebSettings;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	final String html = "";
	private String aboutId;
	private SaveFileUtil mSaveFileUtil;

	private LinearLayout layout_btn, btn_inquiry, btn_comment, btn_complaints,
			recommend_layout;

	private ProgressDialog pd;

	private String status;

	private String self;

	private String isSetKnowledge;

	/** 弹出窗口对象 */
	private PopupWindow mPopupWindow;

	/** 弹出窗口的内容view */
	private View contentView;

	private Button to_related_video_btn, finish_btn, btn_big_recommend;

	/**
	 * Filled once in findView and reused by both loadUrl calls; onCreate runs before onResume, so
	 * the header is always present when onResume reloads.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	private Handler getExerciseDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String re = HttpClient.getInstance().getExerciseDetail(aboutId, "0");
			if (re != null) {
				mWebView.loadDataWithBaseURL(null, re, "text/html", "utf-8", "");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_answer_detial);
		// Appended as is to the detail URL as question.id, and passed as "aboutId" to every
		// activity that onClick starts.
		aboutId = getIntent().getStringExtra("aboutId");// 问题id

		// findView calls equals on self and status, and on isSet when status is "0", so callers
		// must supply those extras.
		status = getIntent().getStringExtra("status");
		self = getIntent().getStringExtra("self");
		isSetKnowledge = getIntent().getStringExtra("isSet");

		Log.d("isSetKnowledge", "设置了" + isSetKnowledge);
		Log.d("status", "设置了" + status);

		pd = new ProgressDialog(TeacherAnswerDetailActivity.this);// 等待框
		pd.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		String message = getApplicationContext().getResources()
				.getString(R.string.dataloading);
		pd.setMessage(message);

		// Both onPageFinished and onProgressChanged at 100 send message 1, so either one can hide
		// the spinner; messages are acted on only while the current thread is not interrupted.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		findView();
	}

	private void findView() {
		mSaveFileUtil = new SaveFileUtil(this);

		// The header value is Base64 of "login:password" with NO_WRAP so no line break ends up in
		// it; for login "a" and password "b" it is "Basic YTpi". The stored password is sent raw
		// in the isSina branch and as its MD5 otherwise.
		headers.put("PLD-Client", "PLD Client/1.0");
		if (PaiLiDaApplication.getInstance().isSina()) {
			headers.put(
					"Authorization",
					"Basic "
							+ Base64.encodeToString(
									(mSaveFileUtil.getUserLoginName() + ":" + mSaveFileUtil
											.getPassWord()).getBytes(),
									Base64.NO_WRAP));
		} else {
			headers.put(
					"Authorization",
					"Basic "
							+ Base64.encodeToString(
									(mSaveFileUtil.getUserLoginName()
											+ ":" + MD5Tool
											.md5(mSaveFileUtil.getPassWord()))
											.getBytes(), Base64.NO_WRAP));
		}

		layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
		btn_inquiry = (LinearLayout) findViewById(R.id.btn_inquiry);
		btn_inquiry.setOnClickListener(this);
		btn_comment = (LinearLayout) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		btn_comment.setVisibility(View.GONE);

		btn_complaints = (LinearLayout) findViewById(R.id.btn_complaints);
		btn_complaints.setOnClickListener(this);
		
		recommend_layout = (LinearLayout) findViewById(R.id.recomend_layout);
		recommend_layout.setVisibility(View.GONE);
		
		btn_big_recommend = (Button) findViewById(R.id.btn_recommend_big);
		btn_big_recommend.setOnClickListener(this);

		// The toolbar right button opens the recommend popup; the branches below decide whether it
		// is shown.
		getTv_right_button().setText("推荐");
		// 初始化UI
		if (self.equals("noself")) {// noself表示不是他提问问题的
			layout_btn.setVisibility(View.GONE);
			getTv_right_button().setVisibility(View.INVISIBLE);// 工具栏的推荐隐藏
			recommend_layout.setVisibility(View.GONE);
		} else {
			btn_comment.setVisibility(View.GONE);
			if (status.equals("9")) {
				layout_btn.setVisibility(View.VISIBLE);
				getTv_right_button().setVisibility(View.VISIBLE);// 工具栏的推荐显示
			} else if (status.equals("8")) {
				layout_btn.setVisibility(View.GONE);
				getTv_right_button().setVisibility(View.INVISIBLE);// 工具栏的推荐隐藏
			} else if (status.equals("0")) {
				layout_btn.setVisibility(View.GONE);
				if (isSetKnowledge.equals("1")) {
					Log.d("isSetKnowledge", "设置了");
					recommend_layout.setVisibility(View.VISIBLE);
					getTv_right_button().setVisibility(View.VISIBLE);// 工具栏的推荐显示
				} else {
					recommend_layout.setVisibility(View.GONE);
					getTv_right_button().setVisibility(View.INVISIBLE);// 工具栏的推荐隐藏
				}
			}
		}

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus(View.FOCUS_DOWN);
		// 扩展js功能
		mWebView.addJavascriptInterface(this, "javatojs");

		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		// No cache, so each load, including the one in onResume, asks the server again and shows
		// the page's current state.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mWebView.setVerticalScrollBarEnabled(false);

		Logcat.i(URLConstants.SERVER_ROOT + "/pldm/question/teacher/detail?question.id=" + aboutId);
		
		mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/question/teacher/detail?question.id=" + aboutId, headers);
		
		Logcat.e(URLConstants.SERVER_ROOT + "/pldm/question/teacher/detail?question.id=" + aboutId);
		
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 加载开始
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载结束
				handler.sendEmptyMessage(1);
			}

		});

		mWebView.setWebChromeClient(new MyWebChromeClient());

		contentView = LayoutInflater.from(this).inflate(
				R.layout.my_popupwindow_layout, null);
		getTv_title().setText("问题详情");
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup dismiss it together with
		// setOutsideTouchable.
		mPopupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		finish_btn = (Button) contentView.findViewById(R.id.to_finish_btn);
		to_related_video_btn = (Button) contentView
				.findViewById(R.id.to_related_video_btn);
		finish_btn.setText("系统推荐");
		finish_btn.setOnClickListener(this);
		to_related_video_btn.setText("老师推荐");
		to_related_video_btn.setOnClickListener(this);

		// Uses its own listener instead of onClick: a showing popup is dismissed and then shown
		// again under the button, so a tap always ends with it open.
		getTv_right_button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				mPopupWindow.showAsDropDown(v);
			}
		});
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				handler.sendEmptyMessage(1);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	@Override
	protected void onResume() {
		mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/question/teacher/detail?question.id=" + aboutId, headers);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so that choosing one of the popup buttons closes the popup before the
		// next activity starts.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		switch (v.getId()) {
		// The large recommend button and the popup's system-recommend button both open
		// RecommendSysActivity; the teacher-recommend button opens RecommendActivity.
		case R.id.btn_recommend_big:
			Intent recsys = new Intent(this, RecommendSysActivity.class);
			recsys.putExtra("aboutId", aboutId);
			startActivity(recsys);
			break;
		case R.id.btn_inquiry:
			Intent intent = new Intent(this, InqueryActivity.class);
			intent.putExtra("aboutId", aboutId);
			startActivity(intent);
			break;
		case R.id.btn_comment:
			Intent comment = new Intent(this, CommentActivity.class);
			comment.putExtra("parameterCode", SysParamsCode.GET_QUESTION_COMMMENT_TYPE_CODE);
			comment.putExtra("typeCode", SysParamsCode.QUESTION_COMMENT_TYPE_CODE);
			comment.putExtra("aboutId", aboutId);
			startActivity(comment);
			break;
		case R.id.btn_complaints:
			Intent complaints = new Intent(this, ComplaintsActivity.class);
			complaints.putExtra("aboutId", aboutId);
			startActivity(complaints);
			break;
		case R.id.tv_right_btn:
			
			Logcat.e("mPopupWindow");
			
			mPopupWindow.showAsDropDown(v);
			
		case R.id.to_finish_btn:
			Intent finishintent = new Intent(this, RecommendSysActivity.class);
			finishintent.putExtra("aboutId", aboutId);
			startActivity(finishintent);
			break;
		case R.id.to_related_video_btn:
			Logcat.i(aboutId);
			Intent related_video = new Intent(this, RecommendActivity.class);
			related_video.putExtra("aboutId", aboutId);
			startActivity(related_video);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog window is not left attached to the destroyed activity.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}

}
