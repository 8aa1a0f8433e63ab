/*
 * Lets the user pick a difficulty and a question count, then asks the server on a background
 * thread to create a play for the knowledge point in the kId extra. The reply is checked on the UI
 * thread: a failed reply or a play with no question ids shows a toast and keeps the screen open;
 * otherwise the ids go to PlayDetailActivity and this screen finishes.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydatec.pailida.modle.PlayIdBeen;
import com.sydatec.pailida.util.HttpClient;

import java.util.List;

/**
 * 闯关设置：选难度和题数，在服务器上创建一次闯关，再进入PlayDetailActivity
 */
public class PlayFactorActivity extends BaseActivity {
	/**
	 * Labels for the difficulty spinner; DIFFICULTY_ID holds the value sent for each, matched by
	 * position, so both arrays must keep the same length and order.
	 */
	private static final String[] DIFFICULTY = { "一星", "二星", "三星", "四星", "五星" };
	private static final String[] DIFFICULTY_ID = { "1", "2", "3", "4", "5" };
	private static final String[] COUNT = { "5", "10", "20" };

	private Spinner sp_difficulty, sp_count;
	private String kId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_factor);
		kId = getIntent().getStringExtra("kId");
		findView();
	}

	private void findView() {
		getTv_title().setText("知识闯关");
		getTv_right_button().setText("开始");
		getTv_right_button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createPlay();
			}
		});

		sp_difficulty = (Spinner) findViewById(R.id.diffculty_spinner);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, DIFFICULTY);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_difficulty.setAdapter(adapter1);

		sp_count = (Spinner) findViewById(R.id.count_spinner);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, COUNT);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_count.setAdapter(adapter2);
	}

	private void createPlay() {
		// Selections are read on the UI thread before the thread starts; e.g. the third difficulty
		// and the second count send "3" and "10".
		final String difficulty = DIFFICULTY_ID[sp_difficulty.getSelectedItemPosition()];
		final String count = COUNT[sp_count.getSelectedItemPosition()];
		new Thread(new Runnable() {

			@Override
			public void run() {
				final PlayIdBeen been = HttpClient.getInstance().getPlayId(count,
						difficulty, kId);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A returnCode other than "1" counts as a failure, the same as no reply.
						if (been == null || !"1".equals(been.getReturnCode())) {
							Toast.makeText(PlayFactorActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
							return;
						}
						// The ids returned, not the count asked for, decide how many questions
						// follow: asking for 20 and getting 12 ids passes count "12".
						List<String> ids = been.getPlayVO().getPlayDetailIds();
						if (ids == null || ids.size() == 0) {
							Toast.makeText(PlayFactorActivity.this, "很抱歉，该知识点无习题！", Toast.LENGTH_SHORT).show();
							return;
						}
						// PlayDetailActivity reads count as a String
						startActivity(new Intent(PlayFactorActivity.this,
								PlayDetailActivity.class)
								.putExtra("count", String.valueOf(ids.size()))
								.putExtra("idData", ids.toArray(new String[ids.size()]))
								.putExtra("playId", been.getPlayVO().getPlayId()));
						// Finishing here means going back from the questions skips this settings
						// screen.
						finish();
					}
				});
			}
		}).start();
	}
}
