/*
 * Shows one notice whose title and body arrive as the notice_title and notice_content extras set
 * by ActivityMessage; the back image finishes the screen.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;

public class ActivityMessageDetail extends Activity {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvMsgContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		ivBack = (ImageView) findViewById(R.id.tvHeaderBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ActivityMessageDetail.this.finish();
			}
		});
		
		tvTitle = (TextView) findViewById(R.id.tvHeader);
		tvMsgContent = (TextView) findViewById(R.id.tvMessageDetail);

		initView();
	}

	private void initView() {
		String title = getIntent().getStringExtra("notice_title");
		String content = getIntent().getStringExtra("notice_content");
		// Both extras must be present; if either is missing, neither view is changed. The body is
		// prefixed with the two_letter_white_space string resource.
		if (title != null && content != null) {
			tvTitle.setText(title);
			tvMsgContent.setText(new StringBuilder(getString(R.string.two_letter_white_space)).append(
					content).toString());
		}
	}

}
