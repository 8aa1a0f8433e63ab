/*
 * Lists exercises recommended for the question id passed as aboutId, and opens
 * ExerciseDetailActivity in "search" mode for a tapped row. findView sends message 0 to mHandler,
 * whose handleMessage makes the recommend request and binds the results; nothing is listed when
 * the reply is null or its return code is not "1".
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydatec.pailida.adapter.RecommendAdapter;
import com.sydatec.pailida.modle.RecommendBeen;
import com.sydatec.pailida.modle.RecommendList;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity{
	private ListView palyList;
	/**
	 * Replaced by the server results, so the tap position indexes the same list the adapter shows.
	 */
	private List<RecommendList>mData = new ArrayList<RecommendList>();
	private RecommendAdapter mAdapter;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_exercise_list);
		id = getIntent().getStringExtra("aboutId");
		Logcat.i(id);
		findView();
	}

	private void findView() {
		// The message is handled by the looper after findView returns, so palyList is assigned by
		// the time handleMessage uses it.
		mHandler.sendEmptyMessage(0);
		palyList = (ListView) findViewById(R.id.lv_play_);
		getTv_title().setText("推荐习题");
		getTv_right_button().setVisibility(View.INVISIBLE);
		palyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				startActivity(new Intent(RecommendActivity.this,ExerciseDetailActivity.class)
				.putExtra("where", "search")
				.putExtra("id", mData.get(arg2).getAboutId()));
				
			}
		});
	
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the thread that owns this handler, the activity's main looper, with the
			// second argument fixed at "69".
			RecommendBeen obj = HttpClient.getInstance().recommend(id, "69");
			if(obj!=null){
        		if(obj.getReturnCode().equals("1")){
        			mData = obj.getResults();
        			mAdapter = new RecommendAdapter(RecommendActivity.this, mData);
        			palyList.setAdapter(mAdapter);
        		}
        	}
		};
	};
}
