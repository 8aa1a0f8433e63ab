/*
 * Gives every screen a shared portrait frame without the system title bar: a top bar with back
 * button, title, side text, right button and divider lines. Subclasses call setContentView after
 * super.onCreate, and their layout is inflated into the frame's content area. The getters expose
 * the bar views for per-screen setup. Resume and pause are reported to the Umeng analytics agent.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity{
	private ImageButton img_back;
	private ImageView iv_line;
	private ImageView iv_right_line;
	private ImageView iv_left_line;
	private TextView tv_title;
	private TextView tv_right_button;
	private TextView tv_left_text;

	public ImageView getIv_line() {
		return iv_line;
	}

	public ImageButton getImg_back() {
		return img_back;
	}

	public ImageView getIv_left_line() {
		return iv_left_line;
	}


	public ImageView getIv_right_line() {
		return iv_right_line;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public TextView getTv_right_button() {
		return tv_right_button;
	}

	public TextView getTv_left_text() {
		return tv_left_text;
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this precedes the frame
		// inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Calling super skips this class's override, so the frame itself becomes the window
		// content.
		super.setContentView(R.layout.frame);
		img_back=(ImageButton)findViewById(R.id.img_back);
		tv_left_text=(TextView)findViewById(R.id.left_text);
		iv_line=(ImageView)findViewById(R.id.iv_line);
		iv_left_line=(ImageView)findViewById(R.id.left_ver_line);
		iv_right_line=(ImageView)findViewById(R.id.right_ver_line);
		tv_title=(TextView)findViewById(R.id.base_title_txt);
		tv_right_button=(TextView)findViewById(R.id.tv_right_btn);

		// Pressing the back button finishes the current screen.
		img_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("sssss", "baseOnClick");
				finish();
			}
		});
	}
	/**
	 * 将子页面布局填充到框架布局的内容区域中
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Non-positive ids are ignored, so no layout is added.
		if(layoutResID>0){
			LayoutInflater infater = LayoutInflater.from(this);
			View frameMain = infater.inflate(layoutResID, null);

			// The frame only exists after onCreate has set it as content.
			LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
			// Each call appends another child, so a second call stacks a second layout below the
			// first.
			frame.addView(frameMain, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause below so each visible period is reported to the agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
