/*
 * Response for IMyssxfApi.getOrderReward, carrying one GetOrderRewardData. Marking a reward read
 * goes through readOrderReward, which takes only its reward_id.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetOrderRewardInfo extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private GetOrderRewardData data;

    public GetOrderRewardData getData() {
        return data;
    }

    public void setData(GetOrderRewardData data) {
        this.data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
