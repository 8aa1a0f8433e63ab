/*
 * Shows a notice's HTML content in a zoomable WebView, looked up by the msgID extra. onCreate
 * configures the WebView settings and then posts message 0 to getNotice, whose handler fetches the
 * notice on the main looper and loads its content. It also wires a DatePickerDialog whose listener
 * stores the chosen year, month and day and then formats them for display.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sydatec.pailida.modle.MessageDetailBeen;
import com.sydatec.pailida.modle.Notice;
import com.sydatec.pailida.modle.NoticeBeen;
import com.sydatec.pailida.util.HttpClient;

public class Test extends Activity {
	private String fromPage;
	private String msgID;
	private WebView webView;
	private WebSettings mWebSettings;

	private Button mPickDate;
	private TextView mDateDisplay;
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		fromPage = getIntent().getStringExtra("fromPage");
		msgID = getIntent().getStringExtra("msgID");

		webView = (WebView) findViewById(R.id.test_webview);

		mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);
		webView.setHapticFeedbackEnabled(false);
		getNotice.sendEmptyMessage(0);

	}

	/**
	 * Message 0 loads the notice and message 1 fetches message detail; in this file only message 0
	 * is ever sent, from onCreate.
	 */
	private Handler getNotice = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				NoticeBeen noticeBeen = HttpClient.getInstance().getNotice(
						msgID);
				if (null != noticeBeen) {
					Notice notice = noticeBeen.getNotice();
					Log.v("TAG", "--------------------------load之前");
					// With a null base URL the content is rendered as UTF-8 HTML and is not tied
					// to any origin.
					webView.loadDataWithBaseURL(null, notice.getContent(),
							"text/html", "utf-8", "");
					Log.v("TAG", "--------------------------load之后");
				}
				break;
			case 1:
				MessageDetailBeen messageBeen = HttpClient.getInstance()
						.getMessageDetail(msgID);
				
				messageBeen.getMessage();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID builds a dialog, seeded from mYear, mMonth and mDay, which stay 0
		// until a date is set; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * DatePicker months count from 0, so one is added: monthOfYear 0 shows as 1. The text is
	 * month-day-year with a trailing space.
	 */
	private void updateDisplay() {
		mDateDisplay.setText(new StringBuilder()
				.append(mMonth + 1)
				.append("-")
				.append(mDay)
				.append("-")
				.append(mYear)
				.append(" "));
	}
}
