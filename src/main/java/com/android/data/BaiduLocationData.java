/*
 * Plain holder of a destination's latitude, longitude and name. It has only getters and the
 * default constructor, so the shown code never sets its fields, which read 0.0, 0.0 and null until
 * something else fills them.
 */
package com.android.data;

/**
 * A place to navigate to: its coordinates (in the map app's coordinate system, converted by
 * PositionUtil before a Baidu map intent is built) and its name. Only the navigation helpers
 * (LocationHelper.mapNavigation, PackageUtils.getBaiDuMapIntent) read one, and nothing calls
 * them, so nothing makes one either.
 */
public class BaiduLocationData {
    //纬度
    private double latitude;
    //经度
    private double longitude;
    //地点名称
    private String name;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }
}
