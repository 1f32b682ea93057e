/*
 * Response wrapper that adds a list of UploadedFileModel items, held in data, to the fields
 * inherited from BaseResponse.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class GetPhotoData extends BaseResponse{

	private static final long serialVersionUID = 1L;
	private List<UploadedFileModel> data;
	public List<UploadedFileModel> getData() {
		return data;
	}
	public void setData(List<UploadedFileModel> data) {
		this.data = data;
	}
	
	

}
