/*
 * Lists the answers to a question, one row per StudentAnswerList entry, with the answerer, time,
 * text, an optional image, an adopted marker and the owner's reply. The self and state strings
 * given at construction decide which controls appear: "noself" hides both the adopt and reply
 * controls, and otherwise adopting is offered only while state is not "8" and no answer in the
 * list is adopted yet. Reply and adopt actions call HttpClient on a new thread and, on a "Success"
 * code, update the row's views through runOnUiThread. Adopting also sends the REFESH_ACTIVITY
 * broadcast.
 */
package com.sydatec.pailida.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.QuestionStudentsActivity;
import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.modle.StudentAnswerList;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.SavePhoto;
import com.sydatec.pailida.widget.LineTextView;

import java.util.List;

public class QuestionStudentAdapter extends BaseAdapter {

	private List<StudentAnswerList> data;
	private LayoutInflater mInflater;
	Context context;
	QuestionStudentsActivity questionStudentsActivity;
	private String state;
	private String self;

	public QuestionStudentAdapter(Context c, List<StudentAnswerList> data,
			String self,String state) {
		this.context = c;
		this.data = data;
		// This instance is used below for setBackGround on rows with images and for runOnUiThread
		// from worker threads.
		questionStudentsActivity = new QuestionStudentsActivity();
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.self = self;
		this.state=state;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the StudentAnswerList entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row and holder are built on every call. The holder is final so the click listeners
		// below can capture it and change this row's views later.
		final ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.item_student_answer, null);

