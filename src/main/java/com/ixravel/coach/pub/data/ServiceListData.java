/*
 * Response wrapper whose data is a list of CoachServiceData entries, one per service record
 * carrying goods, coach, category and role ids, a project name, price, thumbnail URL, add time and
 * class length. The entry type is nested here, and every field is plain text held through getters
 * and setters.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ServiceListData extends BaseResponse{
	private static final long serialVersionUID = 1L;
	private List<CoachServiceData> data;

	public List<CoachServiceData> getData() {
		return data;
	}

	public void setData(List<CoachServiceData> data) {
		this.data = data;
	}

	/**
	 * Declared as a non-static inner class, so creating one outside ServiceListData needs an
	 * enclosing instance, as in outer.new CoachServiceData(), and each entry keeps a reference to
	 * that instance.
	 */
	public class CoachServiceData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String goods_id;
		private String coach_id;
		private String cat_id;
		private String project_name;
		private String role_id;
		/**
		 * Price is kept as a String, so sorting or summing prices means parsing them first; a
		 * plain string compare would put "10" before "9".
		 */
		private String price;
		private String thumb_url;
		private String add_time;
		// 上课时间（分钟）
		private String minutes;

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getCoach_id() {
			return coach_id;
		}

		public void setCoach_id(String coach_id) {
			this.coach_id = coach_id;
		}

		public String getCat_id() {
			return cat_id;
		}

		public void setCat_id(String cat_id) {
			this.cat_id = cat_id;
		}

		public String getProject_name() {
			return project_name;
		}

		public void setProject_name(String project_name) {
			this.project_name = project_name;
		}

		public String getRole_id() {
			return role_id;
		}

		public void setRole_id(String role_id) {
			this.role_id = role_id;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getThumb_url() {
			return thumb_url;
		}

		public void setThumb_url(String thumb_url) {
			this.thumb_url = thumb_url;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getMinutes() {
			return minutes;
		}

		public void setMinutes(String minutes) {
			this.minutes = minutes;
		}

		
	}

}
