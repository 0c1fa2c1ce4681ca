// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

/** Progress of an app download started from an ad. */
public interface TTAppDownloadListener {

	void onIdle();

	void onDownloadActive(long current, long total, String fileName, String appName);

	void onDownloadPaused(long current, long total, String fileName, String appName);

	void onDownloadFailed(long current, long total, String fileName, String appName);

	void onDownloadFinished(long totalBytes, String fileName, String appName);

	void onInstalled(String fileName, String appName);
}
