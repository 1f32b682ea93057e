/*
 * Mutable pair of a local image path and an upload-success flag.
 */
package com.ixravel.coach.pub.data;

/**
 * A picked local photo and whether its upload has succeeded.
 */
public class UploadData {

    //本地图片路径
    private String file;
    private boolean uploadSuccess;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    /**
     * The flag starts false on each new instance, so a newly picked photo counts as not uploaded
     * until this is called with true.
     */
    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }
}
