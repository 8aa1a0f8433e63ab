/*
 * Wraps a single MessageDetail together with a locale, a return code and several error and message
 * holders. Fields are set and read only through direct getters and setters. Nothing is
 * initialized, so each value is null until assigned.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class MessageDetailBeen
{
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;
    /**
     * A single object, not a list. The getter returns the same instance the setter received, so
     * edits made through it are visible to every holder of this bean.
     */
    private MessageDetail message;
    
    public MessageDetail getMessage()
    {
        return message;
    }
    
    /**
     * Accepts null, which leaves the bean with no message; callers of getMessage() must handle
     * that case.
     */
    public void setMessage(MessageDetail message)
    {
        this.message = message;
    }
    
    public List<ActionErrors> getActionErrors()
    {
        return actionErrors;
    }
    
    public void setActionErrors(List<ActionErrors> actionErrors)
    {
        this.actionErrors = actionErrors;
    }
    
    public List<ActionMessages> getActionMessages()
    {
        return actionMessages;
    }
    
    public void setActionMessages(List<ActionMessages> actionMessages)
    {
        this.actionMessages = actionMessages;
    }
    
    public List<ErrorMessages> getErrorMessages()
    {
        return errorMessages;
    }
    
    public void setErrorMessages(List<ErrorMessages> errorMessages)
    {
        this.errorMessages = errorMessages;
    }
    
    public Errors getErrors()
    {
        return errors;
    }
    
    public void setErrors(Errors errors)
    {
        this.errors = errors;
    }
    
    public FieldErrors getFieldErrors()
    {
        return fieldErrors;
    }
    
    public void setFieldErrors(FieldErrors fieldErrors)
    {
        this.fieldErrors = fieldErrors;
    }
    
    public String getLocale()
    {
        return locale;
    }
    
    public void setLocale(String locale)
    {
        this.locale = locale;
    }
    
    public String getReturnCode()
    {
        return returnCode;
    }
    
    public void setReturnCode(String returnCode)
    {
        this.returnCode = returnCode;
    }
    
    
}
