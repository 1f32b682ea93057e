/*
 * Read-only region id and name, plus a local click flag that marks selection.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * A service region. Sits in GetCoachData.service_area_list, is stored by DBUtil inside
 * GetRegionsListData and passed through Intents, so it stays Serializable.
 */
public class RegionsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    //区域id，"-1"为全部
    private String region_id;
    //区域名
    private String region_name;
    //本地选中状态，服务器不返回
    private boolean isClick;

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    /**
     * The getter is named getIsClick. The flag is not transient, so it travels with stored or
     * passed copies of the region.
     */
    public boolean getIsClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }
}
