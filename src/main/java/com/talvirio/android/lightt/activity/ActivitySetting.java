/*
 * Settings screen with two active rows. The version row checks for an update when the network is
 * up, and the about row opens ActivityAbout. onCreate prepares a ProgressDialog carrying the
 * checking message, then findViews wires the header and listeners. The activity itself is the
 * click listener for both rows, while the header's back icon closes the screen.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.business.ManagerUpdate;
import com.talvirio.android.lightt.model.VersionEnum;
import com.talvirio.android.lightt.util.UtilNetwork;

public class ActivitySetting extends Activity implements View.OnClickListener {

	/** 更新对话框 */
	private ProgressDialog progressDialog;
	/** 界面左侧返回按钮 */
	private ImageView btnReturn;
	// 界面文本
	private TextView tvHeader;
	private RelativeLayout llVersion;
	private RelativeLayout llAbout;
	private RelativeLayout llMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.check_new_version));

		findViews();
	}

	/**
	 * findViews must run after setContentView, because each findViewById searches the layout set
	 * there; called earlier, every lookup returns null.
	 */
	public void findViews() {
		llVersion = (RelativeLayout) findViewById(R.id.llSettingVersion);
		llAbout = (RelativeLayout) findViewById(R.id.llSettingAbout);
		tvHeader = (TextView) findViewById(R.id.tvHeader);

		llVersion.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		// The header text comes from the activity's title, not from a string resource.
		tvHeader.setText(getTitle());
		btnReturn = (ImageView) findViewById(R.id.tvHeaderBack);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}

	/**
	 * 监听布局中所有控件在的点击事件
	 * 
	 * @param v
	 *            当前点击的控件
	 */
	@Override
	public void onClick(View v) {
		// Only the version and about rows register this activity as their listener, so any other
		// id falls to default.
		switch (v.getId()) {
		case R.id.llSettingVersion:
			this.checkVersion();
			break;

		case R.id.llSettingAbout:
			this.startActivity(new Intent(this, ActivityAbout.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 检查版本
	 * 
	 */
	private void checkVersion() {
		// With no network, a toast is shown and no ManagerUpdate is created.
		if (!UtilNetwork.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_invalid),
					Toast.LENGTH_SHORT).show();
		} else {
			// 生成版本更新管理实例
			ManagerUpdate manager = new ManagerUpdate(this,
					VersionEnum.VERSION_CHECK);
			// Every callback body is empty, so this activity takes no action after any result of
			// the check.
			manager.checkUpdate(new ManagerUpdate.OnUpdateCheckFinished() {

				/**
				 * 当无新版本时调用
				 */
				@Override
				public void noNewVersion() {

				}

				/**
				 * 检测版本失败时
				 * 
				 * @param errorMsg
				 *            失败时信息
				 */
				@Override
				public void checkError(String errorMsg) {

				}

				/**
				 * 点击不升级按钮时调用
				 */
				@Override
				public void cancelClick() {

				}

				/**
				 * 当有新版本时调用
				 * 
				 * @param version
				 *            新版本的版本号
				 */
				@Override
				public void hasNewVersion(String version, String description) {

				}

				/**
				 * 点击退出按钮时调用
				 */
				@Override
				public void exitClick() {

				}
			});
		}
	}

}
