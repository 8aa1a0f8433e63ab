/*
 * Lists the user's complaints and opens the details screen for a tapped row. The constructor
 * queues listHandler, which requests the list with the arguments "1" and "20". On return code "1",
 * it replaces mData and binds it to a new adapter. A row click passes that row's status and id,
 * which ComplaintsDetailsActivity uses to choose its layout and load the complaint.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydatec.pailida.adapter.CcmplainAdapter;
import com.sydatec.pailida.modle.ComplainList;
import com.sydatec.pailida.modle.ComplainListBeen;
import com.sydatec.pailida.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsListActivity extends BaseActivity {
	
	private ListView mList;
	/**
	 * Empty until the list loads. The click listener indexes it by row position, so it must be the
	 * same list that was given to the adapter.
	 */
	private List<ComplainList> mData = new ArrayList<ComplainList>();
	
	public ComplaintsListActivity(){
		listHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints_list);
		findView();
		
	}

	private void findView() {
		getTv_title().setText("我的投诉");
		getTv_right_button().setVisibility(View.INVISIBLE);
		mList = (ListView) findViewById(R.id.lv_complain);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(
						new Intent(ComplaintsListActivity.this, ComplaintsDetailsActivity.class)
						.putExtra("status", mData.get(arg2).getStatus())
						.putExtra("id", mData.get(arg2).getId())
						);
				
			}
		});
	}
	
	private Handler listHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ComplainListBeen obj = HttpClient.getInstance().ComplainList("1", "20");
			if(obj != null && obj.getReturnCode().equals("1")){
				mData = obj.getItems();
				initData(mData);
			}
		};
	};

	protected void initData(List<ComplainList> items) {
		CcmplainAdapter adapter = new CcmplainAdapter(ComplaintsListActivity.this, items);
		mList.setAdapter(adapter);
	
	}

}
