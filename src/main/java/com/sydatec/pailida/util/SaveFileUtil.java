/*
 * Wraps one private SharedPreferences file, named by SP_NAME, holding the login name, password,
 * login id, nick name, message count, flags and grade content. Every value is stored as a String,
 * each setter writes through its own editor and commit, and each getter returns an empty string
 * when the key is absent. clearAll resets most entries to empty strings rather than removing them.
 */
package com.sydatec.pailida.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveFileUtil {
    /**
     * Changing this name or any key below points the class at different stored data, so values
     * saved under the old names are no longer read.
     */
    public final static String SP_NAME = "pailida";
    public final static String SP_LOGIN_NAME = "login_name";
    public final static String SP_PASS_WORD = "pass_word";
    public final static String SP_IS_FIRST = "is_first";
    public final static String SP_MESSAGE_COUNT = "message_count";
    public final static String SP_NICK_NAME = "nick_name";
    public final static String SP_LOGIN_ID = "login_id";
    public final static String SP_IS_OPEN = "is_open";
    public final static String SP_IS_SINA = "is_sina";
    public static final String SP_GRADE_NAME = "grade_content";

    private SharedPreferences sp;
    private Context context;

    public SaveFileUtil(Context con) {
        this.context = con;
        // MODE_PRIVATE limits the file to this app; the Context is used only here to obtain the
        // preferences.
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setGradeContent(String str) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_GRADE_NAME, str);
        // commit writes to disk before returning, on the calling thread, and no setter uses its
        // boolean result.
        edit.commit();
    }

    public String getGradeContent() {
        // An empty string is both the default for a missing key and the value clearAll writes, so
        // callers cannot tell a never-set entry from a cleared one.
        String str = sp.getString(SaveFileUtil.SP_GRADE_NAME, "");
        return str;
    }

    public void setIsSina(String str) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_IS_SINA, str);
        edit.commit();
    }


    public String getIsSina() {
        String str = sp.getString(SaveFileUtil.SP_IS_SINA, "");
        return str;
    }

    public void setUserLoginName(String name) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_LOGIN_NAME, name);
        edit.commit();
    }

    public String getUserLoginName() {
        String str = sp.getString(SaveFileUtil.SP_LOGIN_NAME, "");
        return str;
    }


    /**
     * Flags such as this one are free-form strings; the class imposes no set of allowed values.
     */
    public void setIsFirst(String first) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_IS_FIRST, first);
        edit.commit();
    }

    public String getIsFirst() {
        String str = sp.getString(SaveFileUtil.SP_IS_FIRST, "");

        return str;
    }

    public void setPassWord(String pass) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_PASS_WORD, pass);
        edit.commit();
    }

    public String getPassWord() {
        String str = sp.getString(SaveFileUtil.SP_PASS_WORD, "");
        return str;
    }

    public void setMessageCount(String count) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_MESSAGE_COUNT, count);
        edit.commit();
    }

    public String getMessageCount() {
        String str = sp.getString(SaveFileUtil.SP_MESSAGE_COUNT, "");
        return str;
    }

    public void setNickName(String nickName) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_NICK_NAME, nickName);
        edit.commit();
    }

    public String getNickName() {
        String nickName = sp.getString(SaveFileUtil.SP_NICK_NAME, "");
        return nickName;
    }

    public void setLoginId(String id) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_LOGIN_ID, id);
        edit.commit();
    }

    public String getLoginId() {
        String id = sp.getString(SaveFileUtil.SP_LOGIN_ID, "");
        return id;
    }

    public void setIsOpenFlag(String open) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SaveFileUtil.SP_IS_OPEN, open);
        edit.commit();
    }

    public String getIsOpenFlag() {
        String open = sp.getString(SaveFileUtil.SP_IS_OPEN, "");
        return open;
    }


    /**
     * Each setter commits separately, so the resets are individual writes; SP_IS_FIRST and
     * SP_IS_SINA are not touched and survive a clear.
     */
    public void clearAll() {
        setMessageCount("");
        setPassWord("");
        setUserLoginName("");
        setMessageCount("");
        setLoginId("");
        setNickName("");
        setIsOpenFlag("");
        setGradeContent("");
    }

}
