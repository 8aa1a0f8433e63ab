/*
 * Shows users returned by HttpClient.friendsAround, each row with an avatar, name, grade, area and
 * a follow button. reFresh shows the progress dialog by sending 0 to handler, then a worker thread
 * posts 0 to mHandler. mHandler fetches the list, replaces mData and sets a new MyAdapter, then
 * sends 1 to hide the dialog. A follow tap calls friendsAttention on a worker thread and, on
 * success, runs reFresh again so the list is fetched anew.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.FriendsAroundBeen;
import com.sydatec.pailida.modle.User;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.LoadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsAroundActivity extends BaseActivity {
	private ListView mListView;
	private ProgressDialog pd;
	private Handler handler;
	/**
	 * Overwritten in onCreate by the "from" intent extra; the back button compares it with "re" to
	 * decide whether to reopen RegistActivity.
	 */
	private String from = "more";
	/**
	 * Used by getView to fetch each row's avatar by user id; the bitmap arrives later through the
	 * ImageCallback.
	 */
	LoadImage load = new LoadImage();
	/**
	 * Rows read by MyAdapter; each successful fetch replaces the whole list rather than appending
	 * to it.
	 */
	private List<User> mData = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_around);
		// 得到跳转过来的link
		from = getIntent().getStringExtra("from");
		Log.d("from", "friendsaound");
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String dataloading = getApplicationContext().getResources()
				.getString(R.string.dataloading);
		pd.setMessage(dataloading);
		// Dialog control shared by the list fetch and the follow path: what 0 shows the progress
		// dialog, what 1 hides it, and any other value only reaches the base handler.
		handler = new Handler() {
			@Override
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
		getTv_title().setText("可能认识的人");
		getTv_right_button().setText("完成");
		getTv_right_button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(FriendsAroundActivity.this,
						ForumsActivity.class));
				PaiLiDaApplication.getInstance().finishAll();
			}
		});
		getImg_back().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back reopens RegistActivity only when the screen was opened with from equal to
				// "re"; the screen then finishes in every case.
				if (from.equals("re")) {
					startActivity(new Intent(FriendsAroundActivity.this,
							RegistActivity.class));
				}
				finish();

			}
		});
		// The list view has to be found before reFresh runs, because the fetch sets its adapter.
		mListView = (ListView) findViewById(R.id.friend_list);
		reFresh();
	}

	public void reFresh() {
		// The dialog is shown first; both the success and the failure branches of the fetch send 1
		// to hide it again.
		handler.sendEmptyMessage(0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The worker thread only posts message 0; the fetch and the adapter setup are done
				// in mHandler.handleMessage, on the looper mHandler was created with.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * A null result or a return code other than "1" keeps the old rows and shows a failure toast.
	 * Otherwise mData is replaced and a fresh MyAdapter is set. Both paths hide the dialog through
	 * handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			FriendsAroundBeen obj = HttpClient.getInstance().friendsAround();
			if (obj != null && obj.getReturnCode().equals("1")) {
				mData = obj.getItems();
				MyAdapter adapter = new MyAdapter(FriendsAroundActivity.this);
				mListView.setAdapter(adapter);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(1);
						Toast.makeText(FriendsAroundActivity.this, "数据加载失败",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	};

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "G1");
		map.put("info", "google 1");
		map.put("img", R.drawable.testimg);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "G2");
		map.put("info", "google 2");
		map.put("img", R.drawable.testimg);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "G3");
		map.put("info", "google 3");
		map.put("img", R.drawable.testimg);
		list.add(map);

		return list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed only if it is showing, so it does not outlive the activity's
		// window.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView grade;
		public TextView address;
		public Button btn_attaention;
	}

	/**
	 * Reads the outer mData on every call, so row count and contents follow whatever list the last
	 * fetch stored.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Each call inflates a new row and binds the user at position. The avatar is filled in
		 * later by the LoadImage callback, which holds this row's ImageView.
		 */
		public View getView(final int position, View arg1, ViewGroup arg2) {
			View view = mInflater.inflate(R.layout.friends_arounds_item, null);
			final ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView grade = (TextView) view.findViewById(R.id.grade);
			TextView address = (TextView) view.findViewById(R.id.address);
			Button btn_attaention = (Button) view
					.findViewById(R.id.btn_attention);
			load.loadbitMap(mData.get(position).getId(),
					new LoadImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bm, String tag) {
							img.setImageBitmap(bm);
						}
					});
			name.setText(mData.get(position).getName());

			grade.setText(mData.get(position).getGradeName());
			address.setText(mData.get(position).getAreaName());

			btn_attaention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Shows the dialog before the follow request. On success reFresh sends 0 again
					// and starts a new fetch, which hides the dialog when it is done; on failure the
					// dialog is hidden at once.
					handler.sendEmptyMessage(0);
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The captured position picks the user whose id is sent to
							// friendsAttention together with true.
							FriendsAroundBeen obj = HttpClient.getInstance().friendsAttention(mData.get(position).getId(),
									true);
							// A follow counts as successful only when the result is non-null and
							// its return code is "1", the same rule as the list fetch.
							if (obj != null && obj.getReturnCode().equals("1")) {
								Log.d("ddd","--->"+mData.get(position).getId());
								// reFresh is called from this worker thread. Its handler and
								// mHandler messages are still delivered on the loopers those
								// handlers were created with.
								reFresh();
							} else {
								handler.sendEmptyMessage(1);
							}

						}
					}).start();
				}
			});
			return view;
		}

	}
}
