/*
 * Carries a returned id and login name next to a locale, a return code and several error and
 * message holders. Every field is a plain reference read and written through one getter and one
 * setter, with no checks. All fields start null, and setters may run in any order.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class RegistBeen
{
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;
    /**
     * Kept as a String without parsing. Callers that need a number must convert it themselves and
     * handle null.
     */
    private String returnId;
    /**
     * Stored exactly as given, so case and surrounding whitespace are preserved. Comparisons
     * against a typed name must decide for themselves whether to trim or ignore case.
     */
    private String returnLoginName;
    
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
    
    /**
     * Errors is a single object here, while the action and error message holders above are lists,
     * so each is read differently.
     */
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
    
    public String getReturnId()
    {
        return returnId;
    }
    
    public void setReturnId(String returnId)
    {
        this.returnId = returnId;
    }
    
    public String getReturnLoginName()
    {
        return returnLoginName;
    }
    
    public void setReturnLoginName(String returnLoginName)
    {
        this.returnLoginName = returnLoginName;
    }
    
    
}
