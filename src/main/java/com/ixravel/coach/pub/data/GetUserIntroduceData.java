/*
 * Serializable bean describing one user's profile together with order and review details: identity
 * and display fields, a booking date and time range, order amount and status, a list of
 * GetCommentBean entries, a comment count and an average score. It does no work of its own; every
 * field is set and read through a matching getter and setter. Accessor names keep the underscore
 * field names, so renaming a field means renaming both of its accessors.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;
import java.util.List;

public class GetUserIntroduceData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String nick_name;
	private String user_id;
	private String gender;
	private String avatar_original;
	private String cat_name;
	private String signature;
	private String show_status;
	private String goods_id;
	/**
	 * Stored as a long; when never set it reads 0, which callers cannot tell apart from a real
	 * zero value.
	 */
	private long book_date;
	private String time_range;
	/**
	 * Amount and average use float, so a value such as 0.1 is held only approximately; unset they
	 * read 0.0.
	 */
	private float order_amount;
	private String order_status;
	private String mobile_phone;
	/**
	 * Null until setComment_list is called, not an empty list; the setter stores the caller's list
	 * itself, so later changes to that list show through the getter.
	 */
	private List<GetCommentBean> comment_list;
	private String hour;
	/**
	 * The comment count is kept as a String, so any arithmetic on it needs parsing first.
	 */
	private String com_number;
	private float average;
	private String region_name;
	/**
	 * Primitive boolean, so it reads false when never set.
	 */
	private boolean is_user_black;

	/**
	 * The is-prefix getter form is applied on top of the field name, which yields isIs_user_black.
	 */
	public boolean isIs_user_black() {
		return is_user_black;
	}
	public void setIs_user_black(boolean is_user_black) {
		this.is_user_black = is_user_black;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	public float getAverage() {
		return average;
	}
	public void setAverage(float average) {
		this.average = average;
	}
	public String getCom_number() {
		return com_number;
	}
	public void setCom_number(String com_number) {
		this.com_number = com_number;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getAvatar_original() {
		return avatar_original;
	}
	public void setAvatar_original(String avatar_original) {
		this.avatar_original = avatar_original;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getShow_status() {
		return show_status;
	}
	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public long getBook_date() {
		return book_date;
	}
	public void setBook_date(long book_date) {
		this.book_date = book_date;
	}
	public String getTime_range() {
		return time_range;
	}
	public void setTime_range(String time_range) {
		this.time_range = time_range;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public float getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(float order_amount) {
		this.order_amount = order_amount;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	
	public List<GetCommentBean> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<GetCommentBean> comment_list) {
		this.comment_list = comment_list;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
