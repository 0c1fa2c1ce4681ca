// Stand-in for the Tencent GDT ad SDK: only the members this app calls; it never serves an ad.
package com.qq.e.comm.managers.setting;

import java.util.Map;

/** Privacy switches the app sets before loading ads; with no ad service they change nothing. */
public final class GlobalSetting {

	private GlobalSetting() {
	}

	public static void setConvOptimizeInfo(Map<String, Boolean> info) {
	}

	public static void setEnableCollectAppInstallStatus(boolean enable) {
	}
}
