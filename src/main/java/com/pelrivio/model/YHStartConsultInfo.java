/*
 * Holds the data for starting a consultation: case text, the patient's display name, a phone
 * number, two flags and a redirect URL. The getters for the three text fields never return null,
 * while getRedirectUrl can.
 */
package com.pelrivio.model;

public class YHStartConsultInfo extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;
	private String clinicalInfo; // 具体病历信息
	private String consultNickName; // 会诊病历的患者名称
	private String consultPhone; // 会诊人员手机号
	/**
	 * Both flags are primitive booleans, so they read false until their setters are called.
	 */
	private boolean isEditPatientRecord; // 是否可编辑、可保存
	private boolean isSendFlag; // 是否发送信息
	private String redirectUrl; // 重定向的url

	public String getClinicalInfo() {
		// A null value is replaced by "" and stored back, so later calls keep returning "" until a
		// setter puts null in again. The same holds for getConsultNickName and getConsultPhone.
		if (clinicalInfo == null) {
			clinicalInfo = "";
		}
		return clinicalInfo;
	}

	public String getConsultNickName() {
		if (consultNickName == null) {
			consultNickName = "";
		}
		return consultNickName;
	}

	public String getConsultPhone() {
		if (consultPhone == null) {
			consultPhone = "";
		}
		return consultPhone;
	}

	public String getRedirectUrl() {
		// Unlike the three text getters above, this one has no empty-string default and returns
		// null when nothing was set.
		return redirectUrl;
	}

	public boolean isEditPatientRecord() {
		return isEditPatientRecord;
	}

	public boolean isSendFlag() {
		return isSendFlag;
	}

	public void setClinicalInfo(String clinicalInfo) {
		this.clinicalInfo = clinicalInfo;
	}

	public void setConsultNickName(String consultNickName) {
		this.consultNickName = consultNickName;
	}

	public void setConsultPhone(String consultPhone) {
		this.consultPhone = consultPhone;
	}

	public void setEditPatientRecord(boolean isEditPatientRecord) {
		this.isEditPatientRecord = isEditPatientRecord;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setSendFlag(boolean isSendFlag) {
		this.isSendFlag = isSendFlag;
	}

}
