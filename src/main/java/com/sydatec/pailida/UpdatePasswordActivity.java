/*
 * Lets the user change their password. The confirm button checks, in order, that the old password
 * matches the one stored by Vistor, that the new one is non-empty, and that the confirmation
 * matches. It then posts to updatePassWordHandler, which sends the MD5 of the old and new values
 * to the server. On return code "1" it opens LoginActivity and finishes; on any other result it
 * shows a network error toast.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.Vistor;

public class UpdatePasswordActivity extends BaseActivity {

	private EditText update_password_oldPassword_edit,
			update_password_newPassword_edit,
			update_password_aginPassword_edit;

	private Button update_password_sure_btn;

	private Button update_password_canel_btn;

	/**
	 * Set from the fields by the click listener and read later by updatePassWordHandler, so they
	 * must be assigned before message 0 is sent.
	 */
	private String oldPass;

	private String newPass;

	private String aginPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password_layout);

		findView();
	}

	private void findView() {
		getTv_title().setText("修改口令");
		getTv_right_button().setVisibility(View.INVISIBLE);
		update_password_oldPassword_edit = (EditText) findViewById(R.id.update_password_oldPassword_edit);
		update_password_newPassword_edit = (EditText) findViewById(R.id.update_password_newPassword_edit);
		update_password_aginPassword_edit = (EditText) findViewById(R.id.update_password_aginPassword_edit);
		update_password_sure_btn = (Button) findViewById(R.id.update_password_sure_btn);
		update_password_canel_btn = (Button) findViewById(R.id.update_password_canel_btn);

		update_password_sure_btn.setOnClickListener(onClick);
		update_password_canel_btn.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.update_password_canel_btn:
				finish();
				break;
			case R.id.update_password_sure_btn:
				oldPass = update_password_oldPassword_edit.getText().toString()
						.trim();
				newPass = update_password_newPassword_edit.getText().toString()
						.trim();
				aginPass = update_password_aginPassword_edit.getText()
						.toString().trim();
				// The trimmed input is compared with the plain stored password; only the request
				// below uses MD5 values.
				if (TextUtils.isEmpty(oldPass)
						|| !oldPass.equals(Vistor.getInstance(
								UpdatePasswordActivity.this).getPassword())) {
					Toast.makeText(UpdatePasswordActivity.this, "请输入正确的旧密码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(newPass.trim())) {
						Toast.makeText(UpdatePasswordActivity.this, "新密码不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						// An empty confirmation counts as a mismatch, even though newPass is
						// already known to be non-empty.
						if (!TextUtils.isEmpty(aginPass)
								&& newPass.equals(aginPass)) {
							updatePassWordHandler.sendEmptyMessage(0);
						} else {
							Toast.makeText(UpdatePasswordActivity.this,
									"两次输入不一致", Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;
			default:
				break;
			}
		}
	};

	private Handler updatePassWordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper; success needs a non-null response whose return code is
			// exactly "1".
			BaseResponseBeen up = HttpClient.getInstance().updatePassword(
					MD5Tool.md5(oldPass), MD5Tool.md5(newPass));
			Log.v("TAG", "updatePassword");
			if (null != up && up.getReturnCode().equals("1")) {
				Toast.makeText(UpdatePasswordActivity.this, "修改成功！",
						Toast.LENGTH_SHORT).show();
				// Finishing after starting LoginActivity means Back does not return to this form.
				Intent intent = new Intent(UpdatePasswordActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(UpdatePasswordActivity.this,
						getString(R.string.network_error_please_try_agin),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
