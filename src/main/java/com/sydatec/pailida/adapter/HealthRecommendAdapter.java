/*
 * Shows each HealthRecommendList exercise as a WebView loading the server's exercise detail page,
 * with alternating row backgrounds. Each row also has a button that opens ExerciseDetailActivity
 * for the same id. The constructor builds one header map, reused by every load, holding a client
 * identifier and a Basic Authorization value made from the saved login name and password. When the
 * application's isSina flag is set, the stored password is used as is; otherwise its MD5 digest is
 * sent. Rows are reused through convertView, so each getView re-applies settings, listeners and
 * the URL to the recycled WebView.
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
import com.sydatec.pailida.modle.HealthRecommendList;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.SaveFileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthRecommendAdapter extends BaseAdapter {

	private List<HealthRecommendList> mData;

	Map<String, String> headers = new HashMap<String, String>();
	SaveFileUtil mSaveFileUtil;
	private Context mContext;

	public HealthRecommendAdapter(Context context, List<HealthRecommendList> data) {
		mContext=context;
		mData=data;
		
		mSaveFileUtil=new SaveFileUtil(context);
		headers.put("PLD-Client", "PLD Client/1.0");
		if (PaiLiDaApplication.getInstance().isSina()) {
			// NO_WRAP keeps the Base64 output on one line, since a line break would split the
			// header value.
			headers.put("Authorization","Basic "+Base64.encodeToString((mSaveFileUtil.getUserLoginName()+":"+mSaveFileUtil.getPassWord()).getBytes(),Base64.NO_WRAP));
		}else {
			headers.put("Authorization","Basic "+Base64.encodeToString((mSaveFileUtil.getUserLoginName()+":"+MD5Tool.md5(mSaveFileUtil.getPassWord())).getBytes(),Base64.NO_WRAP));
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		if (view==null) {
			view=LayoutInflater.from(mContext).inflate(R.layout.item_webview, null);
		}
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.search_recult_layout);
		
		// Even positions get the light blue shape and odd positions the light red one, so rows 0,
		// 2 and 4 are blue.
		if (position%2==0) {
			layout.setBackgroundResource(R.drawable.shape_lightblue);
		}else {
			layout.setBackgroundResource(R.drawable.shape_lightred);
		}
		
		WebView mWebView = (WebView) view.findViewById(R.id.my_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus(View.FOCUS_DOWN);
		// Exposes this adapter to page scripts under the name "javatojs". From API 17 on, scripts
		// reach only methods annotated @JavascriptInterface, and this class declares none.
		mWebView.addJavascriptInterface( this, "javatojs" );
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// 不显示垂直滚动条
		mWebView.setVerticalScrollBarEnabled(false);
		
		// The query passes only the exercise id and fixes resolve=0 and showButton=0. The headers
		// map adds authentication to this request.
		mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id="+mData.get(position).getId()+"&resolve=0&showButton=0",headers);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load links clicked inside the page itself,
				// instead of handing them to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
		});

		mWebView.setWebChromeClient(new WebChromeClient());
		
		Button mbtn = (Button) view.findViewById(R.id.lookanswer);
		mbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,ExerciseDetailActivity.class).putExtra("where", "search").putExtra("id", mData.get(position).getId()));
			}
		});
		return view;
	}
	
}
