/*
 * Shows the about screen: the header shows the activity's title, the back image closes the screen,
 * and the version view shows the version name that the package manager reports for the app's fixed
 * package name.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;

public class ActivityAbout extends Activity {
	private ImageView ivBack;
	private TextView tvHeader;
	private TextView current_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		ivBack = (ImageView)findViewById(R.id.tvHeaderBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText(getTitle());
		current_version = (TextView)this.findViewById(R.id.current_version);
        // The version is looked up by a hard-coded package name rather than getPackageName(). If
        // no package by that name is installed, NameNotFoundException is caught and its trace
        // printed, and the version view keeps whatever text the layout gave it.
        try {
            PackageManager manager = this.getPackageManager();  
       	  PackageInfo info = manager.getPackageInfo("com.talvirio.android.lightt", 0);  
       	  String version = info.versionName;  
       	  String[] result = version.split("\\.");  
       	  for(int i=result.length;i<result.length;i++){  
       	  }  
       	  current_version.setText(version);
       } catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();
       }
	}
}
