/*
 * Lets the user write a star-rated comment about the item named by the aboutId extra, using three
 * extras from the launching screen; ExerciseDetailActivity is one such screen. On create,
 * getSysParamHandler loads the rating items for parameterCode and swaps in a new list adapter. On
 * submit, getTypeHandler finds the comment type whose code equals typeCode and passes that type's
 * id in Message.obj to setCommentHandler. setCommentHandler then sends the text, that id, aboutId
 * and the adapter's per-item types and scores. All three handlers run on the thread that built the
 * activity and share the adapter field.
 */
package com.sydatec.pailida;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.sydatec.pailida.adapter.CommentRatingAdapter;
import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements
		View.OnClickListener {

	private String parameterCode;
	private String typeCode;
	private String aboutId;
	private ListView comment_listView;
	/**
	 * Starts as an empty adapter, so getTypes and getScores can still be called on submit if the
	 * rating items never load. It is replaced only when the server returns at least one item.
	 */
	private CommentRatingAdapter adapter = new CommentRatingAdapter(new ArrayList<ParametersValueList>(), this);
	private Button submitComment;//提交按钮
	private EditText comment_content_edit;//评论内容编辑框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		parameterCode = getIntent().getStringExtra("parameterCode");
		typeCode = getIntent().getStringExtra("typeCode");
		aboutId = getIntent().getStringExtra("aboutId");
		findView();
		setBase();
		// Posted after findView, so comment_listView exists when the handler sets the adapter on
		// it.
		getSysParamHandler.sendEmptyMessage(0);
	}

	private void setBase() {
		getTv_title().setText(getString(R.string.comment));
		getTv_right_button().setVisibility(View.GONE);
		getIv_right_line().setVisibility(View.GONE);
		getImg_back().setOnClickListener(this);

	}

	private void findView() {
		comment_listView = (ListView) findViewById(R.id.comment_listView);
		submitComment = (Button)findViewById(R.id.comment_submit);
		comment_content_edit = (EditText) findViewById(R.id.comment_edit);
		submitComment.setOnClickListener(this);

	}
	/**
	 * 获得评星项目
	 */
	private Handler getSysParamHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			SystemParamters sys = HttpClient.getInstance().getSystemParamters(parameterCode);
			if(sys!=null&&sys.getReturnCode().equals("1"))
			{
				List<ParametersValueList> paramList = sys.getParametersValueList();
				if(paramList!=null&&paramList.size()>0)
				{
					adapter = new CommentRatingAdapter(paramList,CommentActivity.this);
					comment_listView.setAdapter(adapter);
				}
			}
		};
	};
	/**
	 * 提交评论
	 */
	private Handler setCommentHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// msg.obj is the comment type id that getTypeHandler found. This handler expects
			// messages only from there, because an empty message would leave msg.obj null.
			BaseResponseBeen been = HttpClient.getInstance().setComment(comment_content_edit.getText().toString(), msg.obj.toString(), aboutId, "true", adapter.getTypes(), adapter.getScores());
			if(been!=null&&been.getReturnCode().equals("1"))
			{
				Toast.makeText(CommentActivity.this, "评论 成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				// Return code "-2" means the user has already commented, so the screen closes as
				// it does on success. Any other code, or a null response, keeps the screen open so
				// the user can try again.
				if(been!=null&&been.getReturnCode().equals("-2")){
					Toast.makeText(CommentActivity.this, "您已经评论过了！", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(CommentActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	/**
	 * 
	 * 获得评论类型ID
	 * 
	 */
	private Handler getTypeHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			SystemParamters sys =HttpClient.getInstance().getSystemParamters(SysParamsCode.GET_COMMENT_TYPE_CODE);
			if(sys!=null&&sys.getReturnCode().equals("1"))
			{
				List<ParametersValueList> paramList = sys.getParametersValueList();
				if(paramList!=null&&paramList.size()>0)
				{
					for(int i=0;i<paramList.size();i++)
					{
						// Only the first entry whose code matches typeCode is used. If none
						// matches, or the lookup fails, no message is sent and the submit click
						// has no visible effect.
						if(paramList.get(i).getCode().equals(typeCode))
						{
							Message msg2 = new Message();
							msg2.obj = paramList.get(i).getId();
							setCommentHandler.sendMessage(msg2);
							return;
						}
					}
				}
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.comment_submit:
			getTypeHandler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

}
