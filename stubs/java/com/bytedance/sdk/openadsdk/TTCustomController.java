// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

/** Lets the app say which device data the SDK may use; subclasses override the answers. */
public abstract class TTCustomController {

	/** Whether the SDK may read the list of installed apps. */
	public boolean alist() {
		return true;
	}

	/** Whether the SDK may use the location. */
	public boolean isCanUseLocation() {
		return true;
	}
}
