/*
 * Shows a student question's detail page in a WebView for the question id passed in the intent.
 * Page-load events post message 0 or 1 to a handler, which shows or hides a spinner dialog. The
 * Basic auth headers and the URL are built in onResume, so the page reloads whenever the activity
 * returns to the foreground, using credentials from SaveFileUtil. The title's right button opens
 * AnswerActivity unless the question's status blocks answering, and it is visible only when the
 * self extra is "noself".
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.SaveFileUtil;

import java.util.HashMap;
import java.util.Map;

public class StudentsAnswerDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView mWebView;
	private WebSettings mWebSettings;
	private Button btn_comment;
	private String id;
	private String statue;
	SaveFileUtil mSaveFileUtil;

	Map<String, String> headers = new HashMap<String, String>();

	private Handler handler;
	private ProgressDialog pd;
	private String self = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asked_question_detail);
		// Intent extras supply the question id ("aboutId"), its status code and the "self" marker.
		id = getIntent().getStringExtra("aboutId");
		statue = getIntent().getStringExtra("status");
		self = getIntent().getStringExtra("self");

		pd = new ProgressDialog(StudentsAnswerDetailActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String text = getApplicationContext().getResources()
				.getString(R.string.dataloading);
		pd.setMessage(text);

		// Message 0 shows the progress dialog and 1 hides it; the WebView clients below send them.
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

		getTv_title().setText("问题详情");
		// The answer button is shown only for a question viewed by someone other than its author.
		if (self.equals("noself")) {
			getTv_right_button().setText("回答");
		} else {

			getTv_right_button().setVisibility(View.INVISIBLE);
		}

		// This listener is replaced by the one set later in findView, so only the status-checking
		// version takes effect.
		getTv_right_button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				StudentsAnswerDetailActivity.this.startActivity(new Intent(
						StudentsAnswerDetailActivity.this,
						AnswerActivity.class));

			}
		});

		mWebView = (WebView) findViewById(R.id.webview);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		// The comment button stays hidden and its listener does nothing.
		btn_comment.setVisibility(View.GONE);

		btn_comment.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.addJavascriptInterface(this, "javatojs");
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Page start shows the spinner; the spinner hides at page finish or at 100 percent
				// progress.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				// This handler parameter shadows the field; cancel() aborts the load whenever the
				// certificate fails.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				handler.sendEmptyMessage(1);
			}

		});

		// 设置WebChromeClient用来处理 title等事件
		mWebView.setWebChromeClient(new MyWebChromeClient());
		Logcat.i(PaiLiDaApplication.getInstance().getLoginUser().getId());

		getTv_right_button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Per the toast texts, status "8" means the question is closed and "10" means an
				// answer was accepted; both block answering.
				if (statue.equals("8")) {
					Toast.makeText(StudentsAnswerDetailActivity.this,
							"该问题以关闭！", Toast.LENGTH_LONG).show();

				} else if (statue.equals("10")) {
					Toast.makeText(StudentsAnswerDetailActivity.this,
							"该问题以采纳答案无法继续回答！", Toast.LENGTH_LONG).show();
				} else {
					// Passes the question id on under the same "aboutId" key this screen received.
					startActivity(new Intent(StudentsAnswerDetailActivity.this,
							AnswerActivity.class).putExtra("aboutId", id));
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void onResume() {

		// Headers are rebuilt on every resume; put overwrites the same two keys, so the map never
		// grows.
		mSaveFileUtil = new SaveFileUtil(this);
		headers.put("PLD-Client", "PLD Client/1.0");

		// The same Basic scheme as the search screen; only when isSina() is false is the password
		// MD5-hashed before encoding.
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
												.md5(mSaveFileUtil
														.getPassWord())).getBytes(),
									Base64.NO_WRAP));
		}
		// The detail URL carries both the question id and the logged-in user's id.
		mWebView.loadUrl(
				URLConstants.SERVER_ROOT + "/pldm/question/student/detail?question.id="
						+ id
						+ "&userId="
						+ PaiLiDaApplication.getInstance().getLoginUser().getId(),
				headers);
		Logcat.i("url:" + URLConstants.SERVER_ROOT + "/pldm/question/student/detail?question.id=" + id
				+ "&userId=" + PaiLiDaApplication.getInstance().getLoginUser().getId());
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hiding at 100 percent as well covers loads where onPageFinished arrives late or not
			// at all.
			if (newProgress == 100) {
				handler.sendEmptyMessage(1);
			}
			super.onProgressChanged(view, newProgress);
		}

	}
}
