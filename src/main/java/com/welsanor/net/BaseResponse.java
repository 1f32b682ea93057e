package com.welsanor.net;

import java.io.Serializable;

/**
 * The envelope every reply shares: status ("0000" is success) and msg. Serializable, because
 * DBUtil stores replies such as UserBean.
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    private String msg;

    public BaseResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
