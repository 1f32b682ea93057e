// Stand-in for the com.tencent.mm share SDK's IWXAPI: the link to the WX app, made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /** Returns whether the WX app took the registration. */
    boolean registerApp(String appId);

    /** Returns whether the WX app took the request. */
    boolean sendReq(SendMessageToWX.Req req);
}
