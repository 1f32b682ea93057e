/*
 * One read-only comment: author name, text, time in seconds, rating and attached images.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;
import java.util.List;

/**
 * One comment. Sits in GetCoachData.comment_list, so it stays Serializable.
 */
public class GetCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String coach_name;
    //评价内容
    private String content;
    //评价时间（秒）
    private long add_time;
    //评分
    private float comment_rank;
    //评价图片
    private List<GetImageListData> com_img;

    public String getCoach_name() {
        return coach_name;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    /**
     * The rank is a float, so fractional ratings such as 4.5 fit.
     */
    public float getComment_rank() {
        return comment_rank;
    }

    /**
     * Returns null rather than an empty list when no images were set, so check before iterating.
     */
    public List<GetImageListData> getCom_img() {
        return com_img;
    }
}
