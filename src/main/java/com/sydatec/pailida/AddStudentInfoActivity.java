/*
 * Completes a profile for an existing user whose id arrives as the "ids" extra: nickname, email,
 * real name, area and grade. A background thread fetches the area and grade lists, then initData
 * fills the two spinners on the UI thread, and each selection overwrites AREA_ID or GRADE_ID. The
 * title bar button posts to mHandler, which validates the input and submits it. On success,
 * login() signs in again with the saved credentials on a worker thread. It stores the result in
 * the application object, SaveFileUtil and the local student store, then starts the message
 * service and the forum screen.
 */
package com.sydatec.pailida;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydatec.pailida.modle.BaseResponseBeen;
import com.sydatec.pailida.modle.LoginBeen;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.StudentInfoImpl;
import com.sydatec.pailida.util.StudentInfoService;
import com.sydatec.pailida.util.Vistor;

import java.util.ArrayList;
import java.util.List;

public class AddStudentInfoActivity extends BaseActivity{

	/**
	 * The server-side user id from the "ids" extra. It is sent with addStudentInfo.
	 */
	private String userId;
	private Button btn_regedit;
	private EditText et_name,et_password;
	private EditText et_nick_name,et_mail,realName;
	private SaveFileUtil mSaveFileUtil;
	private List<String> dataList = new ArrayList<String>();
	/**
	 * Both lists start empty, so initData can still run and give an empty spinner if a fetch
	 * fails. A successful fetch replaces the list object as a whole.
	 */
	private List<ParametersValueList> areaList = new ArrayList<ParametersValueList>();
	private List<ParametersValueList> gradeList = new ArrayList<ParametersValueList>();
	private Spinner sp_area, sp_grade;
	/**
	 * These defaults are sent if no spinner selection changes them. onItemSelected replaces each
	 * with the id of the chosen row.
	 */
	private String AREA_ID = "1";//传给服务器的区域ID
	private String GRADE_ID = "2";//传给服务器的年级id

