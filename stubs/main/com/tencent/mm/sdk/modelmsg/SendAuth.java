// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.SendAuth): a WeChat sign-in request.
// The stand-in IWXAPI "sends" it and returns true; with no WeChat account behind it, no answer follows.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {

		/** The command type of a sign-in request in the WeChat protocol. */
		public static final int TYPE = 1;

		public String scope;
		public String state;

		public Req() {
		}

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
