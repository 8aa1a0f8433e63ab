/*
 * Lists the users followed by the current user, in pages of pageSize from HttpClient.getFriends,
 * inside an XListView with pull-to-refresh and load-more. Each fetch runs on a worker thread, and
 * its page is appended to mData on the UI thread, which FriendsAdapter reads directly. A
 * ProgressDialog is driven through handler: message 0 shows it and message 1 hides it, sent around
 * each load and each unfollow. Unfollowing from a row clears the list and reloads from page 1.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.FriendsAroundBeen;
import com.sydatec.pailida.modle.User;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mList;
	private ListView mListView;
	/**
	 * Backing list for FriendsAdapter; it is changed only in runnables run on the UI thread.
	 */
	private List<User> mData = new ArrayList<User>();
	private int visibleItemCount_;
	private int totalCount = 0;
	// 所有的数据量
	private int totalPageCount;
	// 总的页数
	int t_page = 0;
	private Handler mHandler;
	private View load_footer_view;
	// 底部加载图标
	private LinearLayout footerView;
	private boolean isChanged = false;
	/**
	 * The last page received. onLoadMore uses its size to decide whether another page exists.
	 */
	private List<User> currentData = new ArrayList<User>();
	private int pageSize = 20;
	private int visibleLastIndex = 0;
	private int pageNum = 1;
	// 当前是第几页
	FriendsAroundBeen obj = null;
	Thread thread_search = null;
	boolean isTrue = false;
	/**
	 * 0 makes initData create and attach a new adapter, and loadData raises it after each
	 * successful page. Refresh and unfollow reset it to 0.
	 */
	int i = 0;
	FriendsAdapter adapter;
	private Handler handler;
	private ProgressDialog pd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_around);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String s = getApplicationContext().getResources().getString(R.string.dataloading);
		pd.setMessage(s);
		// Shows the progress dialog for message 0 and hides it for message 1.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		findView();
	}

	private void findView() {
		getTv_title().setText("我的关注");
		getTv_right_button().setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.friend_list);
		// The layout holds both lists; only the XListView is shown and used.
		mListView.setVisibility(View.GONE);
		mList = (XListView) findViewById(R.id.friend_list_);
		mList.setVisibility(View.VISIBLE);
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
		mHandler = new Handler();
		// Shows the progress dialog before the first load; initData or the failure branch sends 1
		// to hide it.
		handler.sendEmptyMessage(0);
		loadData();
	}

	/**
	 * Requests page pageNum. On return code "1" it stores the page in currentData, then on the UI
	 * thread appends it to mData, calls initData and raises i so later loads only notify. A null
	 * result or another code shows a failure Toast and hides the dialog.
	 */
	public void loadData() {
		new Thread(new Runnable() {
			public void run() {
				obj = HttpClient.getInstance().getFriends(String.valueOf(pageNum), String.valueOf(pageSize));
				if (obj != null && obj.getReturnCode().equals("1")) {
					currentData = obj.getItems();
					runOnUiThread(new Runnable() {
						public void run() {
							mData.addAll(currentData);
							initData();
							i++;
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MyFriendsActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
							handler.sendEmptyMessage(1);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Builds the adapter when i is 0 and otherwise notifies it; either way it hides the progress
	 * dialog.
	 */
	protected void initData() {
		if (i == 0) {
			adapter = new FriendsAdapter(MyFriendsActivity.this);
			mList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		handler.sendEmptyMessage(1);
	}
	
	public class FriendsAdapter extends BaseAdapter {
		private LayoutInflater mInflater; // 用户简单布局的载入

		// 构造方法，完成相关初始化
		public FriendsAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		// 获得条目个数
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 获得某一位置的视图来显示数据
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a new row is inflated every call. The avatar is fetched
			// synchronously by user id, with the imgloading drawable used when the fetch returns
			// null.
			View view = mInflater.inflate(R.layout.friends_arounds_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView grade = (TextView) view.findViewById(R.id.grade);
			TextView address = (TextView) view.findViewById(R.id.address);
			Button btn_attaention = (Button) view.findViewById(R.id.btn_attention);
			btn_attaention.setText("取消关注");
			Bitmap bitmap = HttpClient.getInstance().getImageStream(mData.get(position).getId());
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgloading);
			}
			img.setImageBitmap(bitmap);
			name.setText(mData.get(position).getName());
			grade.setText(mData.get(position).getGradeName());
			address.setText(mData.get(position).getAreaName());
			btn_attaention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									// Shows the progress dialog through the UI thread before the
									// network call.
									handler.sendEmptyMessage(0);
								}
							});
							// Sends friendsAttention with false for the id of this row's user.
							FriendsAroundBeen obj = HttpClient.getInstance().friendsAttention(mData.get(position).getId(), false);
							if (obj != null && obj.getReturnCode().equals("1")) {
								// 清空列表重新加载数据
								runOnUiThread(new Runnable() {
									public void run() {
										mData.clear();
										adapter.notifyDataSetInvalidated();
										mList.requestLayout();
									}
								});
								// The clear above was posted to the UI thread before loadData
								// posts its append, so the old rows are removed before page 1
								// arrives.
								pageNum = 1;
								i = 0;
								loadData();
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(MyFriendsActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
										handler.sendEmptyMessage(1);
									}
								});
							}

						}
					}).start();
				}
			});
			return view;
		}
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mData.clear();
				// adapter stays null if the first load never succeeded, hence the check.
				if (adapter != null) adapter.notifyDataSetInvalidated();
				mList.requestLayout();
				pageNum = 1;
				i = 0;
				loadData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 上一页不满一页时没有更多数据
				if (currentData.size() < pageSize) {
					Toast.makeText(MyFriendsActivity.this, "无更多数据", Toast.LENGTH_LONG).show();
					mList.stopLoadMore();
				} else {
					// With pageSize 20, a last page of 20 items asks for page pageNum + 1, while a
					// page of 7 ends paging.
					pageNum = pageNum + 1;
					loadData();
					mList.stopLoadMore();
				}
			}
		}, 2000);
	}

	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		mList.setRefreshTime("刚刚");
	}

	/**
	 * Dismisses the progress dialog if it is still showing, so it does not outlive the activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(pd.isShowing()){
			pd.dismiss();
		}
	}
}
