/*
 * Read-only update profile: latest version, forced flag, minimum forced version, message and
 * package URL, all kept as strings.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * Update info (GetStaticData.update_profile). Stored by DBUtil, so it stays Serializable.
 */
public class GetStaticDataUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    //最新版本
    private String app_version;
    //"1"强制更新，"0"不强制
    private String is_forced;
    //强制更新的最低版本
    private String last_version;
    //更新说明
    private String message;
    //安装包地址
    private String download_address;

    public String getApp_version() {
        return app_version;
    }

    public String getIs_forced() {
        return is_forced;
    }

    /**
     * Versions are strings, so compare them part by part as numbers. A plain string comparison
     * puts "1.10" before "1.9".
     */
    public String getLast_version() {
        return last_version;
    }

    public String getMessage() {
        return message;
    }

    /**
     * UpdateService downloads from this address and uses app_version to build the saved file name.
     */
    public String getDownload_address() {
        return download_address;
    }
}
