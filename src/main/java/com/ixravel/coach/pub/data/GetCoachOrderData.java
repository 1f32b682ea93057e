/*
 * One order row: order and user identity, booking time, time slot and status, plus a local flag
 * marking the first order of each status.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * One order of the coach order list.
 */
public class GetCoachOrderData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_id;
    private String nick_name;
    //m男，f女
    private String gender;
    private String avatar_original;
    //预约时间（秒）
    private long start_time;
    //1上午，2下午，其他晚上
    private String time_range;
    //订单状态1-4
    private String show_status;
    //本地标记：该状态的第一条订单
    private boolean first;

    public String getOrder_id() {
        return order_id;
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

    /**
     * start_time is in seconds as a long, so multiply by 1000L to get milliseconds.
     */
    public long getStart_time() {
        return start_time;
    }

    public String getTime_range() {
        return time_range;
    }

    public String getShow_status() {
        return show_status;
    }

    public boolean isFirst() {
        return first;
    }

    /**
     * Because first is not transient, a value set during an earlier grouping stays until it is set
     * again on that item.
     */
    public void setFirst(boolean first) {
        this.first = first;
    }
}
