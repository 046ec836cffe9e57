// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.SendAuth): a WeChat sign-in request.
// The stand-in IWXAPI answers it with a SendAuth.Resp at the app's wxapi entry screen (see WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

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

	/** WeChat's answer to a sign-in: the code that stands for the WeChat account. */
	public static class Resp extends BaseResp {

		public String code;
		public String state;

		@Override
		public int getType() {
			return Req.TYPE;
		}
	}
}
