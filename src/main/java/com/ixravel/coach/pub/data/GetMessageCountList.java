/*
 * Read-only pair of a message type code and its unread count. Both are ints that read 0 when
 * unset.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * Unread message count of one type.
 */
public class GetMessageCountList implements Serializable {

    private static final long serialVersionUID = 1L;

    //2为教练消息
    private int type;
    //未读条数
    private int count;

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
