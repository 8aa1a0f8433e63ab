/*
 * Holds one Notice plus a locale and several error and message holders as plain mutable fields.
 * Each getter returns its field and each setter overwrites it without copying or checks. Every
 * field starts as null.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class NoticeBeen
{
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    /**
     * Like the other list fields, this stores the caller's list itself, so later changes to that
     * list show through getErrorMessages().
     */
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    private FieldErrors fieldErrors;
    private String locale;
    /**
     * Stored by reference. Mutating the returned Notice changes the notice this bean carries.
     */
    private Notice notice;
    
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
    
    public Notice getNotice()
    {
        return notice;
    }
    
    public void setNotice(Notice notice)
    {
        this.notice = notice;
    }
    
    
}
