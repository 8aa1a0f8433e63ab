/*
 * Combines a list of RecommendList items with a locale, a return code and several error and
 * message holders. Each field has a direct getter and setter with no copying, defaults or
 * validation. Every value reads as null until set.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class RecommendBeen
{
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;
    /**
     * The caller's list is stored as is. An unset field reads as null rather than an empty list,
     * so iteration needs a null check. Changes to the list after setResults are visible through
     * getResults().
     */
    private List<RecommendList> results;
    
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
    
    public List<RecommendList> getResults()
    {
        return results;
    }
    
    /**
     * Calling this again replaces the whole list reference; it does not merge with the earlier
     * list.
     */
    public void setResults(List<RecommendList> results)
    {
        this.results = results;
    }
    
    
}
