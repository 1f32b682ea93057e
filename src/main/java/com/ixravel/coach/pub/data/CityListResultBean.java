/*
 * Response for IMyssxfApi.getCities, wrapping a list of CitiesBean in the BaseResponse envelope.
 * data stays null until setData is called.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class CityListResultBean extends BaseResponse {

    private static final long serialVersionUID = 1L;

    // 城市列表
    private List<CitiesBean> data;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public List<CitiesBean> getData() {
        return data;
    }

    public void setData(List<CitiesBean> data) {
        this.data = data;
    }

}
