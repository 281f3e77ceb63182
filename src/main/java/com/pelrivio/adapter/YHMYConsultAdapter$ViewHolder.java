package com.pelrivio.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cached child views of one consultation row, stored as the row's tag.
 */
class YHMYConsultAdapter$ViewHolder {
	LinearLayout llImageImage;
	TextView tvConsultTitle, tvConsultCount, tvConsultTime, tvConsultInfo;
	ImageView ivConsultImage1, ivConsultImage2, ivConsultImage3;
}
