/*
 * Fills the layout from an AdapterForLinearLayout by asking for each row's view in turn.
 */
package com.sydatec.pailida.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydatec.pailida.adapter.AdapterForLinearLayout;

/**
 * 用LinearLayout一次列出Adapter的所有行（放在ScrollView里）；
 * removeView()沿用QuestionStudentListView
 */
public class LinearLayoutForListView extends QuestionStudentListView {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(AdapterForLinearLayout adapter) {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// No convert view or parent is passed, so each row is built new; rows already present
			// stay, and a second call adds another set.
			View view = adapter.getView(i, null, null);
			addView(view, i);
		}
	}
}
