/*
 * Shows paged exercise search results: the search criteria come from intent extras, and each page
 * is fetched on a background thread via HttpClient.searchExercise. Rows from each page are
 * appended on the UI thread to the shared data list that SearchAdapter reads. Each row renders the
 * exercise detail page in a WebView, sent with Basic auth headers. Pull-to-refresh clears the list
 * and restarts at page 1, and load-more moves to the next page only when the last page was full.
 * The thread_search field marks a request in flight: a new one starts only while it is null, and
 * the worker resets it when a response arrives.
 */
package com.sydatec.pailida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydatec.pailida.modle.ExercisesList;
import com.sydatec.pailida.modle.SearchExerciseBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.URLConstants;
import com.sydatec.pailida.util.Vistor;
import com.sydatec.pailida.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView lv_search;

	/**
	 * Rows requested per page; onLoadMore also compares the last page's size against it to decide
	 * whether more pages exist.
	 */
	private int pageSize = 20;
	/**
	 * One-based page number sent to the server; refresh resets it to 1 and load-more increments
	 * it.
	 */
	private int pageNum = 1;
	private int totalCount = 0;
	private int totalPageCount;
	// 当前页数据
	private List<ExercisesList> currentData = new ArrayList<ExercisesList>();

	private Handler mHandler;

	/**
	 * Read once in onCreate and passed unchanged with every page request.
	 */
	private String keyWords, k_id, g_id, s_id, d_id;

	int t_page = 0;

	SearchAdapter adapter;

	private boolean isChanged = false;// 是否发生过数据变换
	/**
	 * Null means no search is running; refresh and load-more start a new thread only in that
	 * state.
	 */
	Thread thread_search = null;
	/**
	 * Set true before each start; the worker clears it on entry, so each started thread fetches
	 * exactly one page.
	 */
	boolean isTrue = false;
	SearchExerciseBeen obj = null;

	/**
	 * All rows loaded since the last refresh, across pages; it is changed only on the UI thread,
	 * where the adapter reads it.
	 */
	List<ExercisesList> data = new ArrayList<ExercisesList>();
	/**
	 * Counts successful loads since the last refresh: at 0 the response builds a new adapter,
	 * otherwise it notifies the existing one.
	 */
	int i = 0;
	/**
	 * Built once in findView and sent with every row's WebView load.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		keyWords = getIntent().getStringExtra("key");
		k_id = getIntent().getStringExtra("k_id");
		g_id = getIntent().getStringExtra("g_id");
		s_id = getIntent().getStringExtra("s_id");
		d_id = getIntent().getStringExtra("d_id");
		findView();
	}

	/**
	 * Rebuilds the adapter over the accumulated rows when it gets any message.
	 */
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter = new SearchAdapter();
			lv_search.setAdapter(adapter);
		}

	};

	private void findView() {
		// The Authorization value is "Basic " plus base64 of "user:password"; for user "a" and
		// password "b" it encodes "a:b".
		headers.put("PLD-Client", "PLD Client/1.0");
		if (PaiLiDaApplication.getInstance().isSina()) {
			headers.put("Authorization",
					"Basic "
							+ Base64.encodeToString(
									(Vistor.getInstance(this).getUserName()
											+ ":" + Vistor.getInstance(this)
											.getPassword()).getBytes(),
									Base64.NO_WRAP));
		} else {
			// When isSina() is false, the MD5 of the stored password is sent in place of the plain
			// password.
			headers.put("Authorization",
					"Basic "
							+ Base64.encodeToString(
									(Vistor.getInstance(this).getUserName()
											+ ":" + MD5Tool.md5(Vistor
											.getInstance(this).getPassword()))
											.getBytes(), Base64.NO_WRAP));
		}

		mHandler = new Handler();

		this.getTv_title().setText("搜索结果");
		this.getTv_right_button().setVisibility(View.INVISIBLE);

		lv_search = (XListView) findViewById(R.id.lv_search_result);
		lv_search.setPullLoadEnable(true);
		lv_search.setXListViewListener(this);

		// Starts the first page load as soon as the list and its listener are set up.
		if (thread_search == null) {
			isTrue = true;
			initData();
			thread_search.start();
		}

		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is ignored and later positions are shifted by one, so position 1
				// opens data[0].
				if (arg2 != 0) {
					SearchResultActivity.this.startActivity(new Intent(
							SearchResultActivity.this,
							ExerciseDetailActivity.class)
							.putExtra("where", "search")
							.putExtra("id", data.get(arg2 - 1).getId()));
				}
			}
		});

	}

	/**
	 * Only builds the thread; callers must set isTrue first and then call start().
	 */
	public void initData() {

		this.thread_search = new Thread(new Runnable() {

			@Override
			public void run() {

				while (isTrue) {
					isTrue = false;

					obj = HttpClient.getInstance().searchExercise(keyWords,
							k_id, g_id, s_id, d_id, pageNum, pageSize);
					// A response counts as success only if it is non-null and its return code is
					// "1".
					if (obj != null && obj.getReturnCode().equals("1")) {

						currentData = obj.getExercises();
						totalCount = Integer.parseInt(obj.getTotalSize());

						// Clearing the field lets the next refresh or load-more start a fresh
						// thread.
						thread_search.interrupt();
						thread_search = null;
						isTrue = false;
						if (i == 0) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									// Appending happens on the UI thread so the list never sees
									// data change mid-layout.
									data.addAll(currentData);
									adapter = new SearchAdapter();
									lv_search.setAdapter(adapter);

								}
							});

						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									data.addAll(currentData);
									adapter.notifyDataSetChanged();
								}
							});
						}
						i++;
					} else {
						// On failure the in-flight marker is reset on the UI thread, so a later
						// refresh or load-more can retry.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								thread_search.interrupt();
								thread_search = null;
								isTrue = false;

								Toast.makeText(SearchResultActivity.this,
										"数据加载失败", Toast.LENGTH_LONG).show();

							}
						});
					}

				}

			}
		});

	}

	/**
	 * 搜索结果列表适配器
	 * 
	 */
	class SearchAdapter extends BaseAdapter {

		Context mContext;

		public SearchAdapter() {
			mContext = SearchResultActivity.this;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_webview, null);
			}
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.search_recult_layout);
			// Rows alternate backgrounds by position: 0 and 2 are light blue, 1 and 3 light red.
			if (arg0 % 2 == 0) {
				layout.setBackgroundResource(R.drawable.shape_lightblue);
			} else {
				layout.setBackgroundResource(R.drawable.shape_lightred);
			}
			// Recycled row views are fully reconfigured and reload their page on every bind.
			WebView mWebView = (WebView) convertView
					.findViewById(R.id.my_webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.requestFocus(View.FOCUS_DOWN);
			mWebView.addJavascriptInterface(this, "javatojs");
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.setVerticalScrollBarEnabled(false);
			Log.d("url", URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id="
					+ data.get(arg0).getId() + "&resolve=0&showButton =0");
			// Loads the detail page for this row's exercise id, with the answer explanation and
			// buttons turned off by the query flags.
			mWebView.loadUrl(
					URLConstants.SERVER_ROOT + "/pldm/exercise/detail?choice.id="
							+ data.get(arg0).getId() + "&resolve=0&showButton=0",
					headers);
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false keeps link navigation inside the row's WebView.
					return false;
				}

			});

			// 设置WebChromeClient用来处理 title等事件
			mWebView.setWebChromeClient(new WebChromeClient());

			Button btn_look = (Button) convertView.findViewById(R.id.lookanswer);

			btn_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the same detail screen as a row tap, using the captured position
					// directly with no header offset.
					SearchResultActivity.this.startActivity(new Intent(
							SearchResultActivity.this,
							ExerciseDetailActivity.class)
							.putExtra("where", "search")
							.putExtra("id", data.get(arg0).getId()));

				}
			});
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// The work runs after a 2000 ms delay on the main-thread handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Rows are cleared and the adapter invalidated before reloading, so stale pages
				// are never shown mixed with page 1.
				data.clear();
				if (adapter != null) adapter.notifyDataSetInvalidated();
				lv_search.requestLayout();
				pageNum = 1;

				if (thread_search == null) {
					// Resetting the counter makes the response build a new adapter.
					i = 0;
					isTrue = true;
					initData();
					thread_search.start();
				}

				// The refresh indicators stop right after the request starts, not when it returns.
				SearchResultActivity.this.onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 上一页不满一页时说明已无更多数据
				if (currentData.size() < pageSize) {
					Toast.makeText(SearchResultActivity.this, "无更多数据",
							Toast.LENGTH_LONG).show();
					lv_search.stopLoadMore();
				} else {
					pageNum++;
					if (thread_search == null) {
						isTrue = true;
						initData();
						thread_search.start();
					}

					lv_search.stopLoadMore();
				}
			}
		}, 2000);
	}

	/**
	 * Ends both the refresh and the load-more indicators and labels the refresh time.
	 */
	private void onLoad() {
		lv_search.stopRefresh();
		lv_search.stopLoadMore();
		lv_search.setRefreshTime("刚刚");
	}
}
