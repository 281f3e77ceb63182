package com.pelrivio.activity;

import android.os.Bundle;

public class MipcaActivityCapture extends YHBaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
	}
}
