/*
 * Posts an answer to the question whose id arrives as "aboutId", made of text, a photo, or both. A
 * photo is picked through SelectPicActivity. onActivityResult shows a downsampled preview, writes
 * a smaller JPEG copy prefixed "small_" into the album directory, and keeps that copy's path in
 * currentPath. Submit turns currentPath into f and calls upData, which shows the progress dialog,
 * checks that there is some content, and has answerHandler send the answer.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.PictureUtil;
import com.sydatec.pailida.util.Snippet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private EditText et_content;
	private ImageView img_content;
	private LinearLayout btn_photo,btn_submit;
	/**
	 * The question id from the "aboutId" extra, passed to myAnswer.
	 */
	private String id ;
	/**
	 * Path of the compressed copy, which is the file uploaded. picPath keeps the original that was
	 * picked.
	 */
	private String currentPath;
	private String picPath = null;
	private File f = null;
	Bitmap bm;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		id=getIntent().getStringExtra("aboutId");
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String s = getApplicationContext().getResources()
				.getString(R.string.dataloading);
		pd.setMessage(s);
		// Built in onCreate on the main thread. Message 0 shows the progress dialog, 1 hides it,
		// and any other value does nothing.
		handler=new Handler(){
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
		findView();
	}

	private void findView() {
		getTv_title().setText("我的回答");
		getTv_right_button().setVisibility(View.INVISIBLE);
		
		tv_title=(TextView) findViewById(R.id.et_title);
		et_content=(EditText) findViewById(R.id.et_content);
		img_content=(ImageView) findViewById(R.id.img_content);
		btn_photo=(LinearLayout) findViewById(R.id.btn_take_photo);
		btn_photo.setOnClickListener(this);
		btn_submit=(LinearLayout) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.answer, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Intent intent = new Intent(AnswerActivity.this,
					SelectPicActivity.class);
			startActivityForResult(intent, Snippet.TO_SELECT_PHOTO);
			break;
		case R.id.btn_submit:
			// f is assigned only when a compressed photo path exists. A null f together with text
			// means a text-only answer.
			if (!TextUtils.isEmpty(currentPath)) {
				f = new File(currentPath);
			}
			upData();
			break;
		}
		
	}
	
	public void upData() {
		// The dialog is shown before the worker starts. The empty-content path sends 1 afterwards
		// so it hides again.
		handler.sendEmptyMessage(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// At least a photo or some text is required. The text is not trimmed, so spaces
				// alone count as content.
				if (f == null && TextUtils.isEmpty(et_content.getText().toString())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AnswerActivity.this, "请输入回答内容", Toast.LENGTH_LONG).show();
							handler.sendEmptyMessage(1);
						}
					});
				} else {
					answerHandler.sendEmptyMessage(0);
				} 
			}
		}).start();
	}
	
	/**
	 * Created with the activity, so handleMessage, including the myAnswer upload, runs on the main
	 * thread. Only return code "1" finishes the screen. Every outcome hides the dialog.
	 */
	private Handler answerHandler = new Handler() {
		public void handleMessage(Message msg) {
			final BaseResponseBeen obj = HttpClient.getInstance().myAnswer(f,
					id, et_content.getText().toString());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (obj != null && obj.getReturnCode().equals("1")) {
						Toast.makeText(AnswerActivity.this, "回答成功!", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(AnswerActivity.this, "回答失败！", Toast.LENGTH_LONG).show();
					}
					handler.sendEmptyMessage(1);
				}
			});
		}
		
	};

	private Handler handler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for TO_SELECT_PHOTO is handled. The picked path comes from the
		// "photo_path" extra.
		if (resultCode == RESULT_OK) {
			if (requestCode == Snippet.TO_SELECT_PHOTO) {
				picPath = data.getStringExtra("photo_path");
				Log.i("dddd", "最终选择的图片=" + picPath);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of the width and height, for the preview
				// only. For example, 4000x3000 becomes 1000x750.
				options.inSampleSize = 4;
				options.inPreferredConfig = null;
				options.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeFile(picPath, options);
				img_content.setImageBitmap(bm);
				if (picPath != null) {
					File photoFile = new File(picPath);
					// This local bm hides the field. It is compressed at JPEG quality 40 into the
					// album directory, so IMG_1.jpg becomes small_IMG_1.jpg there.
					Bitmap bm = PictureUtil.getSmallBitmap(picPath);
					try {
						FileOutputStream fos = new FileOutputStream(new File(
								PictureUtil.getAlbumDir(), "small_"
										+ photoFile.getName()));
						bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						// currentPath is set only after the output stream opens and the compress
						// call returns. If the file cannot be opened, currentPath keeps its
						// previous value.
						currentPath = PictureUtil.getAlbumDir() + "/small_"
								+ photoFile.getName();
						Log.d("currentPath", "small-----:" + currentPath);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Elsewhere, hide() keeps the dialog attached. Dismissing it here releases it when the
		// activity is destroyed.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}
}
