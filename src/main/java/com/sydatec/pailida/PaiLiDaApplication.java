/*
 * Holds process-wide session state: login credentials, profile objects, an access token, area and
 * grade IDs, an unread message count and a list of open Activities. onCreate registers the
 * system-created object as the shared instance and installs the crash handler. Other classes reach
 * the state through getInstance. clearApplication resets the session fields, while finishAll and
 * deleteActivity close screens that were tracked through addActivity.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.app.Application;

import com.sydatec.pailida.modle.StudentInfo;
import com.sydatec.pailida.modle.User;
import com.sydatec.pailida.util.CrashHandler;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.LinkedList;
import java.util.List;

/**
 * @description Application基类
 */
public class PaiLiDaApplication extends Application {
	private String userName;
	private String passWord;
	private String nickName;
	private boolean isSina = false;
	private String areaID;
	private String gradeID;
	/**
	 * Kept as a string that starts at "0". clearApplication restores that same value rather than
	 * null.
	 */
	private String msgCount="0";
	private static PaiLiDaApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private User user;
	private StudentInfo studentInfo;
	private String palyId;
	private Oauth2AccessToken accessToken;
	private boolean isOpenAppleation; 
	
	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public boolean isOpenAppleation() {
		return isOpenAppleation;
	}


	public void setOpenAppleation(boolean isOpenAppleation) {
		this.isOpenAppleation = isOpenAppleation;
	}


	public Oauth2AccessToken getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}


	public String getPalyId() {
		return palyId;
	}


	public void setPalyId(String palyId) {
		this.palyId = palyId;
	}


	public StudentInfo getStudentInfo() {
		return studentInfo;
	}


	public void setStudentInfo(StudentInfo studentInfo) {
		this.studentInfo = studentInfo;
	}


	public User getLoginUser() {
		return user;
	}


	public void setUser(User user) {
		this.user = user;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Only the first assignment sticks, so if getInstance created an object earlier, that
		// object stays and this one is not registered.
		if (instance == null) {
			instance = this;
		}
		CrashHandler  crashHandler = CrashHandler.getInstance(); 
		crashHandler.init(getApplicationContext());
	}
	/**
	 * Returns the object registered in onCreate. If called before onCreate has run, it constructs
	 * a separate instance, which onCreate will then leave in place.
	 */
	public synchronized static PaiLiDaApplication getInstance(){
		if(instance==null){
			instance=new PaiLiDaApplication();
		}
		return instance;
	}
	public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String passWord) {
        this.passWord = passWord;
    }

    public String getPassWord() {
        return passWord;
    }
    public boolean isSina() {
		return isSina;
	}
	public void setIsSina(boolean isSina) {
		this.isSina = isSina;
	}
	public String getAreaID() {
		return areaID;
	}
	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}
	public String getGradeID() {
		return gradeID;
	}
	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}
	
	public String getMsgCount() {
		return msgCount;
	}
	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}
	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void finishAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is cleared after the loop, because removing entries inside a for-each over the
		// LinkedList would throw ConcurrentModificationException.
		activityList.clear();
	}
	
	public void deleteActivity(Activity activity) {
		activity.finish();
		activityList.remove(activity);
	}
	
	//清理application数据
	public void clearApplication(){
		userName = "";
		passWord = "";
		nickName = "";
		isSina = false;
		areaID = "";
		gradeID = "";
		msgCount = "0";
		user = null;
		studentInfo = null;
		palyId = "";
		accessToken = null;
	}
}
