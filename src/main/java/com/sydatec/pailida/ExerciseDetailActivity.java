/*
 * Shows an exercise's detail page in a WebView, loaded from the server with a client header and an
 * HTTP Basic authorization header. The id and where extras decide which of three server URLs is
 * loaded. The comment button is hidden by default; it opens CommentActivity with the exercise
 * comment codes and this id, which are the three extras that screen reads.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.Vistor;

import java.util.HashMap;
import java.util.Map;

public class ExerciseDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asked_question_detail);
		id = getIntent().getExtras().getString("id");
		whereFrom=getIntent().getStringExtra("where");//来源页面标记
		Logcat.e(id);
		findView();
	}

	private WebView mWebView;
	private String id;
	private WebSettings mWebSettings;
	private Button btn_comment;
	private RelativeLayout focue_layout;
	/**
	 * Sent as the resolve parameter of the plain exercise URL.
	 */
	private String noAnswer="0";
	private String isAnswer="1";
	/**
	 * The recognised values are "playDetail" and "doneExe"; any other value loads the plain
	 * exercise detail. The where extra overwrites this default when onCreate runs.
	 */
	private String whereFrom="search";//标记是piece详细相同试卷下的题目还是player详情相同试卷下的题目,或者是做过的exe详情

	private void findView() {
		focue_layout = (RelativeLayout) findViewById(R.id.focus_layout);
		getTv_title().setText("练习题详情");
		getTv_right_button().setText("");
		mWebView = (WebView) findViewById(R.id.webview);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		btn_comment.setVisibility(View.GONE);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);
		mWebView.setHapticFeedbackEnabled(false);// 不震动效果
		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {

					v.clearFocus();
				}
			}
		});
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("PLD-Client", "PLD Client/1.0");
		// The Basic credentials are the user name and password joined by a colon and
		// Base64-encoded, so user:pw becomes "Basic dXNlcjpwdw==". When isSina is false, the
		// password is first replaced by its MD5 string. NO_WRAP keeps the encoded value on one
		// line, as a header value requires.
		if (PaiLiDaApplication.getInstance().isSina())
			headers.put("Authorization", "Basic "+Base64.encodeToString((Vistor
				.getInstance(ExerciseDetailActivity.this).getUserName() + ":"
				+ Vistor.getInstance(ExerciseDetailActivity.this)
						.getPassword()).getBytes(), Base64.NO_WRAP));// 构造http请求头
		else 
			headers.put("Authorization", "Basic "+Base64.encodeToString((Vistor
					.getInstance(ExerciseDetailActivity.this).getUserName() + ":"
					+ MD5Tool.md5(Vistor.getInstance(ExerciseDetailActivity.this).getPassword())).getBytes(),Base64.NO_WRAP));
		if(whereFrom.equals("playDetail"))
		{//跳转playerDetia发出的页面
			Logcat.e(URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId="+id+"&playId="+PaiLiDaApplication.getInstance().getPalyId());
			// This URL needs both the playDetailId from the extra and the app-wide play id.
			mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId="+id+"&playId="+PaiLiDaApplication.getInstance().getPalyId(), headers);
		}
		else if(whereFrom.equals("doneExe")){//跳转自question发出
			Log.d("doneExe", "doneExe :" + URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId="+id);
			// Same page path as playDetail, but without a playId parameter.
			mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId="+id, headers);//做过的
		}
			
		else
			mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id="+id+"&resolve="+noAnswer, headers);//正常进入
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView itself load links clicked in the page, instead
				// of handing them to another app.
				return false;
			}
		});
		mWebView.setWebChromeClient(new MyWebChromeClient());

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_comment:
			startActivity(new Intent(ExerciseDetailActivity.this, CommentActivity.class)
					.putExtra("parameterCode", SysParamsCode.GET_EXERCISE_COMMENT_TYPE_CODE)
					.putExtra("typeCode", SysParamsCode.EXERCISE_COMMENT_TYPE_CODE)
					.putExtra("aboutId", id));
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	class MyWebChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView mWebview, int newProgress) {
			super.onProgressChanged(mWebview, newProgress);
		}
	}
}
