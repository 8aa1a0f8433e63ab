/*
 * Holds at most one StudentInfo in memory under a fixed key, reached through a lazily created
 * synchronized singleton; adding replaces the held record, deleting clears it, and getStudentInfo
 * returns null when none is held.
 */
package com.sydatec.pailida.util;

import com.sydatec.pailida.modle.StudentInfo;

import java.util.HashMap;

public class StudentInfoImpl implements StudentInfoService {
    private static StudentInfoImpl instance;
    private HashMap<String, StudentInfo> cache;
    private String STUDENT_INFO = "pld_userInfo";

    public StudentInfoImpl() {
        cache = new HashMap<String, StudentInfo>();
    }

    public void deleteStudentInfo() {
        cache.clear();
    }

    public void addStudentInfo(StudentInfo studentInfo) {
        cache.put(STUDENT_INFO, studentInfo);
    }

    public synchronized static StudentInfoImpl getInstance() {
        if (instance == null) {
            instance = new StudentInfoImpl();
        }
        return instance;
    }

    public StudentInfo getStudentInfo() {
        return cache.get(STUDENT_INFO);
    }

}
