// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

/** Settings handed to TTAdSdk.init. */
public class TTAdConfig {

	final String appId;
	final String appName;
	final int titleBarTheme;
	final boolean allowShowNotify;
	final boolean debug;
	final int[] directDownloadNetworkType;
	final boolean supportMultiProcess;
	final TTCustomController customController;

	private TTAdConfig(Builder b) {
		appId = b.appId;
		appName = b.appName;
		titleBarTheme = b.titleBarTheme;
		allowShowNotify = b.allowShowNotify;
		debug = b.debug;
		directDownloadNetworkType = b.directDownloadNetworkType.clone();
		supportMultiProcess = b.supportMultiProcess;
		customController = b.customController;
	}

	public static class Builder {

		private String appId;
		private String appName;
		private int titleBarTheme;
		private boolean allowShowNotify;
		private boolean debug;
		private int[] directDownloadNetworkType = new int[0];
		private boolean supportMultiProcess;
		private TTCustomController customController;

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder appName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder titleBarTheme(int theme) {
			this.titleBarTheme = theme;
			return this;
		}

		public Builder allowShowNotify(boolean allow) {
			this.allowShowNotify = allow;
			return this;
		}

		public Builder debug(boolean debug) {
			this.debug = debug;
			return this;
		}

		/** Network types on which downloads may start without asking. */
		public Builder directDownloadNetworkType(int... types) {
			this.directDownloadNetworkType = types == null ? new int[0] : types.clone();
			return this;
		}

		public Builder supportMultiProcess(boolean support) {
			this.supportMultiProcess = support;
			return this;
		}

		public Builder customController(TTCustomController controller) {
			this.customController = controller;
			return this;
		}

		public TTAdConfig build() {
			return new TTAdConfig(this);
		}
	}
}
