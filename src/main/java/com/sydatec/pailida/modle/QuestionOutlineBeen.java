/*
 * Holds one QuestionOutline plus paging values (total pages, total size and page index), a locale,
 * a return code and several error and message holders. Each accessor reads or replaces a field
 * directly. Nothing is computed or cross-checked: the paging numbers are stored exactly as given
 * and never derived from one another. Every field is null until its setter runs.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class QuestionOutlineBeen
{
    private List<ActionErrors> actionErrors;
    private List<ActionMessages> actionMessages;
    private List<ErrorMessages> errorMessages;
    private Errors errors;
    private FieldErrors fieldErrors;
    private String locale;
    private String returnCode;
    /**
     * The field name and the accessor names use questionVO, but the type is QuestionOutline. Code
     * that maps by property name must use questionVO.
     */
    private QuestionOutline questionVO;
    /**
     * The three paging values are kept as strings and never checked against each other. For
     * example, pageIndex "5" with totalPages "3" is accepted. Callers that page through results
     * must parse them and handle null and NumberFormatException themselves.
     */
    private String totalPages;
    private String totalSize;
    /**
     * The code doesn't define whether the first page is 0 or 1. Any bounds check must agree with
     * the producer of the value.
     */
    private String pageIndex;
    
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
    
    public QuestionOutline getQuestionVO()
    {
        return questionVO;
    }
    
    public void setQuestionVO(QuestionOutline questionVO)
    {
        this.questionVO = questionVO;
    }
    
    public String getTotalPages()
    {
        return totalPages;
    }
    
    public void setTotalPages(String totalPages)
    {
        this.totalPages = totalPages;
    }
    
    public String getTotalSize()
    {
        return totalSize;
    }
    
    public void setTotalSize(String totalSize)
    {
        this.totalSize = totalSize;
    }
    
    public String getPageIndex()
    {
        return pageIndex;
    }
    
    public void setPageIndex(String pageIndex)
    {
        this.pageIndex = pageIndex;
    }
    
    
}
