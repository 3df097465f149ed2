/*
 * Only inflates activity_declaration_second; the screen holds no state and sets no listeners, so
 * all of its text lives in that layout.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talvirio.android.lightt.R;

/**
 * Full terms text, opened from the terms screen; Back returns there.
 */
public class ActivityDeclaration2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declaration_second);
	}
}
