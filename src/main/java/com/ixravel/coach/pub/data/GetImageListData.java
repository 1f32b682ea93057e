/*
 * Read-only pair of full-size and thumbnail URLs. It has no setters or constructor arguments, so
 * the shown code never fills it.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * One image of a comment (GetCommentBean.com_img).
 */
public class GetImageListData implements Serializable {

    private static final long serialVersionUID = 1L;

    //原图
    private String url;
    //缩略图
    private String thumb_url;

    public String getUrl() {
        return url;
    }

    public String getThumb_url() {
        return thumb_url;
    }
}
