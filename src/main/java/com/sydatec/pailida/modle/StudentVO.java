/*
 * A student summary: name, area and grade names, and a boolean fans flag.
 */
package com.sydatec.pailida.modle;

public class StudentVO {
	private String name;
	private String areaName;
	private String gradeName;
	private boolean fans;
	public String getName() {
		return name;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getGradeName() {
		return gradeName;
	}
	public boolean isFans() {
		return fans;
	}
}
