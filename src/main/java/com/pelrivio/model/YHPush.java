/*
 * Holds one push-message record as plain serializable fields with a getter and setter for each and
 * no other logic. Every field but the int id is a String, so values such as the push time and URL
 * are kept exactly as given. Nothing here checks or converts them, and unset fields stay null (id
 * stays 0).
 */
package com.pelrivio.model;

public class YHPush extends YHRoot {
	/**
	 * Java looks up serialVersionUID for each class separately, so this pins the stream identity
	 * of YHPush itself. Changing it makes objects serialized with the old value fail to
	 * deserialize.
	 */
	static final long serialVersionUID = -3604183481529900553L;

	/**
	 * This is a primitive int, so it reads 0 until setId is called; it cannot tell "unset" apart
	 * from a real 0.
	 */
	private int id; // 标识
	private String pushmsg_id; // 推送信息的id
	private String messageType; //信息推送类型
	private String messageText; //信息内容
	private String pushtext; // 推送内容
	private String pushticker; // 滚动通知文本
	private String pushtitle; // 通知标题
	/**
	 * The push time is kept as text and never parsed here, so any format or ordering check falls
	 * to callers.
	 */
	private String pushtime; // 推送时间
	private String pushurl; // url地址
	private String measurePhone; // 电话
	private String measureType; // 测量类型
	private String nickName; // 昵称
	private String standby; // 备用

	public int getId() {
		return id;
	}

	public String getMeasurePhone() {
		return measurePhone;
	}

	public String getMeasureType() {
		return measureType;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPushmsg_id() {
		return pushmsg_id;
	}

	public String getPushtext() {
		return pushtext;
	}

	public String getPushticker() {
		return pushticker;
	}

	public String getPushtime() {
		return pushtime;
	}

	public String getPushtitle() {
		return pushtitle;
	}

	public String getPushurl() {
		return pushurl;
	}

	public String getStandby() {
		return standby;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMeasurePhone(String measurePhone) {
		this.measurePhone = measurePhone;
	}

	public void setMeasureType(String measureType) {
		this.measureType = measureType;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPushmsg_id(String pushmsg_id) {
		this.pushmsg_id = pushmsg_id;
	}

	public void setPushtext(String pushtext) {
		this.pushtext = pushtext;
	}

	public void setPushticker(String pushticker) {
		this.pushticker = pushticker;
	}

	public void setPushtime(String pushtime) {
		this.pushtime = pushtime;
	}

	public void setPushtitle(String pushtitle) {
		this.pushtitle = pushtitle;
	}

	public void setPushurl(String pushurl) {
		this.pushurl = pushurl;
	}

	public void setStandby(String standby) {
		this.standby = standby;
	}

}
