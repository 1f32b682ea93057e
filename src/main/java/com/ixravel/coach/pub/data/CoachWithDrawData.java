/*
 * Response for IMyssxfApi.getWithdraw, carrying one CoachWithDrawBean as data inside the
 * BaseResponse envelope.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class CoachWithDrawData extends BaseResponse {

    private static final long serialVersionUID = 1L;


    private CoachWithDrawBean data;

    public CoachWithDrawBean getData() {
        return data;
    }

    public void setData(CoachWithDrawBean data) {
        this.data = data;
    }
}
