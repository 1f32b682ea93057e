/*
 * Response for IMyssxfApi.getCommentInfo, holding one page of GetCommentBean entries. GetCoachData
 * also carries a comment_list of the same bean type.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class GetCommentInfo extends BaseResponse {

    private static final long serialVersionUID = 1L;

    //评价
    private List<GetCommentBean> data;

    public List<GetCommentBean> getData() {
        return data;
    }

    public void setData(List<GetCommentBean> data) {
        this.data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
