/*
 * Pairs a level code, kept as a string, with that level's photos as GalleryData entries. The photo
 * list may be null.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;
import java.util.List;

/**
 * Sport level and its photos (GetLevelListInfo.data).
 */
public class GetLevelListData implements Serializable {

    private static final long serialVersionUID = 1L;

    //"3"时照片只读
    private String level;
    //级别照片
    private List<GalleryData> levelPhoto;

    public String getLevel() {
        return level;
    }

    public List<GalleryData> getLevelPhoto() {
        return levelPhoto;
    }
}
