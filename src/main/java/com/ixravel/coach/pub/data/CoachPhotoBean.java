/*
 * Mutable holder of an uploaded photo's attachment id and its full-size and thumbnail URLs.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * An uploaded photo. AddCommentActivity keeps a list of these in its saved state as a
 * Serializable.
 */
public class CoachPhotoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attach_id;
    private String image_url;
    private String thumb_url;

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

    /**
     * The thumbnail URL can be set but has no getter, so it is only carried along when the object
     * is serialized.
     */
    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
