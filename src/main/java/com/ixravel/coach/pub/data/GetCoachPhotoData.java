/*
 * Shared response for uploadCoachPhoto, uploadCoachAvatar and uploadCoachCard in IMyssxfApi. Each
 * of them returns one CoachPhotoBean as data.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetCoachPhotoData extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private CoachPhotoBean data;


    public CoachPhotoBean getData() {
        return data;
    }

    public void setData(CoachPhotoBean data) {
        this.data = data;
    }

}
