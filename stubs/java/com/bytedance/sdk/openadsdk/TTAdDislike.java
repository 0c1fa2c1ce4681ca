// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

/** The "not interested" dialog of an ad. */
public interface TTAdDislike {

	interface DislikeInteractionCallback {

		void onShow();

		void onSelected(int position, String value, boolean enforce);

		void onCancel();
	}
}
