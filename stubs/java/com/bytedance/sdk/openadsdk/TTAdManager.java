// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Returned by TTAdSdk.getAdManager. Its loaders answer every request with "no ad". */
public class TTAdManager {

	static final int NO_AD = 1;

	TTAdManager() {
	}

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative() {
			@Override
			public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onError(NO_AD, "no ad for " + (adSlot == null ? null : adSlot.codeId));
					}
				});
			}
		};
	}
}
