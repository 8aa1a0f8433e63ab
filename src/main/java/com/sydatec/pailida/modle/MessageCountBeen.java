/*
 * Carries a count string alongside a locale, a return code and several error and message holders,
 * all as plain mutable fields. Each getter returns its field and each setter replaces it, with no
 * parsing, defaults or checks. Until set, every field reads as null.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class MessageCountBeen
{
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    /**
     * This is a separate field from errors above, of a different type. Setting one never changes
     * the other, so a reader looking for failures has to inspect both.
     */
    private Error error;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;
    /**
     * The count is stored as text and never parsed. Null means it was never set, which differs
     * from "0". To do arithmetic a caller must use Integer.parseInt, which throws
     * NumberFormatException for input such as "" or "12a".
     */
    private String num;
    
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
    
    public Error getError()
    {
        return error;
    }
    
    public void setError(Error error)
    {
        this.error = error;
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
    
    public String getNum()
    {
        return num;
    }
    
    public void setNum(String num)
    {
        this.num = num;
    }
    
    
}
