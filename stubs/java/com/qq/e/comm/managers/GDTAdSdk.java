// Stand-in for the Tencent GDT ad SDK: only the members this app calls; it never serves an ad.
package com.qq.e.comm.managers;

import android.content.Context;

/** Keeps the app id; there is no service to start. */
public final class GDTAdSdk {

	private static Context appContext;
	private static String appId;

	private GDTAdSdk() {
	}

	public static void initWithoutStart(Context context, String id) {
		if (context == null || id == null) {
			throw new IllegalArgumentException("context and app id are required");
		}
		appContext = context.getApplicationContext();
		appId = id;
	}
}
