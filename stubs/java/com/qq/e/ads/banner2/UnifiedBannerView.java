// Stand-in for the Tencent GDT ad SDK: only the members this app calls; it never serves an ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A banner slot. loadAD answers on the main thread with onNoAD, as no ad service is reachable
 * here; after destroy nothing more is reported.
 */
public class UnifiedBannerView extends FrameLayout {

	static final int NO_AD = 1;

	private final UnifiedBannerADListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean destroyed;

	private final Runnable reportNoAd = new Runnable() {
		@Override
		public void run() {
			if (!destroyed && listener != null) {
				listener.onNoAD(new AdError(NO_AD, "no ad"));
			}
		}
	};

	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
		this.listener = listener;
	}

	public void loadAD() {
		if (!destroyed) {
			handler.post(reportNoAd);
		}
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacks(reportNoAd);
		removeAllViews();
	}
}
