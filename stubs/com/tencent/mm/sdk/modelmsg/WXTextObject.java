// Stand-in for the com.tencent.mm share SDK's WXTextObject: plain text to share.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements IMediaObject {

    public String text;
}
