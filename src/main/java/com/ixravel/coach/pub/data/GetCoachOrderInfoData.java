/*
 * Read-only detail of one order: the customer's profile and chat id, the order number, time span,
 * duration, place, amount and status, and whether the order has been complained about or commented
 * on.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * Details of one order (get_coach_order_info).
 */
public class GetCoachOrderInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_id;
    //聊天用户id
    private String rc_uid;
    private String nick_name;
    //m男，f女
    private String gender;
    private String avatar_original;
    private String mobile;
    private String signature;
    private String cat_name;
    //订单号
    private String order_sn;
    //开始时间（秒）
    private long start_time;
    //结束时间（秒）
    private long end_date;
    //时长
    private String hour;
    private String address;
    //订单金额
    private float goods_amount;
    //订单状态
    private String show_status;
    //"0"未投诉
    private String is_complain;
    //"0"未评价
    private String is_comment;

    public String getUser_id() {
        return user_id;
    }

    public String getRc_uid() {
        return rc_uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar_original() {
        return avatar_original;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSignature() {
        return signature;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    /**
     * Both start_time and end_date are in seconds, so multiply by 1000L to get a Java millisecond
     * time.
     */
    public long getStart_time() {
        return start_time;
    }

    public long getEnd_date() {
        return end_date;
    }

    /**
     * The duration is kept as text. It is not computed here from start_time and end_date.
     */
    public String getHour() {
        return hour;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The amount is a float, so a value such as 0.1 is not exact. Format it to two decimals for
     * display rather than printing it raw.
     */
    public float getGoods_amount() {
        return goods_amount;
    }

    public String getShow_status() {
        return show_status;
    }

    /**
     * Both flags are string codes compared as text. A null flag matches no state at all.
     */
    public String getIs_complain() {
        return is_complain;
    }

    public String getIs_comment() {
        return is_comment;
    }
}
