/*
 * Robolectric tests for the start of the app: the terms, the guide pages, the welcome check of
 * network, SIM and number, the home page tiles, About, and the version check in settings. Every
 * next screen is read through next(), which takes intents from the application's shadow one at a
 * time, so each assertion consumes the start it checks. saveVersion changes the version name of
 * the installed package. Against the 1.2 that the update messages name, 1.1.9 brings up the update
 * dialog, while the default installed version gives the already-new toast. welcome() waits until
 * the welcome screen either finishes or shows a dialog, because either one ends its start.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityAbout;
import com.talvirio.android.lightt.activity.ActivityAmbitus;
import com.talvirio.android.lightt.activity.ActivityDeclaration;
import com.talvirio.android.lightt.activity.ActivityDeclaration2;
import com.talvirio.android.lightt.activity.ActivityGaoSu;
import com.talvirio.android.lightt.activity.ActivityGaoSuLuKuang;
import com.talvirio.android.lightt.activity.ActivityHomePage;
import com.talvirio.android.lightt.activity.ActivityInformation;
import com.talvirio.android.lightt.activity.ActivityLuKuangShiPin;
import com.talvirio.android.lightt.activity.ActivityLukuang;
import com.talvirio.android.lightt.activity.ActivityNewWelcome;
import com.talvirio.android.lightt.activity.ActivityRescue;
import com.talvirio.android.lightt.activity.ActivityServiceZone;
import com.talvirio.android.lightt.activity.ActivitySetting;
import com.talvirio.android.lightt.activity.ActivityTrafficInformation;
import com.talvirio.android.lightt.activity.ActivityViolateHepler1;
import com.talvirio.android.lightt.activity.ActivityVoilate;
import com.talvirio.android.lightt.activity.ActivityWelcome;
import com.talvirio.android.lightt.util.UtilPreference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobStartTest {

	static <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		// The condition is always true, so this call only does whatever work TestDevice.waitFor
		// performs before its first check.
		TestDevice.waitFor(() -> true);
		return activity;
	}

	static String next() {
		// Reads from the application's shadow, so starts made by any activity are seen. Each call
		// takes one intent, and null means nothing else was started.
		Intent intent = shadowOf(TestDevice.app()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static void saveVersion(String version) {
		// Changes the version name stored for this package, which the screens later read back.
		shadowOf(TestDevice.app().getPackageManager()).getInternalMutablePackageInfo(TestDevice.app().getPackageName()).versionName = version;
	}

	static void press(AlertDialog dialog, int button) {
		// Clicks the button, then passes an always-true condition to TestDevice.waitFor so that
		// the work the click posts can run.
		dialog.getButton(button).performClick();
		TestDevice.waitFor(() -> true);
	}

	static void fling(Activity activity, float fromX, float toX) {
		// Sends down, move and up events 20 ms apart along y = 200. A larger fromX than toX is a
		// swipe to the left; for example, 400 to 100 moves through 250.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	static ActivityWelcome welcome() {
		ActivityWelcome activity = open(ActivityWelcome.class);
		// The finish or the dialog may come after setup() returns, so the test waits for either.
		TestDevice.waitFor(() -> activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	static String pref(String key) {
		return UtilPreference.getStringValue(TestDevice.app(), key);
	}

	@Test
	public void launchOpensTermsFirstThenWelcome() {
		// With no FirstTime value stored, the first launch opens the terms and finishes.
		assertTrue(open(ActivityNewWelcome.class).isFinishing());
		assertEquals(ActivityDeclaration.class.getName(), next());
		// Once FirstTime is 1, the launch goes straight to the welcome screen.
		UtilPreference.saveInt(TestDevice.app(), "FirstTime", 1);
		open(ActivityNewWelcome.class);
		assertEquals(ActivityWelcome.class.getName(), next());
	}

	@Test
	public void termsNeedTheTickAndShowTheFullText() {
		ActivityDeclaration terms = open(ActivityDeclaration.class);
		TestDevice.screenshot(terms, "start-terms");
		terms.findViewById(R.id.confirm).performClick();
		// Confirming without the tick shows a toast and starts nothing.
		assertEquals("请确认您是否已经阅读条款，并勾选", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		terms.findViewById(R.id.read).performClick();
		assertEquals(ActivityDeclaration2.class.getName(), next());
		// Only after the box is ticked does confirm open the welcome screen and close the terms.
		terms.findViewById(R.id.checkbox).performClick();
		terms.findViewById(R.id.confirm).performClick();
		assertEquals(ActivityWelcome.class.getName(), next());
		assertTrue(terms.isFinishing());
		Activity text = open(ActivityDeclaration2.class);
		TestDevice.screenshot(text, "start-terms-text");
	}

	@Test
	public void guidePagesSwipeToTheWelcome() {
		Activity gaosu = open(ActivityGaoSu.class);
		// Swiping left moves forward a page, and swiping right on the next page goes back.
		fling(gaosu, 400, 100);
		assertEquals(ActivityVoilate.class.getName(), next());
		Activity voilate = open(ActivityVoilate.class);
		fling(voilate, 100, 400);
		assertEquals(ActivityGaoSu.class.getName(), next());
		fling(voilate, 400, 100);
		assertEquals(ActivityLukuang.class.getName(), next());
		Activity lukuang = open(ActivityLukuang.class);
		TestDevice.screenshot(lukuang, "start-guide");
		// Reaching the last guide page has already stored FirstTime as 1.
		assertEquals(1, UtilPreference.getIntValue(lukuang, "FirstTime"));
		lukuang.findViewById(R.id.start).performClick();
		assertEquals(ActivityWelcome.class.getName(), next());
		assertTrue(lukuang.isFinishing());
	}

	@Test
	public void welcomeSavesTheNumberAndOpensTheHomePage() {
		TestDevice.phone();
		ActivityWelcome activity = open(ActivityWelcome.class);
		TestDevice.screenshot(activity, "start-welcome");
		// The welcome screen finishes itself once the number is saved.
		TestDevice.waitFor(() -> activity.isFinishing());
		assertEquals(ActivityHomePage.class.getName(), next());
		assertEquals(TestDevice.NUMBER, pref("phone_number"));
		assertEquals(TestDevice.IMSI, pref("phone_imsi"));
		// The number and the IMSI go over TLS.
		TestDevice.waitFor(() -> TestDevice.requests("getCar4SUserInfo").lines()
				.anyMatch(l -> l.startsWith("TLS ") && l.contains(TestDevice.NUMBER) && l.contains(TestDevice.IMSI)));
		// The request under this key reports version 1.2.
		assertTrue(TestDevice.requests("\"CLWID\":1").contains("\"version\":\"1.2\""));
	}

	@Test
	public void welcomeClosesWithoutNetworkOrSim() {
		TestDevice.phone();
		TestDevice.noNetwork();
		assertTrue(welcome().isFinishing());
		assertEquals(TestDevice.app().getString(R.string.network_invalid), ShadowToast.getTextOfLatestToast());
		// TestDevice.phone() runs again before the subscriber id is cleared; the toast shows that
		// this second run is ended by the SIM check, not the network.
		TestDevice.phone();
		shadowOf((TelephonyManager) TestDevice.app().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(null);
		assertTrue(welcome().isFinishing());
		assertEquals("检测到您的手机没安装sim卡。不能使用本软件", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		// Neither failure starts a screen or stores a number.
		assertNull(pref("phone_number"));
	}

	@Test
	public void welcomeChecksTheSim() {
		TestDevice.phone();
		TelephonyManager tm = (TelephonyManager) TestDevice.app().getSystemService(Context.TELEPHONY_SERVICE);
		// not China Mobile (46001): the IMSI stands in for the number
		shadowOf(tm).setSubscriberId("460011234567890");
		welcome();
		assertEquals(ActivityHomePage.class.getName(), next());
		// The IMSI itself is stored as the number.
		assertEquals("460011234567890", pref("phone_number"));
		// home page seen before (FirstTime 1) and a new China Mobile SIM: the number is asked again
		UtilPreference.saveInt(TestDevice.app(), "FirstTime", 1);
		UtilPreference.saveString(TestDevice.app(), "phone_number", "13900139000");
		UtilPreference.saveString(TestDevice.app(), "phone_imsi", "460009999999999");
		shadowOf(tm).setSubscriberId(TestDevice.IMSI);
		welcome();
		assertEquals(ActivityHomePage.class.getName(), next());
		assertEquals(TestDevice.NUMBER, pref("phone_number"));
		assertEquals(TestDevice.IMSI, pref("phone_imsi"));
		// same SIM: straight on
		UtilPreference.saveString(TestDevice.app(), "phone_number", "13900139000");
		welcome();
		assertEquals(ActivityHomePage.class.getName(), next());
		// With the same SIM the stored number is kept as it is, and no new number is fetched.
		assertEquals("13900139000", pref("phone_number"));
	}

	@Test
	public void welcomeOffersANewerVersion() {
		TestDevice.phone();
		saveVersion("1.1.9");
		ActivityWelcome activity = welcome();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The neutral button closes the welcome screen instead of updating.
		press(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
		// Clears the old dialog so that the next welcome() cannot stop on it.
		ShadowAlertDialog.reset();

		ActivityWelcome again = welcome();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent[] install = new Intent[1];
		// The one-slot array lets the lambda pass the install intent out, since a lambda can only
		// use effectively final locals.
		TestDevice.waitFor(() -> (install[0] = shadowOf(again).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded package file named by the intent is not empty.
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void homePageTilesOpenTheirScreensAndReport() {
		TestDevice.phone();
		ActivityHomePage home = open(ActivityHomePage.class);
		TestDevice.screenshot(home, "start-home");
		int[] ids = { R.id.btnGaoSuLuKuangBg, R.id.WeiZhangZhuShouIcon, R.id.GaoSuJiuYuanIcon, R.id.LuKuangShiPinIcon,
				R.id.CheWuZiXunIcon, R.id.FuWuQuIcon, R.id.ZhouBianSouSuoIcon, R.id.ivMainHeaderInfo, R.id.ivMainHeaderSetting };
		Class<?>[] screens = { ActivityGaoSuLuKuang.class, ActivityViolateHepler1.class, ActivityRescue.class,
				ActivityLuKuangShiPin.class, ActivityTrafficInformation.class, ActivityServiceZone.class,
				ActivityAmbitus.class, ActivityInformation.class, ActivitySetting.class };
		// Each click must start exactly the screen in the same position of the screens array.
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next());
		}
		Intent driving = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tima.timastarlite");
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.tima.timastarlite";
		app.activityInfo.name = "com.tima.timastarlite.Main";
		// Registering a launcher activity for that package lets the driving tile's intent resolve
		// and be started.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(driving, app);
		home.findViewById(R.id.KaiCheMoShiIcon).performClick();
		assertEquals("com.tima.timastarlite.Main", next());
		String[] codes = { "9401100", "9401200", "9401500", "9401300", "9401400", "9401600", "9401700", "9401900", "9402000", "9402100" };
		for (String code : codes) {
			// Each tile click is expected to send its item code under that key.
			TestDevice.waitFor(() -> TestDevice.requests(code).contains("\"itemCode\":\"" + code + "\""));
		}
		TestDevice.waitFor(() -> TestDevice.requests("dailyLog.do").contains("log_type=1"));
		// The menu item at index 1 opens About.
		shadowOf(home).clickMenuItem(1);
		assertEquals(ActivityAbout.class.getName(), next());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back does not close the home page; it asks first in the exit dialog, and the negative
		// button keeps the page open.
		assertFalse(home.isFinishing());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出系统", shadowOf(exit).getTitle().toString());
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());

		TestDevice.noNetwork();
		home.findViewById(R.id.FuWuQuIcon).performClick();
		// Without network a tile shows the network toast and starts nothing.
		assertEquals(home.getString(R.string.network_invalid), ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void aboutShowsTheVersion() {
		saveVersion("1.3");
		ActivityAbout about = open(ActivityAbout.class);
		TestDevice.screenshot(about, "start-about");
		assertEquals("1.3", ((TextView) about.findViewById(R.id.current_version)).getText().toString());
		about.findViewById(R.id.tvHeaderBack).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void settingsCheckTheVersion() {
		TestDevice.phone();
		ActivitySetting setting = open(ActivitySetting.class);
		TestDevice.screenshot(setting, "start-setting");
		setting.findViewById(R.id.llSettingVersion).performClick();
		String already = setting.getString(R.string.already_new_version);
		// At the current version the check ends with a toast and no dialog.
		TestDevice.waitFor(() -> already.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		saveVersion("1.1.9");
		setting.findViewById(R.id.llSettingVersion).performClick();
		TestDevice.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TestDevice.screenshot(setting, "start-update");
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.2"));
		// In settings the update dialog has no visible neutral button, unlike at start, where that
		// button closes the screen.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());

		setting.findViewById(R.id.llSettingAbout).performClick();
		assertEquals(ActivityAbout.class.getName(), next());
		TestDevice.noNetwork();
		setting.findViewById(R.id.llSettingVersion).performClick();
		// Without network the version check stops at the toast.
		assertEquals(setting.getString(R.string.network_invalid), ShadowToast.getTextOfLatestToast());
	}
}
