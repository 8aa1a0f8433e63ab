/*
 * Summary of a question: type, status, whether its knowledge points are settled, the ids of those
 * points and a difficulty, all strings except the id list.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class QuestionOutline {
	private String questionType;
	private String status;
	private String knowledgeSettled;
	private List<String> knowledgeIds;
	private String difficulty;
	public String getQuestionType() {
		return questionType;
	}
	public String getStatus() {
		return status;
	}
	public String getKnowledgeSettled() {
		return knowledgeSettled;
	}
	public List<String> getKnowledgeIds() {
		return knowledgeIds;
	}
	public String getDifficulty() {
		return difficulty;
	}
}
