// Stand-in for the AMap location SDK's AMapLocation: a device fix (android.location.Location) plus
// the city name. With no geocoding here the city is empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** The city of the fix; empty when unknown. */
    public String getCity() {
        return city;
    }
}
