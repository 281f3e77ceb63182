package com.pelrivio.activity;

import android.os.Bundle;

public class YHAddAttentionUserActivity extends YHBaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
	}
}
