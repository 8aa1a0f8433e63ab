// Stand-in for the UMeng social SDK's shared image: keeps its address; nothing is loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	/**
	 * UMeng's image loads the picture for sharing; this one only stores the address.
	 */
	public UMImage(Context context, String url) {
		this.url = url;
	}
}
