// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Entry point. start always reports fail, as there is no ad service here. */
public final class TTAdSdk {

	private static final TTAdManager MANAGER = new TTAdManager();

	private TTAdSdk() {
	}

	public static void init(Context context, TTAdConfig adConfig) {
	}

	public static void start(final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.fail(TTAdManager.NO_AD, "no ad service");
				}
			}
		});
	}

	/** True only after start succeeded, which never happens in this stand-in. */
	public static boolean isInitSuccess() {
		return false;
	}

	public static TTAdManager getAdManager() {
		return MANAGER;
	}

	public interface Callback {

		void success();

		void fail(int code, String msg);
	}
}
