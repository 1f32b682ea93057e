/*
 * Wraps a single CategoryData in the BaseResponse envelope, whereas GetCoachData holds
 * category_list as a list of the same type.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetCategoryBean extends BaseResponse {

    private static final long serialVersionUID = 1L;

    //种类
    private CategoryData data;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public CategoryData getData() {
        return data;
    }

    public void setData(CategoryData data) {
        this.data = data;
    }

}
