/*
 * Holds one message of a conversation as plain fields, each with its own getter and setter. No
 * method reads or changes more than its own field, so setters can be called in any order. Fields
 * never set stay null, 0 or false. Ids, send time and text are all stored as strings with no
 * format check.
 */
package com.pelrivio.model;

public class YHAdvisoriesMessage extends YHRoot {
	
	/**
	 * The same serialVersionUID value appears in every model class of this package.
	 */
	static final long serialVersionUID = -3604183481529900553L;
	
	/**
	 * Starts at 0 until setId is called, so 0 can mean either unset or a real id of 0.
	 */
	private int id;

	// 消息记录中的消息类型
	private String replyid;

	// 信息发送人ID
	private String byUserid;
	// 信息发送人头像
	private String avatar;
	// 接收人ID
	private String toUserid;

	// 消息发送时间
	private String sendTime;
	// 消息语音录音uri
	private String message;
	// 消息语音录音长度显示
	private String remark;
	
	// <!--图片-->
	private String picture;
	
	// <!--病情编号-->
	private String inquiryid;
	
	//<!--对话ID-->
	private String dialogid;
	
	//<!--消息类型-->
	private boolean isLeft;

	public String getAvatar() {
		return avatar;
	}

	public String getByUserid() {
		return byUserid;
	}

	public String getDialogid() {
		return dialogid;
	}

	public int getId() {
		return id;
	}

	public String getInquiryid() {
		return inquiryid;
	}

	public String getMessage() {
		return message;
	}

	public String getPicture() {
		return picture;
	}

	public String getRemark() {
		return remark;
	}

	public String getReplyid() {
		return replyid;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getToUserid() {
		return toUserid;
	}

	public boolean isLeft() {
		return isLeft;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setByUserid(String byUserid) {
		this.byUserid = byUserid;
	}

	public void setDialogid(String dialogid) {
		this.dialogid = dialogid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInquiryid(String inquiryid) {
		this.inquiryid = inquiryid;
	}

	/**
	 * The boolean field is named isLeft, but its accessors are isLeft and setLeft, so
	 * JavaBeans-style name matching sees a property called left, not isLeft.
	 */
	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setToUserid(String toUserid) {
		this.toUserid = toUserid;
	}
}
