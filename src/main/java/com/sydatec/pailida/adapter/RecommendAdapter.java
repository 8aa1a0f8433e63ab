/*
 * Backs a list whose rows each embed a WebView that loads one exercise page from the server, with
 * alternating row colours and a button that opens ExerciseDetailActivity. The constructor builds
 * one header map, including an HTTP Basic Authorization value from the saved login, and getView
 * sends those headers with every page load. The item's getAboutId value drives both the page URL
 * and the id passed on click.
 */
package com.sydatec.pailida.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sydatec.pailida.ExerciseDetailActivity;
import com.sydatec.pailida.PaiLiDaApplication;
import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.RecommendList;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.SaveFileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends BaseAdapter{
	private Context mComtext;
	private List<RecommendList> mData;
	SaveFileUtil mSaveFileUtil;
	/**
	 * Filled once in the constructor and shared by every row, so a login saved after the adapter
	 * is built is not reflected until a new adapter is made.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public RecommendAdapter(Context context, List<RecommendList> data) {
		super();
		mComtext = context;
		mData = data;
		mSaveFileUtil = new SaveFileUtil(context);
		headers.put("PLD-Client", "PLD Client/1.0");
		// Credentials are login name, a colon, then the password: the raw saved password when
		// isSina is true, otherwise its MD5 digest. NO_WRAP keeps the Base64 value on one line so
		// it fits in a header.
		if (PaiLiDaApplication.getInstance().isSina()) {
			headers.put("Authorization", "Basic "
					+ Base64.encodeToString(
							(mSaveFileUtil.getUserLoginName() + ":" + mSaveFileUtil.getPassWord())
									.getBytes(), Base64.NO_WRAP));
		} else {
			headers.put("Authorization",
					"Basic " + Base64.encodeToString((mSaveFileUtil.getUserLoginName() + ":" + MD5Tool.md5(mSaveFileUtil.getPassWord())).getBytes(), Base64.NO_WRAP));
		}
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every setting below is reapplied on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mComtext).inflate(
					R.layout.item_webview, null);
		}
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.search_recult_layout);
		// Parity picks the colour: position 0 is light blue, 1 light red, 2 light blue again.
		if(position%2==0){
			layout.setBackgroundResource(R.drawable.shape_lightblue);
		}else{
			layout.setBackgroundResource(R.drawable.shape_lightred);
		}
		WebView mWebView = (WebView) convertView.findViewById(R.id.my_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);  
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.addJavascriptInterface(this, "javatojs");
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);
		// The page reloads on every call, even for a recycled row; resolve and showButton are
		// always sent as 0.
		mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id=" + mData.get(position).getAboutId()+ "&resolve=0&showButton=0",headers);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps followed links loading inside this WebView instead of
				// handing them to another app.
				return false;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient());
		Button btn_look = (Button) convertView.findViewById(R.id.lookanswer);
		btn_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is final so the listener can capture it. A recycled row gets a new
				// listener on each call, so a click opens the item now shown, with where set to
				// search.
				mComtext.startActivity(new Intent(mComtext, ExerciseDetailActivity.class).putExtra("where", "search").putExtra("id", mData.get(position).getAboutId()));
				
			}
		});
		return convertView;
	}

}
