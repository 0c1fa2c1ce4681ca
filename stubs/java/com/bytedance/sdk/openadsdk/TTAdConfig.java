// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

/** Settings handed to TTAdSdk.init; with no ad service here, none of them changes anything. */
public class TTAdConfig {

	private TTAdConfig() {
	}

	public static class Builder {

		public Builder appId(String appId) {
			return this;
		}

		public Builder appName(String appName) {
			return this;
		}

		public Builder titleBarTheme(int theme) {
			return this;
		}

		public Builder allowShowNotify(boolean allow) {
			return this;
		}

		public Builder debug(boolean debug) {
			return this;
		}

		public Builder directDownloadNetworkType(int... types) {
			return this;
		}

		public Builder supportMultiProcess(boolean support) {
			return this;
		}

		public Builder customController(TTCustomController controller) {
			return this;
		}

		public TTAdConfig build() {
			return new TTAdConfig();
		}
	}
}
