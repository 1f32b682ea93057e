/*
 * Response wrapper carrying a list of RegionsBean entries in data alongside the BaseResponse
 * fields; data stays null until set.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class GetRegionsListData extends BaseResponse{
	private static final long serialVersionUID = 1L;
	private List<RegionsBean> data;
	public List<RegionsBean> getData() {
		return data;
	}
	public void setData(List<RegionsBean> data) {
		this.data = data;
	}
}
