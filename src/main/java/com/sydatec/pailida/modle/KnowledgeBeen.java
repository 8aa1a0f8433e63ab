/*
 * Groups a locale, a return code, several error and message holders and a list of KnowledgePoint
 * items into one mutable object. Each field has one getter that returns it and one setter that
 * overwrites it. No field is initialized or checked, so every value is null until its setter runs.
 * Setters may be called in any order and any number of times, and the last call wins.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class KnowledgeBeen
{
    private String locale;
    private String returnCode;
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    private FieldErrors fieldErrors;
    /**
     * The list is kept by reference: the setter stores the caller's list object and the getter
     * returns that same object, so adding to or removing from it on either side changes what this
     * bean reports.
     */
    private List<KnowledgePoint> knowledgeList;
    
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
    
    public List<KnowledgePoint> getKnowledgeList()
    {
        return knowledgeList;
    }
    
    /**
     * Passing null clears the list, and nothing here turns it into an empty list, so callers must
     * check getKnowledgeList() for null before iterating.
     */
    public void setKnowledgeList(List<KnowledgePoint> knowledgeList)
    {
        this.knowledgeList = knowledgeList;
    }
    
    
}
