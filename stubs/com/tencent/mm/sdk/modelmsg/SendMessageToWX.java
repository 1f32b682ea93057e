// Stand-in for the com.tencent.mm share SDK's SendMessageToWX: the request to share a message to
// a scene of the WX app (moments, a chat, or favourites).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
