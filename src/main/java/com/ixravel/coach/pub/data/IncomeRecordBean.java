/*
 * Read-only income record: time, amount, and status and type codes, all kept as strings.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * One income record. Lists of these are stored by DBUtil, so it stays Serializable.
 */
public class IncomeRecordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    //时间（秒）
    private String add_time;
    //金额
    private String money;
    //1无，2提现中，其他已提现
    private String status;
    //1约练收入，3订单奖励，4招募奖励
    private String type;

    /**
     * The time is seconds as text, so parse it to a long and multiply by 1000 to get a millisecond
     * time.
     */
    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
