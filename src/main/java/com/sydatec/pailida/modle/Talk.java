/*
 * One follow-up in a question's discussion: who wrote it, when, the text and an attached image id.
 */
package com.sydatec.pailida.modle;

public class Talk {
	private String talkUserName;
	private String talkTime;
	private String content;
	private String imageId;
	public String getTalkUserName() {
		return talkUserName;
	}
	public String getTalkTime() {
		return talkTime;
	}
	public String getContent() {
		return content;
	}
	public String getImageId() {
		return imageId;
	}
}
