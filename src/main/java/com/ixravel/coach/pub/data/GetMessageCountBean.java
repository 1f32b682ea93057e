/*
 * Wraps a list of GetMessageCountList entries as data in the BaseResponse envelope. The getter
 * returns the stored list itself, so changes to that list show through this object.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class GetMessageCountBean extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private List<GetMessageCountList> data;


    public List<GetMessageCountList> getData() {
        return data;
    }

    public void setData(List<GetMessageCountList> data) {
        this.data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
