/*
 * The asked question inside a question detail: who asked and when, the text, grade, subject, the
 * knowledge points as one string, and the id of an attached image.
 */
package com.sydatec.pailida.modle;

public class Question {
	private String questionUserName;
	private String questionTime;
	private String content;
	private String grade;
	private String subject;
	private String knowledges;
	private String imageId;
	public String getQuestionUserName() {
		return questionUserName;
	}
	public String getQuestionTime() {
		return questionTime;
	}
	public String getContent() {
		return content;
	}
	public String getGrade() {
		return grade;
	}
	public String getSubject() {
		return subject;
	}
	public String getKnowledges() {
		return knowledges;
	}
	public String getImageId() {
		return imageId;
	}
}
