/*
 * Wraps a list of GetListExperience entries in the BaseResponse envelope. GetCoachData holds the
 * same element type in coach_experience.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class GetListExperienceInfo extends BaseResponse {

    private static final long serialVersionUID = 1L;

    //教练经历列表
    private List<GetListExperience> data;

    public List<GetListExperience> getData() {
        return data;
    }

    public void setData(List<GetListExperience> data) {
        this.data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
