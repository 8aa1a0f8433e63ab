/*
 * One row with id, name, score and difficulty, all held as strings, numbers included.
 */
package com.sydatec.pailida.modle;

public class HealthList {
	private String id;
	private String name;
	private String score;
	private String difficulty;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getScore() {
		return score;
	}
	public String getDifficulty() {
		return difficulty;
	}
}
