/*
 * Holds the common status fields of a server reply: returnCode, locale, and the error and message
 * collections, plus a coinNumber value. Each property is a plain field behind a getter and setter
 * with no validation, default or copying. A caller therefore gets back exactly the list or object
 * it stored, or null if nothing was set.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class BaseResponseBeen {

    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    /**
     * A second Errors property alongside errors. Each has its own accessors, and neither is filled
     * from the other.
     */
    private Errors error;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;

    /**
     * coinNumber is a string, so numeric use needs a parse first, and parsing a null or
     * non-numeric value throws.
     */
    private String coinNumber;

    public Errors getError() {
        return error;
    }

    public void setError(Errors error) {
        this.error = error;
    }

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

    public String getCoinNumber() {
        return coinNumber;
    }

    public void setCoinNumber(String coinNumber) {
        this.coinNumber = coinNumber;
    }
}
