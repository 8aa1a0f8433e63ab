/*
 * One message shown in full: title, send time, content and the User who sent it.
 */
package com.sydatec.pailida.modle;

public class MessageDetail {
	private String title;
	private String sendTime;
	private String content;
	private User sendUser;
	public String getTitle() {
		return title;
	}
	public String getSendTime() {
		return sendTime;
	}
	public String getContent() {
		return content;
	}
	public User getSendUser() {
		return sendUser;
	}
}
