/*
 * Pairs an entry id with the play detail id it belongs to.
 */
package com.sydatec.pailida.modle;

public class DoneExerciseList {
	private String id;
	private String playDetailId;
	public String getId() {
		return id;
	}
	public String getPlayDetailId() {
		return playDetailId;
	}
}
