/*
 * Builds an AnimationDrawable from drawable frames in the constructor and ties its start and stop
 * to visibility changes.
 */
package com.sydatec.pailida.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sydatec.pailida.R;

/**
 * 闯关结果页的高分动画：依次播放gif、gif_100、gif_150三帧，显示时播放，隐藏时停止
 */
public class MyGifView extends View {
	private static final int[] FRAMES = { R.drawable.gif, R.drawable.gif_100, R.drawable.gif_150 };
	/**
	 * Each frame stays 150 ms, so one loop of three frames takes 450 ms.
	 */
	private static final int FRAME_MILLIS = 150;

	private AnimationDrawable animation = new AnimationDrawable();

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int frame : FRAMES) {
			animation.addFrame(context.getResources().getDrawable(frame), FRAME_MILLIS);
		}
		animation.setOneShot(false);
		setBackgroundDrawable(animation);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// isShown also needs every ancestor to be visible, so hiding a parent stops the animation
		// too.
		if (isShown()) {
			animation.start();
		} else {
			animation.stop();
		}
	}
}
