/*
 * A play detail id with its title; only the title can be changed.
 */
package com.sydatec.pailida.modle;

public class PlayDetailIds {
	private String playDetailId;
	private String title;
	public String getPlayDetailId() {
		return playDetailId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
