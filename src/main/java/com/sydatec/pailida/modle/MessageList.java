/*
 * One row of a message list: id, title, content, the sender's name and id, send time, status, a
 * type code and the id of what it refers to. Only title and typeCode can be changed after the
 * object is built.
 */
package com.sydatec.pailida.modle;

public class MessageList {
	private String id;
	private String title;
	private String content;
	private String sendUserName;
	private String sendUserId;
	private String sendTime;
	private String status;
	private String typeCode;
	private String aboutId;
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public String getSendUserId() {
		return sendUserId;
	}
	public String getSendTime() {
		return sendTime;
	}
	public String getStatus() {
		return status;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getAboutId() {
		return aboutId;
	}
}
