/*
 * Holds the alarm settings of a blood pressure device: an upper and a lower bound for each of high
 * and low pressure, a warning value, and owner and device ids. Bounds are strings, and no check
 * makes the lower bound smaller than the upper one, so a caller must parse and order them itself.
 */
package com.pelrivio.model;

public class YHBPSetInfo extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;

	// <!--id是数据的ID，和数据关联-->
	private int id;

	// <!--高压上下限-->
	private String tallThresholdUP;

	/**
	 * Lower end of the same pair as tallThresholdUP; nothing here stops it from being set above
	 * the upper end.
	 */
	private String tallThresholdDown;

	// <!--低压上下限-->
	private String lowThresholdUP;

	/**
	 * Lower end of the pair that starts with lowThresholdUP; it is likewise unchecked against its
	 * partner.
	 */
	private String lowThresholdDown;

	// <!--警戒值-->
	private String warningValue;

	// <!--关注人电话-->
	private String attentionPhone;

	// <!--用户编号-->
	private String usernu;

	// <!--设备编号编号-->
	private String macid;

	// <!--开机时间-->
	private String standby;

	// <!--设备类型-->
	private String type;

	public String getAttentionPhone() {
		return attentionPhone;
	}

	public int getId() {
		return id;
	}

	public String getLowThresholdDown() {
		return lowThresholdDown;
	}

	public String getLowThresholdUP() {
		return lowThresholdUP;
	}

	public String getMacid() {
		return macid;
	}

	public String getStandby() {
		return standby;
	}

	public String getTallThresholdDown() {
		return tallThresholdDown;
	}

	public String getTallThresholdUP() {
		return tallThresholdUP;
	}

	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	public String getType() {
		return type;
	}

	public String getUsernu() {
		return usernu;
	}

	/**
	 * Returned exactly as stored; it has no link to the four bounds and is never checked to lie
	 * between them.
	 */
	public String getWarningValue() {
		return warningValue;
	}

	public void setAttentionPhone(String attentionPhone) {
		this.attentionPhone = attentionPhone;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLowThresholdDown(String lowThresholdDown) {
		this.lowThresholdDown = lowThresholdDown;
	}

	public void setLowThresholdUP(String lowThresholdUP) {
		this.lowThresholdUP = lowThresholdUP;
	}

	public void setMacid(String macid) {
		this.macid = macid;
	}

	public void setStandby(String standby) {
		this.standby = standby;
	}

	public void setTallThresholdDown(String tallThresholdDown) {
		this.tallThresholdDown = tallThresholdDown;
	}

	public void setTallThresholdUP(String tallThresholdUP) {
		this.tallThresholdUP = tallThresholdUP;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsernu(String usernu) {
		this.usernu = usernu;
	}

	public void setWarningValue(String warningValue) {
		this.warningValue = warningValue;
	}
}
