// Stand-in for the Tencent GDT ad SDK: only the members this app calls; it never serves an ad.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/** Events of a UnifiedBannerView. */
public interface UnifiedBannerADListener {

	void onNoAD(AdError error);

	void onADReceive();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onADLeftApplication();
}
