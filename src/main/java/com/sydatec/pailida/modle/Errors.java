/*
 * An error code and its message, both as strings.
 */
package com.sydatec.pailida.modle;

public class Errors {
	private String code;
	private String message;
	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
}
