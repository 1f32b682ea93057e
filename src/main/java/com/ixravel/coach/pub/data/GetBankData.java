/*
 * Read-only bank account record: id, payee, bank, card number and city, all kept as strings.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * A bank account. Sits in GetCoachData.bank_account, so it stays Serializable.
 */
public class GetBankData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bank_id;
    //收款人
    private String payee;
    //开户银行
    private String bank_name;
    //卡号
    private String card_no;
    //开户城市
    private String bank_city;

    /**
     * bank_id identifies the account. The other fields are for display and stay null when they are
     * never set.
     */
    public String getBank_id() {
        return bank_id;
    }

    public String getPayee() {
        return payee;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getBank_city() {
        return bank_city;
    }
}
