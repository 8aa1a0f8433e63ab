/*
 * A user account held as strings: id, display and login names, password, real name, email, weibo,
 * grade and area names and ids, and a role given as a parameter value. The profile fields have
 * setters; id, loginName, password and role are read-only here.
 */
package com.sydatec.pailida.modle;

public class User {
	private String id;
	private String name;
	private String loginName;
	private String password;
	private String realName;
	private String email;
	private String weibo;
	private String gradeName;
	private String areaName;
	private String areaId;
	private String gradeId;
	private ParametersValueList role;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getPassword() {
		return password;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getWeibo() {
		return weibo;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	/**
	 * areaId and gradeId are write-only here, since nothing in this class reads them back.
	 */
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public ParametersValueList getRole() {
		return role;
	}
}
