/*
 * Details of one complaint: title, type name, the time it was made, its content, and how it was
 * handled, with handling type, end time and result. All values are strings with getters only.
 */
package com.sydatec.pailida.modle;

public class ComplainVO {
	private String title;
	private String complainTypeName;
	private String complainTime;
	private String content;
	private String handleType;
	private String endTime;
	private String handleResult;
	public String getTitle() {
		return title;
	}
	public String getComplainTypeName() {
		return complainTypeName;
	}
	public String getComplainTime() {
		return complainTime;
	}
	public String getContent() {
		return content;
	}
	public String getHandleType() {
		return handleType;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getHandleResult() {
		return handleResult;
	}
}
