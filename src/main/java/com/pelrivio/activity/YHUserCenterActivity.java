package com.pelrivio.activity;

import android.os.Bundle;

public class YHUserCenterActivity extends YHBaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
	}
}
