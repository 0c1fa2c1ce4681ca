// Stand-in for the Tencent GDT ad SDK: only the members this app calls; it never serves an ad.
package com.qq.e.comm.managers;

import android.content.Context;

/** There is no ad service to set up. */
public final class GDTAdSdk {

	private GDTAdSdk() {
	}

	public static void initWithoutStart(Context context, String id) {
	}
}
