/*
 * Read-only sharing texts: title, content, page address, and the download address used for SMS
 * shares.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * Share texts of the login data (GetCoachData.share_code), so it stays Serializable.
 */
public class ShareCodeData implements Serializable {

    private static final long serialVersionUID = 1L;

    //分享标题
    private String title;
    //分享内容
    private String content;
    //分享页面地址
    private String gam_url;
    //短信分享的下载地址
    private String app_download_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Each getter returns null when its field was never set, so check the values before building
     * the share text.
     */
    public String getGam_url() {
        return gam_url;
    }

    public String getApp_download_url() {
        return app_download_url;
    }
}
