/*
 * Read-only app settings: the protocol URL, the allowed price range and the nested update info.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * Static settings from get_static_data. Stored by DBUtil, so it stays Serializable.
 */
public class GetStaticData implements Serializable {

    private static final long serialVersionUID = 1L;

    //用户协议地址
    private String user_protocol_url;
    //最低价格
    private int min_price;
    //最高价格
    private int max_price;
    //版本更新信息
    private GetStaticDataUpdate update_profile;

    public String getUser_protocol_url() {
        return user_protocol_url;
    }

    /**
     * Prices are ints that read 0 when unset, so a missing range looks like 0 to 0 rather than
     * null.
     */
    public int getMin_price() {
        return min_price;
    }

    public int getMax_price() {
        return max_price;
    }

    public GetStaticDataUpdate getUpdate_profile() {
        return update_profile;
    }
}
