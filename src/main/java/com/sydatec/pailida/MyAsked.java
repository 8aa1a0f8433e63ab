/*
 * Lists the user's own questions in an XListView, with pull-to-refresh and load-more, filtered by
 * a spinner category. getMyAsked starts a worker thread (built by startThread) only when none is
 * running; that thread fetches one page of pageSize rows for category and pageNum, then appends
 * the rows to mData on the UI thread. The counter i picks the path: the first successful load
 * after a reset creates the adapter, later loads only notify it. onRefresh and the spinner reset
 * to page 1. onLoadMore advances the page only when the last fetched page was full. Tapping a row
 * opens a detail screen chosen by the question type.
 */
package com.sydatec.pailida;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.AskedList;
import com.sydatec.pailida.modle.MyAskedBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.LoadImageQuestion;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.SavePhoto;
import com.sydatec.pailida.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAsked extends BaseMenuActivity implements XListView.IXListViewListener {
	/**
	 * Spinner positions follow this array. onItemSelected turns the chosen text into the category
	 * code sent to the server.
	 */
	final String[] cates = new String[] {"所有","问老师", "问朋友"};
	private XListView mList;
	private Spinner sp_category;
	private Handler mHandler;
	private SaveFileUtil mSaveFileUtil;
	/**
	 * Rows requested per page. It is also the threshold in onLoadMore: a page with fewer rows
	 * means there is nothing more to load.
	 */
	private int pageSize = 20;
	/**
	 * 1-based page index sent with each request. A failed load steps it back.
	 */
	private int pageNum = 1;
	private int totalCount = 0;
	private int totalPageCount;
	int t_page = 0;
	/**
	 * Category code sent to the server: "2" for all, "0" for asked teachers, "1" for asked
	 * friends. The spinner sets it before each fresh load.
	 */
	private String category;
	MyAskedAdapter mAdapter;
	private boolean isChanged = false;
	/**
	 * mData holds every row shown and is read directly by the adapter. currentData is the last
	 * page fetched, and its size decides whether load-more continues.
	 */
	private List<AskedList> mData = new ArrayList<AskedList>();
	private List<AskedList> currentData = new ArrayList<AskedList>();
	/**
	 * Non-null from the start of a load until its result has been handled on the UI thread.
	 * getMyAsked and onLoadMore use it as the busy flag.
	 */
	Thread _thread = null;
	boolean isTrue = false;
	private Bitmap bm = null;
	LoadImageQuestion load = new LoadImageQuestion();
	/**
	 * Count of successful loads since the last reset. Zero means no adapter holds the current rows
	 * yet, so the next success creates one.
	 */
	int i=0;
	MyAskedBeen obj = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_asked);
		setCurrentActivity(this);
		findView();

	}

	private void findView() {
		mSaveFileUtil=new SaveFileUtil(MyAsked.this);
		getTv_title().setText("我的提问");
		getTv_right_btn().setVisibility(View.INVISIBLE);
		bm = getBitmap();
		sp_category = (Spinner) findViewById(R.id.category_spinner);
		mList = (XListView) findViewById(R.id.lv_myasked);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					// The list's first position is not a data row, so rows are shifted by one:
					// position 3 reads mData index 2.
					if(position!=0){
						// Type "0" opens the teacher detail with status, id, a self flag and the
						// knowledge-settled value. Type "1" opens the friends detail without that
						// value. Any other type does nothing.
						if(mData.get(position-1).getQuestionType().equals("0")){
							// 问老师
							startActivity(new Intent(MyAsked.this,QuestionDetailActivity.class).putExtra("status", mData.get(position-1).getStatus()).putExtra("aboutId", mData.get(position-1).getId()).putExtra("self", "isself").putExtra("isSet",mData.get(position-1).getKnowledgeSettled()));
						}else if(mData.get(position-1).getQuestionType().equals("1")){
							// 问朋友
							startActivity(new Intent(MyAsked.this,QuestionStudentsActivity.class).putExtra("status", mData.get(position-1).getStatus()).putExtra("aboutId", mData.get(position-1).getId()).putExtra("self", "isself"));
						}
					}
			}
			
		});
		// Enables load-more; this activity receives the refresh and load-more callbacks.
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
		mHandler = new Handler();
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getApplicationContext(),
				android.R.layout.simple_spinner_item, cates);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_category.setAdapter(arrayAdapter);
		// Android also calls this for the spinner's initial selection, so that call starts the
		// first load with category "2".
		sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Every choice returns to page 1, clears the loaded rows (telling the list) and
				// resets i, so the first result rebuilds the adapter.
				if(cates[arg2].equals("所有")){
					pageNum=1;
					mData.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					category="2";
					i=0;
					getMyAsked();
				}else if(cates[arg2].equals("问老师")){
					pageNum=1;
					mData.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					category="0";
					i=0;
					getMyAsked();
				}else if(cates[arg2].equals("问朋友")){
					pageNum=1;
					mData.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					category="1";
					i=0;
					getMyAsked();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	/**
	 * isTrue is cleared on entry, so each started thread makes one request. On success the page is
	 * appended to mData and _thread cleared, letting getMyAsked start again; on failure the toast
	 * shows and _thread is cleared. Both happen once the runnable has run on the UI thread.
	 */
	public void startThread() {
		// Only builds the thread. getMyAsked sets isTrue first and then starts it.
		_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				while (isTrue) {

					isTrue = false;
						// Page values go as strings: pageNum 3 with pageSize 20 sends "3" and
						// "20".
						obj = HttpClient.getInstance().getMyAskedList(category, ""+pageNum, ""+pageSize);
						// Only a non-null response with return code "1" counts as success.
						// Anything else takes the toast path.
						if (obj != null
								&& obj.getReturnCode().equals("1")) {
							currentData = obj.getQuestionList();
							// Appending the rows, adapter creation and notification are posted to
							// the UI thread because this code runs on the worker thread; the load
							// ends (_thread cleared) only once its rows are in.
							if (i == 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mData.addAll(currentData);
										mAdapter = new MyAskedAdapter();
										mList.setAdapter(mAdapter);
										_thread.interrupt();
										_thread = null;
									}
								});

							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mData.addAll(currentData);
										mAdapter.notifyDataSetChanged();
										_thread.interrupt();
										_thread = null;
									}
								});
							}
							// Incremented on the worker thread right after posting, so the next
							// successful load takes the notify path.
							i++;
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MyAsked.this, "数据加载失败！",
											Toast.LENGTH_LONG).show();
									// The next load-more asks for the page that failed.
									pageNum--;
									_thread.interrupt();
									_thread = null;
								}
							});
						}
				}

			}
		});
	}
	@Override
	public synchronized void onRefresh() {
		// Runs after one second on the UI thread through mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 查询最新数据
				Log.d("count", "--"+mData.size());
				// Clears the rows and invalidates the adapter before page 1 is requested again, so
				// old rows are not shown while the new page loads.
				mData.clear();
				// No adapter yet while no load has succeeded.
				if (mAdapter != null) {
					mAdapter.notifyDataSetInvalidated();
				}
				mList.requestLayout();
				pageNum = 1;
				i=0;

				getMyAsked();
				// Stops the refresh indicator right away, without waiting for the load just
				// started to finish.
				onLoad();
			}
		}, 1000);
	}

	@Override
	public synchronized void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				Log.d("count---", "--"+mData.size());
				// Before any success, currentData is empty, so size 0 < 20 reports no more data. A
				// last page of 7 rows also stops here. After a failure, the previous page's size
				// is still used.
				if (currentData.size()<pageSize) {
					Toast.makeText(MyAsked.this, "无更多数据", Toast.LENGTH_LONG).show();
					mList.stopLoadMore();
					
				} else {
					// The page advances only when its load starts; while one runs, nothing is asked.
					if (_thread == null) {
						pageNum++;
						getMyAsked();
					}
					mList.stopLoadMore();
				}
			}
		}, 2000);
	}
	
	/**
	 * 开始请求数据
	 */
	public void getMyAsked() {
		// A second call while a load runs is ignored, so the two loads cannot interleave their
		// appends.
		if (_thread == null) {
			isTrue = true;
			startThread();
			_thread.start();
		}
	}

	/**
	 * Ends both the refresh and load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		mList.setRefreshTime("刚刚");
	}

	/**
	 * Reads mData live on every call. It is created once per reset, on the first successful load.
	 */
	class MyAskedAdapter extends BaseAdapter {
				Context context;
				
				public MyAskedAdapter() {
					context = MyAsked.this;
									
				}

				public int getCount() {
					return mData.size();
				}

				public Object getItem(int arg0) {
					return mData.get(arg0);
				}

				/**
				 * Every row reports id 0; the click handler uses the position, not the id.
				 */
				public long getItemId(int arg0) {
					return 0;
				}

				public View getView(final int position, View convertView, ViewGroup parent) {
					View view = LayoutInflater.from(context).inflate(
							R.layout.item_myasker, null);
					final ImageView img_photo = (ImageView) view.findViewById(R.id.img_photo);
					TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
					TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
					TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
					final ImageView img_content = (ImageView) view.findViewById(R.id.img_content_photo_img);
					TextView tv_grade = (TextView) view.findViewById(R.id.tv_grade);
					TextView tv_subject = (TextView) view.findViewById(R.id.tv_subject);
					TextView tv_knowledge = (TextView) view.findViewById(R.id.tv_knowledge);
					TextView tv_isfinish = (TextView) view.findViewById(R.id.tv_isfinish);
					LinearLayout knowledge_point_layout = (LinearLayout) view.findViewById(R.id.knowledge_point_layout);
					// Every row shows the same avatar and nickname, because all the questions
					// belong to the current user.
					img_photo.setImageBitmap(getBitmap());
					tv_name.setText(mSaveFileUtil.getNickName());
					tv_time.setText(mData.get(position).getQuestionTime());
					// A null title shows only the "提问：" prefix.
					if (mData.get(position).getTitle() != null) {
						tv_title.setText("提问："
								+ mData.get(position).getTitle());
					} else {
						tv_title.setText("提问：");
					}
					
					// The thumbnail is loaded asynchronously by question id. Tapping it opens
					// QUESTION<id>.png on the SD card, downloading and saving the image first if that
					// file is absent.
					if(mData.get(position).isHavePicture()){
						load.loadDrawable(mData.get(position).getId(), "QUESTION", new LoadImageQuestion.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bm,String userId) {
								img_content.setImageBitmap(bm);						
							}
						},"1");
						img_content.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Log.d("可以点吗", "---->>");
								if(SavePhoto.checkSDCard()){
									File file=new File(Environment.getExternalStorageDirectory(), "QUESTION"+mData.get(position).getId()+".png");
									if (file.exists()) {
										Log.d("ddd", "存在");
										 
										Intent intentPhoto = new Intent(Intent.ACTION_VIEW);
										intentPhoto.setDataAndType(Uri.fromFile(file), "image/*");
										startActivity(intentPhoto);
										 
									} else {
										Log.d("ddd","不存在");
										Bitmap bm = HttpClient.getInstance().getQuestionImageStream("QUESTION",mData.get(position).getId(),"0");
										// A failed download or save gives no file to show.
										File f=bm == null ? null : SavePhoto.saveMyBitmap("QUESTION"+mData.get(position).getId(), bm);
										if (f != null) {
											Intent intentPhoto = new Intent(Intent.ACTION_VIEW);
											intentPhoto.setDataAndType(Uri.fromFile(f), "image/*");
											startActivity(intentPhoto);
										}
									}
								}
							}
						});
					}else{
						img_content.setVisibility(View.GONE);
					}
					tv_grade.setText(mData.get(position).getGradeName());
					tv_subject.setText(mData.get(position).getSubjectName());
					
					// One name is shown as is. Several names each get three trailing spaces:
					// ["A","B"] gives "A   B   ". An empty list hides the knowledge row.
					String knowledge = "";
					if (mData.get(position).getKnowledgeNames().size() == 0) {
						knowledge = "无知识点";
						knowledge_point_layout.setVisibility(View.GONE);
					} else {
						for (int i = 0; i < mData.get(position).getKnowledgeNames()
								.size(); i++) {
							if (mData.get(position).getKnowledgeNames().size() == 1) {
								knowledge += mData.get(position).getKnowledgeNames().get(i);
							} else {
								knowledge += mData.get(position).getKnowledgeNames().get(i)+ "   ";
							}
						}
					}
					tv_knowledge.setText(knowledge);
					// A status outside the listed codes leaves tv_isfinish with its layout text.
					if (mData.get(position).getQuestionType().equals("0")) {
						// 问老师 状态：0未解决，9已解决，8已拒绝
						if ("9".equals(mData.get(position).getStatus())) {
							tv_isfinish.setText("已解决");
						} else if ("8".equals(mData.get(position).getStatus())) {
							tv_isfinish.setText("已拒绝");
						} else if ("0".equals(mData.get(position).getStatus())) {
							// 知识点已设置时显示已推送习题
							if(mData.get(position).getKnowledgeSettled().equals("1")){
								tv_isfinish.setText("已推送习题");
							}else{
								tv_isfinish.setText("未解决");
							}
						}

					} else {
						// 问朋友 状态：0未解决，10已采纳，9已回答，8已结束
						if ("0".equals(mData.get(position).getStatus())) {
							tv_isfinish.setText("未解决");
						}else if ("10".equals(mData.get(position).getStatus())) {
							tv_isfinish.setText("已采纳");
						} else if ("9".equals(mData.get(position).getStatus())) {
							tv_isfinish.setText("已回答");
						}else if ("8".equals(mData.get(position).getStatus())) {
							tv_isfinish.setText("已结束");
						}

					}
					return view;
				}

			}
}
