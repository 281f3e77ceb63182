/*
 * Holds a device's glucose alarm settings: one pair of bounds named limosis, one pair named
 * noLimosis, a warning value, and ids. All values are strings, with no range or order check.
 * Unlike YHBPSetInfo, it has no usernu field.
 */
package com.pelrivio.model;

public class YHGCSetInfo extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;

	// <!--id是数据的ID，和数据关联-->
	private int id;

	// <!--患病上下限-->
	private String limosisUP;

	/**
	 * Lower end of the limosis pair; it is not checked against limosisUP.
	 */
	private String limosisDown;

	// <!--未出现上下限-->
	private String noLimosisUP;

	/**
	 * Lower end of the noLimosis pair; it is likewise stored without comparison to its upper end.
	 */
	private String noLimosisDown;

	// <!--警戒值-->
	private String warningValue;

	// <!--关注人电话-->
	private String attentionPhone;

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

	public String getLimosisDown() {
		return limosisDown;
	}

	public String getLimosisUP() {
		return limosisUP;
	}

	public String getMacid() {
		return macid;
	}

	public String getNoLimosisDown() {
		return noLimosisDown;
	}

	public String getNoLimosisUP() {
		return noLimosisUP;
	}

	public String getStandby() {
		return standby;
	}

	public String getType() {
		return type;
	}

	/**
	 * Kept apart from both bound pairs; no code here places it inside either range.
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

	public void setLimosisDown(String limosisDown) {
		this.limosisDown = limosisDown;
	}

	public void setLimosisUP(String limosisUP) {
		this.limosisUP = limosisUP;
	}

	public void setMacid(String macid) {
		this.macid = macid;
	}

	public void setNoLimosisDown(String noLimosisDown) {
		this.noLimosisDown = noLimosisDown;
	}

	public void setNoLimosisUP(String noLimosisUP) {
		this.noLimosisUP = noLimosisUP;
	}

	public void setStandby(String standby) {
		this.standby = standby;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWarningValue(String warningValue) {
		this.warningValue = warningValue;
	}
}
