/*
 * Shows a paged list of one type of message, fetched on a worker thread through HttpClient and
 * appended to msgList, which the inner adapter reads directly. On opening with a nonzero unread
 * count, it marks every message of that type read, then saves and broadcasts the new unread total.
 * Tapping an unread row marks that one message read through the signHasRead handler and opens
 * NoticeActivity. Deleting from the context menu finds the message by the id tagged on its row,
 * then reloads from page one. Pull-to-refresh, load-more and returning to the screen each reset or
 * advance pageNum before calling initData.
 */
package com.sydatec.pailida;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.modle.LoginBeen;
import com.sydatec.pailida.modle.MessageCountBeen;
import com.sydatec.pailida.modle.MessageList;
import com.sydatec.pailida.modle.MessageListBeen;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.LoadImage;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailActivity extends BaseActivity implements XListView.IXListViewListener {


	/**
	 * Holds every row loaded so far across pages; it is changed on the UI thread and followed by
	 * notifyDataSetChanged so the adapter's count stays in step.
	 */
	private List<MessageList> msgList = new ArrayList<MessageList>();
	/**
	 * The last page fetched; the worker thread replaces it and the UI thread appends it to
	 * msgList.
	 */
	private List<MessageList> currentData = new ArrayList<MessageList>();
	private XListView msgListView;
	private Handler mHandler;
	private int visibleItemCount_;
	private int totalPageCount;
	/**
	 * Starts at 1 so the first onResume, which directly follows onCreate's own load, skips
	 * reloading; every later resume reloads from page one.
	 */
	private int fs = 1;
	private int pageSize = 10;
	/**
	 * Pages are counted from 1, and each request asks for pageSize rows, so page 3 covers rows 21
	 * to 30.
	 */
	private int pageNum = 1;
	private int totalCount = 0; //列表中数据总数
	private int visibleLastIndex = 0;   //最后的可视项索引  
	private View load_footer_view;
	private Handler load_more_handler = new Handler();
	int t_page = 0;
	int i = 0;
	LoginBeen obj = null;
	private String msgType;
	private MyAdapter adapter;
	LoadImage load = new LoadImage();
	private SaveFileUtil mSaveFileUtil;
	String isRecommend;
	private String title;
	private String msgcount;
	private ProgressDialog progressDialog;
	private boolean isChanged = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍候...");
		mSaveFileUtil = new SaveFileUtil(MessageDetailActivity.this);
		msgType = getIntent().getStringExtra("msgType");
		title = getIntent().getStringExtra("name");
		// msgcount must be present, because equals is called on it; the string "0" means nothing
		// is unread.
		msgcount = getIntent().getStringExtra("msgcount");
		/*
		 *	有未读消息时，按对应的msgType将该类型消息全部设为已读
		 */
		if (!msgcount.equals("0")) {
			// Network calls run on a worker thread; the count is fetched only after the server
			// answers "Success", and it is saved and broadcast only when the return code is "1".
			new Thread(new Runnable() {
				@Override
				public void run() {
					BaseResponseBeen obj = HttpClient.getInstance().signAllMessage(msgType);
					/*
					 *	将该类型消息全部设为已读成功后，获取并设置最新的未读消息数
					 */
					if (obj != null && obj.getError().getCode().equals("Success")) {
						MessageCountBeen respon = HttpClient.getInstance().getMessageCount();
						if (respon != null&& respon.getReturnCode().equals("1")) {
							mSaveFileUtil = new SaveFileUtil(MessageDetailActivity.this);
							mSaveFileUtil.setMessageCount(respon.getNum());
							sendBroadcast(new Intent(ActionConstants.MESSAGE_BROADCAST_ACTION).putExtra("num", respon.getNum()));
						}
					}
				}
			}).start();
		}
		findView();
		// The dialog is shown before loading, and initData cancels it whether or not the request
		// succeeds.
		progressDialog.show();
		initData();
	}

	private void findView() {
		mHandler = new Handler();
		msgListView = (XListView) findViewById(R.id.my_msg_listview);
		msgListView.setPullLoadEnable(true);
		msgListView.setXListViewListener(this);
		getTv_title().setText(title);
		getTv_right_button().setVisibility(View.INVISIBLE);
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so shift to the data index
				MessageList m = msgList.get(position - 1);
				// Only rows with status "0" are marked read; the id travels as msg.what, so it
				// must parse as an int, e.g. "57" becomes 57 and is turned back into "57" in the
				// handler.
				if ("0".equals(m.getStatus())) {
					Message msg = new Message();
					msg.what = Integer.parseInt(m.getId());
					signHasRead.sendMessage(msg);
				}
				startActivity(new Intent(MessageDetailActivity.this, NoticeActivity.class).putExtra("fromPage", title)
						.putExtra("msgID", m.getId()));
			}
		});
		msgListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
			       menu.setHeaderTitle("操作");
			       // The single item, id 0, is the delete action handled in onContextItemSelected.
			       menu.add(0, 0, 0, "删除");  
				
			}
		});
		
	}
	@SuppressLint("HandlerLeak")
	private Handler deleteMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HttpClient.getInstance().deleteMessage(String.valueOf(msg.what));
			MessageCountBeen obj = HttpClient.getInstance().getMessageCount();
			if (obj != null && obj.getReturnCode().equals("1")) {//保存剩余数量并广播
				mSaveFileUtil.setMessageCount(obj.getNum());
				sendBroadcast(new Intent(ActionConstants.MESSAGE_BROADCAST_ACTION).putExtra("num", obj.getNum()));
			}
			// Reloading starts again at page one, since a deletion shifts the rows of later pages.
			pageNum=1;
			msgList.clear();
			adapter.notifyDataSetChanged();
			if (MessageDetailActivity.this != null&& !MessageDetailActivity.this.isFinishing()) {
			progressDialog.show();
			}
			initData();
		}
	};
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		long id = menuInfo.id;
		// The row tag, set to the message id in getView, identifies the message; menuInfo.id
		// cannot, because getItemId returns 0 for every row.
		String dateId = menuInfo.targetView.getTag().toString();
		Message msg = new Message();
		Log.d("dataID", "----"+dateId);
		msg.what = Integer.parseInt(dateId);
		//删除所选消息
		deleteMessageHandler.sendMessage(msg);
		return super.onContextItemSelected(item);
	}
	@SuppressLint("HandlerLeak")
	private Handler signHasRead = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			// The id in msg.what is turned back into the string the server expects, then the
			// unread total is refetched and stored.
			HttpClient.getInstance().signHasReadedMessage(String.valueOf(id));
			MessageCountBeen obj = HttpClient.getInstance().getMessageCount();
			if (obj != null && obj.getReturnCode().equals("1")) {//保存最新的未读消息数
				mSaveFileUtil = new SaveFileUtil(MessageDetailActivity.this);
				mSaveFileUtil.setMessageCount(obj.getNum());
				sendBroadcast(new Intent(ActionConstants.MESSAGE_BROADCAST_ACTION).putExtra("num", obj.getNum()));
			}
		}
	};

	/**
	 * Reads pageNum when the thread runs, so callers set pageNum and the counter before calling; a
	 * failed response appends nothing.
	 */
	public void initData() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				MessageListBeen obj = HttpClient.getInstance().getMessageList(String.valueOf(pageNum), String.valueOf(pageSize), msgType);
				
				if (obj != null && obj.getError().getCode().equals("Success")) {
					currentData = obj.getMessageList();
					
					runOnUiThread(new Runnable() {
						public void run() {
							msgList.addAll(currentData);
							// A zero counter makes this call create and attach a new adapter; any
							// other value only notifies the existing one.
							if (i == 0) {
								adapter = new MyAdapter(MessageDetailActivity.this);
								msgListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
				/*
				 *	在这儿把加载框取消，让其一次性消失
				 */
				runOnUiThread(new Runnable(){
					public void run(){
						// Cancelled outside the success branch, so the dialog also closes after a
						// failed request.
						progressDialog.cancel();
					}
				});
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, empties the list, resets to page one with the counter at zero,
		// reloads, then stops both header and footer indicators.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				msgList.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				pageNum = 1;
				i = 0;
				initData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advancing the page and raising the counter makes initData append to the existing
				// adapter rather than replace it.
				pageNum = pageNum + 1;
				i++;
				initData();
				if (currentData.size()==0) {
					Toast.makeText(MessageDetailActivity.this, "无更多数据", Toast.LENGTH_LONG).show();
				}
				msgListView.stopLoadMore();
			}
		}, 2000);
	}

	private void onLoad() {
		msgListView.stopRefresh();
		msgListView.stopLoadMore();
		msgListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onResume() {
		if (fs == 1) {
			fs++;
		} else {
			// Both lists are emptied and the adapter notified before reloading page one, so rows
			// are not shown twice.
			currentData.clear();
			msgList.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			pageNum = 1;
			i = 0;
			progressDialog.show();
			initData();
		}
		super.onResume();
	}

	static class ViewHolder {
		TextView title;
		TextView time;
		ImageView img;
	}
	/**
	 * Backed by the activity's msgList, not a copy, so any change to that list shows after
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		ViewHolder holder = null;

		public MyAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on each call without reusing convertView, then tags it with the
			// message id used by the context menu.
			View view = mInflater.inflate(R.layout.item_msg_content, null);
			
			TextView title = (TextView) view.findViewById(R.id.item_msg_title_txt);
			TextView time = (TextView) view.findViewById(R.id.item_msg_time_txt);
			TextView tv_userName = (TextView) view.findViewById(R.id.item_msg_name_txt);
			final ImageView photo = (ImageView) view.findViewById(R.id.img_photo);
			view.setTag(msgList.get(position).getId());
			tv_userName.setText(msgList.get(position).getSendUserName());
			title.setText(msgList.get(position).getContent());
			time.setText(msgList.get(position).getSendTime());
			// The avatar is requested by sender id, and the callback sets the bitmap into this
			// row's ImageView.
			load.loadbitMap(msgList.get(position).getSendUserId(), new LoadImage.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bm, String imageUrl) {
					photo.setImageBitmap(bm);
				}
			});
			return view;
		}
		
		public void clear() {
			// Empties the shared msgList; the caller still has to call notifyDataSetChanged.
			msgList.clear();
		}
	}

}
