/*
 * Shows one question and its answers, identified by the aboutId, status and self extras read in
 * onCreate. onResume and each REFESH_ACTIVITY broadcast call initData, which fetches the detail on
 * a worker thread and hands every view update back to the UI thread. The progress dialog is shown
 * once by handler message 0 during setup and hidden by message 1 at the end of each fetch. The
 * question image is loaded separately by setBackGround on its own thread.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.adapter.QuestionStudentAdapter;
import com.sydatec.pailida.modle.StudentAnswerList;
import com.sydatec.pailida.modle.StudentQuestion;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.SavePhoto;
import com.sydatec.pailida.widget.QuestionStudentListView;

import java.util.List;

/**
 * 学生的问题界面
 */
public class QuestionStudentsActivity extends BaseActivity implements View.OnClickListener{
	private ProgressDialog pd;
	private Handler handler;
	private QuestionStudentListView lv;//listview
	private String id;//问题的id
	/**
	 * Compared with "noself" to decide whether the answer button is offered; it is also passed to
	 * the answer adapter.
	 */
	private String self;
	/**
	 * Checked against STATUS_REFUSED and STATUS_RECIEVE for button visibility and the click
	 * response, and passed to the adapter.
	 */
	private String statue;//状态
	private TextView tv_is_finish;//是否完成
	/**
	 * Written by initData's worker thread and read on the UI thread; stays null until the first
	 * fetch returns, and a failed fetch sets it back to null.
	 */
	StudentQuestion obj = null;//问题详情
	private Bitmap bitmap = null;
	private ImageView img_ask;
	private TextView tv_ask_name,tv_ask_time,tv_ask_content,tv_grade,tv_subject;
	private int count = 0;
	/**0新问题，8已关闭，10已采纳*/
	public static final String STATUS_NEW = "0",STATUS_REFUSED = "8",STATUS_RECIEVE = "10",STATUS_REPLY= "9";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_students);
		id = getIntent().getStringExtra("aboutId");
		statue = getIntent().getStringExtra("status");
		self = getIntent().getStringExtra("self");
		Logcat.i(self);
		// This registration must be matched by the unregisterReceiver call in onDestroy, or the
		// receiver outlives the activity.
		IntentFilter fresh = new IntentFilter() ;
        fresh.addAction(ActionConstants.REFESH_ACTIVITY) ;
        registerReceiver(reLoadData, fresh);
        findView();
		
	}
	
	//初始化界面控件
	private void findView() {
		pd = new ProgressDialog(this);// 获得实例
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置ProgressDialog样式

		pd.setMessage(getApplicationContext().getResources()
				.getString(R.string.dataloading)); // 给出提示文本
		// Created on the UI thread, so the show and hide calls on pd run there whatever thread
		// sends the message.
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

					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		
		getTv_title().setText("问题详情");
		// The dialog stays up until initData posts message 1; onResume runs initData right after
		// creation.
		handler.sendEmptyMessage(0);
		// Both self and statue are dereferenced here, so the status and self extras must be
		// present.
		if(self.equals("noself")){
			if(statue.equals(STATUS_REFUSED)){
				getTv_right_button().setVisibility(View.INVISIBLE);
			}else {
				getTv_right_button().setVisibility(View.VISIBLE);
			}
			getTv_right_button().setText("回答");
		}else{
			getTv_right_button().setVisibility(View.INVISIBLE);
		}
		lv = (QuestionStudentListView) findViewById(R.id.lsit_answer);
		img_ask = (ImageView) findViewById(R.id.img_content_photo_img);
		img_ask.setOnClickListener(this);
		tv_ask_name = (TextView) findViewById(R.id.tv_ask_name);
		tv_ask_time = (TextView) findViewById(R.id.tv_ask_time);
		tv_ask_content = (TextView) findViewById(R.id.tv_title);
		tv_grade = (TextView) findViewById(R.id.tv_ask_grade);
		tv_subject = (TextView) findViewById(R.id.tv_ask_subject);
		tv_is_finish = (TextView) findViewById(R.id.tv_isfinish);
		tv_is_finish.setVisibility(View.GONE);
	
		getTv_right_button().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status "8" and "10" only show a toast; any other value, such as "0" or "9",
				// opens AnswerActivity with the question id.
				if(statue.equals(STATUS_REFUSED)){
					Toast.makeText(QuestionStudentsActivity.this, "该问题以关闭！", Toast.LENGTH_LONG).show();
				}else if(statue.equals(STATUS_RECIEVE)){
					Toast.makeText(QuestionStudentsActivity.this, "该问题以采纳答案无法继续回答！", Toast.LENGTH_LONG).show();
				}else {
					startActivity(new Intent(QuestionStudentsActivity.this, AnswerActivity.class).putExtra("aboutId", id));
				}
			}
		});
		
	}
	/**
	 * Holds the answers bound to the current adapter and is replaced on each reload that brings
	 * answers.
	 */
	private List<StudentAnswerList> data = null;//回复列表
	//初始化数据
	private void initData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				obj = HttpClient.getInstance().getQuestionStudentDetail(id);//获取问题详情
				// On a null detail or question the views are left untouched, but the dialog is
				// still hidden below.
				if(obj!=null&&obj.getQuestion()!=null){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							tv_ask_name.setText(obj.getQuestion().getQuestionUserName());
							tv_ask_time.setText(obj.getQuestion().getQuestionTime());
							if(!TextUtils.isEmpty(obj.getQuestion().getContent())){
								tv_ask_content.setText("提问："+obj.getQuestion().getContent());
							}else {
								// With empty content, the title becomes "提问：" + grade + subject +
								// "的问题" only when both are non-empty; otherwise it keeps its
								// previous text.
								if(!TextUtils.isEmpty(obj.getQuestion().getGrade())&&!TextUtils.isEmpty(obj.getQuestion().getSubject()))
								tv_ask_content.setText("提问："+obj.getQuestion().getGrade()+obj.getQuestion().getSubject()+"的问题");
							}
							tv_grade.setText(obj.getQuestion().getGrade());
							tv_subject.setText(obj.getQuestion().getSubject());
							if(!TextUtils.isEmpty(obj.getQuestion().getImageId())){
								setBackGround(obj.getQuestion().getImageId(), img_ask);
							}else {
								img_ask.setVisibility(View.GONE);
							}
							// An empty or missing answer list leaves the answers already shown in
							// place.
							if(obj.getAnswers()!=null&&obj.getAnswers().size()>0){
								// The old list is cleared and the list view's rows removed before
								// the new adapter is bound.
								if(data!=null&&data.size()>0){
									data.clear();
									lv.removeView();
									Log.d("eee", "-->"+data.size());
								}
								data = obj.getAnswers();
								// This already runs on the UI thread, so this only queues the
								// adapter binding to run after the current runnable.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										QuestionStudentAdapter adapter = new QuestionStudentAdapter(QuestionStudentsActivity.this,data,self,statue);
								        lv.setAdapter(adapter);
									}
								});
								
							}
						}
					});
				
				}
				
				// Reached whether or not the fetch succeeded, so every initData ends by hiding the
				// dialog.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(1);//结束进度条
					}
				});
				
			}
		}).start();
		
	}
	
	//设置图片
	public void setBackGround(final String imageId,final ImageView img_ask){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// count is a field kept across calls: the first call tries up to three times, and
				// a later call tries 3 minus count times, but always at least once.
				do {
					count++;
					bitmap = HttpClient.getInstance().getQuestionImage(imageId, "1");//获取图片
				} while (bitmap==null&&count<3);
				// If every attempt returns null, the image view is left as it was.
				if(bitmap!=null){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							img_ask.setImageBitmap(bitmap);
						}
					});
				}
				
			}
		}).start();
	}
	
	private BroadcastReceiver reLoadData = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ActionConstants.REFESH_ACTIVITY))
            {
               initData();
                    
            }

        }
    };
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_content_photo_img:
			// Does nothing until initData's fetch has brought the question (obj is null before it
			// returns and after it fails).
			if (obj != null && obj.getQuestion() != null) {
				SavePhoto.saveImg(QuestionStudentsActivity.this, obj.getQuestion().getImageId(), "0");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a dialog still showing so it is not left attached to the destroyed window.
		if(pd.isShowing()){
			pd.cancel();
		}
		unregisterReceiver(reLoadData);
	}
}
