/*
 * Walks the app's launch one activity at a time. show() builds each activity from the intent the
 * previous one started, photographs it and prints its visible text. launch() ticks the terms
 * checkbox when the screen has one. waitForNext() pumps the main looper until the activity starts
 * another or finishes, and a null intent from it ends the walk with a failure.
 */
package com.talvirio.android.lightt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityHomePage;
import com.talvirio.android.lightt.activity.ActivityNewWelcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app from its launcher activity on a phone with a SIM and a network, follows
 * it to the home page (agreeing to the terms on the way), prints each screen's visible texts and
 * writes each screen to target/screens/start-N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Screens shown so far by this test instance, which gives each screenshot its 1-based number,
	 * e.g. start-1-ActivityNewWelcome.
	 */
	private int screens;

	@Test
	public void launch() {
		TestDevice.phone();
		Intent next = new Intent(TestDevice.app(), ActivityNewWelcome.class);
		Activity activity = null;
		while (next != null) {
			activity = show(next);
			// Reaching the home page is the only way the test passes.
			if (activity instanceof ActivityHomePage) {
				return;
			}
			// A screen with a checkbox is handled as the terms screen: the box is ticked before
			// confirm is pressed, and confirm is expected to start the next activity.
			if (activity.findViewById(R.id.checkbox) != null) {
				activity.findViewById(R.id.checkbox).performClick();
				activity.findViewById(R.id.confirm).performClick();
			}
			next = waitForNext(activity);
		}
		// Reached only when a screen finished without starting anything, so the message names the
		// last activity shown.
		throw new AssertionError("the launch stopped at " + activity.getClass().getSimpleName());
	}

	private Activity show(Intent intent) {
		Activity activity = Robolectric.buildActivity(intent.getComponent() == null ? null : classOf(intent), intent)
				.setup().get();
		// The condition is already true, so this only runs the final idle() and lets work posted
		// during setup run before the screenshot is drawn.
		TestDevice.waitFor(() -> true);
		String name = activity.getClass().getSimpleName();
		TestDevice.screenshot(activity, "start-" + (++screens) + "-" + name);
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + name + ":" + texts);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent waitForNext(Activity activity) {
		Intent[] next = new Intent[1];
		// The lambda stores each polled intent in the array, because the polled intent is removed
		// from the shadow's queue and must not be lost.
		TestDevice.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || activity.isFinishing());
		// If the activity was finishing and the loop saw no intent, one more poll catches an
		// intent started by that last idle.
		return next[0] != null ? next[0] : shadowOf(activity).getNextStartedActivity();
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view is skipped with its whole subtree, so only text a user could see is
		// printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
