/*
 * Detects which of three map clients have a launcher activity, and builds intents to open them.
 * The first getInstance call creates the singleton and runs the only scan. Its results live in
 * static flags that are never reset, so a client installed or removed later is not seen within the
 * same process. Only getBaiDuMapIntent uses a location; the other two intents just open a named
 * activity of the client.
 */
package com.welsanor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.data.BaiduLocationData;
import com.android.data.GpsPosition;

import java.net.URISyntaxException;
import java.util.List;

/**
 * 检测已安装的地图客户端并生成对应的导航Intent
 */

public class PackageUtils {

    private static PackageUtils mInstance = null;

    private static boolean hasBaiDuMap = false;
    private static boolean hasGaoDeMap = false;
    private static boolean hasTengXunMap = false;

    public static final String BAI_DU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";
    public static final String GAO_DE_MAP_PACKAGE_NAME = "com.autonavi.minimap";
    public static final String TENG_XUN_MAP_PACKAGE_NAME = "com.tencent.map";

    private PackageUtils(Context context) {
        scannerPackages(context);
    }

    /**
     * Not synchronized. The context from the first call is used for the scan and ignored on later
     * calls.
     */
    public static PackageUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PackageUtils(context);
        }
        return mInstance;
    }

    public boolean hasBaiDuMap() {
        return hasBaiDuMap;
    }

    public Intent getBaiDuMapIntent(BaiduLocationData locationData) {
        Intent intent=null;
        try {
            // Latitude and longitude come from locationData and are passed to
            // PositionUtil.gaoDeToBaidu in longitude, latitude order. The returned GpsPosition
            // becomes the route origin.
            GpsPosition gpsPosition = new GpsPosition(locationData.getLatitude(), locationData.getLongitude());
            gpsPosition = PositionUtil.gaoDeToBaidu(gpsPosition.getLongitude(), gpsPosition.getLatitude());
            // Intent.getIntent parses this intent-scheme string into an Intent aimed at the
            // package. A URISyntaxException makes the method return null.
            String uri = "intent://map/direction?origin=latlng:" + gpsPosition.getLatitude() + "," + gpsPosition.getLongitude() + "|name:当前位置&destination=" + locationData.getName() + "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package="+BAI_DU_MAP_PACKAGE_NAME+";end";
            intent = Intent.getIntent(uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return intent;
    }

    public Intent getGaoDeMapIntent() {
        Intent intent = new Intent();
        intent.setClassName(GAO_DE_MAP_PACKAGE_NAME, "com.autonavi.map.activity.NewMapActivity");
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public Intent getTengXunMapIntent() {
        Intent intent = new Intent();
        intent.setClassName(TENG_XUN_MAP_PACKAGE_NAME, "com.tencent.map.WelcomeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public boolean hasGaoDeMap() {
        return hasGaoDeMap;
    }

    public boolean hasTengXunMap() {
        return hasTengXunMap;
    }

    /**
     * Queries every activity that answers a MAIN/LAUNCHER intent and matches its package against
     * the three names. Repeated matches just set a flag again, and a client without a launcher
     * activity is not counted.
     */
    private void scannerPackages(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo package_ : apps) {
            if(BAI_DU_MAP_PACKAGE_NAME.equals(package_.activityInfo.packageName)){
                hasBaiDuMap = true;
            }else if(GAO_DE_MAP_PACKAGE_NAME.equals(package_.activityInfo.packageName)){
                hasGaoDeMap = true;
            }else if(TENG_XUN_MAP_PACKAGE_NAME.equals(package_.activityInfo.packageName)){
                hasTengXunMap = true;
            }
        }
    }
}
