/*
 * Holds a User, a boolean flag named haveStudentInfo, a locale, a return code and several error
 * and message holders. Each field is read and written through direct accessors with no validation.
 * Reference fields start as null, and the flag starts as false.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class SinaUidBeen
{
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    /**
     * Independent of errors above, and of a different type. Setting either one leaves the other
     * unchanged.
     */
    private Error error;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;
    /**
     * A primitive boolean, so it can never be null and defaults to false. An instance whose flag
     * was never set therefore reads exactly like one explicitly set to false.
     */
    private boolean haveStudentInfo;
    /**
     * The User is shared by reference, so edits made through getUser() change this bean's user.
     */
    private User user;
    
    /**
     * Follows the JavaBeans convention that a boolean property uses an is prefix. The property
     * name is therefore haveStudentInfo, with no getter of the get form.
     */
    public boolean isHaveStudentInfo()
    {
        return haveStudentInfo;
    }
    
    public void setHaveStudentInfo(boolean haveStudentInfo)
    {
        this.haveStudentInfo = haveStudentInfo;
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
    
    public User getUser()
    {
        return user;
    }
    
    public void setUser(User user)
    {
        this.user = user;
    }
    
    
}
