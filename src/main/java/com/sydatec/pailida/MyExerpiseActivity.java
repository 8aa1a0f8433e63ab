/*
 * Shows the completed exercises of the user held by Vistor, filtered by a date range picked in two
 * date dialogs and by a spinner choice of all, wrong or right answers. A search resets to page 1,
 * and setListData fetches one page on a worker thread, then appends it to myList on the UI thread;
 * MyExerciseAdapter reads myList directly. Each row loads an exercise page into a WebView using
 * the Authorization headers built in findView, so findView must run before any row is drawn.
 * Pull-to-refresh and load-more wait two seconds, then reset or advance pageNum and fetch again.
 */
package com.sydatec.pailida;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.DoneExerciseBeen;
import com.sydatec.pailida.modle.DoneExerciseList;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.Vistor;
import com.sydatec.pailida.widget.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyExerpiseActivity extends BaseActivity implements XListView.IXListViewListener {
	private Button btn_search;
	private TextView tv_begin;
	private TextView tv_end;
	private Spinner sp_select;
	private Handler handler;
	/**
	 * onItemSelected compares the chosen label against these exact strings to pick the filter
	 * code, so a label edited here without editing those comparisons leaves rightorwrong
	 * unchanged.
	 */
	String[] data = { "所有习题", "回答错误", "回答正确" };
	private List msgList = new ArrayList();
	/**
	 * Backing list for MyExerciseAdapter; pages are appended to it on the UI thread, and it is
	 * cleared whenever a new search, filter or refresh starts.
	 */
	private List<DoneExerciseList> myList = new ArrayList<DoneExerciseList>();
	private XListView mList;
	/**
	 * setListData replaces this on the worker thread, and only the runnable posted to the UI
	 * thread copies it into myList.
	 */
	private List<DoneExerciseList> currentData = new ArrayList<DoneExerciseList>();
	// 当前显示的内容，如果要向上拉获取的应该追加在此集合中
	private int pageSize = 20;
	// 一页显示多少条
	private int pageNum = 1;
	// 当前是第几页
	private int totalCount = 0;
	// 所有的数据量
	private int visibleLastIndex = 0;
	// 最后一个可见子项在当前内容中的位置
	private int visibleItemCount_;
	// 当前可以显示的总的列表项数
	private View load_footer_view;
	// 底部加载图标
	private int totalPageCount;
	// 总的页数
	int t_page = 0;
	// 总页数
	private boolean isChanged = false;
	/**
	 * Filter code sent with each request: "2" for all, "0" for wrong and "1" for right answers. It
	 * is null until onItemSelected first sets it.
	 */
	private String rightorwrong;
	/**
	 * Tells initData whether to build the adapter: 0 means create and attach a new
	 * MyExerciseAdapter, and any other value means only notify the existing one.
	 */
	private int i = 0;
	MyExerciseAdapter adapter;
	/**
	 * Sent with every row's WebView loadUrl; filled once in findView.
	 */
	Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Records which date field opened the picker (0 for begin, 1 for end), so the shared
	 * mDateSetListener knows which fields and TextView to update.
	 */
	private int tag = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_exerpise);
		findView();
	}

	private void findView() {
		handler = new Handler();
		getTv_title().setText("我的习题");
		getTv_right_button().setVisibility(View.INVISIBLE);
		
		headers.put("PLD-Client", "PLD Client/1.0");//添加http头部
    	// HTTP Basic: Base64 of "userName:password", with NO_WRAP so the header value has no line
    	// breaks. When isSina() is false, the password is first passed through MD5Tool.md5.
    	if(PaiLiDaApplication.getInstance().isSina()){
    		headers.put("Authorization", "Basic " + Base64.encodeToString((Vistor.getInstance(this).getUserName()+":"+Vistor.getInstance(this).getPassword()).getBytes(), Base64.NO_WRAP));
    	}else{
    		headers.put("Authorization", "Basic " + Base64.encodeToString((Vistor.getInstance(this).getUserName()+":"+MD5Tool.md5(Vistor.getInstance(this).getPassword())).getBytes(), Base64.NO_WRAP));
    	}
		
		tv_begin = (TextView) findViewById(R.id.begin_time);
		tv_end = (TextView) findViewById(R.id.fininsh_time);
		sp_select = (Spinner) findViewById(R.id.category_spinner);
		mList = (XListView) findViewById(R.id.exerpise_list);
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);

		// This local ArrayAdapter shadows the adapter field, which only initData assigns.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_select.setAdapter(adapter);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search starts again from page 1.
				pageNum = 1;
				// Clearing first means initData shows an empty list until the fetch started by
				// setListData appends its page.
				myList.clear();
				initData(myList);
				setListData();
			}
		});
		sp_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each branch resets to page 1 and empties the list. initData then redraws the
				// empty list, and nothing is fetched until the search button or a refresh is used.
				if (data[position].equals("所有习题")) {
					// 清空列表
					pageNum = 1;
					myList.clear();
					rightorwrong = "2";
				} else if (data[position].equals("回答错误")) {
					// 清空列表
					pageNum = 1;
					myList.clear();
					rightorwrong = "0";
				} else if (data[position].equals("回答正确")) {
					// 清空列表
					pageNum = 1;
					myList.clear();
					rightorwrong = "1";
				}
				initData(myList);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		tv_begin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tag = 0;
				// The id tells onCreateDialog which stored date the picker should start at.
				showDialog(DATE_DIALOG_ID);
			}
		});
		tv_end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tag = 1;
				showDialog(DATE_DIALOG_ID_END);
			}
		});
		// get the current date
		final Calendar c = Calendar.getInstance();
		// Both ends of the range start at today's date.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mYear_end = c.get(Calendar.YEAR);
		mMonth_end = c.get(Calendar.MONTH);
		mDay_end = c.get(Calendar.DAY_OF_MONTH);
		// display the current date (this method is below)
		updateDisplay(tv_begin, mYear, mMonth, mDay);
		updateDisplay(tv_end, mYear_end, mMonth_end, mDay_end);
		msgList.add("新问题：数学运算");
		msgList.add("你回答的问题有了追问");
		msgList.add("你回答的问题有了评价");
		msgList.add("系统公告");
	}
	
	/**
	 * Requests page pageNum of pageSize items, using the two TextView dates in the yyyy-MM-dd form
	 * written by updateDisplay and the current filter code. Changes to myList and all Toasts are
	 * posted with runOnUiThread, because the adapter reads myList on the UI thread. A null result
	 * or a return code other than "1" shows a load-failure message. An empty page shows a
	 * no-results message and leaves currentData as it was.
	 */
	protected void setListData() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				DoneExerciseBeen obj = HttpClient.getInstance().my_exercise(tv_begin.getText().toString(), tv_end.getText().toString(),rightorwrong,String.valueOf(pageNum),String.valueOf(pageSize));
				if (obj != null && obj.getReturnCode().equals("1")) {
					if (obj.getItems().size() > 0) {
						currentData = obj.getItems();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Appending rather than replacing lets load-more pages follow the
								// earlier ones.
								myList.addAll(currentData);
								initData(myList);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyExerpiseActivity.this, "很抱歉，该搜索条件无习题！", Toast.LENGTH_LONG).show();
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyExerpiseActivity.this, "数据加载失败！", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * On the first call (i == 0) builds and attaches the adapter; after that it only notifies it.
	 * onRefresh resets i to 0, so the next call builds a fresh adapter.
	 */
	protected void initData(List<DoneExerciseList> list) {
		if (i == 0) {
			adapter = new MyExerciseAdapter();
			mList.setAdapter(adapter);
			i++;
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID_END = 1;
	/**
	 * Last chosen date for each end of the range, with the month 0-based as Calendar and
	 * DatePicker use it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYear_end;
	private int mMonth_end;
	private int mDay_end;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (tag == 0) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay(tv_begin, mYear, mMonth, mDay);
			} else {
				mYear_end = year;
				mMonth_end = monthOfYear;
				mDay_end = dayOfMonth;
				updateDisplay(tv_end, mYear_end, mMonth_end, mDay_end);
			}
		}
	};

	/**
	 * The parameters shadow the fields of the same name. Month and day are zero-padded, so month
	 * index 2 and day 5 become "-03-05".
	 */
	private void updateDisplay(TextView v, int mYear, int mMonth, int mDay) {
		v.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than the two constants returns null.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case DATE_DIALOG_ID_END:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear_end, mMonth_end, mDay_end);
			break;
		}
		return dialog;
	}
	
	/**
	 * Reads myList directly, so the activity must change myList only on the UI thread and then
	 * notify. Item ids are simply positions.
	 */
	class MyExerciseAdapter extends BaseAdapter {
		
		private Context context=MyExerpiseActivity.this;
		
		public MyExerciseAdapter() {
		}

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only inflated when convertView is null, but everything
			// below is reset on each call, including reloading the WebView.
			if (convertView == null) {
				LayoutInflater li = LayoutInflater.from(MyExerpiseActivity.this);
				convertView = li.inflate(R.layout.item_webview, null);
			}
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.search_recult_layout);
			// Even positions get the light blue background and odd positions the light red one.
			if (position % 2 == 0) {
				layout.setBackgroundResource(R.drawable.shape_lightblue);
			} else {
				layout.setBackgroundResource(R.drawable.shape_lightred);
			}
			WebView mWebView = (WebView) convertView.findViewById(R.id.my_webview);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			mWebView.requestFocus(View.FOCUS_DOWN);
			mWebView.addJavascriptInterface(this, "javatojs");
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.setVerticalScrollBarEnabled(false);
			// The page is chosen by the row's playDetailId, and showButton=0 is passed to it. The
			// headers from findView carry the Authorization value.
			String url_str = URLConstants.SERVER_ROOT + "/pldm/play/exercise/detail?playDetailId=" + myList.get(position).getPlayDetailId()+"&showButton=0";
			Log.d("url",url_str);
			mWebView.loadUrl(url_str, headers);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false lets this WebView load links followed inside the row itself.
					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
			mWebView.setWebChromeClient(new WebChromeClient());
			
			Button btn_look=(Button) convertView.findViewById(R.id.lookanswer);
			btn_look.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Starts ExerciseDetailActivity with "where" set to "doneExe" and the row's
					// playDetailId under "id". position is final, so the click uses the position
					// the row was bound with.
					context.startActivity(new Intent(context,ExerciseDetailActivity.class).putExtra("where", "doneExe").putExtra("id", myList.get(position).getPlayDetailId()));
				}
			});
			return convertView;
		}
	}

	/**
	 * After two seconds, empties the list, sets pageNum to 1 and i to 0 so initData builds a new
	 * adapter, and starts a fetch. onLoad stops the pull indicators at once, not when the fetch
	 * returns.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				myList.clear();
				adapter.notifyDataSetInvalidated();
				mList.requestLayout();
				pageNum = 1;
				i = 0;
				setListData();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Advances pageNum and starts a fetch on its own thread. The following check therefore reads
	 * currentData as it stood before this fetch, which is the last non-empty page stored.
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum = pageNum +1;
				setListData();
				if (currentData.size()==0) {
					Toast.makeText(MyExerpiseActivity.this, "无更多数据", Toast.LENGTH_LONG).show();
				} 
				mList.stopLoadMore();
			}
		}, 2000);
	}

	/**
	 * Ends both XListView indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		mList.setRefreshTime("刚刚");
	}
}
