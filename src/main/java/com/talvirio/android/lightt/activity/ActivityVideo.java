/*
 * Full-screen video player for the URL in the "player_url" extra. On the first resume it starts
 * playback if the network is available; otherwise it shows an alert whose button finishes the
 * activity. initVideo installs listeners and starts playback, then shows a progress dialog that
 * the prepared or error listener dismisses. onStop finishes the activity, so leaving the screen
 * ends it, and onDestroy dismisses the dialog if it is still showing.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.util.UtilNetwork;

public class ActivityVideo extends Activity {
	private ProgressDialog pd;
	private VideoView mVideoView;
	private String path;
	private boolean flag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_video);
	}

	@Override
	protected void onResume() {
		// Playback starts on the first resume only.
		if (mVideoView != null) {
			// Resumed after a pause: the video and its dialog go on as they were.
		} else if (UtilNetwork.getInstance().isNetworkAvailable(this)) {
			initVideo();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("网路出现异常，不能正常播放视频！！！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									finish();
								}
							}).create().show();
		}
		super.onResume();
	}

	public void initVideo() {

		try {
			mVideoView = (VideoView) findViewById(R.id.video_view);
			Intent it = getIntent();
			try {
				// A missing extra gives a null path, which is passed on unchanged.
				path = it.getStringExtra("player_url");

				PlayRtsp(path);
			} catch (Exception ex) {
				Toast.makeText(this, getString(R.string.video_alter),
						Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
			// pd is assigned only after PlayRtsp installs the listeners that dismiss it, so those
			// listeners rely on firing later than this method.
			pd = new ProgressDialog(this);
			pd.setTitle(getString(R.string.video_load_title));
			pd.setMessage(getString(R.string.video_load_content));
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void PlayRtsp(String path) {
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer m) {
				pd.dismiss();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pd.dismiss();// 关闭
				// Returning false lets VideoView continue with its own error handling after the
				// dialog is closed.
				return false;
			}
		});
		mVideoView.setVideoPath(path);
		mVideoView.start();
		mVideoView.requestFocus();
	}

	@Override
	protected void onDestroy() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// Clearing the field keeps the onResume test meaningful if the instance were resumed
		// again.
		mVideoView = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Because the activity finishes on every stop, the resume-after-pause branch in onResume
		// covers only pauses where the screen stays partly visible, such as when a dialog sits
		// over it.
		finish();
		super.onStop();
	}
}
