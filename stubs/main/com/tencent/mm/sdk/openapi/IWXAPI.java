// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI): the handle the app talks to
// WeChat through; see WXAPIFactory for what the stand-in does.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Unlike the real IWXAPI, isWXAppInstalled is absent.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
