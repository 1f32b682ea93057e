/*
 * Read-only reward notice: id, type code, content, target and remark, all kept as strings.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * An order reward notice shown once in MyOrderActivity.
 */
public class GetOrderRewardData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    //1,2,3或其他
    private String type;
    private String content;
    private String target;
    private String remark;

    public String getId() {
        return id;
    }

    /**
     * type is a string code, so compare it with equals. A null type matches none of the specific
     * values.
     */
    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTarget() {
        return target;
    }

    public String getRemark() {
        return remark;
    }
}
