/*
 * A page in a description sequence: setting it up marks the first launch as done. Its start image
 * and next both lead to ActivityWelcome, while previous goes back to ActivityVoilate, and each
 * transition finishes this page.
 */
package com.talvirio.android.lightt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.util.UtilPreference;

public class ActivityLukuang extends ActivityDescriptionBase {
	private ImageView IVstart;
	@Override
	public void setupView() {
		// FirstTime is written as 1 whenever this page is set up, not only when the user taps.
		UtilPreference.saveInt(ActivityLukuang.this,"FirstTime",1);
		IVstart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityLukuang.this,ActivityWelcome.class));
				finish();
			}
		});

	}

	@Override
	public void findView() {
		// IVstart is assigned only here, so setupView needs findView to have run first.
		setContentView(R.layout.activity_lukuang);
		IVstart = (ImageView)findViewById(R.id.start);
	}

	@Override
	public void showPre() {
		startActivity(new Intent(this,ActivityVoilate.class));
		finish();
	}

	@Override
	public void showNext() {
		startActivity(new Intent(this,ActivityWelcome.class));
		finish();
	}

}
