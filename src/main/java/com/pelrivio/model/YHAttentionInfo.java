/*
 * Carries the details of a followed person: phones, sex, age, a remark and two device ids. Each
 * field has its own getter and setter, and nothing is validated, so age is kept as text rather
 * than as a number.
 */
package com.pelrivio.model;

public class YHAttentionInfo extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;

	// id是数据的ID，和数据关联
	private int id;

	private String attentionPhone;

	private String phoneNumber;

	private String sex;

	/**
	 * Stored as a string, so comparing ages means parsing first; as text, "9" sorts after "10".
	 */
	private String age;

	/**
	 * The pressure device id and the glucose device id below are separate, so one person can be
	 * tied to a different device of each kind, or to none while a field stays null.
	 */
	private String pressureMacid;

	private String glucoseMacid;

	private String attentionRemark;

	public String getAge() {
		return age;
	}

	public String getAttentionPhone() {
		return attentionPhone;
	}

	public String getAttentionRemark() {
		return attentionRemark;
	}

	public String getGlucoseMacid() {
		return glucoseMacid;
	}

	public int getId() {
		return id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPressureMacid() {
		return pressureMacid;
	}

	public String getSex() {
		return sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setAttentionPhone(String attentionPhone) {
		this.attentionPhone = attentionPhone;
	}

	public void setAttentionRemark(String attentionRemark) {
		this.attentionRemark = attentionRemark;
	}

	public void setGlucoseMacid(String glucoseMacid) {
		this.glucoseMacid = glucoseMacid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPressureMacid(String pressureMacid) {
		this.pressureMacid = pressureMacid;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
