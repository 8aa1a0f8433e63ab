/*
 * Holds only the id of a parameter, readable and settable.
 */
package com.sydatec.pailida.modle;

public class Paramters {
	private String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
