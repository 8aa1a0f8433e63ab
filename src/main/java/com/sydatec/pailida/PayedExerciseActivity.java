/*
 * Lists the user's paid exercises page by page in a pull-to-refresh list, and each row renders its
 * exercise in a WebView loaded from the server with Basic auth headers. onCreate builds a progress
 * dialog driven by handler messages: 0 shows it and 1 hides it. findView then builds the headers,
 * sets up the list and starts the first load. loadData fetches a page on a worker thread and hands
 * the items to the UI thread, where they are appended to mData and initData either creates the
 * adapter or notifies it. The refresh and load-more callbacks run after a two-second delay and
 * adjust pageNum and the counter i before reloading.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sydatec.pailida.modle.DoneExerciseBeen;
import com.sydatec.pailida.modle.DoneExerciseList;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.Vistor;
import com.sydatec.pailida.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayedExerciseActivity extends BaseActivity implements XListView.IXListViewListener {
	private ListView palyList;
	private XListView mList;
	MyAdapter adapter;
	DoneExerciseBeen obj=null;
	private Handler handler,mHandler;
	private ProgressDialog pd;
	private int pageSize=20;
	private int pageNum=1;
	private List<DoneExerciseList> mData=new ArrayList<DoneExerciseList>();
	private List<DoneExerciseList> currentData=new ArrayList<>();
	/**
	 * Counts completed loads. Zero tells initData to create and attach a new adapter instead of
	 * notifying the existing one.
	 */
	int i=0;
	Map<String, String> headers=new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_exercise_list);
		pd = new ProgressDialog(PayedExerciseActivity.this);//创建对话框    
	    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置形式 风火轮    
	    String s= PayedExerciseActivity.this.getApplicationContext().getResources().getString(R.string.dataloading);  
	    pd.setMessage(s); //设置提示消息
		handler = new Handler() { 
			@Override
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()){
					switch (msg.what){
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
					}
				}
				super.handleMessage(msg);
			}
		};
		
	findView();

	}
	private void findView() {
		headers.put("PLD-Client", "PLD Client/1.0");
		if (PaiLiDaApplication.getInstance().isSina()) {
			// Credentials are joined as user:password and Base64-encoded with NO_WRAP, so the
			// header value has no line break. On this branch the raw password is used.
			headers.put("Authorization","Basic "+Base64.encodeToString((Vistor.getInstance(this).getUserName()+":"+Vistor.getInstance(this).getPassword()).getBytes(),Base64.NO_WRAP));
		}else {
			// Otherwise the password is replaced by its MD5 digest before encoding.
			headers.put("Authorization","Basic "+Base64.encodeToString((Vistor.getInstance(this).getUserName()+":"+MD5Tool.md5(Vistor.getInstance(this).getPassword())).getBytes(),Base64.NO_WRAP));
		}
		palyList=(ListView)findViewById(R.id.lv_play_);
		palyList.setVisibility(View.GONE);
		mList=(XListView)findViewById(R.id.lv_play_self);
		mList.setVisibility(View.VISIBLE);
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
		getTv_title().setText("付款的习题");
		getTv_right_button().setVisibility(View.INVISIBLE);
		mHandler = new Handler();
		handler.sendEmptyMessage(0);
		loadData();	
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the XListView header row, so data indices are shifted down by one.
				if (arg2==0) {
					return;
				}
				startActivity(new Intent(PayedExerciseActivity.this, ExerciseDetailActivity.class)
				.putExtra("where", "search")
				.putExtra("id", mData.get(arg2-1).getId()));

			}
		});
	}
	class MyAdapter extends BaseAdapter {
		private Context mCotext;

		public MyAdapter(Context context) {
			mCotext = context;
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
			if (convertView==null){
				convertView=LayoutInflater.from(PayedExerciseActivity.this).inflate(R.layout.item_webview,null);
			}
			LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.search_recult_layout);
			// Even rows get the light blue background and odd rows the light red one.
			if (position % 2 == 0) {
				layout.setBackgroundResource(R.drawable.shape_lightblue);
			} else {
				layout.setBackgroundResource(R.drawable.shape_lightred);
		    }
			WebView mWebView = (WebView)convertView.findViewById(R.id.my_webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.requestFocus(View.FOCUS_DOWN);
			mWebView.addJavascriptInterface(this, "javatojs");
			WebSettings ws = mWebView.getSettings();  
			ws.setAllowFileAccess(true);  
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); 
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.setVerticalScrollBarEnabled(false);	
			// Every bind reloads the page for that row's exercise with resolve=0 and showButton=0,
			// sending the auth headers built in findView.
			mWebView.loadUrl(URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id="+mData.get(position).getId()+"&resolve=0"+"&showButton=0",headers);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false lets the WebView follow links itself instead of handing them
					// to another app.
					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {  
					super.onPageFinished(view, url);				
				}  
			});						
			mWebView.setWebChromeClient(new WebChromeClient());
			Button btn_look=(Button)convertView.findViewById(R.id.lookanswer);
			btn_look.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// position is final, so the listener opens the exercise of the row it was
					// bound with.
					startActivity(new Intent(PayedExerciseActivity.this, ExerciseDetailActivity.class)
					.putExtra("where", "search")
					.putExtra("id", mData.get(position).getId()));
				}
			});
			return convertView;
		}

	}
	private void loadData()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageNum and pageSize are read when the thread runs and are sent as strings.
				obj=HttpClient.getInstance().payed_exercise(pageNum+"",pageSize+"");
				if(obj!=null&&obj.getReturnCode().equals("1")){
					// currentData is replaced by the page just fetched. The UI thread then appends
					// it to mData, so pages build up until a refresh clears them.
					currentData= obj.getItems();
					runOnUiThread(new Runnable() {
						public void run() {
							mData.addAll(currentData);
							initData( );
					        i++;
						}
					});
				}else{
					runOnUiThread(new Runnable() {
					public void run() {
						// On failure, the spinner is hidden and the list keeps the rows it already
						// had.
						Toast.makeText(PayedExerciseActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
						handler.sendEmptyMessage(1);
					}
				 });	
			}
			}
		}).start();
	}
	private void initData() {
			if(i==0){
				adapter=new MyAdapter(this);
				mList.setAdapter(adapter);
			}else{
			adapter.notifyDataSetChanged();	
		    }
			handler.sendEmptyMessage(1);
	}
	@Override
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clears the rows and resets to page 1 with i at 0, so the next successful load
				// builds a fresh adapter.
				mData.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				pageNum = 1;
				i = 0;
				loadData();
				// Stops the refresh indicator right away, while the fetch started by loadData is
				// still running on its worker thread.
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum++;
				loadData();
				// loadData returns before its fetch finishes, so this checks the size of the last
				// completed page.
				if(currentData.size()==0){
					Toast.makeText(PayedExerciseActivity.this, "无更多数据", Toast.LENGTH_LONG).show();
				}
				mList.stopLoadMore();
			}
		}, 2000);
	}
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		mList.setRefreshTime("刚刚");
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Dismissing rather than hiding removes the dialog window before the Activity goes away.
		if(pd.isShowing()){
			pd.dismiss();
		}
	}
}
