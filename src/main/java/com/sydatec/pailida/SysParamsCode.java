/*
 * Fixed string codes for looking up system parameters: question and exercise comment types, grade,
 * area, and the request codes that fetch them.
 */
package com.sydatec.pailida;

public class SysParamsCode {
	/** 问题类型代码 */
	public static final String QUESTION_COMMENT_TYPE_CODE = "001";
	/** 习题问题类型代码 */
	public static final String EXERCISE_COMMENT_TYPE_CODE = "002";
	/** 年级代码 */
	public static final String GRADE_CODE = "003";
	/** 地区代码 */
	public static final String AREA_CODE = "002";

	/** 获取问题类型代码 */
	public static final String GET_QUESTION_COMMMENT_TYPE_CODE = "007";
	/** 获取习题问题类型代码 */
	public static final String GET_EXERCISE_COMMENT_TYPE_CODE = "008";
	public static final String GET_COMMENT_TYPE_CODE = "006";

}
