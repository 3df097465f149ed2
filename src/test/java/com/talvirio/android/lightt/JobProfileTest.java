/*
 * Robolectric tests for the profile screen, the main tab screen and the message list, each driving
 * a real activity and then checking its views, toasts, dialogs and the request text that
 * TestDevice.requests returns for a key. Each test calls TestDevice.phone() first. It then writes
 * preferences such as the saved number and IMSI, and only then builds the activity, because the
 * screens read those preferences while they start. Loading and saving run off the main thread, so
 * checks go through TestDevice.waitFor conditions or an idle of the main looper. The helpers
 * start, messages and topics let the notice tests start the app, open the message screen and
 * compare the listed topics in adapter order.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityAmbitus;
import com.talvirio.android.lightt.activity.ActivityHomePage;
import com.talvirio.android.lightt.activity.ActivityInformation;
import com.talvirio.android.lightt.activity.ActivityMain;
import com.talvirio.android.lightt.activity.ActivityMessage;
import com.talvirio.android.lightt.activity.ActivityMessageDetail;
import com.talvirio.android.lightt.activity.ActivitySetting;
import com.talvirio.android.lightt.business.ManagerNotice;
import com.talvirio.android.lightt.database.DAONotice;
import com.talvirio.android.lightt.model.ModelNotice;
import com.talvirio.android.lightt.util.UtilPreference;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobProfileTest {

	/**
	 * Stores the number together with TestDevice.IMSI, so the stored pair agrees with the device
	 * that TestDevice.phone() sets up. mainFetchesTheNumberAgainAfterASimChange covers the other
	 * case, where a differing IMSI makes the main screen fetch the number again.
	 */
	private static void savedNumber(String number) {
		UtilPreference.saveString(TestDevice.app(), "phone_number", number);
		UtilPreference.saveString(TestDevice.app(), "phone_imsi", TestDevice.IMSI);
	}

	/**
	 * Works for EditText fields too, because EditText extends TextView; any other view type fails
	 * with a ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Both fields are always set before the click, so each call checks one pair of inputs. The
	 * outcome is read afterwards from the latest toast or from the request text.
	 */
	private static void save(Activity activity, String name, String plate) {
		((EditText) activity.findViewById(R.id.etInfoName)).setText(name);
		((EditText) activity.findViewById(R.id.etInfoCarNo)).setText(plate);
		activity.findViewById(R.id.btnInformationModify).performClick();
	}

	/**
	 * Returns null once the latest dialog has been dismissed, so a waitFor condition cannot be met
	 * by a dialog that an earlier step already closed.
	 */
	private static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void profileLoadsAndSaves() {
		TestDevice.phone();
		savedNumber(TestDevice.NUMBER);
		final Activity activity = Robolectric.buildActivity(ActivityInformation.class).setup().get();
		// The user info arrives asynchronously after setup(), so the name view is empty until the
		// answer is applied.
		TestDevice.waitFor(() -> text(activity, R.id.tvShowName).length() > 0);
		assertEquals("张三", text(activity, R.id.tvShowName));
		assertEquals("A12345", text(activity, R.id.tvShowCarNo));
		// The load request must carry the saved number.
		assertTrue(TestDevice.requests("getCar4SUserInfo").contains(TestDevice.NUMBER));
		TestDevice.screenshot(activity, "profile-show");

		activity.findViewById(R.id.btnShowInformationModify).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llHasInfo).getVisibility());
		// Runs the layout and other posted work so that the edit form is drawn in the screenshot.
		shadowOf(Looper.getMainLooper()).idle();
		TestDevice.screenshot(activity, "profile-edit");
		save(activity, "陈小明", "B67890");
		// Saving goes over the network, so the shown values can be checked only after the save
		// toast appears.
		TestDevice.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("陈小明", text(activity, R.id.tvShowName));
		assertEquals("B67890", text(activity, R.id.tvShowCarNo));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llShowInfo).getVisibility());
		// The plate travels inside a carLicense element of the request body.
		assertTrue(TestDevice.requests("createCar4SUserInfo").contains("<carLicense>B67890</carLicense>"));
		TestDevice.waitFor(() -> TestDevice.requests("9402101").contains(TestDevice.NUMBER));
		TestDevice.screenshot(activity, "profile-saved");
	}

	@Test
	public void profileNeedsNameAndSixCharacterPlate() {
		TestDevice.phone();
		savedNumber(TestDevice.NUMBER);
		Activity activity = Robolectric.buildActivity(ActivityInformation.class).setup().get();
		// With an empty name the save stops at the name check, whatever the plate is.
		save(activity, "", "C54321");
		assertEquals("姓名不能为空,请修正", ShadowToast.getTextOfLatestToast());
		// Five characters are one short of the six the plate check needs.
		save(activity, "王五", "C5432");
		assertEquals("车牌号不足六位,请修正", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// "C5432" is also a prefix of "C54321", so this one check shows that neither rejected save
		// sent a create request.
		assertFalse(TestDevice.requests("createCar4SUserInfo").contains("C5432"));
	}

	@Test
	public void profileLeftWhileLoadingClosesItsDialog() throws Exception {
		TestDevice.phone();
		savedNumber(TestDevice.NUMBER);
		// A server that never answers keeps the user info loading.
		try (ServerSocket silent = new ServerSocket(0)) {
			// ServerSocket(0) binds a free port and never reads from its connections, so requests
			// routed there through TestDevice.proxyAt get no answer while the lambda runs.
			TestDevice.proxyAt(silent.getLocalPort(), () -> {
				ActivityController<ActivityInformation> screen = Robolectric.buildActivity(ActivityInformation.class).setup();
				// The loading dialog is the latest dialog right after setup(), because the request
				// is still open.
				Dialog loading = ShadowDialog.getLatestDialog();
				assertTrue(loading.isShowing());
				// Tearing down the lifecycle with no answer ever arriving must be enough to close
				// the dialog.
				screen.pause().stop().destroy();
				assertFalse(loading.isShowing());
			});
		}
	}

	@Test
	public void mainTabsLoginAndDefaultNotice() {
		TestDevice.phone();
		// This version is below the 1.2 that the update dialog names, so the update dialog is
		// expected.
		JobStartTest.saveVersion("1.1.9");
		final ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		TestDevice.waitFor(() -> TestDevice.requests("9301100").contains(TestDevice.NUMBER));
		// The login request sends the device IMSI inside an imsiCode element.
		assertTrue(TestDevice.requests("userNewLogin").contains("<imsiCode>" + TestDevice.IMSI + "</imsiCode>"));
		// After login the number given by TestDevice.phone() is stored.
		assertEquals(TestDevice.NUMBER, UtilPreference.getStringValue(activity, "phone_number"));
		// The installed 1.1.9 is older than the server's 1.2: the update is offered (its exit closes the screen, below).
		TestDevice.waitFor(() -> shownDialog() != null);
		AlertDialog update = shownDialog();
		assertTrue(shadowOf(update).getMessage().toString().contains("1.2"));
		// The default notice, then the server's two for the number, which the messages screen lists.
		TestDevice.waitFor(() -> new DAONotice(activity).getAllNotice(TestDevice.NUMBER).size() == 3);
		// messages() builds a separate ActivityMessage, which reads the same stored notices.
		ListView list = messages();
		assertTrue(topics(list).containsAll(Arrays.asList("粤行者上线了！", "违章提醒", "出行提示")));
		TestDevice.screenshot((Activity) list.getContext(), "messages-after-login");

		// The tab titles serve as the tags of the tab specs, and titles[i] pairs with screens[i].
		TabHost tabs = activity.getTabHost();
		String[] titles = { "首页", "我的资料", "设置", "周边" };
		Class<?>[] screens = { ActivityHomePage.class, ActivityInformation.class, ActivitySetting.class,
				ActivityAmbitus.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(screens[i].getName(), shadowOf(shadowOf(tabs).getSpecByTag(titles[i])).getContentAsIntent()
					.getComponent().getClassName());
		}
		tabs.setCurrentTab(2);
		// The broadcast is delivered on the main looper, so the current tab changes only after the
		// idle below.
		activity.sendBroadcast(new Intent(ActivityMain.RETURN_TO_HOMEPAGE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, tabs.getCurrentTab());
		// The update dialog was kept open until now; its neutral button must close the main
		// screen.
		JobStartTest.press(update, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mainFetchesTheNumberAgainAfterASimChange() {
		TestDevice.phone();
		// A stored IMSI that differs from the device's makes the main screen treat the SIM as new.
		UtilPreference.saveString(TestDevice.app(), "phone_imsi", "460009999999999");
		UtilPreference.saveString(TestDevice.app(), "phone_number", "13900139000");
		// A number of its own, as the server gives a number's notices once (the main test waits for TestDevice.NUMBER's).
		TelephonyManager tm = (TelephonyManager) TestDevice.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("13500135000");
		Robolectric.buildActivity(ActivityMain.class).setup();
		// The stored number is replaced by the line number only after the fetch finishes, so the
		// test waits for that.
		TestDevice.waitFor(() -> "13500135000".equals(UtilPreference.getStringValue(TestDevice.app(), "phone_number")));
		// The stored IMSI is brought into line with the device at the same time.
		assertEquals(TestDevice.IMSI, UtilPreference.getStringValue(TestDevice.app(), "phone_imsi"));
	}

	@Test
	public void mainRefusesUnknownUserAndMissingNumber() {
		TestDevice.phone();
		TelephonyManager tm = (TelephonyManager) TestDevice.app().getSystemService(Context.TELEPHONY_SERVICE);
		// A number that the login step rejects, so the login-failed dialog appears.
		shadowOf(tm).setLine1Number("13700137000");
		Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		TestDevice.waitFor(() -> shownDialog() != null
				&& activity.getString(R.string.login_failed_desc).equals(shadowOf(shownDialog()).getMessage()));
		// Confirming the failure dialog closes the main screen.
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// With neither a line number nor a saved IMSI, the number cannot be obtained.
		shadowOf(tm).setLine1Number(null);
		UtilPreference.saveString(activity, "phone_imsi", null);
		Activity second = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The condition leaves out the first test's message, so only the new dialog from the
		// second start can meet it.
		TestDevice.waitFor(() -> shownDialog() != null && !second.getString(R.string.login_failed_desc)
				.equals(shadowOf(shownDialog()).getMessage()));
		assertEquals(second.getString(R.string.obtain_phone_num_failed_message), shadowOf(shownDialog()).getMessage());

		// A saved IMSI and none on the device: the number is fetched again, which fails here too.
		shownDialog().dismiss();
		// Only the stored IMSI is restored while the device IMSI is cleared, which takes the
		// re-fetch path described above.
		UtilPreference.saveString(activity, "phone_imsi", TestDevice.IMSI);
		shadowOf(tm).setSubscriberId(null);
		Robolectric.buildActivity(ActivityMain.class).setup();
		TestDevice.waitFor(() -> shownDialog() != null && second.getString(R.string.obtain_phone_num_failed_message)
				.equals(shadowOf(shownDialog()).getMessage()));
	}

	@Test
	public void mainClosedBeforeTheLoginAnswerTakesNoResult() throws Exception {
		TestDevice.phone();
		savedNumber(TestDevice.NUMBER);
		// The count is taken before the start, so only the login request from this start is
		// awaited.
		long logins = TestDevice.requests("userNewLogin").lines().count();
		// The activity is created and destroyed at once, before the login answer can come back.
		Robolectric.buildActivity(ActivityMain.class).create().destroy();
		TestDevice.waitFor(() -> TestDevice.requests("userNewLogin").lines().count() > logins);
		// The pause lets the background answer arrive; the idle then delivers its posted result to
		// the destroyed activity. The test passes as long as that raises nothing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainWithoutNetworkCloses() {
		TestDevice.phone();
		TestDevice.noNetwork();
		Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The missing network is detected during setup(), so the toast and the finish can be
		// checked at once without waiting.
		assertEquals(activity.getString(R.string.can_not_open_app_without_network), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Builds a notice whose content is its topic with a fixed suffix; time is a plain string
	 * stored as given.
	 */
	private static ModelNotice notice(String mobile, String topic, String time) {
		ModelNotice n = new ModelNotice();
		n.setNoticeMobile(mobile);
		n.setNoticeTopic(topic);
		n.setNoticeContent(topic + "的内容");
		n.setNoticeTime(time);
		return n;
	}

	/**
	 * Reads the topics in adapter order, so two lists compare equal only when they hold the same
	 * topics in the same order.
	 */
	private static List<String> topics(ListView list) {
		List<String> topics = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			topics.add(((ModelNotice) list.getAdapter().getItem(i)).getNoticeTopic());
		}
		return topics;
	}

	/** Starts the app for the number and waits until its starts have asked for the notices so often and saved the answers. */
	private static void start(String number, long starts) {
		Robolectric.buildActivity(ActivityMain.class).setup();
		// Counts the notice requests whose line contains the number, summed over all starts so
		// far: 1 after the first start, 2 after the second. It also waits until no thread of a
		// class nested in ActivityMain is still alive, so the answers are saved before the list is
		// read.
		TestDevice.waitFor(() -> TestDevice.requests("getUserNotice").lines().filter(l -> l.contains(number)).count() == starts
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(ActivityMain.class.getName() + "$")));
	}

	private static ListView messages() {
		final ListView list = (ListView) Robolectric.buildActivity(ActivityMessage.class).setup().get().findViewById(R.id.lvMessage);
		// The adapter is set only after the notices are loaded from the database.
		TestDevice.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void messagesListOpenAndDelete() {
		TestDevice.phone();
		// A number of its own: the server gives each notice once per number.
		TelephonyManager tm = (TelephonyManager) TestDevice.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("13600136000");
		DAONotice dao = new DAONotice(TestDevice.app());
		// This notice belongs to another number, so the message list for this number must not show
		// it.
		dao.saveNotice(notice("13900139000", "订单提醒", "2026-12-12"));
		start("13600136000", 1);
		final ListView list = messages();
		Activity activity = (Activity) list.getContext();
		List<String> topics = topics(list);
		// Three topics are expected: the default notice and the two the server gives for this
		// number, with the other number's notice left out.
		assertEquals(3, topics.size());
		assertTrue(topics.containsAll(Arrays.asList("粤行者上线了！", "年检提醒", "出行提示")));
		TestDevice.screenshot(activity, "messages");

		int row = topics.indexOf("年检提醒");
		// A null view is enough here, because the click is handled by position.
		list.performItemClick(null, row, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityMessageDetail.class.getName(), detail.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(ActivityMessageDetail.class, detail).setup().get();
		assertEquals("年检提醒", text(shown, R.id.tvHeader));
		// The detail text keeps its two leading ideographic spaces.
		assertEquals("　　您的车辆粤B24680将于下月到期年检，请提前预约。", text(shown, R.id.tvMessageDetail));
		TestDevice.screenshot(shown, "message-detail");

		// A long press on the same row must raise the delete confirmation and start no detail
		// screen.
		TestDevice.press(list, row, 1000);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming removes just that one row and leaves the order of the rest unchanged.
		assertEquals(2, list.getAdapter().getCount());
		topics.remove("年检提醒");
		assertEquals(topics, topics(list));

		// The app starts again with the same number: each message is listed once, the deleted one stays deleted.
		start("13600136000", 2);
		ListView again = messages();
		assertEquals(topics, topics(again));
		TestDevice.screenshot((Activity) again.getContext(), "messages-second-start");
	}

	@Test
	public void noticesFromServer() {
		TestDevice.phone();
		// Calls ManagerNotice directly, without an activity, and expects the server's two notices
		// with their order kept.
		List<ModelNotice> notices = ManagerNotice.getNotice("getUserNotice", "13900139000", 3100);
		assertEquals(2, notices.size());
		assertEquals("出行提示", notices.get(0).getNoticeTopic());
	}
}
