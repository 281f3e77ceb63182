/*
 * Holds one consultation entry with the same thread fields as YHMeConsulting, plus an unread
 * count, but without paging cursors or total_number. Each field has one getter and setter, and
 * picture is stored and returned as the same list object.
 */
package com.pelrivio.model;

import java.util.ArrayList;

public class YHNewConsulting extends YHRoot {

	static final long serialVersionUID = -3604183481529900553L;

	private int id;

	private String inquiry_id;
	
	/**
	 * A text flag, not a boolean, so checks must compare strings.
	 */
	private String is_solve;
	
	private String public_userid;
	
	private String avatar;
	
	private String public_time;
	
	private String end_time;
	
	private String last_reply_time;
	
	private String description;
	
	/**
	 * Kept as text, so a badge showing it needs Integer.parseInt and a guard for null; "0" and
	 * null are different values here.
	 */
	private String unreadCount;
	
	private String remark;
	
	private String is_reply;
	
	private String last_reply_userid;
	
	private String casehistory_id;
	
	private String patient_id;
	
	/**
	 * Null until setPicture is called, not an empty list.
	 */
	private ArrayList<String> picture;

	public String getAvatar() {
		return avatar;
	}

	public String getCasehistory_id() {
		return casehistory_id;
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

	public String getPatient_id() {
		return patient_id;
	}

	/**
	 * Hands back the stored list, so changes through it alter this record.
	 */
	public ArrayList<String> getPicture() {
		return picture;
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

	public String getUnreadCount() {
		return unreadCount;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCasehistory_id(String casehistory_id) {
		this.casehistory_id = casehistory_id;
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

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	/**
	 * Stores the caller's list as is, with no copy and no null check.
	 */
	public void setPicture(ArrayList<String> picture) {
		this.picture = picture;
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

	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}
}
