/*
 * Read-only record of one withdrawal, with its time, amount and status all kept as strings.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * One withdrawal record. Lists of these are stored by DBUtil, so it stays Serializable.
 */
public class CashRecordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    //提现时间（秒）
    private String cash_time;
    //提现金额
    private String money;
    //"1"为处理中
    private String status;

    /**
     * The time is in seconds as text, so it must be parsed and multiplied by 1000 before use as a
     * Java millisecond time.
     */
    public String getCash_time() {
        return cash_time;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }
}
