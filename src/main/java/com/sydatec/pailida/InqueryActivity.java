/*
 * Shows a title-less screen where the user types an inquiry about the item whose id arrives in the
 * "aboutId" intent extra. Submit requires non-empty text, then upData posts it through HttpClient
 * on a background thread and hops back to the UI thread to close on success or show the server's
 * message; cancel just closes the screen.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.util.HttpClient;

public class InqueryActivity extends Activity implements View.OnClickListener
{

	private Button btn_submit, btn_cancle;
	private EditText et_inquery;
	private String aboutId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_inquiry);
		// Read once at creation and sent unchanged with every submit; getStringExtra yields null
		// when the extra is absent.
		aboutId = getIntent().getStringExtra("aboutId");
		findView();
	}

	private void findView()
	{
		et_inquery = (EditText) findViewById(R.id.et_inquery);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		btn_cancle = (Button) findViewById(R.id.btn_cancel);
		btn_cancle.setOnClickListener(this);
	}

	public void upData()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				final BaseResponseBeen obj =
						HttpClient.getInstance().inquery(aboutId, et_inquery.getText().toString());
				// Toasts and finish() touch the UI, so the result is handled on the UI thread
				// rather than the network thread.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (obj != null)
						{
							String code = obj.getError().getCode();
							// Only the exact code "Success" closes the screen; any other code
							// keeps it open so the user can retry.
							if (code.equals("Success"))
							{
								finish();
							} else
							{
								// An empty or missing message shows nothing.
								if (!TextUtils.isEmpty(obj.getError().getMessage()))
								{
									Toast.makeText(InqueryActivity.this,
											obj.getError().getMessage(), Toast.LENGTH_LONG).show();
								}
							}
						} else
						{
							// A null response object gets a fixed toast instead.
							Toast.makeText(InqueryActivity.this, "服务器异常",Toast.LENGTH_LONG).show();
						}
					}
				});

			}
		}).start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit:
			// Blank input never reaches the network; it only shows a warning toast.
			if (!TextUtils.isEmpty(et_inquery.getText().toString()))
			{
				upData();
			} 
			else
			{
				Toast.makeText(InqueryActivity.this, "内容不能为空！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
