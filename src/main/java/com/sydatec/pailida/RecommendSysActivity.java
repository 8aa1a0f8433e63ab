/*
 * Shows exercises recommended for a question, taken from the local database when saved there and
 * otherwise from the server. findView posts to getQuestionOutlineHandler, which loads the question
 * outline, keeps its knowledge ids and difficulty only for return code "1" and question type "0",
 * and then posts to mHandler. mHandler reads the exercises saved for this user and question; if
 * none exist it requests new ones, sizing the request from the knowledge id count, stores them
 * through MessageIntoDB and binds the adapter.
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
import com.sydatec.pailida.db.PldDB;
import com.sydatec.pailida.modle.HealthRecommendBeen;
import com.sydatec.pailida.modle.HealthRecommendList;
import com.sydatec.pailida.modle.QuestionOutlineBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Vistor;

import java.util.ArrayList;
import java.util.List;

public class RecommendSysActivity extends BaseActivity {
	private String id;
	private ListView palyList;
	private List<HealthRecommendList>mData = new ArrayList<HealthRecommendList>();
	/**
	 * Filled by getQuestionOutlineHandler before it posts to mHandler, which reads its length.
	 */
	String[]knowledgeIds;
	private String difficult;
	private String num;
	private boolean isDB = false;//是否是从数据库中提取类似ID的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_exercise_list);
		id = getIntent().getStringExtra("aboutId");// 问题ID
		findView();
	}

	private void findView() {
		palyList = (ListView) findViewById(R.id.lv_play_);
		getTv_title().setText("推荐习题");
		getTv_right_button().setVisibility(View.INVISIBLE);
		palyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(new Intent(RecommendSysActivity.this,
						ExerciseDetailActivity.class).putExtra("where",
						"search").putExtra("id",
						mData.get(arg2).getId()));

			}
		});
		// Queued on the looper, so the network request runs after findView returns.
		getQuestionOutlineHandler.sendEmptyMessage(0);

	}
	
	private Handler getQuestionOutlineHandler = new Handler() {
		public void handleMessage(Message msg) {
			QuestionOutlineBeen obj = HttpClient.getInstance()
					.getQuestionOutline(id);// 问题详情
			// An early return leaves the list empty and never reaches mHandler.
			if (obj == null || !obj.getReturnCode().equals("1")
					|| !obj.getQuestionVO().getQuestionType().equals("0")) {
				return;
			}
			
			// Copied into an array because healthRecommend takes the ids as String[].
			knowledgeIds = new String[obj.getQuestionVO().getKnowledgeIds()
					.size()];
			for (int i = 0; i < obj.getQuestionVO().getKnowledgeIds().size(); i++) {
				knowledgeIds[i] = obj.getQuestionVO().getKnowledgeIds().get(i);
			}
			difficult = obj.getQuestionVO().getDifficulty();
			mHandler.sendEmptyMessage(0);
		};
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Rows are looked up by the current user name and this question id, the same keys
			// MessageIntoDB writes.
			mData = PldDB.getInstance(RecommendSysActivity.this)
			.selectAllMessageList(Vistor.getInstance(RecommendSysActivity.this).getUserName(), id);
			
			if(mData.size() ==0){
				// Exercises asked per request depend on the id count: one id asks for "5", two or
				// three ask for "2", and zero or four or more ask for "1".
				if (knowledgeIds.length == 1) {
					num = "5";
				} else if (knowledgeIds.length == 2) {
					num = "2";
				} else if (knowledgeIds.length == 3) {
					num = "2";
				} else {
					num = "1";
				}
				isDB = false;
				HealthRecommendBeen obj = HttpClient.getInstance()
		      			.healthRecommend(knowledgeIds, difficult, num);
				// On a failed request mData stays the empty database result, so the list is bound
				// empty.
				if(obj!=null&&obj.getReturnCode().equals("1")){
					mData = obj.getExerciseIds();
					MessageIntoDB();
				}
			}else{
				isDB= true;
			}
			HealthRecommendAdapter mAdapter = new HealthRecommendAdapter(RecommendSysActivity.this, mData);
			palyList.setAdapter(mAdapter);
		};
	};

	/**
	 * 插入数据库
	 */
	protected void MessageIntoDB() {
		try {
			PldDB db = PldDB.getInstance(RecommendSysActivity.this);
			// Each fetched row is stored with only its title and id plus this question id and the
			// user name, so the next visit finds it through selectAllMessageList.
			for (HealthRecommendList l : mData) {
				HealthRecommendList dao = new HealthRecommendList();
				dao.setTitle(l.getTitle());
				dao.setId(l.getId());
				dao.setQuestionId(id);
				dao.setName(Vistor.getInstance(RecommendSysActivity.this).getUserName());
				db.insertMessageInfo(dao);
			}
			// Reached only when every row was inserted; an exception skips it and is just printed.
			isDB= true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
