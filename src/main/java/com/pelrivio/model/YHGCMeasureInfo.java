/*
 * Records one blood glucose reading with its device, time and running totals, laid out like the
 * blood pressure record. The reading and the counts are strings, so callers must parse them before
 * comparing. Each accessor touches only its own field. Unlike YHBPMeasureInfo, there is no usernu
 * field, so the record names only the device and attentionPhone.
 */
package com.pelrivio.model;

public class YHGCMeasureInfo extends YHRoot {

	static final long serialVersionUID = -3604183481529900553L;

	// <!--id是数据的ID，和数据关联-->
	private int id;

	// <!--血糖-->
	private String sugar;

	/**
	 * Free text, with no allowed values listed here.
	 */
	private String type;

	/**
	 * A boolean that starts false; nothing ties it to type or sugar. YHGCSetInfo holds bounds
	 * under both names, limosis and noLimosis.
	 */
	private boolean limosis;

	// <!--测量时间-->
	private String measureTime;

	// <!--是否与串串设备绑定-->
	private boolean bunldeFlag;

	// <!--关注人电话-->
	private String attentionPhone;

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

	public String getAttentionPhone() {
		return attentionPhone;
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
	 * The class does not derive this from the normal, low and high counts; all four are set
	 * separately.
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

	public String getStandby() {
		return standby;
	}

	/**
	 * The value is text, so "6.1" and "6.10" are unequal strings even though they parse to the
	 * same number.
	 */
	public String getSugar() {
		return sugar;
	}

	public String getTallCount() {
		return tallCount;
	}

	public String getType() {
		return type;
	}

	public boolean isBunldeFlag() {
		return bunldeFlag;
	}

	public boolean isLimosis() {
		return limosis;
	}

	public void setAttentionPhone(String attentionPhone) {
		this.attentionPhone = attentionPhone;
	}

	public void setBunldeFlag(boolean bunldeFlag) {
		this.bunldeFlag = bunldeFlag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLimosis(boolean limosis) {
		this.limosis = limosis;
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

	public void setStandby(String standby) {
		this.standby = standby;
	}

	public void setSugar(String sugar) {
		this.sugar = sugar;
	}

	public void setTallCount(String tallCount) {
		this.tallCount = tallCount;
	}

	public void setType(String type) {
		this.type = type;
	}
}
