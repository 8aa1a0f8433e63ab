/*
 * Contract for storing, clearing and reading the current StudentInfo.
 */
package com.sydatec.pailida.util;

import com.sydatec.pailida.modle.StudentInfo;

public interface StudentInfoService {
    void addStudentInfo(StudentInfo studentInfo);

    void deleteStudentInfo();

    StudentInfo getStudentInfo();
}
