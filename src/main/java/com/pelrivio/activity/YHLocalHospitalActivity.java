package com.pelrivio.activity;

import android.os.Bundle;

public class YHLocalHospitalActivity extends YHBaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
	}
}
