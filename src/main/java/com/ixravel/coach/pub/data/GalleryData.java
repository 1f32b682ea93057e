/*
 * Mutable record of one album photo: its image id, attachment id, and full-size and thumbnail
 * URLs.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * One photo of the coach album. Sits in GetCoachData.gallery_list, so it stays Serializable.
 */
public class GalleryData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image_id;
    //附件id，删除照片时使用
    private String attach_id;
    //原图
    private String image_url;
    //缩略图
    private String thumb_url;

    /**
     * The image id and thumbnail URL have setters but no getters, so they are only carried along
     * through serialization.
     */
    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(String attach_id) {
        this.attach_id = attach_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
