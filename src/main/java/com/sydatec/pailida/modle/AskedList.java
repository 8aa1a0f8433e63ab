/*
 * One entry in a list of asked questions: its id, type, status, time, title, grade and subject
 * names, and the names of the knowledge points it touches. Values are only read through getters;
 * havePicture is a plain boolean that is false unless set, while the strings and the list stay
 * null until filled.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class AskedList {
	private String id;
	private String questionType;
	private String status;
	private String knowledgeSettled;
	private String questionTime;
	private String title;
	private boolean havePicture;
	private String gradeName;
	private String subjectName;
	private List<String> knowledgeNames;
	public String getId() {
		return id;
	}
	public String getQuestionType() {
		return questionType;
	}
	public String getStatus() {
		return status;
	}
	public String getKnowledgeSettled() {
		return knowledgeSettled;
	}
	public String getQuestionTime() {
		return questionTime;
	}
	public String getTitle() {
		return title;
	}
	public boolean isHavePicture() {
		return havePicture;
	}
	public String getGradeName() {
		return gradeName;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public List<String> getKnowledgeNames() {
		return knowledgeNames;
	}
}
