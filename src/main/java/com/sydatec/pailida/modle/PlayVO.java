/*
 * Describes one play as strings and lists: an identifier, a play time, an end-play value, a score,
 * a high score, a list of PlayDetailIds objects and a separate list of id strings. Every accessor
 * reads or overwrites its field directly, with no parsing or consistency checks.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class PlayVO
{
    private String endPlay;
    private String highScore;
    /**
     * This list and playDetailIds below are independent fields. Setting one never fills or clears
     * the other, so they can disagree in length or content.
     */
    private List<PlayDetailIds> playDetails;
    private String playId;
    private String playTime;
    private List<String> playDetailIds;
    /**
     * Score and highScore are Strings, so compare them only after parsing. As text, "9" sorts
     * after "10", because the character '9' is greater than '1'.
     */
    private String score;
    
    public String getEndPlay()
    {
        return endPlay;
    }
    
    public void setEndPlay(String endPlay)
    {
        this.endPlay = endPlay;
    }
    
    public String getHighScore()
    {
        return highScore;
    }
    
    public void setHighScore(String highScore)
    {
        this.highScore = highScore;
    }
    
    public List<PlayDetailIds> getPlayDetails()
    {
        return playDetails;
    }
    
    public void setPlayDetails(List<PlayDetailIds> playDetails)
    {
        this.playDetails = playDetails;
    }
    
    public String getPlayId()
    {
        return playId;
    }
    
    public void setPlayId(String playId)
    {
        this.playId = playId;
    }
    
    public String getPlayTime()
    {
        return playTime;
    }
    
    public void setPlayTime(String playTime)
    {
        this.playTime = playTime;
    }
    
    public List<String> getPlayDetailIds()
    {
        return playDetailIds;
    }
    
    public void setPlayDetailIds(List<String> playDetailIds)
    {
        this.playDetailIds = playDetailIds;
    }
    
    public String getScore()
    {
        return score;
    }
    
    public void setScore(String score)
    {
        this.score = score;
    }
    
    
}
