/*
 * Wraps a list of GetCityListData in the BaseResponse envelope. The data field has package access,
 * so classes in the same package can read it without the getter.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class GetCityListResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;
    List<GetCityListData> data;

    public List<GetCityListData> getData() {
        return data;
    }

    public void setData(List<GetCityListData> data) {
        this.data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
