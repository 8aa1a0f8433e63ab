/*
 * Lists the questions of the play whose id is stored in the application, and opens a tapped
 * question in ExerciseDetailActivity. onCreate posts one message to mHandler, and handleMessage
 * makes the request on the thread that created the handler. On return code "1" it passes the
 * details to initData, which numbers and displays them.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydatec.pailida.adapter.PlayListAdapter;
import com.sydatec.pailida.modle.PlayDetailIds;
import com.sydatec.pailida.modle.PlayIdBeen;
import com.sydatec.pailida.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class PlayExerciseListActivity extends BaseActivity {
	private ListView palyList;
	private List<PlayDetailIds> mData = new ArrayList<PlayDetailIds>();
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// On a null reply or any other return code no adapter is set and the list stays empty.
			PlayIdBeen obj = HttpClient.getInstance().getPlayExerciseList(
					PaiLiDaApplication.getInstance().getPalyId());
			if (obj != null && obj.getReturnCode().equals("1")) {
				// The field is replaced before initData so click positions index the same list the
				// adapter shows.
				mData = obj.getPlayVO().getPlayDetails();
				initData(mData);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_exercise_list);
		findView();
		mHandler.sendEmptyMessage(0);
	}

	private void findView() {
		palyList = (ListView) findViewById(R.id.lv_play_);
		getTv_title().setText("闯关题目查看");
		getTv_right_button().setVisibility(View.INVISIBLE);
		palyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The "where" extra marks the request as coming from a play's question list, next
				// to the question's id.
				startActivity(new Intent(PlayExerciseListActivity.this,ExerciseDetailActivity.class)
					.putExtra("where", "playDetail").
				putExtra("id", mData.get(position).getPlayDetailId()));
			}
		});
	}

	protected void initData(List<PlayDetailIds> mData) {
		// Prefixes each title with its 1-based position, so title Q becomes "1.Q"; the objects
		// themselves change, so a second call on the same list would number them twice.
		for (int i = 0; i < mData.size(); i++) {
			String mTitle = (i + 1) + "." + mData.get(i).getTitle();
			mData.get(i).setTitle(mTitle);
		}
		PlayListAdapter adapter = new PlayListAdapter(
				PlayExerciseListActivity.this, mData);
		palyList.setAdapter(adapter);
	}
}
