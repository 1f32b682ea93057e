/*
 * Immutable pair of a local photo path and its server attachment id. It can be written to a Parcel
 * and rebuilt from one, or stored through Java serialization.
 */
package com.ixravel.coach.pub.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Pairs the local path of an uploaded photo with the attach_id the server gave it, so the photo
 * can be deleted by path. Parcelable for the saved instance state, Serializable for DBUtil.
 */
public class UploadedFileModel implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    //本地图片路径
    private String path;
    //附件id
    private String id;

    public UploadedFileModel(String path, String id) {
        this.path = path;
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is path, then id. createFromParcel must read in the same order, or the
        // two values swap.
        dest.writeString(path);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<UploadedFileModel> CREATOR = new Parcelable.Creator<UploadedFileModel>() {

        @Override
        public UploadedFileModel createFromParcel(Parcel source) {
            // Relies on Java evaluating arguments left to right, so the first read gives the path
            // and the second gives the id.
            return new UploadedFileModel(source.readString(), source.readString());
        }

        @Override
        public UploadedFileModel[] newArray(int size) {
            return new UploadedFileModel[size];
        }
    };
}
