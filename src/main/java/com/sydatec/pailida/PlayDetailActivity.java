/*
 * Steps through a set of quiz questions shown as server-rendered pages in a WebView, then requests
 * the run's result and opens the result screen. The question ids, their count and the play id
 * arrive as intent extras. findView builds Basic authorization headers and loads the first
 * question, and onClick advances through mData using the 1-based currentPage. WebView callbacks
 * and the result request send what 0 or 1 to handler, which shows or hides the shared progress
 * dialog. Every question URL carries a score of 100 divided by the count.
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
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.Vistor;

import java.util.HashMap;
import java.util.Map;

public class PlayDetailActivity extends BaseActivity implements View.OnClickListener {
	private String playId;
	private String count;
	private String[] mData;
	private TextView tv_answer;
	private TextView tv_page;
	private LinearLayout tv_next;
	private TextView tv_next_;
	private WebView mWebView;
	private WebSettings mWebSettings;
	private ProgressDialog pd;
	/**
	 * Takes what 0 to show and what 1 to hide the progress dialog; it is created in onCreate, so
	 * its messages are handled on the UI thread.
	 */
	private Handler handler;
	Map<String, String> headers = new HashMap<String, String>();
	/**
	 * 1-based index of the question on screen; mData[currentPage - 1] is its id.
	 */
	private int currentPage = 1;
	/**
	 * Result of play_result, written on the worker thread and read in the runnable posted back to
	 * the UI thread.
	 */
	BaseResponseBeen obj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_detail);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String data = getApplicationContext().getResources().getString(
				R.string.dataloading).toString();
		pd.setMessage(data);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						// hide() keeps the dialog for the next show; onDestroy dismisses it.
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

	public int stringToInt(String number) {
		return Integer.parseInt(number);
	}

	private void findView() {
		// count must be a decimal integer string: a missing or non-numeric extra makes
		// Integer.parseInt throw, and 0 would make the later 100 / count division throw.
		count = getIntent().getStringExtra("count");
		mData = new String[Integer.parseInt(count)];
		Log.d("mData", "-->" + mData.toString());
		mData = getIntent().getStringArrayExtra("idData");

		playId = getIntent().getStringExtra("playId");
		getTv_title().setText("知识闯关");
		getTv_right_button().setVisibility(View.INVISIBLE);

		tv_answer = (TextView) findViewById(R.id.tv_answer);
		tv_answer.setOnClickListener(this);
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_page.setOnClickListener(this);
		tv_page.setText("1/" + count);
		tv_next = (LinearLayout) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		tv_next_ = (TextView) findViewById(R.id.tv_next_);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);
		mWebView.setHapticFeedbackEnabled(false);

		headers.put("PLD-Client", "PLD Client/1.0");
		// For Sina accounts the header carries username:password in Base64; for other accounts the
		// password part is replaced by the value MD5Tool.md5 returns for it. NO_WRAP keeps the
		// encoded value on one header line.
		if (PaiLiDaApplication.getInstance().isSina()) {
			headers.put(
					"Authorization",
					"Basic "
							+ Base64.encodeToString(
									(Vistor.getInstance(this).getUserName()
											+ ":" + Vistor.getInstance(this)
											.getPassword()).getBytes(),
									Base64.NO_WRAP));
		} else {
			headers.put(
					"Authorization",
					"Basic "
							+ Base64.encodeToString(
									(Vistor.getInstance(this).getUserName()
											+ ":" + MD5Tool
												.md5(Vistor.getInstance(this)
														.getPassword()))
											.getBytes(), Base64.NO_WRAP));
		}

		// Integer division sets the per-question score: a count of 3 gives 33, a count of 7 gives
		// 14. With no ids nothing is loaded.
		if (mData != null && mData.length > 0) {
			mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm"
					+ "/play/exercise?playDetailId=" + mData[0] + "&playId="
					+ playId + "&score=" + 100 / Integer.parseInt(count),
					headers);
			Log.d("url", "---->>>" + URLConstants.SERVER_ROOT + "/pldm"
					+ "/play/exercise?playDetailId=" + mData[0] + "&playId="
					+ playId + "&score=" + 100 / Integer.parseInt(count));
		}

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load followed links itself rather than passing
				// them to another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				handler.sendEmptyMessage(0);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// handler here is the SslErrorHandler parameter, which hides the field of the same
				// name; cancel() stops loading the page with the certificate error.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				handler.sendEmptyMessage(1);

			}
		});
		// Hides the dialog once progress reaches 100, alongside onPageFinished.
		mWebView.setWebChromeClient(new MyWebChromeClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_answer:
			// Reloads the current question with showAnswer=1 added.
			mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm" + "/play/exercise?playDetailId="
					+ mData[currentPage - 1] + "&playId=" + playId
					+ "&score=" + 100 / Integer.parseInt(count)
					+ "&showAnswer=1", headers);
			break;
		case R.id.tv_next:
			// Example with count 3: on page 1 the last branch loads mData[1] and shows 2/3; on
			// page 2 the middle branch loads mData[2] with endPlay=1, shows 3/3 and relabels the
			// button; on page 3 this branch requests the result. With count 1 the first tap goes
			// straight to the result.
			if (currentPage == Integer.parseInt(count)) {
				// Stores the play id in the application, where the result and question-list
				// screens read it to fetch this run.
				PaiLiDaApplication.getInstance().setPalyId(playId);
				new Thread(new Runnable() {

					@Override
					public void run() {

						// The spinner is shown on the UI thread before the blocking play_result
						// call on the worker thread; the outcome is handled back on the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(0);
							}
						});
						obj = HttpClient.getInstance().play_result(playId);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (obj != null
										&& obj.getError().getCode()
												.equals("Success")) {
									handler.sendEmptyMessage(1);
									startActivity(new Intent(
											PlayDetailActivity.this,
											PlayResultActivity.class));
									// Finishing removes the quiz from the back stack, so going
									// back from the result screen does not return here.
									finish();
								} else if (obj == null) {
									handler.sendEmptyMessage(1);
									Toast.makeText(PlayDetailActivity.this,
											"数据异常", Toast.LENGTH_LONG).show();
								} else {
									handler.sendEmptyMessage(1);
									Toast.makeText(PlayDetailActivity.this,
											obj.getError().getMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
				Logcat.e("闯关结束");

			} else if (currentPage + 1 == Integer.parseInt(count)) {
				// Last question: endPlay=1 is added, and currentPage then equals count so the next
				// tap takes the result branch.
				mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm" + "/play/exercise?playDetailId="
						+ mData[currentPage] + "&playId=" + playId
						+ "&score=" + 100 / Integer.parseInt(count)
						+ "&endPlay=1", headers);
				Logcat.i(URLConstants.SERVER_ROOT + "/pldm" + "/play/exercise?playDetailId="
						+ mData[currentPage] + "&playId=" + playId
						+ "&score=" + 100 / Integer.parseInt(count));
				tv_page.setText(((currentPage + 1) + "/" + count));
				tv_next_.setText("结果");
				currentPage += 1;
			} else {
				mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm" + "/play/exercise?playDetailId="
						+ mData[currentPage] + "&playId=" + playId
						+ "&score=" + 100 / Integer.parseInt(count), headers);
				tv_page.setText((currentPage + 1) + "/" + count);
				currentPage += 1;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed is dismissed so its window is not
		// leaked.
		if (pd.isShowing()) {
			pd.dismiss();
		}

	};

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				handler.sendEmptyMessage(1);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
