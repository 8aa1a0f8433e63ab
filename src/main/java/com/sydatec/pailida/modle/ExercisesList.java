/*
 * One exercise in a search result: its id and title.
 */
package com.sydatec.pailida.modle;

public class ExercisesList {
	private String id;
	private String title;
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
}
