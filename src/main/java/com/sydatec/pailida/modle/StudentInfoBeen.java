/*
 * Wraps one StudentVO with a locale, a return code and several error and message holders as plain
 * mutable fields. Each accessor reads or replaces its field with no copying or validation. Fields
 * read as null until assigned.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class StudentInfoBeen
{
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    /**
     * A single Errors object rather than a list, while the holders above are lists. Callers check
     * the two kinds differently.
     */
    private Errors errors;
    private Errors error;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;
    /**
     * Stored by reference. The same StudentVO passed to setStudentVO is returned by getStudentVO,
     * so edits through either path are shared.
     */
    private StudentVO studentVO;
    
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
    
    public StudentVO getStudentVO()
    {
        return studentVO;
    }
    
    /**
     * Passing null removes the student data. Nothing here substitutes an empty object.
     */
    public void setStudentVO(StudentVO studentVO)
    {
        this.studentVO = studentVO;
    }
    
}
