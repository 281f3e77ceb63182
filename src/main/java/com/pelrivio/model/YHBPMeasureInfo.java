/*
 * Records one blood pressure reading together with its device, owner ids and running totals. The
 * readings and all counts are strings, so a caller that compares or adds them must parse them
 * first and handle null or non-numeric text. Every field is read and written through its own
 * accessor, with no checks and no links between fields.
 */
package com.pelrivio.model;

public class YHBPMeasureInfo extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;

	// <!--id是数据的ID，和数据关联-->
	private int id;

	// <!--收缩压-->
	private String sys;

	// <!--舒张压-->
	private String dia;

	// <!--脉率-->
	private String pul;

	// <!--Arrhythmia，1；为活跃，0：为平静-->
	private String ano;

	// <!--测量时间-->
	private String measureTime;

	// <!--是否与串串设备绑定-->
	private boolean bunldeFlag;

	// <!--关注人电话-->
	private String attentionPhone;

	// <!--用户ID号-->
	private String usernu;

	// <!--设备编号mac地址-->
	private String macid;

	// <!--开机时间-->
	private String standby;

	// <!--测量总条数-->
	private String measureCount;

	// <!--正常总条数-->
	private String normalCount;

	// <!--偏低总条数-->
	private String lowCount;

	// <!--偏高总条数-->
	private String tallCount;

	/**
	 * The value is a string, so test it against "1" or "0" as text, not as a number.
	 */
	public String getAno() {
		return ano;
	}

	public String getAttentionPhone() {
		return attentionPhone;
	}

	public String getDia() {
		return dia;
	}

	public int getId() {
		return id;
	}

	public String getLowCount() {
		return lowCount;
	}

	public String getMacid() {
		return macid;
	}

	/**
	 * No code here keeps measureCount equal to normalCount plus lowCount plus tallCount; any such
	 * rule is the caller's to keep.
	 */
	public String getMeasureCount() {
		return measureCount;
	}

	public String getMeasureTime() {
		return measureTime;
	}

	public String getNormalCount() {
		return normalCount;
	}

	public String getPul() {
		return pul;
	}

	public String getStandby() {
		return standby;
	}

	/**
	 * Returns text as it was set; a numeric comparison with the limits in YHBPSetInfo needs both
	 * sides parsed, since "90" is greater than "120" as a string.
	 */
	public String getSys() {
		return sys;
	}

	public String getTallCount() {
		return tallCount;
	}

	public String getUsernu() {
		return usernu;
	}

	/**
	 * False until setBunldeFlag is called; because the field is a boolean, its getter uses the is
	 * prefix.
	 */
	public boolean isBunldeFlag() {
		return bunldeFlag;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	public void setAttentionPhone(String attentionPhone) {
		this.attentionPhone = attentionPhone;
	}

	public void setBunldeFlag(boolean bunldeFlag) {
		this.bunldeFlag = bunldeFlag;
	}

	public void setDia(String dia) {
		this.dia = dia;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLowCount(String lowCount) {
		this.lowCount = lowCount;
	}

	public void setMacid(String macid) {
		this.macid = macid;
	}

	public void setMeasureCount(String measureCount) {
		this.measureCount = measureCount;
	}

	public void setMeasureTime(String measureTime) {
		this.measureTime = measureTime;
	}

	public void setNormalCount(String normalCount) {
		this.normalCount = normalCount;
	}

	public void setPul(String pul) {
		this.pul = pul;
	}

	public void setStandby(String standby) {
		this.standby = standby;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public void setTallCount(String tallCount) {
		this.tallCount = tallCount;
	}

	public void setUsernu(String usernu) {
		this.usernu = usernu;
	}
}
