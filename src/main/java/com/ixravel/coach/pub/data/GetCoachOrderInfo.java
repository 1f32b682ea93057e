/*
 * Response for IMyssxfApi.getCoachOrderInfo, which looks up one order by order_id and returns its
 * details as a single GetCoachOrderInfoData in data.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetCoachOrderInfo extends BaseResponse {

    private static final long serialVersionUID = 1L;
//订单详情
    private GetCoachOrderInfoData data;

    public GetCoachOrderInfoData getData() {
        return data;
    }

    public void setData(GetCoachOrderInfoData data) {
        this.data = data;
    }
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
