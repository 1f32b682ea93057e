// Stand-in for the WeChat SDK's media object type: what a WXMediaMessage carries (a web page or text).
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
