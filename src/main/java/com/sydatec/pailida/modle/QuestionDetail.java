/*
 * A question together with its answer and the list of follow-up talks under it.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class QuestionDetail {
	private Question question;
	private Answer answer;
	private List<Talk> talks;
	public Question getQuestion() {
		return question;
	}
	public Answer getAnswer() {
		return answer;
	}
	public List<Talk> getTalks() {
		return talks;
	}
}
