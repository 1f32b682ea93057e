/*
 * Opens navigation in the first installed map client, checked in a fixed order through the cached
 * PackageUtils flags: hasBaiDuMap, then hasGaoDeMap, then hasTengXunMap. Only the first of these
 * receives the destination from locationData. If none is installed, a not_navigate toast is shown.
 */
package com.welsanor.util;

import android.content.Context;
import android.content.Intent;

import com.android.data.BaiduLocationData;
import com.welsanor.R;

public class LocationHelper {
    public static void mapNavigation(Context mContext,BaiduLocationData locationData) {
        Intent intent=null;
        if(PackageUtils.getInstance(mContext).hasBaiDuMap()) { // 判断是否存在百度地图客户端
            intent=PackageUtils.getInstance(mContext).getBaiDuMapIntent(locationData);
        }else if(PackageUtils.getInstance(mContext).hasGaoDeMap()) { // 判断是否存在高德地图客户端
            intent=PackageUtils.getInstance(mContext).getGaoDeMapIntent();
        }else if(PackageUtils.getInstance(mContext).hasTengXunMap()) { // 判断是否存在腾讯地图客户端
            intent=PackageUtils.getInstance(mContext).getTengXunMapIntent();
        }else {
            Func.shortToast(mContext.getString(R.string.not_navigate));
        }
        // intent stays null when no client is found or when getBaiDuMapIntent fails to parse its
        // URI; in both cases nothing is started.
        if(intent!=null) {
            mContext.startActivity(intent);
        }
    }
}
