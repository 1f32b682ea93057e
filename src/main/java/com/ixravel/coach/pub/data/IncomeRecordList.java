/*
 * Response wrapper holding a list of IncomeRecordBean entries and a separate incomeMoney text
 * value; nothing here derives incomeMoney from the records, so the two are set independently.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.util.List;

public class IncomeRecordList extends BaseResponse{

	private static final long serialVersionUID = 1L;
	
	private List<IncomeRecordBean> data;
	private String incomeMoney;
	public List<IncomeRecordBean> getData() {
		return data;
	}
	public void setData(List<IncomeRecordBean> data) {
		this.data = data;
	}
	public String getIncomeMoney() {
		return incomeMoney;
	}
	public void setIncomeMoney(String incomeMoney) {
		this.incomeMoney = incomeMoney;
	}
	
	
}
