package com.sydatec.pailida;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.sydatec.pailida.modle.LoginBeen;
import com.sydatec.pailida.modle.MessageCountBeen;
import com.sydatec.pailida.modle.MessageList;
import com.sydatec.pailida.modle.MessageListBeen;
import com.sydatec.pailida.modle.QuestionOutlineBeen;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.KnowledgeData;
import com.sydatec.pailida.util.LoadImage;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 * 
 */
public class MessageListActivity extends BaseMenuActivity implements
		XListView.IXListViewListener {
	private List<MessageList> msgList = new ArrayList<MessageList>();
	private XListView msgListView;
	private ProgressDialog progressDialog;
	private List<MessageList> currentData = new ArrayList<MessageList>();
	private Handler mHandler;
	private int fs = 1;
	private int pageSize = 10; // 每次加载条数
	private int pageNum = 1; // 页码
	private int totalCount = 0; // 总数
	private View load_footer_view;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount_; // 当前窗口可见项总数
	private Handler load_more_handler = new Handler();
	private MyAdapter adapter; // 适配器
	private int totalPageCount;
	private SaveFileUtil mSaveFileUtil;
	private String moneyCount;
	private String attentionCount;
	String isRecommend;
	int t_page = 0;

	int i = 0;
	LoginBeen obj = null;

	LoadImage load = new LoadImage();

	private String isLogin;// 登录标识符

	private boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		setCurrentActivity(this);
		progressDialog = new ProgressDialog(MessageListActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍候...");
		mSaveFileUtil = new SaveFileUtil(this);
		isLogin = getIntent().getStringExtra("isLogin");
		if (!TextUtils.isEmpty(isLogin) && isLogin.equals("0")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (mSaveFileUtil.getIsSina().equals("1")) {
						obj = HttpClient.getInstance().login(
								mSaveFileUtil.getUserLoginName(),
								mSaveFileUtil.getPassWord(),
								"001");
					} else {
						obj = HttpClient.getInstance().login(
								mSaveFileUtil.getUserLoginName(),
								MD5Tool.md5(mSaveFileUtil.getPassWord()),
								"001");
					}
					if (obj != null) {
						if (obj.getReturnCode().equals("1")) {
							PaiLiDaApplication.getInstance().setAreaID(
									obj.getStudentInfo().getArea().getId());
							PaiLiDaApplication.getInstance().setGradeID(
									obj.getStudentInfo().getGrade().getId());
							PaiLiDaApplication.getInstance().setStudentInfo(
									obj.getStudentInfo());
							PaiLiDaApplication.getInstance().setUser(
									obj.getUser());
							PaiLiDaApplication.getInstance().setUserName(
									mSaveFileUtil.getUserLoginName());
							PaiLiDaApplication.getInstance().setPassword(
									mSaveFileUtil.getPassWord());
							PaiLiDaApplication.getInstance().setNickName(
									obj.getUser().getName());
						}
					}
				}
			}).start();
		}
		findView();
		progressDialog.show();
		initData();
	}

	/**
	 * 填充布局
	 */
	private void findView() {
		mHandler = new Handler();
		msgListView = (XListView) findViewById(R.id.my_msg_listview);
		msgListView.setPullLoadEnable(true);
		msgListView.setXListViewListener(this);

		msgListView.setOnItemClickListener(myItemClickListener);
		getTv_title().setText("我的消息");
		getTv_right_btn().setVisibility(View.INVISIBLE);
		msgListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("操作");
				menu.add(0, 0, 0, "删除");

			}
		});

	}

	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo aMenuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		long position = aMenuInfo.id;

		if (aMenuInfo.targetView.getTag() == null) { // a category row holds no message to delete
			return super.onContextItemSelected(item);
		}
		String dateId = aMenuInfo.targetView.getTag().toString();
		Message msg = new Message();
		Log.d("dataID", "----" + dateId);
		msg.what = Integer.parseInt(dateId);
		deleteMessageHandler.sendMessage(msg);

		return super.onContextItemSelected(item);
	}

	public void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MessageListBeen obj = HttpClient.getInstance().getMessageList(
						pageNum + "", pageSize + "",
						"003");
				if (obj != null && obj.getError().getCode().equals("Success")) {
					moneyCount = obj.getMessagemoneys();
					attentionCount = obj.getMessagefanses();
					currentData = obj.getMessageList();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							msgList.addAll(currentData);
							if (i == 0) {
								msgList.add(0, KnowledgeData.getMsgList(
										"消费信息", "moneyType"));
								msgList.add(1, KnowledgeData.getMsgList(
										"好友关注消息", "attentionType"));
								adapter = new MyAdapter(
										MessageListActivity.this);
								msgListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									MessageListActivity.this
											.getApplicationContext(),
									getString(R.string.error_please_try_later),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.cancel();
					}
				});

			}
		}).start();
	}

	@Override
	public void onRefresh() {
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
				pageNum++;
				i++;
				initData();
				if (currentData.size() == 0) {
					Toast.makeText(MessageListActivity.this, "无更多数据", Toast.LENGTH_LONG).show();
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

	public class MyAdapter extends BaseAdapter {
		ViewHolder holder = null;
		LayoutInflater mInflater;

		public MyAdapter(Context context) {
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = null;
			view = mInflater.inflate(R.layout.item_msg_layout, null);
			TextView title = (TextView) view
					.findViewById(R.id.item_msg_title_txt);
			TextView time = (TextView) view
					.findViewById(R.id.item_msg_time_txt);
			ImageView img = (ImageView) view
					.findViewById(R.id.item_msg_new_img);
			TextView img_count = (TextView) view.findViewById(R.id.img_count);
			TextView tv_userName = (TextView) view
					.findViewById(R.id.item_msg_name_txt);
			final ImageView photo = (ImageView) view.findViewById(R.id.img_photo);
			view.setTag(msgList.get(position).getId());
			if (position == 0) {
				title.setTextSize(18f);
				title.setTextColor(R.color.black);
				title.setText(msgList.get(position).getTitle());
				time.setVisibility(View.GONE);
				if (moneyCount.equals("0")) {
					img_count.setVisibility(View.GONE);
				} else {
					img_count.setVisibility(View.VISIBLE);
					img_count.setText(moneyCount);
				}
				img.setVisibility(View.GONE);
				tv_userName.setVisibility(View.GONE);
				photo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_pay));
			} else if (position == 1) {
				title.setTextSize(18f);
				title.setTextColor(R.color.black);
				title.setText(msgList.get(position).getTitle());
				time.setVisibility(View.GONE);
				if (attentionCount.equals("0")) {
					img_count.setVisibility(View.GONE);
				} else {
					img_count.setVisibility(View.VISIBLE);
					img_count.setText(attentionCount);
				}
				img.setVisibility(View.GONE);
				tv_userName.setVisibility(View.GONE);
				photo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_attention));
			} else {
				img_count.setVisibility(View.GONE);
				tv_userName.setText(msgList.get(position).getSendUserName());
				title.setText(msgList.get(position).getTitle());
				time.setText(msgList.get(position).getSendTime());

				load.loadbitMap(msgList.get(position).getSendUserId(),
						new LoadImage.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap bm, String userId) {
								photo.setImageBitmap(bm);
							}
						});

				if (msgList.get(position).getStatus().equals("0")) {
					img.setVisibility(View.VISIBLE);
				} else {
					img.setVisibility(View.GONE);
				}

			}
			return view;
		}

		public void clear() {
			msgList.clear();
		}
	}

	static class ViewHolder {
		TextView title;
		TextView time;
		ImageView img;
	}

	/**
	 * 删除消息
	 */
	private Handler deleteMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			HttpClient.getInstance().deleteMessage(String.valueOf(msg.what));
			MessageCountBeen obj = HttpClient.getInstance().getMessageCount();
			if (null != obj && obj.getReturnCode().equals("1")) {
				mSaveFileUtil.setMessageCount(obj.getNum());
				sendBroadcast(new Intent(
						ActionConstants.MESSAGE_BROADCAST_ACTION).putExtra(
						"num", obj.getNum()));
			}
			pageNum = 1;
			i = 0;
			msgList.clear();
			adapter.notifyDataSetChanged();
			if (null != MessageListActivity.this
					&& !MessageListActivity.this.isFinishing()) {
				progressDialog.show();
			}
			initData();
		}
	};
	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// the list has a header row, so shift to the data index
			final int index = position - 1;
			if (!TextUtils.isEmpty(msgList.get(index).getStatus())
					&& msgList.get(index).getStatus().equals("0")) {
				Message msg = new Message();
				msg.what = Integer
						.parseInt(msgList.get(index).getId());
				signHasRead.sendMessage(msg);
			}

			if (msgList.get(index).getTypeCode().equals("001")) {
				Logcat.e("NoticeActivity");
				startActivity(new Intent(MessageListActivity.this,
						NoticeActivity.class).putExtra("fromPage", "我的消息")
						.putExtra("msgID", msgList.get(index).getId()));
			} else if (msgList.get(index).getTypeCode().equals("moneyType")) {
				startActivity(new Intent(MessageListActivity.this,
						MessageDetailActivity.class)
						.putExtra("msgType", "001").putExtra("name", "消费信息")
						.putExtra("msgcount", moneyCount));
			} else if (msgList.get(index).getTypeCode()
					.equals("attentionType")) {
				startActivity(new Intent(MessageListActivity.this,
						MessageDetailActivity.class)
						.putExtra("msgType", "002")
						.putExtra("name", "好友关注消息")
						.putExtra("msgcount", attentionCount));
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						final String aboutId = msgList.get(index).getAboutId();
						final QuestionOutlineBeen obj = HttpClient
								.getInstance().getQuestionOutline(aboutId);

						if (null != obj
								&& obj.getReturnCode().equals("1")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (obj.getQuestionVO().getQuestionType()
											.equals("1")) {
										Logcat.e("StudentsAnswerDetailActivity");
										startActivity(new Intent(
												MessageListActivity.this,
												QuestionStudentsActivity.class)
												.putExtra(
														"aboutId",
														msgList.get(index)
																.getAboutId())
												.putExtra(
														"status",
														obj.getQuestionVO()
																.getStatus())
												.putExtra("self", "isself"));

									} else {
										startActivity(new Intent(
												MessageListActivity.this,
												QuestionDetailActivity.class)
												.putExtra(
														"status",
														obj.getQuestionVO()
																.getStatus())
												.putExtra("aboutId", aboutId)
												.putExtra("self", "isself")
												.putExtra(
														"isSet",
														obj.getQuestionVO()
																.getKnowledgeSettled()));
									}
								}
							});
						}
					}
				}).start();
			}

		}
	};

	private Handler signHasRead = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			HttpClient.getInstance()
					.signHasReadedMessage(String.valueOf(id));
			MessageCountBeen obj = HttpClient.getInstance().getMessageCount();
			if (obj != null) {
				if (obj.getReturnCode().equals("1")) {
					mSaveFileUtil = new SaveFileUtil(MessageListActivity.this);
					mSaveFileUtil.setMessageCount(obj.getNum());
					sendBroadcast(new Intent(
							ActionConstants.MESSAGE_BROADCAST_ACTION)
							.putExtra("num", obj.getNum()));
				}
			}

		}

	};

	private Handler getQuestionOutlineHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String aboutId = (String) msg.obj;
			QuestionOutlineBeen been = HttpClient.getInstance()
					.getQuestionOutline(aboutId);
			if (null != been && been.getReturnCode().equals("1")) {
				String status = been.getQuestionVO().getStatus();
				startActivity(new Intent(MessageListActivity.this,
						QuestionDetailActivity.class)
				.putExtra("status", status).putExtra("aboutId", aboutId)
				.putExtra("self", "isself")
				.putExtra("isSet", been.getQuestionVO().getKnowledgeSettled()));
			}
		}
	};

	@Override
	protected void onResume() {
		if (fs == 1) {
			fs++;
		} else {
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
}
