/*
 * Response for IMyssxfApi.cashRecord. It adds a list of CashRecordBean entries for the requested
 * page and a cashMoney value, kept as a String, to the BaseResponse envelope.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class CashRecordList extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String cashMoney;


    private List<CashRecordBean> data;

    public List<CashRecordBean> getData() {
        return data;
    }

    public void setData(List<CashRecordBean> data) {
        this.data = data;
    }



    public String getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(String cashMoney) {
        this.cashMoney = cashMoney;
    }
}
