/*
 * Wraps a list of video entries with a return code, a free text field and the shared status fields
 * of a reply. Each member is a getter or setter over one field with no validation or copying. The
 * list handed to setItems is the same object that getItems returns, and unset fields are null.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class VideoListBeen {
	private List<ActionErrors> actionErrors;
	private List<ActionMessages> actionMessages;
	/**
	 * Here error is a String, while errors below is an Errors object; the two fields are
	 * independent.
	 */
	private String error;
	private List<ErrorMessages> errorMessages;
	private Errors errors;
	private FieldErrors fieldErrors;
	/**
	 * The video entries. This may be null when none were set, so callers must check it before
	 * iterating.
	 */
	private List<VideoBeen> items;
	private String locale;
	private String returnCode;
	private String texts;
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
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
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
	public List<VideoBeen> getItems() {
		return items;
	}
	public void setItems(List<VideoBeen> items) {
		this.items = items;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public String getTexts() {
		return texts;
	}
	public void setTexts(String texts) {
		this.texts = texts;
	}
	
	
}
