// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer to a request,
// handed to the app's IWXAPIEventHandler.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/**
	 * Lacks the real ErrCode's ERR_USER_CANCEL (-2) and its other codes.
	 */
	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;

	public abstract int getType();
}
