/*
 * Shows the my_attention layout, registers itself as the current activity and calls findView,
 * which is empty.
 */
package com.sydatec.pailida;

import android.os.Bundle;

public class MyAttentionActivity extends BaseMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention);
		setCurrentActivity(this);
		findView();
	}

	private void findView() {
	}

}
