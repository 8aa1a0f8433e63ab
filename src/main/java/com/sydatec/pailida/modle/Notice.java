/*
 * A notice with its title, creation time and content, all strings.
 */
package com.sydatec.pailida.modle;

public class Notice {
	private String title;
	private String createTime;
	private String content;
	public String getTitle() {
		return title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getContent() {
		return content;
	}
}
