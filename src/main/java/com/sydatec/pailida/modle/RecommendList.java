/*
 * Holds just one aboutId, read through its getter.
 */
package com.sydatec.pailida.modle;

public class RecommendList {
	private String aboutId;
	public String getAboutId() {
		return aboutId;
	}
}
