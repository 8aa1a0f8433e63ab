/*
 * Shows recommended exercises for one item chosen in HealthActivity. onCreate reads the "kid" and
 * "did" extras and wraps kid in a one-element id array. findView then sends 0 to mHandler, which
 * calls healthRecommend and sets a HealthRecommendAdapter only when the result's return code is
 * "1". Tapping a row opens ExerciseDetailActivity with that exercise's id and "where" set to
 * "search".
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydatec.pailida.adapter.HealthRecommendAdapter;
import com.sydatec.pailida.modle.HealthRecommendBeen;
import com.sydatec.pailida.modle.HealthRecommendList;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;

import java.util.ArrayList;
import java.util.List;

public class HealthRecommendActivity extends BaseActivity {
	private ListView palyList;
	private List<HealthRecommendList> mData = new ArrayList<HealthRecommendList>();
	private String did;
	private String kid;
	/**
	 * Holds just the kid extra; healthRecommend takes the ids as an array.
	 */
	String[] knowledgeIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_exercise_list);
		kid = getIntent().getStringExtra("kid");
		did = getIntent().getStringExtra("did");
		knowledgeIds = new String[1];
		knowledgeIds[0] = kid;
		Logcat.i(kid);
		findView();

	}

	private void findView() {
		palyList = (ListView) findViewById(R.id.lv_play_);
		getTv_title().setText("推荐习题");
		getTv_right_button().setVisibility(View.INVISIBLE);
		// 设置 Item的点击事件
		palyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes mData, which is the list also given to the adapter,
				// so the row and the id match.
				startActivity(new Intent(HealthRecommendActivity.this,ExerciseDetailActivity.class).putExtra("where", "search").putExtra("id", mData.get(arg2).getId()));
			}

		});
		// mHandler is a field initializer, so it already exists when onCreate reaches this call.
		mHandler.sendEmptyMessage(0);
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			HealthRecommendBeen obj = HttpClient.getInstance()
					.healthRecommend(knowledgeIds, did, "5");
			// A null result or a return code other than "1" leaves the list without an adapter,
			// and no message is shown.
			if (obj != null && obj.getReturnCode().equals("1")) {
				mData = obj.getExerciseIds();
				HealthRecommendAdapter adapter = new HealthRecommendAdapter(
						HealthRecommendActivity.this, mData);
				palyList.setAdapter(adapter);
			}
		}
	};
}
