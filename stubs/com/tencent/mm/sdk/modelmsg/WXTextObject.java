// Stand-in for the WeChat SDK's WXTextObject: plain text to share.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements IMediaObject {

    public String text;
}
