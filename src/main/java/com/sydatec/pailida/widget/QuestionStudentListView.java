/*
 * A LinearLayout that builds one child view for every QuestionStudentAdapter item, rather than
 * recycling rows like a ListView. setAdapter inflates all items at once, so setOnclickLinstener
 * must be called before it for the listener to reach the rows.
 */
package com.sydatec.pailida.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydatec.pailida.R;
import com.sydatec.pailida.adapter.QuestionStudentAdapter;

public class QuestionStudentListView extends LinearLayout {

	private QuestionStudentAdapter adapter = null;
	private OnClickListener onClickListener = null;

	public QuestionStudentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionStudentListView(Context context) {
		super(context);
	}

	public void bindLinearLayout() {
		// Requires an adapter to be set, or this throws a NullPointerException.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// No convertView or parent is passed, so the adapter has to create a fresh view for
			// each position.
			View view = adapter.getView(i, null, null);
			view.measure(0, view.findViewById(R.id.layout_answer)
					.getMeasuredHeight());
			view.setOnClickListener(onClickListener);
			addView(view, i);
		}
	}

	public void removeView() {
		removeAllViews();
		invalidate();
	}

	public QuestionStudentAdapter getAdpater() {
		return adapter;
	}

	public void setAdapter(QuestionStudentAdapter adpater) {
		this.adapter = adpater;
		// Appends without clearing existing children, so call removeView before setting a new
		// adapter or the rows are duplicated.
		bindLinearLayout();
	}

	public OnClickListener getOnclickListner() {
		return onClickListener;
	}

	public void setOnclickLinstener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
