/*
 * Bundles a user, a StudentInfo, a role string, a locale, a return code and several error and
 * message holders into one Serializable object. Each getter returns its field and each setter
 * overwrites it, with no validation or copying. A new instance reports null for every field until
 * the matching setter is called.
 */
package com.sydatec.pailida.modle;

import java.io.Serializable;
import java.util.List;

public class LoginBeen implements Serializable {
	/**
	 * Kept at 1 so serialized streams stay compatible while it is unchanged. If fields are added
	 * with the same value, older streams still deserialize and the new fields are left at their
	 * defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Serializing the bean also writes every non-null field. Each referenced type must itself be
	 * Serializable, or writeObject throws NotSerializableException for that object.
	 */
	private List<ActionErrors> actionErrors;
    /**
     * Error is not imported. It therefore names a type called Error in this package if one exists,
     * and java.lang.Error otherwise.
     */
    private Error error;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;
    /**
     * A plain String with no fixed set of values enforced here, so any text, including null, is
     * accepted by setRole.
     */
    private String role;
    private StudentInfo studentInfo;
    private User user ;

	public List<ActionErrors> getActionErrors() {
		return actionErrors;
	}

	public void setActionErrors(List<ActionErrors> actionErrors) {
		this.actionErrors = actionErrors;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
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

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public StudentInfo getStudentInfo() {
		return studentInfo;
	}

	public void setStudentInfo(StudentInfo studentInfo) {
		this.studentInfo = studentInfo;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

    
    
}
