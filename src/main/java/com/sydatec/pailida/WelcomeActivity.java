/*
 * Splash screen that decides where the app opens. onCreate clears notifications, resets the open
 * flag, stores guest credentials when no login name is saved, and starts loadThread. That thread
 * waits stayTime milliseconds and then reads the saved account. Visitors go to the guide on first
 * run and to the forums otherwise. For other users, saved credentials lead to goLogin and missing
 * ones to LoginActivity. goLogin checks the network and posts to loginHandler, which signs in on
 * the main thread, copies the account into PaiLiDaApplication and SaveFileUtil, and opens the
 * forums whether the login succeeded or not.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sydatec.pailida.modle.LoginBeen;
import com.sydatec.pailida.network.NetWorkUtil;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.MD5Tool;
import com.sydatec.pailida.util.SaveFileUtil;
import com.sydatec.pailida.util.StudentInfoImpl;
import com.sydatec.pailida.util.StudentInfoService;
import com.sydatec.pailida.util.Vistor;

public class WelcomeActivity extends Activity {
	/**
	 * Delay in milliseconds before the saved account is read; 3000 gives a three-second splash.
	 */
	private long stayTime = 3000;
	private String username;
	private String password;
	private String nickName;
	private String msgCount;
	private StudentInfoService mAction;
	private SaveFileUtil mSaveFileUtil;
	/**
	 * Runs off the main thread, so the sleep does not freeze the UI. An interrupt during the sleep
	 * skips all navigation and leaves the splash screen showing.
	 */
	private Thread loadThread = new Thread(){
		public void run(){
			try {
				sleep(stayTime);
				username = mSaveFileUtil.getUserLoginName();
				password = mSaveFileUtil.getPassWord();
				nickName = mSaveFileUtil.getNickName();
				msgCount = mSaveFileUtil.getMessageCount();
				// A visitor gets the saved values and area "1" copied in without any network
				// request.
				if(Vistor.getInstance(WelcomeActivity.this).isVistor()){
					PaiLiDaApplication.getInstance().setUserName(username);
					PaiLiDaApplication.getInstance().setPassword(password);
					PaiLiDaApplication.getInstance().setNickName(nickName);
					PaiLiDaApplication.getInstance().setAreaID("1");
					if(TextUtils.isEmpty(mSaveFileUtil.getIsFirst())){
						startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
						finish();
					}else{
						Intent intent = new Intent(WelcomeActivity.this, ForumsActivity.class);
						startActivity(intent);
						finish();
					}
				}else{
					// Automatic login needs both values non-empty; if either is missing, the user
					// goes to LoginActivity to sign in by hand.
					if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
						goLogin();
					}else{
						Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
					
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
   
    /**
     * Created during field setup on the main thread, so goLogin can pass work here from loadThread
     * and handleMessage runs on the main thread.
     */
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            	// Stored before the login result is known. A failed login below resets the saved
            	// copy to guest values but leaves these application values as they are.
            	PaiLiDaApplication.getInstance().setUserName(username);
            	PaiLiDaApplication.getInstance().setPassword(password);
            	mSaveFileUtil.setUserLoginName(username);
            	mSaveFileUtil.setPassWord(password);
            	mSaveFileUtil.setMessageCount(msgCount);
            	// The password is sent as its MD5 hash.
            	LoginBeen obj = HttpClient.getInstance().login(username, MD5Tool.md5(password),"001");
            	if (obj != null && obj.getReturnCode().equals("1")) {
            		mSaveFileUtil.setLoginId(obj.getUser().getId());
            		mSaveFileUtil.setNickName(obj.getUser().getName());
            		
            		// A successful reply must include student info with an area and a grade, since
            		// these chains are read without null checks.
            		PaiLiDaApplication.getInstance().setAreaID(obj.getStudentInfo().getArea().getId());
            		PaiLiDaApplication.getInstance().setGradeID(obj.getStudentInfo().getGrade().getId());
            		
            		PaiLiDaApplication.getInstance().setStudentInfo(obj.getStudentInfo());
            		PaiLiDaApplication.getInstance().setUser(obj.getUser());
            		PaiLiDaApplication.getInstance().setNickName(obj.getUser().getName());
            		mAction.addStudentInfo(obj.getStudentInfo());
            		mSaveFileUtil.setGradeContent(obj.getStudentInfo().getGrade().getContent());
            		mSaveFileUtil.setIsOpenFlag("0");
            		// MessageServices is started only after a successful login.
            		startService(new Intent(WelcomeActivity.this,MessageServices.class));
            		startActivity(new Intent(WelcomeActivity.this, ForumsActivity.class));
        			finish();
            	}else{
            		// Failure still opens the forums, but as a guest, with the saved account
            		// replaced by the guest values.
            		Toast.makeText(WelcomeActivity.this, "自动登陆失败", Toast.LENGTH_LONG).show();
            		mSaveFileUtil.setUserLoginName("guest");
            		mSaveFileUtil.setPassWord("guest");
            		mSaveFileUtil.setNickName("游客");
            		startActivity(new Intent(WelcomeActivity.this, ForumsActivity.class));
        			finish();
            	}
            }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);   
		// Clears every notification this app has showing as it opens.
		mNotificationManager.cancelAll(); 
		mAction = StudentInfoImpl.getInstance();
		mSaveFileUtil = new SaveFileUtil(this);
		mSaveFileUtil.setIsOpenFlag("0");
		if(TextUtils.isEmpty(mSaveFileUtil.getUserLoginName())){
			mSaveFileUtil.setUserLoginName("guest");
    		mSaveFileUtil.setPassWord("guest");
    		mSaveFileUtil.setNickName("游客");
		}
		loadThread.start();
	}
	
	private void goLogin(){
		if (NetWorkUtil.attemptConnect()) {
			// An isSina value of "1" skips the password login and continues as a guest.
			if(mSaveFileUtil.getIsSina().equals("1")){
			  	mSaveFileUtil.setUserLoginName("guest");
	    		mSaveFileUtil.setPassWord("guest");
	    		mSaveFileUtil.setNickName("游客");
	    		startActivity(new Intent(WelcomeActivity.this, ForumsActivity.class));
    			finish();
			}else{
				loginHandler.sendEmptyMessage(0);
			}
		}else{
			// goLogin is called from loadThread, so the toast and the switch to LoginActivity are
			// posted to the UI thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(WelcomeActivity.this, "请检查您的网络",
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
					finish();
				}
			});
		}
	}
}
