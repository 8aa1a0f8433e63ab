/*
 * Holds one question together with a student's list of answers to it, next to the shared status
 * fields of a reply: action errors and messages, error messages, field errors and locale. It is a
 * plain mutable bean with no logic. Every getter returns the stored reference unchanged, and every
 * field stays null until its setter is called.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class StudentQuestion {
	private List<ActionErrors> actionErrors;
	private List<ActionMessages> actionMessages;
	private List<ErrorMessages> errorMessages;
	private Errors errors;
	private FieldErrors fieldErrors;
	private String locale;
	/**
	 * Kept apart from errors, although both have type Errors. Setting one never changes the other,
	 * so callers must read the field the data was stored in.
	 */
	private Errors error;
	private List<StudentAnswerList> answers;
	private Question question;
	public List<ActionErrors> getActionErrors() {
		return actionErrors;
	}
	public void setActionErrors(List<ActionErrors> actionErrors) {
		this.actionErrors = actionErrors;
	}
	public List<ActionMessages> getActionMessages() {
		return actionMessages;
	}
	public void setActionMessages(List<ActionMessages> actionMessages) {
		this.actionMessages = actionMessages;
	}
	public List<ErrorMessages> getErrorMessages() {
		return errorMessages;
	}
	public void setErrorMessages(List<ErrorMessages> errorMessages) {
		this.errorMessages = errorMessages;
	}
	public Errors getErrors() {
		return errors;
	}
	public void setErrors(Errors errors) {
		this.errors = errors;
	}
	public FieldErrors getFieldErrors() {
		return fieldErrors;
	}
	public void setFieldErrors(FieldErrors fieldErrors) {
		this.fieldErrors = fieldErrors;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public Errors getError() {
		return error;
	}
	public void setError(Errors error) {
		this.error = error;
	}
	public List<StudentAnswerList> getAnswers() {
		return answers;
	}
	public void setAnswers(List<StudentAnswerList> answers) {
		this.answers = answers;
	}
	public Question getQuestion() {
		return question;
	}
	public void setQuestion(Question question) {
		this.question = question;
	}

}
