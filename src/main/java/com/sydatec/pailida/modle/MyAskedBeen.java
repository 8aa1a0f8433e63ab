/*
 * A reply with a return code, a list of asked questions, and a single question id.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class MyAskedBeen {
	private String returnCode;
	private List<AskedList> questionList;
	private String questionId;
	public String getReturnCode() {
		return returnCode;
	}
	public List<AskedList> getQuestionList() {
		return questionList;
	}
	public String getQuestionId() {
		return questionId;
	}
}
