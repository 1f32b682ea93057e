package com.android.data;

/**
 * A place to navigate to: its coordinates (in the map app's coordinate system, converted by
 * PositionUtil before a Baidu map intent is built) and its name.
 */
public class BaiduLocationData {
    //纬度
    private double latitude;
    //经度
    private double longitude;
    //地点名称
    private String name;

    /** Takes latitude first, then longitude, like GpsPosition. */
    public BaiduLocationData(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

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
