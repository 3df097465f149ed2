/*
 * Sets up the phone Robolectric emulates (permissions, SIM, mobile network, last GPS fix) through
 * shadows, and gives tests helpers to drive it. waitFor and press advance the main looper's clock
 * so posted work runs. requests reads back what the replacement server logged through the same
 * proxy that ServerListener configured. screenshot and find look at the current views.
 */
package com.talvirio.android.lightt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowNetworkInfo;

/** The phone the app runs on in tests: its SIM, network and location, and ways to wait and look. */
public class TestDevice {
	/**
	 * The line number phone() gives the SIM; the identity stub reads it back through
	 * getLine1Number().
	 */
	public static final String NUMBER = "13800138000";
	/**
	 * Begins with the same 46000 that phone() sets as SIM and network operator.
	 */
	public static final String IMSI = "460001234567890";

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A China Mobile SIM with a line number, a connected mobile network and a position in Guangzhou. */
	public static void phone() {
		// Granted on the shadow application, so permission checks in the app pass without any
		// dialog.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(IMSI);
		shadowOf(tm).setLine1Number(NUMBER);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setNetworkOperator("46000");
		// The arguments are a detailed state of CONNECTED, a mobile type with subtype 0,
		// available, and a state of CONNECTED, so the app sees a live mobile connection.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo("cmnet");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(23.1291);
		location.setLongitude(113.2644);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	public static void noNetwork() {
		// A null active network is what ConnectivityManager reports with no connection, so the
		// app's checks see the phone offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the steps with the http proxy at the given port instead of the replacement server's, then points it back. */
	public static void proxyAt(int port, Runnable steps) {
		// Only the http port changes; https traffic still reaches the server. This needs
		// http.proxyPort set beforehand (ServerListener sets it), because setProperty with a null
		// value throws NullPointerException in the finally block.
		String server = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", server);
		}
	}

	/** A port that nothing listens on: every request through it fails at once. */
	public static int closedPort() throws IOException {
		// Port 0 makes the OS choose a free port. After close() the socket still reports that
		// port, and nothing listens on it, so connections there are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		return closed.getLocalPort();
	}

	/** Runs the main looper (100 ms of its clock a turn) while background threads work, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is measured in wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in 15 s");
				}
				// Each turn moves the looper's clock 100 ms and runs the tasks that become due.
				// The 20 ms real sleep lets background threads progress. A condition met after
				// three turns has seen 300 ms of looper time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Runs what the step that met the condition posted for now, so callers see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the replacement server received, one request a line, only those that contain the filter. */
	public static String requests(String filter) {
		try {
			// The proxy settings carry this request to the replacement server, which answers
			// /_stub/requests by path whatever the host. An empty filter returns every logged
			// request.
			InputStream in = new URL("http://stub.local/_stub/requests?filter=" + URLEncoder.encode(filter, "UTF-8"))
					.openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A finger on the list's row at position, held for the given time, then lifted; the list then acts on it. */
	public static void press(ListView list, int position, long heldMillis) {
		// getChildAt indexes only rows on screen. Position 5 with first visible position 3 gives
		// child 2. A row that isn't laid out gives null, and the next line then fails.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The touch point is the row's center in the list's own coordinates.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding advances the looper's clock. A hold longer than the long-press timeout lets the
		// list fire its long-click before the finger is lifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
		// The same down time makes the two events one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Lets the click or long-click the list posted after the lift run before the caller checks
		// the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The first view of the given type in the tree under root, or null. */
	public static <T> T find(View root, Class<T> type) {
		// Depth-first, with the root tested before its children, so an outer match wins over a
		// nested one.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Draws the activity's window into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
	public static void screenshot(Activity activity, String name) {
		View view = activity.getWindow().getDecorView();
		// A window that hasn't been laid out has size 0, so the bitmap falls back to 480 by 800.
		int width = view.getWidth() > 0 ? view.getWidth() : 480;
		int height = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The directory is relative to the working directory of the test JVM.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
