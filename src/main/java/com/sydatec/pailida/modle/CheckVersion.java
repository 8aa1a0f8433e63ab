/*
 * Pairs a version string with a url, read through getters.
 */
package com.sydatec.pailida.modle;

public class CheckVersion {
	private String version;
	private String url;
	public String getVersion() {
		return version;
	}
	public String getUrl() {
		return url;
	}
}
