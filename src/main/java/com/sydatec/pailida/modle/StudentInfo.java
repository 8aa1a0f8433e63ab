/*
 * A student's account data: id, area and grade as full parameter values rather than names, and
 * gold and silver coin counts, each with a frozen amount beside it. All counts are strings.
 */
package com.sydatec.pailida.modle;

public class StudentInfo {
	private String id;
	private ParametersValueList area;
	private ParametersValueList grade;
	private String goldCoin;
	private String freezeGoldCoin;
	private String silverCoin;
	private String freezeSilverCoin;
	public String getId() {
		return id;
	}
	public ParametersValueList getArea() {
		return area;
	}
	public ParametersValueList getGrade() {
		return grade;
	}
	public String getGoldCoin() {
		return goldCoin;
	}
	public String getFreezeGoldCoin() {
		return freezeGoldCoin;
	}
	public String getSilverCoin() {
		return silverCoin;
	}
	public String getFreezeSilverCoin() {
		return freezeSilverCoin;
	}
}
