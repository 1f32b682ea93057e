/*
 * Response wrapper that adds one GetUserIntroduceData, the user profile bean, as data on top of
 * BaseResponse; data is null until set.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetUserIntroduceInfo extends BaseResponse{
	private static final long serialVersionUID = 1L;
	
	private GetUserIntroduceData data;

	public GetUserIntroduceData getData() {
		return data;
	}

	public void setData(GetUserIntroduceData data) {
		this.data = data;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
