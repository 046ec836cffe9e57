// Stand-in for the WeChat Pay SDK (com.tencent.mm.sdk.modelpay.PayReq): a WeChat Pay request; the
// stand-in IWXAPI answers it as not paid (errCode -2, cancelled).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	/** The command type of a pay request in the WeChat protocol. */
	public static final int TYPE = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return TYPE;
	}
}
