/*
 * A reply holding a return code and a list of HealthList rows.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class HealthListBeen {
	private String returnCode;
	private List<HealthList> items;
	public String getReturnCode() {
		return returnCode;
	}
	public List<HealthList> getItems() {
		return items;
	}
}
