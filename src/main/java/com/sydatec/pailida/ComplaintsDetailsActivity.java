/*
 * Shows one complaint, identified by the id and status extras from the complaint list. The
 * constructor queues mHandler, which fetches the complaint details and passes its ComplainVO to
 * initData to fill the text views. The handling-result section, with its handle type, time and
 * result text, appears only when the status is "9". The photo button opens ShowPhoto for the same
 * id.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatec.pailida.modle.ComplainDetailsBeen;
import com.sydatec.pailida.modle.ComplainVO;
import com.sydatec.pailida.util.HttpClient;

public class ComplaintsDetailsActivity extends BaseActivity {
	
	private TextView tv_title_content,tv_category_content,tv_time_content
		,tv_content_content,tv_handle_type,tv_handler_time_content
		,tv_handler_content;
	private Button img_content_content;
	private String id,statue;
	private LinearLayout result_layout;
	/**
	 * Handle type codes from the server: "1" shows as refund, "2" as refuse, and any other value
	 * as other.
	 */
	public final static String REFUND="1",REFUSE="2",OTHERS="3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints_details);
		id = this.getIntent().getExtras().getString("id");
		statue = getIntent().getStringExtra("status");
		findView();
		
	}

	private void findView() {
		getTv_title().setText("投诉详情");
		getTv_right_button().setVisibility(View.INVISIBLE);
		result_layout = (LinearLayout) findViewById(R.id.complain_result);
		// Status "9" is the only value that shows the result block. initData checks the same value
		// before filling that block, so the two stay in step.
		if(statue.equals("9"))
			result_layout.setVisibility(View.VISIBLE);
		else
			result_layout.setVisibility(View.GONE);
		img_content_content = (Button) findViewById(R.id.img_content_content);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_category_content = (TextView) findViewById(R.id.tv_category_content);
		tv_time_content = (TextView) findViewById(R.id.tv_time_content);
		tv_content_content = (TextView) findViewById(R.id.tv_content_content);
		tv_handle_type = (TextView) findViewById(R.id.tv_handle_type);
		tv_handler_time_content = (TextView) findViewById(R.id.tv_handler_time_content);
		tv_handler_content = (TextView) findViewById(R.id.tv_handler_content);

		img_content_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ShowPhoto receives the complaint id and the type COMPLAIN.
				startActivity(new Intent(ComplaintsDetailsActivity.this,ShowPhoto.class).putExtra("id", id).putExtra("type", "COMPLAIN"));
			}
		});
	}
	
	public ComplaintsDetailsActivity(){
		// Queued at construction. Handling it reads id and the views, so it depends on onCreate
		// having run first.
		mHandler.sendEmptyMessage(0);
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ComplainDetailsBeen obj = HttpClient.getInstance().ComplainDetail(id);
			if(obj != null && obj.getReturnCode().equals("1")){
				initData(
						obj.getComplainVO()
						);
			}
		};
	};

	

	protected void initData(ComplainVO complainVO) {
		tv_title_content.setText(complainVO.getTitle());
		tv_category_content.setText(complainVO.getComplainTypeName());
		tv_time_content.setText(complainVO.getComplainTime());
		tv_content_content.setText(complainVO.getContent());
		if(statue.equals("9")){
		if(complainVO.getHandleType().equals(REFUND)){
			tv_handle_type.setText("退款");
		}else if(complainVO.getHandleType().equals(REFUSE)){
			tv_handle_type.setText("拒绝");
		}else{
			tv_handle_type.setText("其他");
		}
		tv_handler_time_content.setText(complainVO.getEndTime());
		tv_handler_content.setText(complainVO.getHandleResult());
		}
		
	}
}
