/*
 * Shows one ViolateQuery1 view inside a LinearLayout and keeps the screen open while that view's
 * hasVi() returns true. The header back image and the hardware back key both check hasVi() first.
 * This works because initView creates the view before any tap or key can reach onClick or
 * onKeyDown.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvirio.android.lightt.R;

//=====================查询向导==========================
public class ActivityViolateHepler1 extends Activity implements OnClickListener {
	private ImageView headerBackBg;
	private final static int USER_ACTION_WEIZHANGZHUSHOU = 38;
	private LinearLayout indicator;
	ViolateQuery1 violate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violate_helper1);
		initView();
	}

	private void initView() {
		headerBackBg = (ImageView) findViewById(R.id.header_back_bg);
		headerBackBg.setOnClickListener(this);
		indicator = (LinearLayout) findViewById(R.id.violate_hepler_view);
		violate = new ViolateQuery1(ActivityViolateHepler1.this, 1);
		indicator.addView(violate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_bg:
			if(!violate.hasVi()){
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (violate.hasVi()) {
				// Returning false without calling super skips the default back handling, so this
				// key press does not close the activity.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
