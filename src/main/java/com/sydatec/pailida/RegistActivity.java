/*
 * Registers a new account. Construction queues a request that fetches the area and grade lists
 * from the server and fills two spinners; the user's choices in those spinners set the IDs sent
 * with the form. Pressing register starts one background thread that checks the fields in a fixed
 * order and calls the registration service with the MD5 of the password. On success it logs in at
 * once through goLogin. The UI handler shows the progress dialog on message 0 and hides it on 1,
 * and every path that ends the thread sends 1 and clears m_thread so the user can try again.
 */
package com.sydatec.pailida;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydatec.pailida.modle.LoginBeen;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.RegistBeen;
import com.sydatec.pailida.modle.SystemParamters;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.StudentInfoImpl;
import com.sydatec.pailida.util.StudentInfoService;
import com.sydatec.pailida.util.Vistor;

import java.util.ArrayList;
import java.util.List;

public class RegistActivity extends BaseActivity implements View.OnClickListener{
	private StudentInfoService mAction;
	private Button btn_regedit;
	private EditText et_name,et_password,et_nick_name,et_mail;
	private SaveFileUtil mSaveFileUtil;
	private ProgressDialog pd;
	private Handler handler;
	private Spinner sp_area,sp_grade;
	private List<String> dataList = new ArrayList<String>();
	private List<ParametersValueList> areaList = new ArrayList<ParametersValueList>();
	private List<ParametersValueList> gradeList = new ArrayList<ParametersValueList>();
	/**
	 * Filled in onCreate from the telephony service and sent with the registration as phoneId +
	 * "", so a null number is sent as the text "null".
	 */
	String phoneId;
	private EditText realName;
	/**
	 * These defaults are what gets sent if no spinner selection callback has run, for example when
	 * the server lists came back empty and the spinners have no items.
	 */
	private String AREA_ID = "1";
	private String GRADE_ID = "2";
	
