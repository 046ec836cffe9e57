// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseReq): a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Echoed back in the answer so the caller can match it to its request. */
	public String transaction;

	public abstract int getType();
}
