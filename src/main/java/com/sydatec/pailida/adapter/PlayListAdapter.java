/*
 * Shows each PlayDetailIds entry as a WebView row that loads the play exercise detail page, plus a
 * button that opens ExerciseDetailActivity with where="playDetail". The constructor builds one
 * header map, holding a client header and a Basic Authorization header from Vistor's credentials,
 * and every load reuses it. The play id in each URL is read from PaiLiDaApplication when the row
 * is bound, not when the adapter is made. Row backgrounds alternate blue and red by position
 * parity.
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
import com.sydatec.pailida.modle.PlayDetailIds;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.Vistor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListAdapter extends BaseAdapter{
	private Context mContext;
	private List<PlayDetailIds> mData;
	/**
	 * Built once in the constructor and sent with every page load.
	 */
	Map<String, String> headers = new HashMap<String, String>() ;

	public PlayListAdapter(Context mCotext, List<PlayDetailIds> mData) {
		this.mContext = mCotext;
		this.mData = mData;
    
		headers.put("PLD-Client", "PLD Client/1.0");
      
    	// If isSina() is true the raw password is used, otherwise its MD5Tool.md5 value;
    	// "user:password" is Base64-encoded with NO_WRAP so the header value stays on one line.
    	if(PaiLiDaApplication.getInstance().isSina()){
    		headers.put("Authorization", 
    			"Basic " + Base64.encodeToString(
    	        		(Vistor.getInstance(mCotext).getUserName() 
    	        		+ ":" + Vistor.getInstance(mCotext).getPassword()).getBytes(), Base64.NO_WRAP));
    	}else{
    		headers.put("Authorization", 
    			"Basic " + Base64.encodeToString(
    	        		(Vistor.getInstance(mCotext).getUserName() 
    	        		+ ":" + MD5Tool.md5(Vistor.getInstance(mCotext).getPassword())).getBytes(), Base64.NO_WRAP));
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
		// Every row reports id 0, so the id cannot identify an entry; use getItem or the position
		// instead.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, which is why the background, WebView and button listener are
		// all set again below on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_webview, null);
		}
		
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.search_recult_layout);
		// Even positions are blue and odd ones are red; for example, position 0 is blue and
		// position 1 is red.
		if(position % 2 ==0){
			layout.setBackgroundResource(R.drawable.shape_lightblue);
		}else{
			layout.setBackgroundResource(R.drawable.shape_lightred);
		}

		final WebView mWebView = (WebView) convertView.findViewById(R.id.my_webview);
		 WebSettings webSettings = mWebView.getSettings();
		 webSettings.setJavaScriptEnabled(true);  //支持js的
		 mWebView.requestFocus (View.FOCUS_DOWN);//触摸焦点起作用      
		 // Makes this adapter reachable from page scripts as javatojs, registered again on each
		 // bind.
		 mWebView.addJavascriptInterface(this, "javatojs");
		 mWebView.getSettings().setAllowFileAccess(true);//允许访问文件    
		 mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条风格，滚动条不占用空间，覆盖在内容上       
		 mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存      
		 mWebView.setVerticalScrollBarEnabled(false); // 取消滚动条
		
		 // For example, playDetailId 7 with a current play id of 3 loads
		 // ".../pldm/play/exercise/detail?playDetailId=7&playId=3&showButton=0". Values are
		 // appended without URL encoding.
		 mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId="+mData.get(position).getPlayDetailId()+"&playId="+ PaiLiDaApplication.getInstance().getPalyId() +"&showButton=0",headers);
		 // Returning false keeps navigation triggered by the page inside this WebView.
		 mWebView.setWebViewClient(new WebViewClient(){   
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView打开链接
                return false;
            }
		 });   
		 mWebView.setWebChromeClient(new WebChromeClient());//如果不设置WebChromeClient，则JS信任不起来，特别是对于alert()无法识别
		
		final Button  btn_look = (Button) convertView.findViewById(R.id.lookanswer);
		// The click captures the position from this bind and passes that entry's playDetailId as
		// the "id" extra.
		btn_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,ExerciseDetailActivity.class).
						putExtra("where", "playDetail").
						putExtra("id", mData.get(position).getPlayDetailId()));
			}
		});
		
		return convertView;
	}

}
