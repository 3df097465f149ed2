/*
 * Detail screen for one ModelTrafficInformation read from the "m" extra. The header shows its
 * title, and three text views show its ziliao, chengxu and time fields. getData must run before
 * initView, since initView reads m.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelTrafficInformation;

public class ActivityTrafficInformationInfo extends Activity implements
		View.OnClickListener {
	private Intent mIntent;
	private TextView tv_ziliao;
	private TextView tv_chengxu;
	private TextView tv_time;
	private TextView textViewHeader;
	private ImageView buttonHeaderBack;
	private ModelTrafficInformation m;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafficinformation_info);
		getData();
		initView();
	}

	private void getData() {
		mIntent = getIntent();
		// initView dereferences m, its title and its three text fields, so the extra and each of
		// those fields must be non-null.
		m = (ModelTrafficInformation) mIntent.getSerializableExtra("m");

	}

	void initView() {
		buttonHeaderBack = (ImageView) findViewById(R.id.buttonHeaderBack);
		buttonHeaderBack.setOnClickListener(this);
		textViewHeader = (TextView) findViewById(R.id.textViewHeader);
		tv_ziliao = (TextView) findViewById(R.id.tv_ziliao);
		tv_chengxu = (TextView) findViewById(R.id.tv_chengxu);
		tv_time = (TextView) findViewById(R.id.tv_time);
		textViewHeader.setText(m.title);
		// Turns a stored backslash-n into a real break; a lone 'n' stays as it is.
		String ziliaoStr = m.ziliao.toString().replace("\\n", "\n");
		String chengxuStr = m.chengxu.toString().replace("\\n", "\n");
		String timeStr = m.time.toString().replace("\\n", "\n");
		tv_ziliao
				.setText(ziliaoStr);
		tv_chengxu
				.setText(chengxuStr);
		tv_time
				.setText(timeStr);

	}

	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener, so other ids do nothing.
		switch (v.getId()) {
		case R.id.buttonHeaderBack:
			finish();
			break;

		default:
			break;
		}

	}

}
