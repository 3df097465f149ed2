/*
 * Shows the violation-guide description page as one step in the ActivityDescriptionBase sequence,
 * moving back to ActivityGaoSu or forward to ActivityLukuang and finishing itself each time.
 */
package com.talvirio.android.lightt.activity;

import android.content.Intent;

import com.talvirio.android.lightt.R;

//=============违章向导====================
public class ActivityVoilate extends ActivityDescriptionBase {
	@Override
	public void findView() {
		setContentView(R.layout.activity_voilate);
	}

	@Override
	public void setupView() {
		
	}

	@Override
	public void showPre() {
		startActivity(new Intent(this,ActivityGaoSu.class));
		finish();
	}

	@Override
	public void showNext() {
		startActivity(new Intent(this,ActivityLukuang.class));
		finish();
	}
	
}
