/*
 * attemptConnect hands the inherited getNetworkState the application instance, so callers need no
 * Context; any state but NOTHING counts as connected.
 */
package com.sydatec.pailida.network;

import com.sydatec.pailida.PaiLiDaApplication;
import com.sydatec.pailida.util.NetworkUtil;

/**
 * util.NetworkUtil under the name the screens call, with the context taken from the application.
 */
public class NetWorkUtil extends NetworkUtil {

	/**
	 * True when the device has an active network.
	 */
	public static boolean attemptConnect() {
		return getNetworkState(PaiLiDaApplication.getInstance()) != NetworkState.NOTHING;
	}
}
