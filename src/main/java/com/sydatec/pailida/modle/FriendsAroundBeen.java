/*
 * A reply with a return code and the list of users it holds.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class FriendsAroundBeen {
	private String returnCode;
	private List<User> items;
	public String getReturnCode() {
		return returnCode;
	}
	public List<User> getItems() {
		return items;
	}
}
