// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

/** What an ad request asks for. */
public class AdSlot {

	final String codeId;
	final boolean supportDeepLink;
	final int adCount;
	final float expressViewWidth;
	final float expressViewHeight;

	private AdSlot(Builder b) {
		codeId = b.codeId;
		supportDeepLink = b.supportDeepLink;
		adCount = b.adCount;
		expressViewWidth = b.expressViewWidth;
		expressViewHeight = b.expressViewHeight;
	}

	public static class Builder {

		private String codeId;
		private boolean supportDeepLink;
		private int adCount = 1;
		private float expressViewWidth;
		private float expressViewHeight;

		public Builder setCodeId(String codeId) {
			this.codeId = codeId;
			return this;
		}

		public Builder setSupportDeepLink(boolean supportDeepLink) {
			this.supportDeepLink = supportDeepLink;
			return this;
		}

		public Builder setAdCount(int adCount) {
			this.adCount = adCount;
			return this;
		}

		/** Width and height in dp. */
		public Builder setExpressViewAcceptedSize(float width, float height) {
			this.expressViewWidth = width;
			this.expressViewHeight = height;
			return this;
		}

		public AdSlot build() {
			return new AdSlot(this);
		}
	}
}
