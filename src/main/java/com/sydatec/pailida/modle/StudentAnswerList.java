/*
 * Holds the fields of one answer: an id, an answer time, the answering user, text content, an
 * image id, an adoption value and a reply value, all as Strings. It is a single record, not a
 * collection. Each accessor reads or overwrites its field directly, and all fields are null until
 * set.
 */
package com.sydatec.pailida.modle;

public class StudentAnswerList
{
    private String answerTime;
    private String answerUser;
    private String charContent;
    /**
     * Only an identifier string is kept here, not image data.
     */
    private String imageId;
    /**
     * Stored as a String, not a boolean. If a caller converts it with Boolean.parseBoolean, the
     * result is true only for "true" in any letter case, and every other value, including null,
     * gives false.
     */
    private String isAdopt;
    private String questionReply;
    private String answerId;
    
    public String getAnswerTime()
    {
        return answerTime;
    }
    
    public void setAnswerTime(String answerTime)
    {
        this.answerTime = answerTime;
    }
    
    public String getAnswerUser()
    {
        return answerUser;
    }
    
    public void setAnswerUser(String answerUser)
    {
        this.answerUser = answerUser;
    }
    
    public String getCharContent()
    {
        return charContent;
    }
    
    public void setCharContent(String charContent)
    {
        this.charContent = charContent;
    }
    
    public String getImageId()
    {
        return imageId;
    }
    
    public void setImageId(String imageId)
    {
        this.imageId = imageId;
    }
    
    public String getIsAdopt()
    {
        return isAdopt;
    }
    
    public void setIsAdopt(String isAdopt)
    {
        this.isAdopt = isAdopt;
    }
    
    public String getQuestionReply()
    {
        return questionReply;
    }
    
    public void setQuestionReply(String questionReply)
    {
        this.questionReply = questionReply;
    }
    
    public String getAnswerId()
    {
        return answerId;
    }
    
    public void setAnswerId(String answerId)
    {
        this.answerId = answerId;
    }
    
}