	private StudentInfoService mAction;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		userId=getIntent().getStringExtra("ids");
		mAction = StudentInfoImpl.getInstance();
		findView();
	}

	private void findView() {
		mSaveFileUtil=new SaveFileUtil(this);
		sp_area = (Spinner) findViewById(R.id.regist_area_spinner);
		sp_grade = (Spinner) findViewById(R.id.regist_grade_spinner);
		
		getTv_title().setText("完善资料");
		getTv_right_button().setText("完成");
		getTv_right_button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(0);
			}
		});
		
		// The register button, username and password fields of register_layout are hidden, so only
		// the profile fields and spinners stay on screen.
		btn_regedit=(Button) findViewById(R.id.btn_regedit);
		btn_regedit.setVisibility(View.GONE);
		et_name=(EditText) findViewById(R.id.regist_username_edit);
		et_name.setVisibility(View.GONE);
		et_password=(EditText) findViewById(R.id.regist_password_edit);
		et_password.setVisibility(View.GONE);
		et_nick_name=(EditText) findViewById(R.id.regist_nick_edit);
		et_mail=(EditText) findViewById(R.id.regist_mail_edit);
		realName=(EditText) findViewById(R.id.regist_real_name);
		// This runs last, after every view is bound, because initData later sets adapters on
		// sp_area and sp_grade.
		getSystemParamters();
	}
	
	private void getSystemParamters() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemParamters areaParams = HttpClient.getInstance()
						.getSystemParamters(SysParamsCode.AREA_CODE);
				// A null response or a return code other than "1" leaves the list empty, so that
				// spinner shows no entries.
				if (areaParams != null) {
					if (areaParams.getReturnCode().equals("1")) {
						areaList = areaParams.getParametersValueList();
					}
				}
				SystemParamters gradeParams = HttpClient.getInstance()
						.getSystemParamters(SysParamsCode.GRADE_CODE);
				if (gradeParams != null) {
					if (gradeParams.getReturnCode().equals("1")) {
						gradeList = gradeParams.getParametersValueList();
					}
				}
				Log.e("EEEE", "dataList1----"+(areaList.isEmpty() ? "" : areaList.get(0).getDepict())+"dataList2------"+gradeList.size());
				// initData builds adapters and touches views, so it is posted back to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				});
			}
		}).start();
	}
	
	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread. Checks
	 * run in this order: empty nickname or email, nickname longer than 8, then email format. The
	 * first failure shows a toast and stops, so nothing is sent.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			String mail = et_mail.getText().toString().trim();
			String nick_name = et_nick_name.getText().toString().trim();
			String real_Name = realName.getText().toString().trim();
			if (TextUtils.isEmpty(nick_name) || TextUtils.isEmpty(mail)) {
				Toast.makeText(AddStudentInfoActivity.this, "昵称、邮箱不能为空！",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Length counts chars. An 8-character nickname passes and a 9-character one such as
			// "abcdefghi" is rejected.
			if (nick_name.length() > 8) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStudentInfoActivity.this,
								"昵称长度不能超过8位！", Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
			if (!Vistor.getInstance(AddStudentInfoActivity.this).isEmail(mail)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStudentInfoActivity.this, "邮箱格式不合法",
								Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
			// Return code "1" means success and "-2" means the email is already taken. Any other
			// code shows a general failure. A null response shows nothing.
			BaseResponseBeen obj = HttpClient.getInstance().addStudentInfo(
					userId, nick_name, mail, real_Name, AREA_ID, GRADE_ID);
			if (obj != null) {
				if (obj.getReturnCode().equals("1")) {
					// The nickname is stored before login, and login then overwrites it with the
					// name the server returns.
					PaiLiDaApplication.getInstance().setNickName(nick_name);
					mSaveFileUtil.setNickName(nick_name);
					login();
				}else if (obj.getReturnCode().equals("-2")) {// 邮箱已经存在
					Toast.makeText(AddStudentInfoActivity.this, "邮箱已存在！",Toast.LENGTH_LONG).show();
				}  else {
					Toast.makeText(AddStudentInfoActivity.this, "设置失败！",Toast.LENGTH_LONG).show();
				}
			}
			super.handleMessage(msg);
		};
	};
	
	private Handler getSystemParamters = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("msg", "---" + msg.what);
			areaList = HttpClient.getInstance().getSystemParamters(SysParamsCode.AREA_CODE)
					.getParametersValueList();
			gradeList = HttpClient.getInstance().getSystemParamters(SysParamsCode.GRADE_CODE)
					.getParametersValueList();
			Log.e("EEEE", "dataList1----"+areaList.get(0).getDepict()+"dataList2------"+gradeList.size());
			initData();
		};
	};
	
	/**
	 * Login reuses the saved login name and password. Sina users send the password as stored, and
	 * everyone else sends its MD5 hash. The plain password is what gets saved again afterwards.
	 */
	protected void login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userName=mSaveFileUtil.getUserLoginName();
				String passWord=mSaveFileUtil.getPassWord();
				if(PaiLiDaApplication.getInstance().isSina()){
					obj = HttpClient.getInstance().login(userName ,passWord, "001");
				}else{
					obj = HttpClient.getInstance().login(userName ,MD5Tool.md5(passWord), "001");
				}
				if (obj != null) {
					// Only return code "1" continues. Any other result leaves the user on this
					// screen with no message.
					if (obj.getReturnCode().equals("1")) {
						PaiLiDaApplication.getInstance().setAreaID(obj.getStudentInfo().getArea().getId());
						PaiLiDaApplication.getInstance().setGradeID(obj.getStudentInfo().getGrade().getId());
						PaiLiDaApplication.getInstance().setStudentInfo(obj.getStudentInfo());
						PaiLiDaApplication.getInstance().setUser(obj.getUser());
						PaiLiDaApplication.getInstance().setUserName(userName);
						PaiLiDaApplication.getInstance().setPassword(passWord);
						PaiLiDaApplication.getInstance().setNickName(obj.getUser().getName());
						mSaveFileUtil.setUserLoginName(userName);
						mSaveFileUtil.setPassWord(passWord);
						mSaveFileUtil.setNickName(obj.getUser().getName());
						mSaveFileUtil.setLoginId( obj.getUser().getId());

						mAction.addStudentInfo(obj.getStudentInfo());
						mSaveFileUtil.setGradeContent(obj.getStudentInfo().getGrade().getContent());
						
						// Starting the service and activities is posted to the UI thread. After
						// finishAll on the application, this screen is also finished explicitly.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startService(new Intent(AddStudentInfoActivity.this, MessageServices.class));
								startActivity(new Intent(AddStudentInfoActivity.this, ForumsActivity.class));
								PaiLiDaApplication.getInstance().finishAll();
								AddStudentInfoActivity.this.finish();
							}
						});
					}
				}
			}
		}).start();
		
	}
	
	/**
	 * Holds the last login response. It is written by the worker thread in login().
	 */
	LoginBeen obj = null;
	/**
	 * 地区年级spinner显示
	 */
	private void initData() {
		// Each array has the size of its list, so a spinner position equals a list index.
		// onItemSelected relies on this: choosing the third area row sets AREA_ID to
		// areaList.get(2).getId().
		String[] area = new String[areaList.size()];
		String[] grade = new String[gradeList.size()];
		for (int i = 0; i < areaList.size(); i++)
			area[i] = areaList.get(i).getContent();
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, area);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		for (int i = 0; i < gradeList.size(); i++)
			grade[i] = gradeList.get(i).getContent();
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, grade);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_area.setAdapter(adapter1);
		sp_grade.setAdapter(adapter2);
		sp_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				AREA_ID = areaList.get(position).getId();
				Log.d("AREA_ID", AREA_ID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		sp_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				GRADE_ID = gradeList.get(position).getId();
				Log.e("GRADE_ID", GRADE_ID);

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}
}
