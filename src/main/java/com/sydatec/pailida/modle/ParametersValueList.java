/*
 * One value of a system parameter: id, code, content, the depict text shown to users, a start and
 * an end value, and the Paramters it belongs to. Content and the owning Paramters can be replaced
 * after construction.
 */
package com.sydatec.pailida.modle;

public class ParametersValueList {
	private String id;
	private String code;
	private String content;
	private String depict;
	private String startValue;
	private String endValue;
	private Paramters paramters;
	public String getId() {
		return id;
	}
	public String getCode() {
		return code;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDepict() {
		return depict;
	}
	public String getStartValue() {
		return startValue;
	}
	public String getEndValue() {
		return endValue;
	}
	public Paramters getParamters() {
		return paramters;
	}
	public void setParamters(Paramters paramters) {
		this.paramters = paramters;
	}
}
