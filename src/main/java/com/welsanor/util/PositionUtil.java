/*
 * Converts a coordinate pair between two map coordinate forms with a closed formula and no lookup.
 * gaoDeToBaidu treats longitude and latitude as a plane point and takes its distance and angle
 * from the origin. It nudges both by small sine and cosine terms, converts back and adds fixed
 * offsets. bdToGaoDe removes the offsets first and subtracts the nudges, so it approximately
 * undoes the forward step.
 */
package com.welsanor.util;

import com.android.data.GpsPosition;

/**
 * 高德坐标与百度坐标互转
 */

public class PositionUtil {
    /**
     * Takes longitude first but builds the GpsPosition latitude first. Worked case: input (0, 0)
     * gives z 0 and theta 0.000003, so the result is latitude 0.006, longitude 0.0065.
     */
    public static GpsPosition gaoDeToBaidu(double gd_lon, double gd_lat){
        double x,y,z;
        double bd_lon,bd_lat,theta;
        double x_pi = 52.35987755982988;// π * 3000.0 / 180.0

        x = gd_lon;
        y = gd_lat;

        z = Math.sqrt(x*x + y*y) + 0.00002 * Math.sin(y * x_pi);
        theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);

        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        return new GpsPosition(bd_lat, bd_lon);
    }
    public GpsPosition bdToGaoDe(double bd_lon, double bd_lat){
        double x,y,z;
        double gd_lon,gd_lat,theta;
        double x_pi = 52.35987755982988;// π * 3000.0 / 180.0

        x = bd_lon - 0.0065;
        y = bd_lat - 0.006;
        z = Math.sqrt(x*x + y*y) - 0.00002 * Math.sin(y * x_pi);
        theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gd_lon = z * Math.cos(theta);
        gd_lat = z * Math.sin(theta);
        return new GpsPosition(gd_lat, gd_lon);
    }

}
