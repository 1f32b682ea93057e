/*
 * Wraps one GetLevelListData object as data inside the BaseResponse envelope; it holds a single
 * object, not a list.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetLevelListInfo extends BaseResponse {

    private static final long serialVersionUID = 1L;

    //级别列表
    private GetLevelListData data;

    public GetLevelListData getData() {
        return data;
    }

    public void setData(GetLevelListData data) {
        this.data = data;
    }
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
