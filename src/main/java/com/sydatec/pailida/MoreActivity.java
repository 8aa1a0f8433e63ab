/*
 * Shows a grid of menu entries, each a title with an icon, and opens the screen that matches the
 * tapped title. getData builds the entries and is called again on every tap, so a tap's position
 * finds the same entry the grid shows. Signed-in users are routed by title; visitors get
 * showDialog instead of any screen.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Vistor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreActivity extends BaseMenuActivity {
	private GridView mGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setCurrentActivity(this);
		findView();
	}

	/**
	 * Sets the header text, hides the right header button and binds the grid through a
	 * SimpleAdapter that puts each entry's "title" in app_name and its "img" drawable in app_icon.
	 */
	private void findView() {
		getTv_title().setText("更多");
		getTv_right_btn().setVisibility(View.INVISIBLE);
		mGridView = (GridView) findViewById(R.id.my_gridview);
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.app_enter, new String[] { "title", "img" },
				new int[] { R.id.app_name, R.id.app_icon });
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only non-visitors are routed; every tap by a visitor ends in showDialog,
				// whatever entry was tapped.
				if(!Vistor.getInstance(MoreActivity.this).isVistor()){
					// getData returns a new list in the same fixed order each time, so the
					// position indexes the tapped entry: position 2 gives "可能认识的人".
					if(getData().get(position).get("title").equals("我的关注")){
						MoreActivity.this.startActivity(new Intent(MoreActivity.this, MyFriendsActivity.class));
						Log.e("eee", " 我的关注");
						
					}else if(getData().get(position).get("title").equals("我的习题")){
						MoreActivity.this.startActivity(new Intent(MoreActivity.this, MyExerpiseActivity.class));
					}else if(getData().get(position).get("title").equals("我的投诉")){
						MoreActivity.this.startActivity(new Intent(MoreActivity.this, ComplaintsListActivity.class));
					}else if(getData().get(position).get("title").equals("可能认识的人")){
						// The "from" extra set to "more" tells FriendsAroundActivity which screen
						// opened it.
						MoreActivity.this.startActivity(new Intent(MoreActivity.this,FriendsAroundActivity.class).putExtra("from","more"));
					}else if(getData().get(position).get("title").equals("付款的习题")){
						MoreActivity.this.startActivity(new Intent(MoreActivity.this,PayedExerciseActivity.class));
					}else if(getData().get(position).get("title").equals("关于拍立答")){
						MoreActivity.this.startActivity(new Intent(MoreActivity.this,AboutPailidActivity.class));
					}else if(getData().get(position).get("title").equals("我的收藏")){
						HttpClient.getInstance().getCoin();
					}
				}else{
					showDialog();
				}
			}
			
		});
	}

	/**
	 * Builds five entries in display order: 我的关注, 我的习题, 可能认识的人, 付款的习题, 关于拍立答. The order comes from
	 * the list.add calls, not from the map variable names. Each map holds a "title" string and an
	 * "img" drawable resource id.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "我的关注");
		map.put("img", R.drawable.more_attention);
		list.add(map);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "我的习题");
		map2.put("img", R.drawable.more_exercise);
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "可能认识的人");
		map3.put("img", R.drawable.more_friends);
		list.add(map3);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "付款的习题");
		map5.put("img", R.drawable.more_payed);
		list.add(map5);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "关于拍立答");
		map4.put("img", R.drawable.about);
		list.add(map4);
		return list;
	}
}
