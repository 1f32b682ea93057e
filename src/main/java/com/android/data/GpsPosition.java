/*
 * Mutable pair of latitude and longitude. The constructor takes latitude first and longitude
 * second, and passes both through the setters, so any check added to a setter also applies at
 * construction.
 */
package com.android.data;

public class GpsPosition {
    //纬度
    private double latitude;
    //经度
    private double longitude;

    public GpsPosition(double latitude,double wgLon) {
        this.setLatitude(latitude);
        this.setLongitude(wgLon);
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double wgLat) {
        this.latitude = wgLat;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double wgLon) {
        this.longitude = wgLon;
    }

    public String toString() {
        // Values are joined by a bare comma with no space, e.g. 31.2 and 121.5 print as
        // "31.2,121.5".
        return latitude + "," + longitude;
    }
}
