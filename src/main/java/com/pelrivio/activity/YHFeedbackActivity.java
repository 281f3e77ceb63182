package com.pelrivio.activity;

import android.os.Bundle;

public class YHFeedbackActivity extends YHBaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
	}
}
