/*
 * Gate screen for the terms: the confirm text moves on to ActivityWelcome only while the checkbox
 * is ticked, and otherwise a toast asks the user to tick it; the read text opens
 * ActivityDeclaration2.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;

public class ActivityDeclaration extends Activity{
	private LinearLayout ll;
	private TextView TVconfirm;
	private CheckBox cb;
	private TextView tvread;
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_declaration_first);
		TVconfirm=(TextView)findViewById(R.id.confirm);
		cb=(CheckBox)findViewById(R.id.checkbox);
		tvread=(TextView)findViewById(R.id.read);
		TVconfirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(cb.isChecked())
				{
					startActivity(new Intent(ActivityDeclaration.this,ActivityWelcome.class));
					// Finishing removes this screen from the back stack, so Back from the welcome
					// screen does not return to the terms.
					finish();
				}
				else
				{
					Toast.makeText(ActivityDeclaration.this,"请确认您是否已经阅读条款，并勾选",Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
		tvread.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// This screen is not finished here, so Back from the terms page returns to it.
				startActivity(new Intent(ActivityDeclaration.this,ActivityDeclaration2.class));
			}
			
		});
	}
	
}
