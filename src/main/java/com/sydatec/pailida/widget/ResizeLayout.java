/*
 * Passes each size change from layout on to a single listener; setting another listener replaces
 * it.
 */
package com.sydatec.pailida.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根布局，尺寸变化（如弹出软键盘）时通知监听器
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called once the view has its new size; the listener can compare h with oldh to tell
		// growing from shrinking.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
