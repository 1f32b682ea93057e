// Stand-in for the com.tencent.mm share SDK's WXAPIFactory: the WX app is not installed here, so
// the IWXAPI it makes refuses everything (returns false) and nothing is ever shared; the attempts
// are logged.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String TAG = "WXStandIn";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp: the WX app is not installed");
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.i(TAG, "share to scene " + req.scene + " not sent: the WX app is not installed");
                return false;
            }
        };
    }
}
