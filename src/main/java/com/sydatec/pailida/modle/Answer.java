/*
 * Holds one answer to a question: who answered, when, the text, and the id of an attached image,
 * all read-only strings.
 */
package com.sydatec.pailida.modle;

public class Answer {
	private String answerUserName;
	private String answerTime;
	private String content;
	private String imageId;
	public String getAnswerUserName() {
		return answerUserName;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public String getContent() {
		return content;
	}
	public String getImageId() {
		return imageId;
	}
}
