/*
 * Holds one consultation thread along with paging cursors for loading it in pieces. The thread
 * fields and the cursor fields are independent strings; the class computes no cursor, so whoever
 * fills it must set them together. The picture list is stored and handed back as the same object,
 * so edits a caller makes to it show up in this record.
 */
package com.pelrivio.model;

import java.util.ArrayList;

public class YHMeConsulting extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;
	
	private int id;

	/**
	 * Field names here use snake_case, and the accessors keep it, e.g. getInquiry_id; code that
	 * matches by name must use these exact spellings.
	 */
	private String inquiry_id;

	/**
	 * A string, not a boolean, so a solved check must compare text and allow for null.
	 */
	private String is_solve;

	private String public_userid;
	
	private String avatar;

	private String public_time;

	private String end_time;

	private String last_reply_time;

	private String description;

	private String remark;
	
	// 一次性加载的数量
	private String total_number;
	
	// 当前光标
	private String current_cursor;
	
	// 前一个光标
	private String previous_cursor;
	
	// 后一个光标
	private String next_cursor;
	
	// 下面两个标志位表示是否是医生回复状态
	private String is_reply;
	
	// 最后一条表示ID
	private String last_reply_userid;
	
	// <!--病历ID-->
	private String casehistory_id;
	
	// <!--当前用户ID-->
	private String patient_id;
	
	// <!--病情号图片uri-->
	private ArrayList<String> picture;
	
	public String getAvatar() {
		return avatar;
	}

	public String getCasehistory_id() {
		return casehistory_id;
	}

	public String getCurrent_cursor() {
		return current_cursor;
	}

	public String getDescription() {
		return description;
	}

	public String getEnd_time() {
		return end_time;
	}

	public int getId() {
		return id;
	}

	public String getInquiry_id() {
		return inquiry_id;
	}

	/**
	 * Kept as a string. The existing note pairs it with last_reply_userid, but no method here
	 * reads both together.
	 */
	public String getIs_reply() {
		return is_reply;
	}

	public String getIs_solve() {
		return is_solve;
	}

	public String getLast_reply_time() {
		return last_reply_time;
	}

	public String getLast_reply_userid() {
		return last_reply_userid;
	}

	/**
	 * Only stored and returned; moving forward means the caller copies this into current_cursor,
	 * as no method here does it.
	 */
	public String getNext_cursor() {
		return next_cursor;
	}

	public String getPatient_id() {
		return patient_id;
	}

	/**
	 * Returns the stored list itself, not a copy. It is null until setPicture is called, so
	 * iterating it before then throws NullPointerException.
	 */
	public ArrayList<String> getPicture() {
		return picture;
	}

	public String getPrevious_cursor() {
		return previous_cursor;
	}

	public String getPublic_time() {
		return public_time;
	}

	public String getPublic_userid() {
		return public_userid;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Stored as text, so using it as a page size needs Integer.parseInt plus a guard for null or
	 * non-numeric input.
	 */
	public String getTotal_number() {
		return total_number;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCasehistory_id(String casehistory_id) {
		this.casehistory_id = casehistory_id;
	}

	public void setCurrent_cursor(String current_cursor) {
		this.current_cursor = current_cursor;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInquiry_id(String inquiry_id) {
		this.inquiry_id = inquiry_id;
	}

	public void setIs_reply(String is_reply) {
		this.is_reply = is_reply;
	}

	public void setIs_solve(String is_solve) {
		this.is_solve = is_solve;
	}

	public void setLast_reply_time(String last_reply_time) {
		this.last_reply_time = last_reply_time;
	}

	public void setLast_reply_userid(String last_reply_userid) {
		this.last_reply_userid = last_reply_userid;
	}

	public void setNext_cursor(String next_cursor) {
		this.next_cursor = next_cursor;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	/**
	 * Keeps the given list by reference; later changes the caller makes to that list are seen
	 * through getPicture.
	 */
	public void setPicture(ArrayList<String> picture) {
		this.picture = picture;
	}

	public void setPrevious_cursor(String previous_cursor) {
		this.previous_cursor = previous_cursor;
	}

	public void setPublic_time(String public_time) {
		this.public_time = public_time;
	}

	public void setPublic_userid(String public_userid) {
		this.public_userid = public_userid;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}
}
