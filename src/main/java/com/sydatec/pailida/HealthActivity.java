/*
 * Lists assessment items for the chosen subject in an XListView, with pull-to-refresh and
 * load-more, and colors each row's rating bar by its score. At start one thread fetches two
 * system-parameter lists. The "020" list supplies score ranges with a depict value, and the "004"
 * list supplies subjects, with KnowledgeData's entry put at index 0. subHandler then builds the
 * subject spinner, whose selection resets pageNum and calls getCurrentData. getCurrentData fetches
 * one page on a worker thread and applies its rows on the UI thread. pageNum, SUBJECT_ID,
 * currentData and the success counter i are shared by all these paths.
 */
package com.sydatec.pailida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.HealthList;
import com.sydatec.pailida.modle.HealthListBeen;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.KnowledgeData;
import com.sydatec.pailida.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class HealthActivity extends BaseActivity implements
		XListView.IXListViewListener {
	HealthAdapter adapter;
	private XListView healthList;
	private Handler mHandler;
	RatingBar rationBar;
	private Spinner sp_subject;
	/**
	 * Score ranges from parameter set "020"; HealthAdapter matches each score against their start
	 * and end values to choose a bar color.
	 */
	List<ParametersValueList> parametersValueList = new ArrayList<ParametersValueList>();
	/**
	 * Subjects from parameter set "004" with the KnowledgeData entry at index 0; the spinner
	 * position indexes straight into this list.
	 */
	List<ParametersValueList> parametersValueList_sub = new ArrayList<ParametersValueList>();
	/**
	 * All rows shown so far: page 1 replaces them and later pages are appended. HealthAdapter
	 * reads this list.
	 */
	List<HealthList> healthListData = new ArrayList<HealthList>();
	/**
	 * Items of the last successful page only; onLoadMore uses its size to judge whether another
	 * page exists.
	 */
	List<HealthList> currentData = new ArrayList<HealthList>();
	private int pageSize = 12;// 每页显示的刷题数量
	private int pageNum = 1;// 页码
	Thread thread_paramters = null;
	/**
	 * Set true just before the parameter thread starts. The loop clears it at the top of its pass,
	 * so each start makes one pass.
	 */
	boolean isTrue = false;
	HealthListBeen obj = null;
	/**
	 * Counts successful page fetches; the first success creates and sets the adapter, later ones
	 * only notify it.
	 */
	int i = 0;
	private String SUBJECT_ID = "";// 科目ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health);
		findView();
	}

	private void findView() {
		healthList = (XListView) findViewById(R.id.lv_search_result);
		healthList.setPullLoadEnable(true);
		healthList.setXListViewListener(this);
		getTv_title().setText("健康测评");
		mHandler = new Handler();
		getTv_right_button().setVisibility(View.INVISIBLE);
		sp_subject = (Spinner) findViewById(R.id.subject_spinner);
		// 设置 Item的点击事件
		healthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.d("ddd", "itemOnclick");
			}
		});
		// The parameter thread is created and started only while thread_paramters is null; a
		// failed load sets it back to null.
		if (thread_paramters == null) {
			isTrue = true;
			initData();
			thread_paramters.start();
		}
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, the shown rows are cleared and page 1 is fetched again with the
		// current SUBJECT_ID. The pull indicators are then stopped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				healthListData.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				pageNum = 1;
				getCurrentData();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Receives 0 once both parameter lists have loaded; the message is sent from the UI thread, so
	 * the spinner is built there.
	 */
	private Handler subHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 线程结束后，科目显示到spinner中
			addSpinner();
		}
	};

	/**
	 * Spinner entries are the content strings of parametersValueList_sub, in the same order, so a
	 * selected position maps back to the same index in that list.
	 */
	public void addSpinner() {
		// 科目值域
		String[] subject = new String[parametersValueList_sub.size()];
		// 从层析列表中取出并组装数据
		for (int i = 0; i < parametersValueList_sub.size(); i++) {
			subject[i] = parametersValueList_sub.get(i).getContent();
		}
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, subject);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_subject.setAdapter(adapter1);
		// The spinner reports its initial selection, position 0, once it is laid out. That
		// callback starts the first page fetch, since no other start-up code calls getCurrentData.
		sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 判断是否选择的“全部”
				if (parametersValueList_sub.get(arg2).getContent()
						.equals("全部")) {
					// The entry whose content is "全部" sends an empty subject id; any other entry
					// sends its own id.
					SUBJECT_ID = "";
				} else {
					SUBJECT_ID = parametersValueList_sub.get(arg2).getId();
				}
				// A new subject always restarts at page 1, which replaces the shown rows.
				pageNum = 1;
				getCurrentData();
				Log.d("subId", "subId is:" + SUBJECT_ID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	protected void initData() {
		thread_paramters = new Thread(new Runnable() {
			public void run() {
				while (isTrue) {
					isTrue = false;
					SystemParamters paramters = HttpClient.getInstance()
							.getSystemParamters("020");
					if (paramters != null
							&& paramters.getReturnCode().equals("1")) {
						parametersValueList = paramters
								.getParametersValueList();
						SystemParamters paramters_sub = HttpClient
								.getInstance().getSystemParamters("004");
						if (paramters_sub != null
								&& paramters_sub.getReturnCode().equals("1")) {
							parametersValueList_sub = paramters_sub
									.getParametersValueList();
							// The KnowledgeData entry is inserted before the spinner is built, so
							// it becomes spinner position 0.
							parametersValueList_sub.add(0, KnowledgeData
									.getList());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									subHandler.sendEmptyMessage(0);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HealthActivity.this,
											"数据加载失败", Toast.LENGTH_LONG)
											.show();
								}
							});
							// On failure no spinner is built. Clearing thread_paramters lets a later
							// findView create and start a new thread.
							thread_paramters.interrupt();
							thread_paramters = null;
							isTrue = false;
							break;
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(HealthActivity.this, "数据加载失败",
										Toast.LENGTH_LONG).show();
							}
						});
						thread_paramters.interrupt();
						thread_paramters = null;
						isTrue = false;
						break;
					}
				}
			}
		});
	}

	// 获取当前页的测评数据
	public void getCurrentData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				obj = HttpClient.getInstance().getHealth(pageNum, pageSize,
						SUBJECT_ID);
				// Page 1 replaces the rows, even when the fetch fails; a later page is appended to
				// them. The rows change on the UI thread, where the adapter reads them.
				final boolean firstPage = pageNum == 1;
				// Page number and result are captured now, because pageNum and obj can change
				// before the posted runnable runs.
				final HealthListBeen page = obj;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (firstPage) {
							healthListData.clear();
						}
						if (page != null && page.getReturnCode().equals("1")) {
							healthListData.addAll(page.getItems());
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
				// These runnables are posted after the row update above, so the adapter is created
				// or notified only after the rows are in healthListData.
				if (obj != null && obj.getReturnCode().equals("1")) {
					// Only a successful fetch updates currentData; after a failure it keeps the
					// previous page.
					currentData = obj.getItems();
					if (i == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter = new HealthAdapter();
								healthList.setAdapter(adapter);
							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
					i++;
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(HealthActivity.this, "数据加载失败",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}

	@Override
	public void onLoadMore() {
		// Runs after a 2000 ms delay and stops the load-more indicator in both branches.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A last page with fewer than pageSize rows means the end was reached. For
				// example, 7 of 12 rows shows the toast, while a full 12 moves pageNum from 1 to 2
				// and fetches that page.
				if (currentData.size() < pageSize) {
					Toast.makeText(HealthActivity.this, "无更多数据",
							Toast.LENGTH_LONG).show();
				} else {
					pageNum++;
					getCurrentData();
					if (currentData.size() == 0) {
						Toast.makeText(HealthActivity.this, "无更多数据",
								Toast.LENGTH_LONG).show();
					}
				}
				healthList.stopLoadMore();
			}
		}, 2000);
	}

	/**
	 * Ends both pull states and labels the refresh time with the fixed text "刚刚".
	 */
	private void onLoad() {
		healthList.stopRefresh();
		healthList.stopLoadMore();
		healthList.setRefreshTime("刚刚");
	}

	class HealthAdapter extends BaseAdapter {
		Context context = HealthActivity.this;

		public HealthAdapter() {
		}

		@Override
		public int getCount() {
			return healthListData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return healthListData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_health, null);
			ViewHolder holder = new ViewHolder();
			holder.knowledge_point = (TextView) view
					.findViewById(R.id.tv_item_exerpise);
			holder.ratingBarRed = (RatingBar) view
					.findViewById(R.id.rating_bar_red);
			holder.ratingBarGreen = (RatingBar) view
					.findViewById(R.id.rating_bar_green);
			holder.ratingBaryellow = (RatingBar) view
					.findViewById(R.id.rating_bar_yellow);
			holder.button = (Button) view.findViewById(R.id.btn_recommend);
			view.setTag(holder);
			final HealthList list = healthListData.get(arg0);
			holder.knowledge_point.setText(list.getName());
			final int score = Integer.parseInt(healthListData.get(arg0)
					.getScore());

			// Scores above 60 hide the recommend button: 61 hides it, while 60 or below shows it.
			if (score > 60) {
				holder.button.setVisibility(View.INVISIBLE);
			} else {
				holder.button.setVisibility(View.VISIBLE);
			}

			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("ajfbajbf", "onClick:");
					// Passes the item's id as "kid" and its difficulty as "did";
					// HealthRecommendActivity reads both extras.
					context.startActivity(new Intent(context,
							HealthRecommendActivity.class).putExtra("kid",
							list.getId()).putExtra("did", list.getDifficulty()));
				}
			});
			String  color=null;
			// Range ends are parsed as doubles and truncated to int, and both ends are inclusive.
			// Start "60.0" and end "79.9" thus cover 60 to 79. When several ranges match, the last
			// one in the list wins.
			for (int i = 0; i < parametersValueList.size(); i++) {
				if ((int) Double
						.parseDouble(parametersValueList.get(i).getStartValue()) <= score
						&& score <= (int) Double.parseDouble(parametersValueList
								.get(i).getEndValue())) {
					color =  parametersValueList.get(i).getDepict();
				}
			}
			// Only the matching bar is made visible, with the item's difficulty as its rating. If
			// no range matched, color stays null and none of the three bars is changed.
			if("闯关成绩绿".equals(color)){
				Log.d("iii", "---"+color);
				holder.ratingBarGreen.setVisibility(View.VISIBLE);
				holder.ratingBaryellow.setVisibility(View.GONE);
				holder.ratingBarRed.setVisibility(View.GONE);
				holder.ratingBarGreen.setRating(Integer.parseInt(list
						.getDifficulty()));
			
				
			} else if("闯关成绩黄".equals(color)){
				holder.ratingBaryellow.setVisibility(View.VISIBLE);
				holder.ratingBarGreen.setVisibility(View.GONE);
				holder.ratingBarRed.setVisibility(View.GONE);
				holder.ratingBaryellow.setRating(Integer.parseInt(list
						.getDifficulty()));
			}else if("闯关成绩红".equals(color)){
				holder.ratingBarRed.setVisibility(View.VISIBLE);
				holder.ratingBaryellow.setVisibility(View.GONE);
				holder.ratingBarGreen.setVisibility(View.GONE);
				holder.ratingBarRed.setRating(Integer.parseInt(list
						.getDifficulty()));
				
			}
			return view;
		}

	}

	static class ViewHolder {
		RatingBar ratingBarRed, ratingBarGreen, ratingBaryellow;
		TextView knowledge_point;
		Button button;
	}
}
