/*
 * Lets the user ask for a password reset by entering a bound email address. findView titles the
 * screen, wires the submit button and lets a radio group switch the label and hint between mail
 * and phone; choosing phone also shows a toast that phone recovery is not supported yet.
 * Submitting runs validation and the request on a worker thread, and every result comes back as a
 * toast posted to the UI thread; on success the screen closes.
 */
package com.sydatec.pailida;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Vistor;

//找回密码的界面
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_mail;
	BaseResponseBeen obj=null;
	private TextView tv_title;
	private RadioGroup mRadioGroup;
	private RadioButton mail_find,tell_find;
	private String type;
	private Button btn_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		findView();
	}
	private void findView() {
		getTv_title().setText("找回密码");
		getTv_right_button().setVisibility(View.INVISIBLE);
		et_mail=(EditText) findViewById(R.id.et_find_mail);
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		mail_find=(RadioButton) findViewById(R.id.mail_find);
		// The mail button is checked before the group listener is set, so onCheckedChanged does
		// not run for this first state and type stays null until the user changes the choice.
		mail_find.setChecked(true);
		tell_find=(RadioButton) findViewById(R.id.tell_find);
		mRadioGroup=(RadioGroup) findViewById(R.id.muRadioLeft);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {    
	        @Override    
	        public void onCheckedChanged(RadioGroup group, int checkedId) {    
	            switch (checkedId) {    
	                case R.id.mail_find:    
	                		tv_title.setText("邮箱：");
	                		type="mail";
	                		et_mail.setHint("请输入绑定邮箱");
	                    break;    
	                case R.id.tell_find:    
	                		tv_title.setText("手机：");
	                		type="tel";
	                		et_mail.setHint("请输入绑定手机");
	                		Toast.makeText(FindPasswordActivity.this, "暂时不支持手机找回", Toast.LENGTH_LONG).show();
	                	break;
	            }    
	        }    
	    });    
	}
	
			/**
			 * Safe to call from any thread because the toast is posted to the UI thread, which is
			 * why the worker in submitData reports through it.
			 */
			public void toalst(final String message){
				//创建一个显示时长的消息提醒
				this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FindPasswordActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				});
			}
			public void submitData() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String email=et_mail.getText().toString().trim();
						// Validation comes before any request: an address that isEmail rejects
						// gives the 邮箱不合法 toast and nothing is sent.
						if (Vistor.getInstance(FindPasswordActivity.this).isEmail(email)) {
							obj=HttpClient.getInstance().findPassword(email);
								if (obj!=null) {
									// Only an error code of exactly Success counts; any other code
									// shows the server's own message, and a null response shows
									// the 数据加载失败 toast.
									if (obj.getError().getCode().equals("Success")) {
										toalst("请登录邮箱设置新密码");
										// finish has to run on the UI thread, so it is posted
										// there just like the toast.
										FindPasswordActivity.this.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												finish();
											}
										});
									}else{
										toalst(obj.getError().getMessage());
									}
								}else{
									toalst("数据加载失败");
								}
								
						}else{
							toalst("邮箱不合法");
						}
							
					}
				}).start();
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_submit:
					submitData();
					break;
				default:
					break;
				}
			}

}
