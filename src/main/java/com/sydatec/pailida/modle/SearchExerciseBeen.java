/*
 * An exercise search reply: a return code, the exercises found, and the total size as a string.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class SearchExerciseBeen {
	private String returnCode;
	private List<ExercisesList> exercises;
	private String totalSize;
	public String getReturnCode() {
		return returnCode;
	}
	public List<ExercisesList> getExercises() {
		return exercises;
	}
	public String getTotalSize() {
		return totalSize;
	}
}
