// Stand-in for the com.tencent.mm share SDK's WXWebpageObject: a web page link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements IMediaObject {

    public String webpageUrl;
}
