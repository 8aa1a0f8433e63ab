/*
 * One row of a complaint list: id, title, time of the complaint and its status, all strings.
 */
package com.sydatec.pailida.modle;

public class ComplainList {
	private String id;
	private String title;
	private String complainTime;
	private String status;
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getComplainTime() {
		return complainTime;
	}
	public String getStatus() {
		return status;
	}
}
