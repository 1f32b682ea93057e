/*
 * Mutable record of a location fix: coordinates, city name and a success flag.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * The last location fix. Stored by DBUtil, so it stays Serializable.
 */
public class LocationData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Coordinates read 0.0 until set, which is also a real position, so an unset value cannot be
     * told apart from the values alone.
     */
    private double latitude;
    private double longitude;
    private String cityName;
    //是否定位成功
    private boolean location;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The city name and the success flag have setters but no getters here, so they are only kept
     * for serialization.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }
}
