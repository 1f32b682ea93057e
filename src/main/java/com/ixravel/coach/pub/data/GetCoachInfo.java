/*
 * Wraps one GetCoachData profile as data in the BaseResponse envelope. getData returns null until
 * setData is called.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetCoachInfo extends BaseResponse {

    private static final long serialVersionUID = 1L;

    //个人信息
    private GetCoachData data;

    public GetCoachData getData() {
        return data;
    }

    public void setData(GetCoachData data) {
        this.data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