		holder.tv_acception = (TextView) convertView
				.findViewById(R.id.tv_acception);
		holder.tv_adopt = (LineTextView) convertView
				.findViewById(R.id.tv_button);
		holder.tv_name = (TextView) convertView
				.findViewById(R.id.tv_teacher_name);
		holder.tv_data = (TextView) convertView
				.findViewById(R.id.tv_answer_time);
		holder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_tv_answer_title);
		holder.img_imgage = (ImageView) convertView
				.findViewById(R.id.img_answer_photo_img);
		holder.tv_tv_answer_replay = (TextView) convertView
				.findViewById(R.id.tv_tv_answer_replay);
		holder.btn_replay = (Button) convertView.findViewById(R.id.btn_replay);
		convertView.setTag(holder);
		// The row's view id is set to its position in data.
		convertView.setId(position);

		// An empty or null image id hides the image; otherwise setBackGround fills the ImageView
		// from that id.
		if (TextUtils.isEmpty(data.get(position).getImageId())) {
			holder.img_imgage.setVisibility(View.GONE);
		} else {
			questionStudentsActivity.setBackGround(data.get(position).getImageId(),
					holder.img_imgage);
		}

		// Only the exact string "true" shows the adopted label, and getIsAdopt() must not be null.
		if (data.get(position).getIsAdopt().equals("true")) {
			holder.tv_acception.setVisibility(View.VISIBLE);
		} else {
			holder.tv_acception.setVisibility(View.GONE);
		}
		
		
		if(self.equals("noself")){
			holder.tv_adopt.setVisibility(View.GONE);
		}else{
			if(!state.equals("8")){
				// The adopt button is decided by scanning the whole list, not just this row. Any
				// adopted entry ends the loop with the button hidden; otherwise each pass sets it
				// visible. For example, with entries false then true, the first pass sets VISIBLE
				// and the second sets GONE and breaks, so every row hides the button.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getIsAdopt().equals("true")) {
						holder.tv_adopt.setVisibility(View.GONE);
						break;
					}else{
						holder.tv_adopt.setVisibility(View.VISIBLE);
					}
				}
				}else{
					holder.tv_adopt.setVisibility(View.GONE);
				}
		}
		
		
		

		holder.tv_name.setText(data.get(position).getAnswerUser());
		holder.tv_data.setText(data.get(position).getAnswerTime());
		holder.tv_title.setText(data.get(position).getCharContent());
		// A non-empty reply is shown with its prefix and the reply button is hidden. Without a
		// reply, the reply text is removed and the button appears only when self is not "noself".
		if (!TextUtils.isEmpty(data.get(position).getQuestionReply())) {
			holder.tv_tv_answer_replay.setText("主人回复："
					+ data.get(position).getQuestionReply());
			holder.btn_replay.setVisibility(View.GONE);
			Logcat.i(data.get(position).getQuestionReply());
		} else {
			holder.tv_tv_answer_replay.setVisibility(View.GONE);
			if(self.equals("noself")){
				holder.btn_replay.setVisibility(View.GONE);
			}else{
				holder.btn_replay.setVisibility(View.VISIBLE);
			}
			
		}

		// Opens a dialog with a 200 px high EditText; confirming it starts a worker thread that
		// sends the reply.
		holder.btn_replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Logcat.i("回复");
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle("回复内容");
				builder.setMessage("");
				final EditText editText = new EditText(context);
				editText.setHeight(200);
				builder.setView(editText);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
							public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
									@Override
									public void run() {

										// The text is read on the worker thread. Empty text sends
										// nothing and shows a toast on the UI thread. A null
										// response or a non-"Success" code leaves the row
										// unchanged with no message.
										String content = editText.getText().toString();
										if(!TextUtils.isEmpty(content)){
										BaseResponseBeen obj = HttpClient
											.getInstance().answerReply(
													data.get(position).getAnswerId(),
													editText.getText().toString());

									 if (obj != null
												&& obj.getError().getCode()
														.equals("Success")) {
											questionStudentsActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {

													// Only the captured row's views change; the matching
													// entry in data keeps its old reply value.
													holder.tv_tv_answer_replay
															.setVisibility(View.VISIBLE);
													holder.tv_tv_answer_replay
															.setText("主人回复："
																	+ editText
																			.getText()
																			.toString());
													holder.btn_replay
															.setVisibility(View.GONE);
												}
											});

										}
										}else{
											questionStudentsActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(context, "请输入回复内容",
															Toast.LENGTH_LONG)
															.show();
												}
											});
										}
									}
								}).start();

						}
					});
				// Cancel has no listener, so it only dismisses the dialog.
				builder.setNegativeButton("取消", null);
				builder.show();

			}

		});

		// Adopting sends answerAcception for this row's answer id on a new thread; a failed or
		// null response changes nothing.
		holder.tv_adopt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logcat.e("采纳");
				new Thread(new Runnable() {

					@Override
					public void run() {

						BaseResponseBeen obj = HttpClient.getInstance()
								.answerAcception(
										data.get(position).getAnswerId());
						if (obj != null
								&& obj.getError().getCode().equals("Success")) {
							questionStudentsActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// On success this row hides its adopt button and shows the
									// adopted label. Other rows keep their buttons until the list
									// is rebuilt, and the broadcast below is sent for any receiver
									// of REFESH_ACTIVITY.
									holder.tv_adopt
											.setVisibility(View.GONE);
									holder.tv_acception
											.setVisibility(View.VISIBLE);

									context.sendBroadcast(new Intent(ActionConstants.REFESH_ACTIVITY));
								}
							});
						}

					}
				}).start();

			}
		});
		// Tapping the image passes its image id and "0" to SavePhoto.saveImg; rows without an
		// image have the view removed, so they never get this click.
		holder.img_imgage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SavePhoto.saveImg(context,
						data.get(position).getImageId(), "0");
			}
		});
		return convertView;
	}

	/**
	 * Stored as the row tag, but getView always builds a new holder and never reads the tag back.
	 */
	public class ViewHolder {
		public TextView tv_acception;
		public LineTextView tv_adopt;
		public TextView tv_name;
		public TextView tv_data;
		public TextView tv_title;
		public ImageView img_imgage;
		public TextView tv_tv_answer_replay;
		public Button btn_replay;
	}
}
