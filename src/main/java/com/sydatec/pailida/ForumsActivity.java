/*
 * Shows a paged feed of FreshThings items in an XListView and routes taps to a notice screen or to
 * one of two question screens. getForums starts a worker that fetches one page at a time, appends
 * it to dataList on the UI thread and clears _thread, and that field being null is what lets the
 * next load start. Pull-to-refresh resets the page counter and clears the list, load-more advances
 * the page, and a FRESH_THINGS_ACTION broadcast triggers the same refresh. A spinner dialog is
 * shown and hidden by sending 0 or 1 to handler.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.Forums;
import com.sydatec.pailida.modle.FreshThings;
import com.sydatec.pailida.modle.FriendsAroundBeen;
import com.sydatec.pailida.modle.QuestionOutlineBeen;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.DownLoadFile;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.LoadImage;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.Vistor;
import com.sydatec.pailida.widget.XListView;

import java.util.ArrayList;
import java.util.List;

//发现（论坛） 资源广场
public class ForumsActivity extends BaseMenuActivity implements XListView.IXListViewListener {

	private XListView listView;
	/**
	 * Every row the adapter shows; it is only appended to or cleared on the UI thread, where the
	 * list reads it.
	 */
	private List<FreshThings> dataList = new ArrayList<FreshThings>();
	/**
	 * The page most recently fetched; onLoadMore compares its size with pageSize to decide whether
	 * more pages exist.
	 */
	private List<FreshThings> currentdataList = new ArrayList<FreshThings>();
	private int pageSize = 20;
	/**
	 * Pages are 1-based: a refresh sets this back to 1, and a failed load steps it back by one.
	 */
	private int pageNum = 1;
	private int totalCount = 0;
	private Handler mHandler;
	private int visibleLastIndex = 0;   // 最后的可视项索引
	private int visibleItemCount_;       // 当前窗口可见项总数
	private Handler load_more_handler=new Handler();
	// 数据加载中的提示框
	private  ProgressDialog pd;
	private Handler handler;
	/**
	 * The two counters below are set but never read in the code shown; only the field i further
	 * down decides how a fetched page is applied.
	 */
	int t_page=0;
	private boolean isChanged=false;
	private int bottom=0,top=0;
	Forums forums =null;
    private int totalPageCount;
	/**
	 * Non-null while a page load is in progress; getForums starts nothing while it is set.
	 */
	Thread _thread =null;
	/**
	 * The worker loop clears this at its top, so each started thread fetches exactly one page.
	 */
	boolean isTrue=false;
	/**
	 * Number of pages loaded since start or the last refresh; 0 means the next page must build a
	 * new adapter rather than notify the existing one.
	 */
	int i=0;
	/**
	 * These codes are compared with FreshThings.getType to choose the screen a tap opens and the
	 * title prefix a row gets.
	 */
	public static final String TYPE_NEW_QUESTION="QUES";//新问题
	public static final String TYPE_HOT_QUESTION="HOT";//热门问题
	public static final String TYPE_NOTIC="NOT";//系统公告
	LoadImage load=new LoadImage();
	
	//条目点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int location, long id) {
			// Visitors are sent to the login screen, and this activity closes instead of opening
			// the item.
			if (!Vistor.getInstance(ForumsActivity.this).isVistor()) {
				// Position 0 of the list holds no row of dataList, so position n maps to index
				// n-1; for example, tapping position 3 opens dataList.get(2).
				if (location!=0) {
					FreshThings f=dataList.get(location-1);
					String freshThingType=f.getType();
					// Kept so getQuestionOutlineHandler can tell whether the tapped question
					// belongs to the saved user.
					nickName=f.getNickName();
					if (freshThingType.equals(TYPE_NOTIC)) {
						Intent intent = new Intent(ForumsActivity.this,
								NoticeActivity.class);
						// The title of the system notice
						intent.putExtra("fromPage", "公告");
						intent.putExtra("msgID", f.getAboutId());
						startActivity(intent);
					}else{
						Logcat.i("aboutId----->"+f.getAboutId());
						Message msg=new Message();
						msg.obj=	f.getAboutId();
						getQuestionOutlineHandler.sendMessage(msg);
					}
				}
			}else{
				startActivity(new Intent(ForumsActivity.this,LoginActivity.class));
				ForumsActivity.this.finish();
			}
		}
	};
	//判断问题是否是自己的
		private String nickName;
		/**
		 * Fetches the question outline for the aboutId in msg.obj. A return code of 1 with
		 * question type 0 opens QuestionDetailActivity; every other case opens
		 * QuestionStudentsActivity. In both, self is isself when the poster's nickname matches the
		 * saved one, and only the own-question detail case also passes isSet.
		 */
		private Handler getQuestionOutlineHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String aboutId=msg.obj.toString();
				QuestionOutlineBeen been = HttpClient.getInstance().getQuestionOutline(aboutId);
				if  (been != null) {
					if (been.getReturnCode().equals("1") &&
							been.getQuestionVO().getQuestionType().equals("0")
					   ) {
						Logcat.i("user--->"+PaiLiDaApplication.getInstance().getNickName());
						if(nickName.equals(mSaveFileUtil.getNickName())){
							Intent intent = new Intent(ForumsActivity.this,QuestionDetailActivity.class);
							intent.putExtra("aboutId", aboutId);
							intent.putExtra("status", been.getQuestionVO().getStatus());
							intent.putExtra("self", "isself");
							intent.putExtra("isSet", been.getQuestionVO().getKnowledgeSettled());
							startActivity(intent);
						}else{
							Log.d("noself----->>>", "noself");
							Intent intent = new Intent(ForumsActivity.this,QuestionDetailActivity.class);
							intent.putExtra("aboutId", aboutId);
							intent.putExtra("status", been.getQuestionVO().getStatus());
							intent.putExtra("self", "noself");
							startActivity(intent);
						}
					} else {
						if(nickName.equals(mSaveFileUtil.getNickName())){
							Intent intent = new Intent(ForumsActivity.this,QuestionStudentsActivity.class);
							intent.putExtra("aboutId", aboutId);
							intent.putExtra("self", "isself");
							intent.putExtra("status", been.getQuestionVO().getStatus());
							startActivity(intent);
						}else{
							Intent intent = new Intent(ForumsActivity.this,QuestionStudentsActivity.class);
							intent.putExtra("aboutId", aboutId);
							intent.putExtra("status", been.getQuestionVO().getStatus());
							intent.putExtra("self", "noself");
							startActivity(intent);
						}
					}
				} else {
					Toast.makeText(ForumsActivity.this, "数据加载失败",Toast.LENGTH_LONG).show();
				}
			}
		};
	ForumsListAdapter adapter;
	SaveFileUtil mSaveFileUtil;
			@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState!=null) {
			savedInstanceState.getLong("id");
			Logcat.i("----->>> onCreate ---->> savedInstanceState");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forums);
		setCurrentActivity(this);
		mSaveFileUtil = new SaveFileUtil(this);
		findView();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("id", 1234567890);
		Logcat.e("onSaveInstanceState");
	}
	
		/**
		 * Each message replaces the list's adapter with a new ForumsListAdapter over the current
		 * dataList.
		 */
		Handler initDataHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				adapter = new ForumsListAdapter();
				listView.setAdapter(adapter);
				super.handleMessage(msg);
			}
		};
		/**
		 * Only builds the worker; getForums sets isTrue and starts it. The fetch runs on the
		 * worker, while every change to the list and to _thread is posted to the UI thread.
		 */
		public void startThread() {
			_thread = new Thread(new Runnable() {
				public void run() {
					while (isTrue) {
						isTrue=false;
						// The first argument is always empty, and the page number and size are
						// sent as strings.
						forums = HttpClient.getInstance().getForums("",
								pageNum + "", pageSize + "");
						if (forums != null && forums.getReturnCode().equals("1")) {
							currentdataList = forums.getFreshThings();
							totalCount= Integer.parseInt(forums.getTotalSize());
							// The first page after start or refresh builds the adapter; later
							// pages only notify it of the appended rows. The rows are appended on
							// the UI thread, where the list reads them.
							if (i==0) {
								ForumsActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										dataList.addAll(currentdataList);
										adapter = new ForumsListAdapter();
										listView.setAdapter(adapter);
										// Clearing _thread once the rows are in lets the next
										// getForums call start a new load.
										_thread.interrupt();
										_thread = null;
									}
								});
							}else{
								ForumsActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										dataList.addAll(currentdataList);
										adapter.notifyDataSetChanged();
										_thread.interrupt();
										_thread = null;
									}
								});
							}		
							// Incremented on the worker right after the UI update is posted, so
							// the next successful page takes the notify path.
							i++;
						}else{
							// On failure, too, _thread is cleared once this runnable runs on the UI
							// thread, and dataList is left unchanged; pageNum goes back, so the
							// next load-more asks for the page that failed.
							ForumsActivity.this.runOnUiThread(new Runnable() {	
									@Override
									public void run() {
										Toast.makeText(ForumsActivity.this,
												"数据加载失败！", Toast.LENGTH_LONG).show();
										pageNum--;
										_thread.interrupt();
										_thread = null;
									}
								});
						}
						// 完成主界面Activity更新
						ForumsActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								// 更新主界面代码
								handler.sendEmptyMessage(1);
							}
						});
						// 退出循环
						}
					}
			});
		}
		/**
		 * Calls made while a load is running are ignored, not queued.
		 */
		public void getForums() {
			// 创建一个线程
			if (_thread == null) {
				isTrue=true;
				startThread();
				_thread.start();
			}
		}


	@Override
	public void onRefresh() {
		// Runs after a 2 second delay. Resetting pageNum to 1 and i to 0 makes the next successful
		// page rebuild the adapter. onLoad then stops the refresh indicator right away, without
		// waiting for the new page to arrive.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetInvalidated();
				}
				listView.requestLayout();
				pageNum = 1;
				i = 0;
				getForums();
				onLoad();
			}
		}, 2000);
	}

	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A page shorter than pageSize is taken as the last one; for example, a page of 13
				// rows with pageSize 20 ends paging. If the last full page holds exactly 20 rows,
				// one more request is made and its empty result then ends paging.
				if (currentdataList.size()<pageSize) {//加载更多，如果要加载的数据小于每次限定加载的数量说明没有数据了
					Toast.makeText(ForumsActivity.this, "无更多数据", Toast.LENGTH_LONG).show();
					listView.stopLoadMore();
				}else{
					// The page advances only when its load starts; while one runs, nothing is asked.
					if (_thread == null) {
						pageNum++;
						getForums();
					}
					listView.stopLoadMore();
				}
			}
		}, 2000);
	}
	private void findView() {
		// The spinner shown while pages load; handler shows it on message 0 and hides it on
		// message 1.
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String s=getApplicationContext().getResources().getString(R.string.dataloading);
		pd.setMessage(s.toString());
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (!(Thread.currentThread().isInterrupted()))	{
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();				
					break;
					default:
						break;
					}
				}
			super.handleMessage(msg);
			}
		};
		IntentFilter refush = new IntentFilter();
		refush.addAction(ActionConstants.FRESH_THINGS_ACTION);
		// Registered here and unregistered in onDestroy, so the feed refreshes whenever
		// FRESH_THINGS_ACTION is broadcast while this activity exists.
		registerReceiver(reFush, refush);

		getTv_title().setText("新鲜事");
		getTv_right_btn().setText("提问");
		getTv_right_btn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ForumsActivity.this,AskedActivity.class));
				finish();
			}
		});
		listView = (XListView) findViewById(R.id.forums_listView);
		// 开始下载
		new DownLoadFile(this).startDoenLoad("StudentClient");
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		mHandler = new Handler();
		listView.setOnItemClickListener(itemClickListener);
		// The spinner is shown before the first load, and the worker's message 1 hides it when the
		// load finishes.
		handler.sendEmptyMessage(0);
		getForums();		
	}
	private BroadcastReceiver reFush = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals(
					ActionConstants.FRESH_THINGS_ACTION)) {
				onRefresh();
			}
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Ends both list animations and sets the refresh time label to 刚刚.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reFush);
		if (pd.isShowing()) { //如果对话框显示
			pd.dismiss();
		}
	}
	
	/**
	 * ListView的适配继承类
	 */
	class ForumsListAdapter extends BaseAdapter {
		Context context=ForumsActivity.this;
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call and convertView is never reused, so each row's
		 * visibility settings start from the layout's defaults.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			FreshThings freshThings = null;
			if (dataList != null && dataList.size() > 0) {
				freshThings = dataList.get(position);
			}
			String user_id=freshThings.getUserId();
				
			LayoutInflater inflater = LayoutInflater.from(context);
			// 填充ListItem组件到convertView
			convertView = inflater.inflate(R.layout.item_forums_layout, null);

			// 头像
			final ImageView img = (ImageView) convertView
					.findViewById(R.id.item_forums_photo_img);
			// 发布人的昵称姓名
			TextView nameTxt = (TextView) convertView
					.findViewById(R.id.item_forums_nickName_txt);
			// 标题
			TextView titleTxt = (TextView) convertView
					.findViewById(R.id.item_forums_title_txt);
			// 时间
			TextView timeTxt = (TextView) convertView
					.findViewById(R.id.item_forums_time_txt);
			ImageView top = (ImageView) convertView.findViewById(R.id.put_top);
			ImageView pld = (ImageView) convertView
					.findViewById(R.id.pldgf);

			Button btn_attention = (Button) convertView
					.findViewById(R.id.item_forums_attention_img);
			// The follow button is hidden for users already followed and for user ids 1, 2 and 3,
			// and the check below gives those three ids the official badge.
			if (freshThings.getIsFans().equals("true") || 
					freshThings.getUserId().equals("1") ||
					freshThings.getUserId().equals("2") ||
					freshThings.getUserId().equals("3")
				) {//如果和当前用户已经是好友关系，则隐藏关注按钮
				btn_attention.setVisibility(View.INVISIBLE);
			} 
			
			if (freshThings.getUserId().equals("1") ||freshThings.getUserId().equals("2")||freshThings.getUserId().equals("3")) {
				pld.setVisibility(View.VISIBLE);// 官方标识
			} 
			// A guest login hides the follow button on every row; a logged-in user's own rows hide
			// it as well.
			if (!"guest".equals(mSaveFileUtil.getUserLoginName())) {
				if (freshThings.getUserId().equals(mSaveFileUtil.getLoginId())){
					btn_attention.setVisibility(View.INVISIBLE);//如果是当前用户本人，则也隐藏关注按钮
				}
			}else{
				btn_attention.setVisibility(View.INVISIBLE);//游客状态隐藏按钮	
			}
			if (freshThings.getTop().equals("1")){
				top.setVisibility(View.VISIBLE);// 置顶
			}else{
				top.setVisibility(View.GONE);//没有置顶就隐藏
			}
			String title = null;
			// 发布者
			nameTxt.setText(freshThings.getNickName());
			// The title prefix depends on the type: HOT, QUES, or anything else as a system
			// notice. With no title, the text is built from grade and subject instead, and if
			// either of those is null the title stays null, so the row shows no title.
			if(!TextUtils.isEmpty(freshThings.getTitle())){
				if (freshThings.getType().equals(ForumsActivity.TYPE_HOT_QUESTION)){
					title="【热门问题】"+freshThings.getTitle();
				}else if(freshThings.getType().equals(ForumsActivity.TYPE_NEW_QUESTION)){
					title="【好友问题】"+freshThings.getTitle();
				}else{
					title="【系统公告】"+freshThings.getTitle();
				}
			}else{
				if(freshThings.getGrade()!=null && freshThings.getSubject()!=null){
					Log.d("eee", "-->"+freshThings.getTitle());
					if (freshThings.getType().equals(ForumsActivity.TYPE_HOT_QUESTION)){
						title="【热门问题】"+freshThings.getGrade()+freshThings.getSubject()+"的问题。";
						Log.d("eee", "11-->"+freshThings.getType());
					}else if(freshThings.getType().equals(ForumsActivity.TYPE_NEW_QUESTION)){
						title="【好友问题】"+freshThings.getGrade()+freshThings.getSubject()+"的问题。";
						Log.d("eee", "22-->"+freshThings.getType());
					}else{
						title="【系统公告】"+freshThings.getGrade()+freshThings.getSubject()+"的问题。";	
						Log.d("eee", "33-->"+freshThings.getType());
					}
				}
				
			}
			// 动态标题
			titleTxt.setText(title);
			timeTxt.setText(freshThings.getTime());
			// The bitmap that loadDrawable returns is shown at once, and the callback then sets
			// whatever bitmap it is given.
			img.setImageBitmap(load.loadDrawable(
					user_id, 
					new LoadImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bm, String userId) {
						img.setImageBitmap(bm);
					}
				}));
		
			btn_attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A return code of 1 shows the spinner and refreshes the whole feed, whose
					// load then hides the spinner again; any other result shows 关注失败.
					FriendsAroundBeen obj=HttpClient.getInstance().friendsAttention(dataList.get(position).getUserId(),true);
					if (obj!=null && obj.getReturnCode().equals("1")) {
							handler.sendEmptyMessage(0);
							onRefresh();
					}else{
						Toast.makeText(context, "关注失败", Toast.LENGTH_LONG).show();
					}
				}
			});
			return convertView;
		}
	}

}
