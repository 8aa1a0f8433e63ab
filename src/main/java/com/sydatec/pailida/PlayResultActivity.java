/*
 * Shows the score of the play stored in the application as coloured digit images, a figure for the
 * score band and, for a high score, the iv_gif view. onCreate binds the views, then a message to
 * mHandler triggers getPlayExerciseList for that play id. On return code "1" the score and
 * high-score flag go to initView. The two buttons open the question list or the history screen.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sydatec.pailida.modle.PlayDetailIds;
import com.sydatec.pailida.modle.PlayIdBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.widget.MyGifView;

import java.util.ArrayList;
import java.util.List;

public class PlayResultActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton btn_look_exercise;
	private ImageButton btn_history;
	private List<PlayDetailIds> mData = new ArrayList<PlayDetailIds>();

	/**
	 * Digit images indexed by digit value 0 to 9, one array per colour band; people holds the red,
	 * yellow and green band figures in that order.
	 */
	private int[] red = { R.drawable.red0, R.drawable.red1, R.drawable.red2,
			R.drawable.red3, R.drawable.red4, R.drawable.red5, R.drawable.red6,
			R.drawable.red7, R.drawable.red8, R.drawable.red9 };
	private int[] green = { R.drawable.green0, R.drawable.green1,
			R.drawable.green2, R.drawable.green3, R.drawable.green4,
			R.drawable.green5, R.drawable.green6, R.drawable.green7,
			R.drawable.green8, R.drawable.green9 };
	private int[] yellow = { R.drawable.yellow0, R.drawable.yellow1,
			R.drawable.yellow2, R.drawable.yellow3, R.drawable.yellow4,
			R.drawable.yellow5, R.drawable.yellow6, R.drawable.yellow7,
			R.drawable.yellow8, R.drawable.yellow9 };
	private int[] people = { R.drawable.redscore, R.drawable.yellowscore,
			R.drawable.greenscore };

	private ImageView img_hundred;
	private ImageView img_ten;
	private ImageView img_bits;
	private ImageView img_people;
	private MyGifView iv_gif;
	private int score;
	private String isHighScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_result);
		findView();
		mHandler.sendEmptyMessage(0);
	}


	private void findView() {
		getTv_title().setText("闯关结果");
		getTv_right_button().setVisibility(View.INVISIBLE);
		getIv_line().setVisibility(View.VISIBLE);
		btn_look_exercise = (ImageButton) findViewById(R.id.btn_look);
		btn_look_exercise.setOnClickListener(this);
		btn_history = (ImageButton) findViewById(R.id.btn_history);
		btn_history.setOnClickListener(this);
		img_hundred = (ImageView) findViewById(R.id.img_handred);
		img_ten = (ImageView) findViewById(R.id.img_ten);
		img_bits = (ImageView) findViewById(R.id.img_bits);
		img_people = (ImageView) findViewById(R.id.img_paly_people);
		iv_gif = (MyGifView) findViewById(R.id.iv_gif);
		iv_gif.setVisibility(View.GONE);
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PlayIdBeen obj = HttpClient.getInstance().getPlayExerciseList(
					PaiLiDaApplication.getInstance().getPalyId());
			if (obj != null && obj.getReturnCode().equals("1")) {
				mData = obj.getPlayVO().getPlayDetails();
				// getScore must be a decimal integer string, otherwise parseInt throws.
				score = Integer.parseInt(obj.getPlayVO().getScore());
				isHighScore = obj.getPlayVO().getHighScore();
				Log.d("ddd", "---->" + isHighScore);
				initView(score, isHighScore);
			}
		}

	};

	protected void initView(int score, String isHighScore) {
		// Bands: 0 sets only the units digit, 1 to 59 red, 60 to 79 yellow, 80 to 99 green, and
		// 100 has its own branch. Example 75: yellow figure, tens yellow[7], units yellow[5]. A
		// score below 0 or above 100 matches no branch and leaves the layout as it is.
		if (score == 0) {
			img_people.setImageResource(people[0]);
			img_bits.setImageResource(red[score % 10]);
		} else if (score > 0 && score < 60) {
			img_people.setImageResource(people[0]);
			img_ten.setImageResource(red[score / 10]);
			img_bits.setImageResource(red[score % 10]);
		} else if (score >= 60 && score < 80) {
			img_people.setImageResource(people[1]);
			img_ten.setImageResource(yellow[score / 10]);
			img_bits.setImageResource(yellow[score % 10]);
		} else if (score >= 80 && score < 100) {
			img_people.setImageResource(people[2]);
			img_ten.setImageResource(green[score / 10]);
			img_bits.setImageResource(green[score % 10]);
			// Only the two green bands check the high-score flag; "1" reveals iv_gif, which
			// findView hid.
			if(isHighScore.equals("1")){
				Log.d("high", "80-100---"+isHighScore);
				iv_gif.setVisibility(View.VISIBLE);
			}
		} else if (score == 100) {
			img_people.setImageResource(people[2]);
			// The hundreds view keeps the image set by the layout; here it is only made visible
			// and shrunk.
			img_hundred.setVisibility(View.VISIBLE);
			norrowImage(img_hundred);
			img_ten.setImageResource(green[0]);
			img_bits.setImageResource(green[0]);
			norrowImage(img_ten);
			norrowImage(img_bits);
			if(isHighScore.equals("1")){
				Log.d("high", "100---"+isHighScore);
				iv_gif.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Halves the image matrix around the top-left corner; ImageView applies the matrix only when
	 * its scale type is MATRIX, which the layout decides.
	 */
	public void norrowImage(ImageView view) {
		Matrix matrix = new Matrix(view.getImageMatrix());
		matrix.postScale(0.5f, 0.5f);
		view.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_look:
			startActivity(new Intent(PlayResultActivity.this,PlayExerciseListActivity.class));
			break;
		case R.id.btn_history:
			startActivity(new Intent(PlayResultActivity.this,HealthActivity.class));
			break;
		}
	}

}
