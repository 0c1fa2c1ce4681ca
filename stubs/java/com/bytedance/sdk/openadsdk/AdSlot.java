// Stand-in for the ByteDance CSJ ad SDK: only the members this app calls; it never serves an ad.
package com.bytedance.sdk.openadsdk;

/** What an ad request asks for; only the code id is kept, for the "no ad" answer. */
public class AdSlot {

	final String codeId;

	private AdSlot(String codeId) {
		this.codeId = codeId;
	}

	public static class Builder {

		private String codeId;

		public Builder setCodeId(String codeId) {
			this.codeId = codeId;
			return this;
		}

		public Builder setSupportDeepLink(boolean supportDeepLink) {
			return this;
		}

		public Builder setAdCount(int adCount) {
			return this;
		}

		/** Width and height in dp. */
		public Builder setExpressViewAcceptedSize(float width, float height) {
			return this;
		}

		public AdSlot build() {
			return new AdSlot(codeId);
		}
	}
}
