/*
 * Holds one consultation entry as flat serializable fields with paired getters and setters and no
 * logic. Besides the entry's own ids, times, flags and picture list, it carries three cursor
 * strings and a total count. Every value except the int id is stored as text or a list of text,
 * and nothing is validated or converted on the way in or out.
 */
package com.pelrivio.model;

import java.util.ArrayList;

public class YHTodayConsulting extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;
	private String avatar; // 头像
	private String casehistory_id; // 病历id
	/**
	 * The cursors and total_number are plain strings and are never parsed here. Any numeric
	 * comparison or paging arithmetic must convert them first, and a non-numeric value would only
	 * fail there.
	 */
	private String current_cursor; // 当前游标
	private String description; // 主题
	private String end_time; // 结束时间
	/**
	 * The int id reads 0 until set and is separate from the string inquiry_id; neither setter
	 * touches the other field.
	 */
	private int id; // 标识
	private String inquiry_id; // 标识
	/**
	 * is_reply and is_solve are strings rather than booleans. This class fixes no allowed values
	 * for them.
	 */
	private String is_reply; // 是否回复
	private String is_solve; // 是否解决
	private String last_reply_time; // 最后回复时间
	private String last_reply_userid; // 最后回复人
	private String next_cursor; // 下一游标
	private String patient_id; // 患者id
	/**
	 * The picture list may be null until setPicture is called. The getter and setter pass the same
	 * list reference with no copy, so a caller that changes the returned list changes this object.
	 */
	private ArrayList<String> picture;
	private String previous_cursor; // 前一个游标
	private String public_time; // 公开时间
	private String public_userid; // 公开人id
	private String total_number; // 总数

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

	public String getNext_cursor() {
		return next_cursor;
	}

	public String getPatient_id() {
		return patient_id;
	}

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

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}

}
