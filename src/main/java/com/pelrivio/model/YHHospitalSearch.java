/*
 * Holds one hospital entry from a search: image uri, name, phone, address and distance, all as
 * strings, each with a getter and setter. Unlike the other models in this package, it has no int
 * id field.
 */
package com.pelrivio.model;

public class YHHospitalSearch extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;

	private String hospitaImageUri;
	private String hospitalName;
	private String hospitalPhone;
	private String hospitalAddress;
	/**
	 * Distance is text, so sorting by it needs parsing first; as strings, "10" sorts before "9".
	 */
	private String hospitalDistance;

	/**
	 * Static, so it returns the class constant without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getHospitaImageUri() {
		return hospitaImageUri;
	}

	public String getHospitalAddress() {
		return hospitalAddress;
	}

	public String getHospitalDistance() {
		return hospitalDistance;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getHospitalPhone() {
		return hospitalPhone;
	}

	public void setHospitaImageUri(String hospitaImageUri) {
		this.hospitaImageUri = hospitaImageUri;
	}

	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}

	public void setHospitalDistance(String hospitalDistance) {
		this.hospitalDistance = hospitalDistance;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setHospitalPhone(String hospitalPhone) {
		this.hospitalPhone = hospitalPhone;
	}
}
