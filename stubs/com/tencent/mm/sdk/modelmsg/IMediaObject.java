// Stand-in for the com.tencent.mm share SDK's media object type: what a WXMediaMessage carries (a web page or text).
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
