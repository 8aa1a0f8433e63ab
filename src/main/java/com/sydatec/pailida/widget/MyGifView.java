package com.sydatec.pailida.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 闯关结果页的动画位置，页面只切换它的显示与隐藏
 */
public class MyGifView extends View {

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
