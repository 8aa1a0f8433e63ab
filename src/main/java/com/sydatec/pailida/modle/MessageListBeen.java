/*
 * A message list reply: an Errors value in place of a return code, two counts kept as strings, and
 * the list of messages.
 */
package com.sydatec.pailida.modle;

import java.util.List;

public class MessageListBeen {
	private Errors error;
	private String messagemoneys;
	private String messagefanses;
	private List<MessageList> messageList;
	public Errors getError() {
		return error;
	}
	public String getMessagemoneys() {
		return messagemoneys;
	}
	public String getMessagefanses() {
		return messagefanses;
	}
	public List<MessageList> getMessageList() {
		return messageList;
	}
}
