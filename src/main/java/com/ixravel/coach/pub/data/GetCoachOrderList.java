package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

/**
 * Returned by IMyssxfApi.GetCoachOrderList, whose count and page are strings. data is null when
 * unset.
 */
public class GetCoachOrderList extends BaseResponse {

    private static final long serialVersionUID = 1L;


    private List<GetCoachOrderData> data;

    public List<GetCoachOrderData> getData() {
        return data;
    }

    public void setData(List<GetCoachOrderData> data) {
        this.data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
