/*
 * Holds one user's profile as serializable fields: personal details, device ids for glucose and
 * pressure readings, login data and a list of YHAttentionInfo entries. There is no logic beyond
 * getters and setters. Apart from the int id, every scalar is a String, including age, birthday
 * and stature, so no range or format is enforced.
 */
package com.pelrivio.model;

import java.util.ArrayList;

public class YHUser extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;

	/**
	 * Age and stature are text, so a value such as "170" has to be parsed by the caller before any
	 * arithmetic.
	 */
	private String age; // 年龄
	/**
	 * The list is held and returned by reference with no copy, and it is null until
	 * setListAttention is called.
	 */
	private ArrayList<YHAttentionInfo> listAttention; // 关注用户
	private String birthday; // 生日
	private String glucoseID; // 血糖设备ID
	private String IDNumber; // ID号码
	private int id; // 标识
	private String imageURI; // 头像
	private String medicare; // 医保卡号
	private String phoneNumber; // 手机号码
	private String pressureID; // 血压设备ID
	/**
	 * pressureSex and sex are separate fields; nothing here keeps them in agreement.
	 */
	private String pressureSex; // 血压中性别
	private String remarkName; // 备注名称
	private String sex; // 性别
	private String standby; // 备用
	private String stature; // 身高
	private String UUID; // uuid
	private String userPWD; // 用户密码
	
	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getGlucoseID() {
		return glucoseID;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public int getId() {
		return id;
	}

	public String getImageURI() {
		return imageURI;
	}

	public ArrayList<YHAttentionInfo> getListAttention() {
		return listAttention;
	}

	public String getMedicare() {
		return medicare;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPressureID() {
		return pressureID;
	}

	public String getPressureSex() {
		return pressureSex;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public String getSex() {
		return sex;
	}

	public String getStandby() {
		return standby;
	}

	public String getStature() {
		return stature;
	}

	public String getUUID() {
		return UUID;
	}
	

	public String getUserPWD() {
		return userPWD;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setGlucoseID(String glucoseID) {
		this.glucoseID = glucoseID;
	}

	/**
	 * The parameter name differs in case from the field, so the bare assignment writes the field.
	 * Renaming the parameter to IDNumber would make it assign to itself and leave the field
	 * unchanged.
	 */
	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageURI(String imageURI) {
		this.imageURI = imageURI;
	}

	public void setListAttention(ArrayList<YHAttentionInfo> listAttention) {
		this.listAttention = listAttention;
	}

	public void setMedicare(String medicare) {
		this.medicare = medicare;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPressureID(String pressureID) {
		this.pressureID = pressureID;
	}

	public void setPressureSex(String pressureSex) {
		this.pressureSex = pressureSex;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStandby(String standby) {
		this.standby = standby;
	}

	public void setStature(String stature) {
		this.stature = stature;
	}

	/**
	 * This relies on the same case difference as setIDNumber: uUID is the parameter and UUID is
	 * the field.
	 */
	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public void setUserPWD(String userPWD) {
		this.userPWD = userPWD;
	}

	 
}
