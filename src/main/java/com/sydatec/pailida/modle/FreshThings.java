/*
 * One feed entry: its type, the poster's nickname and user id, the id of the item it is about,
 * title, grade, subject and time. isFans and top are kept as strings, not booleans, so callers
 * compare their text.
 */
package com.sydatec.pailida.modle;

public class FreshThings {
	private String type;
	private String nickName;
	private String aboutId;
	private String userId;
	private String isFans;
	private String top;
	private String title;
	private String grade;
	private String subject;
	private String time;
	public String getType() {
		return type;
	}
	public String getNickName() {
		return nickName;
	}
	public String getAboutId() {
		return aboutId;
	}
	public String getUserId() {
		return userId;
	}
	public String getIsFans() {
		return isFans;
	}
	public String getTop() {
		return top;
	}
	public String getTitle() {
		return title;
	}
	public String getGrade() {
		return grade;
	}
	public String getSubject() {
		return subject;
	}
	public String getTime() {
		return time;
	}
}
