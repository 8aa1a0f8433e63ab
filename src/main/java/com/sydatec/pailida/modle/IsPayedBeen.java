/*
 * Holds a payment-status reply made up only of the shared status fields: returnCode, locale, and
 * the error and message collections. It has no payload field. Each property is a bare field behind
 * a getter and setter, with no defaults, so anything never set reads back as null.
 */
package com.sydatec.pailida.modle;

import java.util.List;

/**
 * 服务返回对象
 */
public class IsPayedBeen {

    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    private FieldErrors fieldErrors;
    private String locale;
    /**
     * returnCode is a string, so compare it with equals, not ==, and check it for null first.
     */
    private String returnCode;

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

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
