// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/** Loads ads; made by TTAdManager.createAdNative. */
public interface TTAdNative {

	void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

	interface NativeExpressAdListener {

		void onError(int code, String message);

		void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
	}
}
