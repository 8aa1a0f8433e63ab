/*
 * A feed reply: a return code, a list of FreshThings entries, and the total size as a string.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class Forums {
	private String returnCode;
	private List<FreshThings> freshThings;
	private String totalSize;
	public String getReturnCode() {
		return returnCode;
	}
	public List<FreshThings> getFreshThings() {
		return freshThings;
	}
	public String getTotalSize() {
		return totalSize;
	}
}
