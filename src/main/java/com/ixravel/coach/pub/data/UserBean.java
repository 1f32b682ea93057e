/*
 * Response wrapper that carries one GetCoachData as data alongside the BaseResponse fields, with a
 * static accessor for its fixed serialVersionUID.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class UserBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	private GetCoachData data;

	public GetCoachData getData() {
		return data;
	}

	public void setData(GetCoachData data) {
		this.data = data;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
