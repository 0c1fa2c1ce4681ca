// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/** A loaded ad that renders its own view. */
public interface TTNativeExpressAd {

	void render();

	void destroy();

	void setSlideIntervalTime(int intervalMillis);

	/** The kind of interaction the ad leads to. */
	int getInteractionType();

	void setExpressInteractionListener(ExpressAdInteractionListener listener);

	void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

	void setDownloadListener(TTAppDownloadListener listener);

	interface ExpressAdInteractionListener {

		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onRenderFail(View view, String msg, int code);

		void onRenderSuccess(View view, float width, float height);
	}
}