	/** 获取系统后台详细参数 */
	public RegistActivity()
	{
		// The getSystemParamters field is created before this body runs, so it already exists
		// here. initData, which this message leads to, needs sp_area and sp_grade from findView,
		// so this message has to be handled after onCreate has run.
		Message msg = new Message();
		msg.what = 0;
		getSystemParamters.sendMessage(msg);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		mAction = StudentInfoImpl.getInstance();
		PaiLiDaApplication.getInstance().addActivity(this); 
		 
		// getLine1Number can return null or an empty string when the SIM does not expose a number;
		// the value is stored as is.
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		phoneId = tm.getLine1Number(); 
		
		Log.i("telNum","-----"+phoneId);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String s  = getApplicationContext().getResources().getString(R.string.dataloading);
		pd.setMessage(s);
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				// Message 0 shows the loading dialog when the register button starts the thread,
				// and message 1 hides it from every path that ends the attempt.
				if(!Thread.currentThread().isInterrupted())
				{
					switch (msg.what)
					{
						case 0:
							pd.show();
							break;
						case 1:
							pd.hide();
							break;
					}
				}
				super.handleMessage(msg);
			}
		};
		findView();
	}
	
	/** 初始化地区和年级数据 */
	private void initData() {
		// The labels are built in the same order as areaList and gradeList, so spinner position i
		// matches list index i. The selection listeners below depend on this to look up the ID.
		String[] area = new String[areaList.size()];
		String[] grade = new String[gradeList.size()];
		for (int i = 0; i < areaList.size(); i++) {	
			area[i] = areaList.get(i).getContent();
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, area);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < gradeList.size(); i++) {	
			grade[i] = gradeList.get(i).getContent();
		}
		final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, grade);
		// 设置下拉列表的风格
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// 将adapter 添加到spinner中
		sp_area.setAdapter(adapter);
		sp_grade.setAdapter(adapter2);
		// 添加事件Spinner事件监听  
		sp_area.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
					long arg3)
			{
				// The position is mapped back to the parameter's server ID, not its label. For
				// example, picking the third area sends areaList.get(2).getId() as the area ID.
				AREA_ID=areaList.get(arg2).getId();
				Log.d("AREA_ID", AREA_ID);
			}  
			public void onNothingSelected(AdapterView<?> arg0) {
			}  
		});  
		sp_grade.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
					long arg3)
			{
				GRADE_ID=gradeList.get(arg2).getId();
				Log.e("GRADE_ID", GRADE_ID);
			}  
			public void onNothingSelected(AdapterView<?> arg0) {
			}  
		});  
	}

	private Handler getSystemParamters = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("msg", "---" + msg.what);
			// The area list is fetched first, then the grade list. The two are independent: a
			// failed fetch shows a toast and leaves that list as it was, empty at first, and the
			// other fetch still runs.
			SystemParamters been = HttpClient.getInstance().getSystemParamters(SysParamsCode.AREA_CODE);
			
			if (been == null) {
				Toast.makeText(RegistActivity.this, "服务器异常，请稍候重试！", Toast.LENGTH_SHORT).show();
			} else if (been.getReturnCode().equals("1")) {
				areaList = been.getParametersValueList();
			} else {
				Toast.makeText(RegistActivity.this, "服务器异常，请稍候重试！", Toast.LENGTH_SHORT).show();
			}
			
			SystemParamters been1 = HttpClient.getInstance().getSystemParamters(SysParamsCode.GRADE_CODE);
			
			if (been1 == null) {
				Toast.makeText(RegistActivity.this, "服务器异常，请稍候重试！", Toast.LENGTH_SHORT).show();
			} else if (been1.getReturnCode().equals("1")) {
				gradeList = been1.getParametersValueList();
			} else {
				Toast.makeText(RegistActivity.this, "服务器异常，请稍候重试！", Toast.LENGTH_SHORT).show();
			}
			
			// This is always called, even after a failure, so the spinners get adapters built from
			// whatever lists exist, which may be empty.
			initData();
		}
	};
	
	
	public void findView(){
		mSaveFileUtil = new SaveFileUtil(this);
		sp_area = (Spinner) findViewById(R.id.regist_area_spinner);
		sp_grade = (Spinner) findViewById(R.id.regist_grade_spinner);
		// The back image, title and right-side controls come from BaseActivity's title bar; this
		// screen hides the right-hand button and its divider line.
		getImg_back().setOnClickListener(this);
		getTv_title().setText("十秒快速注册");
		getTv_right_button().setVisibility(View.GONE);
		getIv_right_line().setVisibility(View.GONE);
		btn_regedit = (Button) findViewById(R.id.btn_regedit);
		btn_regedit.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.regist_username_edit);
		et_password = (EditText) findViewById(R.id.regist_password_edit);
		et_nick_name = (EditText) findViewById(R.id.regist_nick_edit);
		et_mail = (EditText) findViewById(R.id.regist_mail_edit);
		realName = (EditText) findViewById(R.id.regist_real_name);
	}

	
	@Override
	public void onClick(View v) {
		if(v.equals(getImg_back())){
			PaiLiDaApplication.getInstance().deleteActivity(this);;
			finish();
		}else if(v.equals(btn_regedit)){
			//注册
			if (m_thread == null) {
				// The m_thread == null check above blocks a second click while a registration
				// runs. isTrue must be set before start because the loop tests it once on entry.
				isTrue = true;
				startThread();
				m_thread.start();
				handler.sendEmptyMessage(0);
				
				
			}
		}
	}

	/** 多线程判断 */
	Thread m_thread;
	/**
	 * This flag makes the loop body run once: it is cleared at the top of each pass, so the loop
	 * ends after one check whether or not a branch breaks.
	 */
	boolean isTrue = false;
	public void startThread() {
		m_thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (isTrue) {
					isTrue = false;
					// The text is trimmed before checking, so input made only of spaces counts as
					// empty. The real name is read but never validated, and it may be empty.
					final String pass1 = et_password.getText().toString().trim();
					final String userName = et_name.getText().toString().trim();
					final String mail = et_mail.getText().toString().trim();
					final String nick_name = et_nick_name.getText().toString().trim();
					final String real_Name = realName.getText().toString().trim();
					// The checks run in order, and the first failure wins: required fields,
					// username length 2 to 14, email length up to 100, email format, password
					// length 6 to 16, then nickname up to 8.
					if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(pass1)||TextUtils.isEmpty(nick_name)||TextUtils.isEmpty(mail)){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The reset runs on the UI thread and sets m_thread to null there,
								// which lets onClick start a new attempt.
								m_thread.interrupt();
								m_thread = null;
								isTrue = false;
								handler.sendEmptyMessage(1);
								Toast.makeText(RegistActivity.this, "用户名、密码、昵称或邮箱不能为空！", Toast.LENGTH_LONG).show();
								
							}
						});
					}else if(userName.length()>14||userName.length()<=1){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								m_thread.interrupt();
								m_thread = null;
								isTrue = false;
								handler.sendEmptyMessage(1);
								Toast.makeText(RegistActivity.this, "用户名应为2-14位组成！", Toast.LENGTH_LONG).show();
								
							}
						});
					}else if (mail.length() > 100) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(RegistActivity.this, "邮箱长度不能超过100为！", Toast.LENGTH_LONG).show();
								handler.sendEmptyMessage(1);
								m_thread.interrupt();
								m_thread = null;
								isTrue = false;
							}
						});
						break;
					}else if(!Vistor.getInstance(RegistActivity.this).isEmail(mail)){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(RegistActivity.this, "邮箱格式不合法", Toast.LENGTH_LONG).show();
								handler.sendEmptyMessage(1);
								m_thread.interrupt();
								m_thread = null;
								isTrue = false;
							}
						});
						break;
					}else if(pass1.length() > 16||pass1.length() < 6){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RegistActivity.this, "密码长度为6-16位！", Toast.LENGTH_LONG).show();
								handler.sendEmptyMessage(1);
								m_thread.interrupt();
								m_thread = null;
								isTrue = false;
							}
						});
						break;
					}else if (nick_name.length() > 8) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(RegistActivity.this, "昵称长度不能超过8位！", Toast.LENGTH_LONG).show();
								handler.sendEmptyMessage(1);
								m_thread.interrupt();
								m_thread = null;
								isTrue = false;
							}
						});
						break;
					} else{
						// This is reached only when every check passes. The password goes out as
						// its MD5 hash, and the area and grade are sent as the spinner IDs or
						// their defaults.
						RegistBeen obj = HttpClient.getInstance().regedit(
								userName, MD5Tool.md5(pass1),
								nick_name, mail, phoneId + "", real_Name, AREA_ID, GRADE_ID);
						if(obj!=null&&obj.getReturnCode().equals("1")){
							// On success the worker thread logs in directly, then clears m_thread
							// itself instead of posting the reset to the UI thread.
							goLogin(userName, pass1);
							m_thread.interrupt();
							m_thread = null;
							isTrue = false;
							handler.sendEmptyMessage(1);
						}else if(obj==null||!obj.getReturnCode().matches("-2|-3")){ // -1, any other code, or no reply
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(RegistActivity.this, "注册失败！", Toast.LENGTH_LONG).show();
									m_thread.interrupt();
									m_thread = null;
									isTrue = false;
									handler.sendEmptyMessage(1);
								}
							});
							
						}else if(obj!=null&&obj.getReturnCode().equals("-2")){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(RegistActivity.this, "用户名已存在！", Toast.LENGTH_LONG).show();
									m_thread.interrupt();
									m_thread = null;
									isTrue = false;
									handler.sendEmptyMessage(1);
								}
							});
						}else if(obj!=null&&obj.getReturnCode().equals("-3")){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(RegistActivity.this, "邮箱已存在！", Toast.LENGTH_LONG).show();
									m_thread.interrupt();
									m_thread = null;
									isTrue = false;
									handler.sendEmptyMessage(1);
								}
							});
						}
					}
					
				}
			}
		});
	}
	/**
	 * Called from the registration thread with the plain-text password; the login request itself
	 * hashes it with MD5.
	 */
	protected void goLogin(String userName,String passWord) {
		// The saved message count is reset before logging in, so it is cleared even when the login
		// fails.
		mSaveFileUtil.setMessageCount("0");
		LoginBeen obj = HttpClient.getInstance().login(userName,MD5Tool.md5(passWord), "001");
		if (obj != null && obj.getReturnCode().equals("1")) {
			PaiLiDaApplication.getInstance().setUserName(userName);
			PaiLiDaApplication.getInstance().setPassword(passWord);
			mSaveFileUtil.setUserLoginName(userName);
			mSaveFileUtil.setPassWord(passWord);
			// These lines assume a successful login reply always includes a student info with area
			// and grade, and a user.
			PaiLiDaApplication.getInstance().setAreaID(obj.getStudentInfo().getArea().getId());
			PaiLiDaApplication.getInstance().setGradeID(obj.getStudentInfo().getGrade().getId());
			PaiLiDaApplication.getInstance().setStudentInfo(obj.getStudentInfo());
			PaiLiDaApplication.getInstance().setNickName(obj.getUser().getName());
			PaiLiDaApplication.getInstance().setUser(obj.getUser());
			PaiLiDaApplication.getInstance().setOpenAppleation(true);		
			PaiLiDaApplication.getInstance().setIsSina(false); 
			mSaveFileUtil.setNickName(obj.getUser().getName());
			mSaveFileUtil.setLoginId(obj.getUser().getId());
			mAction.addStudentInfo(obj.getStudentInfo());
			// The message service is started before moving on to FriendsAroundActivity, which gets
			// "re" as its "from" extra.
			startService(new Intent(RegistActivity.this, MessageServices.class));
			startActivity(new Intent(RegistActivity.this, FriendsAroundActivity.class).putExtra("from", "re"));
		}else{
			// 可能在注册线程中调用，Toast 须在 UI 线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(RegistActivity.this, "自动登陆失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/** 表用户点击返回按钮的操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the method returns false after opening LoginActivity and finishing.
		// Every other key is passed to BaseActivity.
		boolean endApp = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(RegistActivity.this,LoginActivity.class));
			PaiLiDaApplication.getInstance().deleteActivity(this);;
			finish();
		} else{
			endApp = super.onKeyDown(keyCode, event);
		}
		return endApp;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the progress dialog from staying attached to a destroyed activity
		// when the screen closes during loading.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}
}
