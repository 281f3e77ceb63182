package com.pelrivio.activity;

import android.os.Bundle;

public class YHNickNameActivity extends YHBaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
	}
}
