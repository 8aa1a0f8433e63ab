/*
 * Steps through the pages of a ViewFlipper with one button: each press shows the next page, and a
 * press on the last page leaves the guide.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.sydatec.pailida.util.SaveFileUtil;

/**
 * The new-user guide. WelcomeActivity opens it on a visitor's first start and has finished
 * itself, so the guide then leads on to ForumsActivity. From AboutPailidActivity (extra
 * "tag" = "about") it only returns there.
 */
public class GuideActivity extends Activity {

	private ViewFlipper mScrollLayout;
	private Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		// Seen once is enough: WelcomeActivity opens the guide only while is_first is empty.
		new SaveFileUtil(this).setIsFirst("1");

		mScrollLayout = (ViewFlipper) findViewById(R.id.ScrollLayout);
		btn_start = (Button) findViewById(R.id.app_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pages remain after the current one; e.g. with three pages, presses on pages 0
				// and 1 advance and the press on page 2 leaves.
				if (mScrollLayout.getDisplayedChild() < mScrollLayout.getChildCount() - 1) {
					mScrollLayout.showNext();
					if (mScrollLayout.getDisplayedChild() == mScrollLayout.getChildCount() - 1) {
						btn_start.setText("开始使用");
					}
				} else {
					// A missing tag is not "about", so the first-start path goes on to the forum
					// screen.
					if (!"about".equals(getIntent().getStringExtra("tag"))) {
						startActivity(new Intent(GuideActivity.this, ForumsActivity.class));
					}
					finish();
				}
			}
		});
	}
}
