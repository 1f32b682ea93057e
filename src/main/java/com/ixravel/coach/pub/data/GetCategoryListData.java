/*
 * Response carrying the category list. Each entry's local selection flag starts out false.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;
import java.util.List;

/**
 * Reply of the category list. Stored by DBUtil (BaseResponse is Serializable).
 */
public class GetCategoryListData extends BaseResponse {

    private static final long serialVersionUID = 1L;

    //种类列表
    private List<CategoryData> data;

    public List<CategoryData> getData() {
        return data;
    }
}
