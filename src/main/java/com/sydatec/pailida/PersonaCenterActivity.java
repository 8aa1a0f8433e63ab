/*
 * Shows a four-row personal centre menu whose third row shows whether today's coin claim is still
 * open, and routes taps on each row. onCreate binds the views and the click listener in findView,
 * then initData asks the server on a worker thread through checkGetCoin. It stores the chosen
 * label in the static coinTag, then builds the rows with getData on the UI thread and attaches a
 * SimpleAdapter. A successful claim calls initData again so the row switches label. The click
 * listener finds rows by comparing titles from a freshly built getData list, so both lists depend
 * on the same coinTag.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonaCenterActivity extends BaseMenuActivity {
	private ListView userCenterListView;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Label of the coin row, shared by initData, getData and the click listener; being static,
	 * getData can read it without an instance.
	 */
	static String coinTag = null;
	SimpleAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PersonaCenterActivity.this.setCurrentActivity(this);
		setContentView(R.layout.personal_center);
		findView();
		initData();
	}

	private void initData() {
		// The check is a network call, so it runs off the UI thread; the adapter is set only after
		// it returns, so no row can be tapped before coinTag has a value.
		new Thread(new Runnable() {

			@Override
			public void run() {
				BaseResponseBeen obj = HttpClient.getInstance()
						.checkGetCoin();
				// A non-Success code gives the already-claimed label; a Success code or a null
				// response both give the can-claim label.
				if (obj != null
						&& !obj.getError().getCode().equals("Success")) {
					coinTag = "每日领取银币（今日已领取）";
				} else {
					coinTag = "每日领取银币（今日可领取）";
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// data is replaced by a new list on the UI thread so the new adapter sees
						// the current coinTag.
						data = getData();
						adapter = new SimpleAdapter(PersonaCenterActivity.this, data,
								R.layout.item_usercenter_layout, new String[] {
										"title", "img" }, new int[] {
										R.id.item_usercenter_txt,
										R.id.item_usercenter_img });
						userCenterListView.setAdapter(adapter);
					}
				});
			}
		}).start();

		
	}

	private void findView() {
		userCenterListView = (ListView) findViewById(R.id.user_center_listView);
		getTv_title().setText("个人中心");
		getTv_right_btn().setVisibility(View.INVISIBLE);

		userCenterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				// Each branch builds the four rows again and compares the tapped row's title;
				// position 2 matches one of the two coin branches depending on coinTag at that
				// moment.
				if (getData().get(position).get("title").equals("个人信息维护")) {
					startActivity(new Intent(PersonaCenterActivity.this,
							UpdateUserActivity.class));
				} else if (getData().get(position).get("title").equals("修改口令")) {
					// When isSina() is true a toast is shown instead of opening the password
					// screen.
					if (PaiLiDaApplication.getInstance().isSina()) {
						Toast.makeText(PersonaCenterActivity.this,
								"非本站账号无法修改密码 ", Toast.LENGTH_LONG).show();
					} else {
						startActivity(new Intent(PersonaCenterActivity.this,
								UpdatePasswordActivity.class));
					}

				} else if (getData().get(position).get("title").equals("每日领取银币（今日可领取）")) {
					// The claim runs on a worker thread; only a Success reply is reported, with
					// the coin count from the response, and initData then refreshes coinTag so the
					// row shows the claimed label. Any other reply shows nothing.
					new Thread(new Runnable() {

						@Override
						public void run() {
							final BaseResponseBeen obj = HttpClient
									.getInstance().getCoin();
							if (obj != null
									&& obj.getError().getCode()
											.equals("Success")) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												PersonaCenterActivity.this,
												"成功领取"
														+ obj.getCoinNumber()
														+ "个银币",
												Toast.LENGTH_LONG).show();
										initData();
									}
								});

							}
						}
					}).start();
				} else if (getData().get(position).get("title").equals("每日领取银币（今日已领取）")) {
					// The claim is requested again even when the row reads already claimed; only a
					// non-Success reply is reported, with the server's message, and the label is
					// left unchanged.
					new Thread(new Runnable() {

						@Override
						public void run() {
							final BaseResponseBeen obj = HttpClient
									.getInstance().getCoin();
							if (obj != null
									&& !obj.getError().getCode()
											.equals("Success")) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												PersonaCenterActivity.this,
												obj.getError().getMessage(),
												Toast.LENGTH_LONG).show();

									}
								});
							}
						}
					}).start();

				} else if (getData().get(position).get("title").equals("关于拍立答")) {
					startActivity(new Intent(PersonaCenterActivity.this,
							AboutPailidActivity.class));
				}
			}

		});
	}

	/**
	 * Builds the four rows in a fixed order, all with the same arrow drawable; only the third
	 * title varies, read from coinTag at call time.
	 */
	private static List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 个人信息维护
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "个人信息维护");
		map1.put("img", R.drawable.arrow2);
		list.add(map1);
		// 修改口令
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "修改口令");
		map2.put("img", R.drawable.arrow2);
		list.add(map2);
		// 每日领取银币
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", coinTag);
		map3.put("img", R.drawable.arrow2);
		list.add(map3);
		// 关于拍立答
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "关于拍立答");
		map4.put("img", R.drawable.arrow2);
		list.add(map4);
		return list;
	}
}
