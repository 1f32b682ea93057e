/*
 * Read-only wallet snapshot: a status code, the withdrawable and pending amounts, and the bank
 * account the money goes to, all kept as strings.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * The wallet state of get_withdraw (CoachWithDrawData.data).
 */
public class CoachWithDrawBean implements Serializable {

    private static final long serialVersionUID = 1L;

    //1处理中，2达到上限，4可申请
    private String status;
    //可提现金额
    private String cash_money;
    //提现中的金额
    private String money;
    private String bank_id;
    private String bank_name;
    private String card_no;
    private String payee;

    public String getStatus() {
        return status;
    }

    /**
     * Amounts are strings, so callers must parse them before comparing or summing, and must handle
     * an empty or null value first.
     */
    public String getCash_money() {
        return cash_money;
    }

    public String getMoney() {
        return money;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    /**
     * Returns the card number as received. Any masking for display is left to the caller.
     */
    public String getCard_no() {
        return card_no;
    }

    public String getPayee() {
        return payee;
    }
}
