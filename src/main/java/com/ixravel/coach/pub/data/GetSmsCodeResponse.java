/*
 * Response wrapper holding one GetSmsCodeData in data next to the BaseResponse fields; data has
 * package-private access, so same-package code can read it without the getter.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetSmsCodeResponse extends BaseResponse{

	private static final long serialVersionUID = 1L;
	GetSmsCodeData data;
	public GetSmsCodeData getData() {
		return data;
	}
	public void setData(GetSmsCodeData data) {
		this.data = data;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
