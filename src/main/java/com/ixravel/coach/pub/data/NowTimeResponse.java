/*
 * Response whose data is a single long server time, which reads 0 when the reply does not set it.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class NowTimeResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    //服务器当前时间（秒）
    private long data;

    public long getData() {
        return data;
    }
}
