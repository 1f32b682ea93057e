// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not installed here, so the IWXAPI it makes
// refuses everything (returns false) and nothing is ever shared; the attempts are logged.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String TAG = "WeChatStandIn";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp: WeChat is not installed");
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.i(TAG, "share to scene " + req.scene + " not sent: WeChat is not installed");
                return false;
            }
        };
    }
}
