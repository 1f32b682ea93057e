/*
 * Response wrapper holding one GetStaticData in data next to the BaseResponse fields; data has
 * package-private access, so same-package code can reach it directly.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

public class GetStaticDataResponse extends BaseResponse {


	private static final long serialVersionUID = 1L;
	GetStaticData data;
	public GetStaticData getData() {
		return data;
	}
	public void setData(GetStaticData data) {
		this.data = data;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
