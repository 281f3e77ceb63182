package com.pelrivio.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Cached child views of one hospital row, stored as the row's tag.
 */
class YHHospitalSearchAdapter$ViewHolder {
	RelativeLayout rlPhone, rlNote;
	TextView hospitalIndex, hospitalName, hospitalDistance, hospitalAddress, hospitaPhone;
}
