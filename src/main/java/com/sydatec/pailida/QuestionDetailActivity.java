/*
 * Shows one question's detail: the question, an optional answer and a list of follow-up talks,
 * plus action buttons whose visibility depends on intent extras. onCreate reads the extras, and
 * findView wires the views, shows a progress dialog and sets which buttons are visible. Every
 * onResume calls intaData, which fetches the detail on a background thread, posts view updates to
 * the UI thread and finally signals mHandler, which tells handler to hide the dialog. Question and
 * answer images load on their own threads into separate bitmap fields. Button and popup clicks
 * start other activities with the question id; image clicks save the image or reload the detail.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.adapter.AdapterForLinearLayout;
import com.sydatec.pailida.modle.QuestionDetail;
import com.sydatec.pailida.modle.Talk;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.SavePhoto;
import com.sydatec.pailida.widget.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Question id from the intent; used for the detail fetch and passed as the "aboutId" extra to
	 * every activity this screen starts.
	 */
	private String aboutId;
	/**
	 * Status code from the intent; findView only acts on "9", "8" and "0", and any other value
	 * leaves the layout's default visibility.
	 */
	private String status;

	/**
	 * The value "noself" hides all action buttons; this extra must be present, because findView
	 * calls equals on it unguarded.
	 */
	private String self;

	/**
	 * Read only when status is "9" or "0"; "1" makes the recommend entry points visible.
	 */
	private String isSetKnowledge;

	private ImageView img_ask;
	private ImageView img_answer;

	private RelativeLayout layout_answer;

	private TextView tv_ask_name, tv_ask_time;
	private TextView tv_ask_content;

	private TextView tv_answer_name, tv_answer_time;
	private TextView tv_answer_content;

	private TextView tv_grade, tv_subject, tv_is_finish, tv_knowledge_point;

	private LinearLayout layout_talk;

	private ScrollView mScrollView;
	private LinearLayoutForListView lv;
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	AdapterForLinearLayout Layoutadpater;

	private PopupWindow mPopupWindow;
	private View contentView;
	private Button finish_btn, to_related_video_btn, btn_radio;

	private LinearLayout layout_btn;
	private LinearLayout btn_inquiry, btn_comment, btn_complaints,
			recommend_layout;
	private Button btn_big_recommend;
	private Button btn_recommend_radio;

	private ProgressDialog pd;
	private Handler handler;
	private SaveFileUtil mSaveFileUtil;

	/**
	 * Latest fetch result, written by the loader thread and read by the click handlers; it stays
	 * null until the first load returns.
	 */
	QuestionDetail obj = null;
	/**
	 * The question image and the answer image load into separate fields, so the two image threads
	 * never overwrite each other's result.
	 */
	Bitmap bitmap = null;
	Bitmap bm = null;
	int first = 0;

	/**
	 * Talks currently bound to lv; kept so the next reload can empty them before binding a new
	 * list.
	 */
	private List<Talk> data = null;
	private String isInguery = null;
	private LinearLayout myLayout;

	private LinearLayout knowledge_point_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail);
		aboutId = getIntent().getStringExtra("aboutId");
		status = getIntent().getStringExtra("status");
		self = getIntent().getStringExtra("self");
		isSetKnowledge = getIntent().getStringExtra("isSet");
		mSaveFileUtil = new SaveFileUtil(QuestionDetailActivity.this);
		// findView must run here, before onResume, because it creates pd and handler, which
		// intaData relies on through mHandler.
		findView();

	}

	/**
	 * Fetches the detail off the UI thread, because the HttpClient call blocks. Every view change
	 * is posted through runOnUiThread, and each part (question, answer, talks) is handled
	 * independently.
	 */
	private void intaData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				obj = HttpClient.getInstance().getQuestionDetail(aboutId);
				if (obj != null) {
					if (obj.getQuestion() != null
							&& !obj.getQuestion().equals("null")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_ask_name.setText(obj.getQuestion()
										.getQuestionUserName());
								tv_ask_time.setText(obj.getQuestion()
										.getQuestionTime());
								// With no content text, the question falls back to grade + subject
								// + the fixed suffix, so grade G and subject S show as "GS"
								// followed by the suffix.
								if (obj.getQuestion().getContent() != null) {
									tv_ask_content.setText(obj.getQuestion()
											.getContent());
								} else if (obj.getQuestion().getGrade() != null
										&& obj.getQuestion().getSubject()
												+ "的问题" != null) {
									tv_ask_content.setText(obj.getQuestion()
											.getGrade()
											+ obj.getQuestion().getSubject()
											+ "的问题");
								}
								tv_grade.setText(obj.getQuestion().getGrade());
								tv_subject.setText(obj.getQuestion()
										.getSubject());
								// Both a real null and the literal text "null" from the server
								// show the "no knowledge point" placeholder.
								if (obj.getQuestion().getKnowledges() != null
										&& !obj.getQuestion().getKnowledges()
												.equals("null")) {
									tv_knowledge_point.setText(obj.getQuestion()
											.getKnowledges());
								} else {
									tv_knowledge_point.setText("无知识点");
								}

								// The finished flag is always hidden once a load succeeds.
								tv_is_finish.setVisibility(View.INVISIBLE);
								// Without an image id, the image view is removed from layout
								// rather than left blank.
								if (obj.getQuestion().getImageId() != null
										&& !obj.getQuestion().getImageId()
												.equals("null")) {
									setBackGround(obj.getQuestion()
											.getImageId(), img_ask);
								} else {
									img_ask.setVisibility(View.GONE);
								}
							}
						});
					}
					if (obj.getAnswer() != null
							&& !obj.getAnswer().equals("null")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_answer_name.setText(obj.getAnswer()
										.getAnswerUserName());
								tv_answer_time.setText(obj.getAnswer()
										.getAnswerTime());
								tv_answer_content.setText(obj.getAnswer()
										.getContent());
								if (obj.getAnswer().getImageId() != null
										&& !obj.getAnswer().getImageId()
												.equals("null")) {
									setBackGroundAnswer(obj.getAnswer()
											.getImageId(), img_answer);
								} else {
									img_answer.setVisibility(View.GONE);
								}
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								layout_answer.setVisibility(View.GONE);
							}
						});

					}
					// The talk section is shown only when the list is non-null and has at least
					// one entry; otherwise it is hidden.
					if (obj.getTalks() != null
							&& !obj.getTalks().equals("null")
							&& obj.getTalks().size() > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("list", "talks");
								layout_talk.setVisibility(View.VISIBLE);

								// intaData runs on every resume, so the previous talk rows are
								// cleared from data and lv before a new adapter is bound.
								if (data != null && data.size() > 0) {
									data.clear();
									lv.removeView();
									Log.d("eee", "-->" + data.size());
								}

								data = obj.getTalks();
								Log.d("talksList", "--->>" + data.size());
								Layoutadpater = new AdapterForLinearLayout(
										QuestionDetailActivity.this, data);

								lv.setAdapter(Layoutadpater);

							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								layout_talk.setVisibility(View.GONE);
							}
						});

					}

					// Posted after the update runnables, so the dialog is hidden only after they
					// have been queued on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					});
				} else {
					// A null result still hides the dialog, so a failed load does not leave the
					// spinner up.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QuestionDetailActivity.this,
									"数据加载失败！", Toast.LENGTH_LONG).show();
							mHandler.sendEmptyMessage(0);
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Runs the image request on its own thread and repeats it until a bitmap comes back, then sets
	 * it on the given view from the UI thread.
	 */
	public void setBackGround(final String imageId, final ImageView img_ask) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// keep requesting until the image is loaded
				do {
					bitmap = HttpClient.getInstance().getQuestionImage(imageId,
							"1");
				} while (bitmap == null);

				if (bitmap != null) {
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

	/**
	 * Same as setBackGround but stores into bm, so a question image and an answer image loading at
	 * once keep separate results.
	 */
	public void setBackGroundAnswer(final String imageId,
			final ImageView img_ask) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// keep requesting until the image is loaded
				do {
					bm = HttpClient.getInstance().getQuestionImage(imageId, "1");
				} while (bm == null);

				if (bm != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							img_ask.setImageBitmap(bm);
						}
					});

				}
			}
		}).start();
	}

	private void findView() {

		// The dialog and its handler are built first, because the sendEmptyMessage(0) below and
		// every later load depend on them.
		pd = new ProgressDialog(QuestionDetailActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String s = getApplicationContext().getResources()
				.getString(R.string.dataloading);
		pd.setMessage(s);

		// 0 shows the progress dialog, 1 hides it
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			};
		};

		// Shows the spinner once at setup; each load ends by hiding it, and nothing shows it again
		// on later resumes.
		handler.sendEmptyMessage(0);
		layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
		btn_inquiry = (LinearLayout) findViewById(R.id.btn_inquiry);
		btn_inquiry.setOnClickListener(this);
		btn_comment = (LinearLayout) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		// Comment and complaint buttons are hidden here and no branch below shows them again.
		btn_comment.setVisibility(View.GONE);
		btn_complaints = (LinearLayout) findViewById(R.id.btn_complaints);
		btn_complaints.setOnClickListener(this);
		btn_complaints.setVisibility(View.GONE);
		recommend_layout = (LinearLayout) findViewById(R.id.recomend_layout);
		recommend_layout.setVisibility(View.GONE);
		btn_big_recommend = (Button) findViewById(R.id.btn_recommend_big);
		btn_big_recommend.setOnClickListener(this);
		btn_recommend_radio = (Button) findViewById(R.id.btn_recommend_radio);
		btn_recommend_radio.setOnClickListener(this);

		getTv_right_button().setText("推荐");
		getTv_title().setText("问题详情");

		myLayout = (LinearLayout) findViewById(R.id.my_layout);
		mScrollView = (ScrollView) findViewById(R.id.my_scrollview);

		lv = (LinearLayoutForListView) findViewById(R.id.ListView01);

		img_ask = (ImageView) findViewById(R.id.img_content_photo_img);
		img_ask.setOnClickListener(this);
		tv_ask_name = (TextView) findViewById(R.id.tv_ask_name);
		tv_ask_time = (TextView) findViewById(R.id.tv_ask_time);
		tv_ask_content = (TextView) findViewById(R.id.tv_title);

		tv_grade = (TextView) findViewById(R.id.tv_ask_grade);
		tv_subject = (TextView) findViewById(R.id.tv_ask_subject);
		tv_is_finish = (TextView) findViewById(R.id.tv_isfinish);
		tv_knowledge_point = (TextView) findViewById(R.id.tv_knowledge);

		tv_answer_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_answer_time = (TextView) findViewById(R.id.tv_answer_time);
		tv_answer_content = (TextView) findViewById(R.id.tv_tv_answer_title);
		img_answer = (ImageView) findViewById(R.id.img_answer_photo_img);
		img_answer.setOnClickListener(this);
		layout_answer = (RelativeLayout) findViewById(R.id.layout_answer);
		layout_talk = (LinearLayout) findViewById(R.id.layout_talk);

		contentView = LayoutInflater.from(this).inflate(
				R.layout.my_popupwindow_layout, null);

		// The focusable popup holds the recommendation choices; a background drawable together
		// with outside-touchable lets a tap outside the popup dismiss it.
		mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		finish_btn = (Button) contentView.findViewById(R.id.to_finish_btn);
		to_related_video_btn = (Button) contentView
				.findViewById(R.id.to_related_video_btn);
		finish_btn.setText("系统推荐");
		finish_btn.setOnClickListener(this);

		to_related_video_btn.setText("老师推荐");

		knowledge_point_layout = (LinearLayout) findViewById(R.id.knowledge_point_layout);

		to_related_video_btn.setOnClickListener(this);
		btn_radio = (Button) contentView.findViewById(R.id.btn_radio);
		btn_radio.setText("视频推荐");
		btn_radio.setOnClickListener(this);

		// Visibility rules: "noself" hides everything; status "8" hides all actions; "9" keeps the
		// action bar and shows the right button only when isSet is "1"; "0" hides the action bar
		// and shows the recommend bar and right button only when isSet is "1".
		if (self.equals("noself")) {
			layout_btn.setVisibility(View.GONE);
			getTv_right_button().setVisibility(View.INVISIBLE);
			recommend_layout.setVisibility(View.GONE);
		} else {

			btn_comment.setVisibility(View.GONE);
			if (status.equals("9")) {
				if (isSetKnowledge.equals("1")) {
					Log.d("isSetKnowledge", "设置了");
					getTv_right_button().setVisibility(View.VISIBLE);
				} else {
					getTv_right_button().setVisibility(View.INVISIBLE);
				}

			} else if (status.equals("8")) {
				layout_btn.setVisibility(View.GONE);
				getTv_right_button().setVisibility(View.INVISIBLE);
			} else if (status.equals("0")) {
				layout_btn.setVisibility(View.GONE);
				if (isSetKnowledge.equals("1")) {
					Log.d("isSetKnowledge", "设置了");
					recommend_layout.setVisibility(View.VISIBLE);
					getTv_right_button().setVisibility(View.VISIBLE);
				} else {
					recommend_layout.setVisibility(View.GONE);
					getTv_right_button().setVisibility(View.INVISIBLE);
				}

			}

		}

		// Dismissing before showing anchors the popup fresh below the button on each tap, so a
		// second tap repositions it rather than toggling it off.
		getTv_right_button().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

				mPopupWindow.showAsDropDown(arg0);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Closes the popup first, so choosing one of its options never leaves it open over the
		// next screen.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

		switch (v.getId()) {
		case R.id.btn_comment:
			startActivity(new Intent(this, CommentActivity.class)
					.putExtra("parameterCode", SysParamsCode.GET_QUESTION_COMMMENT_TYPE_CODE)
					.putExtra("typeCode", SysParamsCode.QUESTION_COMMENT_TYPE_CODE).putExtra("aboutId", aboutId));
			break;
		case R.id.tv_right_btn:
			Logcat.e("mPopupWindow");
			mPopupWindow.showAsDropDown(v);

		// The "system recommend" popup option and btn_recommend_big both open
		// RecommendSysActivity.
		case R.id.to_finish_btn:
			startActivity(new Intent(this, RecommendSysActivity.class)
					.putExtra("aboutId", aboutId));
			break;
		case R.id.img_content_photo_img:
			// With no image id yet (the load failed, has not finished or brought no question), a
			// tap reloads the detail instead of saving the image.
			if (obj != null && obj.getQuestion() != null
					&& !TextUtils.isEmpty(obj.getQuestion().getImageId())) {
				SavePhoto.saveImg(QuestionDetailActivity.this, obj
						.getQuestion().getImageId(), "0");
			} else {
				intaData();
			}

			break;
		// Same rule as for the question image: save when the answer has an image id, otherwise
		// reload.
		case R.id.img_answer_photo_img:
			if (obj != null && obj.getAnswer() != null
					&& !TextUtils.isEmpty(obj.getAnswer().getImageId())) {
				SavePhoto.saveImg(QuestionDetailActivity.this, obj.getAnswer()
						.getImageId(), "0");
			} else {
				intaData();
			}

			break;
		// The "teacher recommend" popup option opens RecommendActivity.
		case R.id.to_related_video_btn:
			Logcat.i(aboutId);
			startActivity(new Intent(this, RecommendActivity.class)
					.putExtra("aboutId", aboutId));

			break;


		// The popup's video option and btn_recommend_radio both open VideoListActivity.
		case R.id.btn_radio:
			startActivity(new Intent(this, VideoListActivity.class).putExtra(
					"aboutId", aboutId));
			break;

		case R.id.btn_recommend_big:
			startActivity(new Intent(this, RecommendSysActivity.class)
					.putExtra("aboutId", aboutId));
			break;
		case R.id.btn_recommend_radio:
			startActivity(new Intent(this, VideoListActivity.class).putExtra(
					"aboutId", aboutId));
			break;

		case R.id.btn_inquiry:
			startActivity(new Intent(this, InqueryActivity.class).putExtra(
					"aboutId", aboutId));
			break;
		case R.id.btn_complaints:
			startActivity(new Intent(this, ComplaintsActivity.class).putExtra(
					"aboutId", aboutId));
			break;
		default:
			break;
		}
	}

	// hides the progress dialog once loading is done
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler.sendEmptyMessage(1);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps its window from outliving the activity.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the detail both on first start and on return from
		// any activity this screen opened.
		intaData();
	}

}
