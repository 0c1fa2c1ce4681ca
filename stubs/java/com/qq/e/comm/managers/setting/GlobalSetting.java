// Stand-in for the Tencent GDT ad SDK: only the members this app calls; it never serves an ad.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

/** Privacy switches the app sets before loading ads. */
public final class GlobalSetting {

	private static final Map<String, Boolean> convOptimizeInfo = new HashMap<String, Boolean>();
	private static boolean enableCollectAppInstallStatus = true;

	private GlobalSetting() {
	}

	/** Which data items, by name, may be collected. */
	public static void setConvOptimizeInfo(Map<String, Boolean> info) {
		synchronized (convOptimizeInfo) {
			convOptimizeInfo.clear();
			if (info != null) {
				convOptimizeInfo.putAll(info);
			}
		}
	}

	public static void setEnableCollectAppInstallStatus(boolean enable) {
		enableCollectAppInstallStatus = enable;
	}
}
