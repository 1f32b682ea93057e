// Stand-in for the WeChat SDK's IWXAPI: the link to the WeChat app, made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /** Returns whether WeChat took the registration. */
    boolean registerApp(String appId);

    /** Returns whether WeChat took the request. */
    boolean sendReq(SendMessageToWX.Req req);
}
