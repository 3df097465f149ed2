/*
 * loadDrawable starts a new thread for each call. That thread reads the picture from the address
 * and posts the result to a Handler on the main looper, which calls back. There is no cache, so
 * every call downloads again.
 */
package com.talvirio.android.lightt.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步下载图片：在后台线程下载，结果在主线程回调
 */
public class ImageDownloader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * The callback runs on the main thread, with null when the picture could not be read.
	 */
	public void loadDrawable(final String imageUrl, final ImageCallback callback) {
		// The Handler is bound to the main looper explicitly, so loadDrawable can be called from
		// any thread.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				callback.imageLoaded((Drawable) msg.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, loadImageFromUrl(imageUrl)));
			}
		}.start();
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			// Any exception here, from a bad address to unreadable data, ends as a null result.
			Drawable drawable = Drawable.createFromStream(in, "src");
			in.close();
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
