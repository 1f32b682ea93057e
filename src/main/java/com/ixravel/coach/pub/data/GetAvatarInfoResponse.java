/*
 * Adds no fields to BaseResponse, so only the inherited response fields can be read from it.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

/**
 * Reply of get_coach_avatar_info. No caller reads its data.
 */
public class GetAvatarInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

}
