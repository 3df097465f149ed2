/*
 * Robolectric tests of some screens and of the analytics library, all checked against the request
 * log kept by TestDevice. count turns that log into a number of matching lines, and the tests
 * compare counts from before and after an action, so requests already in the log do not matter.
 * The LogAgent tests watch .log files appear in the app's files directory and vanish as each one
 * is posted to dailyLog. logTypesSince reads the log_type of every posted request from a given
 * line onward.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityMyCollection;
import com.talvirio.android.lightt.activity.TestActivity;
import com.talvirio.android.lightt.activity.TextActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.solradex.analytics.android.LogAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobLibsTest {

	private static int count(String filter) {
		String lines = TestDevice.requests(filter).trim();
		// Trimming first matters because splitting an empty string would give one element, so an
		// empty log counts as 0; for example, "a\nb\n" counts as 2.
		return lines.isEmpty() ? 0 : lines.split("\n").length;
	}

	private static String[] titles(Activity activity, int list) {
		ListAdapter adapter = ((ListView) activity.findViewById(list)).getAdapter();
		String[] titles = new String[adapter.getCount()];
		for (int i = 0; i < titles.length; i++) {
			// Each list's items are plain strings.
			titles[i] = (String) adapter.getItem(i);
		}
		return titles;
	}

	@Test
	public void myCollectionShowsItsThreeLists() {
		Activity activity = Robolectric.buildActivity(ActivityMyCollection.class).setup().get();
		TestDevice.screenshot(activity, "libs-mycollection");
		assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
		assertArrayEquals(new String[] { "广州路况视频", "高速公路视频", "服务区视频" }, titles(activity, R.id.mycollection_roadchannle));
		assertArrayEquals(new String[] { "粤西", "珠三角", "粤北", "粤东" }, titles(activity, R.id.mycollection_selfdriving));
		assertArrayEquals(new String[] { "车辆业务", "驾驶证业务", "办理机构" }, titles(activity, R.id.mycollection_lovecarhelper));
	}

	@Test
	public void testScreensAskFindAdInfosAndGetIllegals() {
		TestDevice.phone();
		// Building TestActivity must send findAdInfos exactly once more.
		int ads = count("findAdInfos");
		Robolectric.buildActivity(TestActivity.class).setup();
		TestDevice.waitFor(() -> count("findAdInfos") == ads + 1);

		int illegals = count("getIllegals");
		Activity text = Robolectric.buildActivity(TextActivity.class).setup().get();
		TestDevice.screenshot(text, "libs-text");
		// The count is checked without a wait, so the click sends getIllegals before performClick
		// returns; the request carries AME092.
		text.findViewById(R.id.testText).performClick();
		assertEquals(illegals + 1, count("getIllegals"));
		assertTrue(TestDevice.requests("getIllegals").contains("AME092"));
	}

	private static List<String> logTypesSince(int before) {
		// Lines from index before onward are the requests posted since that count. A line without
		// a log_type adds '?', so a missing type still shows up, and only a single digit is
		// captured.
		String[] lines = TestDevice.requests("dailyLog").trim().split("\n");
		List<String> types = new ArrayList<String>();
		for (int i = before; i < lines.length; i++) {
			Matcher m = Pattern.compile("log_type=(\\d)").matcher(lines[i]);
			types.add(m.find() ? m.group(1) : "?");
		}
		return types;
	}

	private static String[] logFiles() {
		// Only names ending in .log are kept. list returns null when the directory cannot be read,
		// so an empty array stands in for it.
		String[] names = TestDevice.app().getFilesDir().list((dir, name) -> name.endsWith(".log"));
		return names == null ? new String[0] : names;
	}

	/** Each call writes a log file with its type, which the log tactics (0) send at once; sent files are deleted. */
	@Test
	public void analyticsSendsEachLogWithItsType() {
		TestDevice.phone();
		int before = count("dailyLog");
		LogAgent agent = new LogAgent(TestDevice.app());
		// The six calls run in turn, and each must be posted and its file removed before the next
		// runs, so the types line up with the order of the calls.
		Runnable[] calls = { agent::login, agent::login, agent::logout, () -> agent.onEvent("e-77"), agent::subscribe,
				agent::unsubscribe };
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			// Copied into a final local for the lambda; for example, with before = 4 the third
			// call expects 7.
			int sent = before + i + 1;
			TestDevice.waitFor(() -> count("dailyLog") == sent && logFiles().length == 0);
		}
		// The first login of an installation is logged as type 1, later ones as 0.
		assertEquals(List.of("1", "0", "2", "3", "4", "5"), logTypesSince(before));
		// The event id travels in the same request as its type.
		assertTrue(TestDevice.requests("event_id=e-77").contains("log_type=3"));
	}

	/** A wifi-only device has no mobile network info; its logs are sent all the same. */
	@Test
	public void wifiOnlyDeviceSendsItsLogs() {
		TestDevice.phone();
		ConnectivityManager cm = (ConnectivityManager) TestDevice.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// The active network is wifi, and the mobile entry is set to null, the case this test
		// covers.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		int before = count("dailyLog");
		new LogAgent(TestDevice.app()).login();
		TestDevice.waitFor(() -> count("dailyLog") == before + 1 && logFiles().length == 0);
	}

	/** The server holds log tactic 1 for app key lightt_android_batch: logs are kept until logout sends them all. */
	@Test
	public void tacticOneKeepsLogsUntilLogout() throws Exception {
		TestDevice.phone();
		// The app_key meta-data in the manifest selects the server's tactics, and it is changed
		// before LogAgent is created.
		shadowOf(TestDevice.app().getPackageManager()).getInternalMutablePackageInfo(TestDevice.app().getPackageName())
				.applicationInfo.metaData.putString("app_key", "lightt_android_batch");
		int before = count("dailyLog");
		LogAgent agent = new LogAgent(TestDevice.app());
		agent.login();
		// The agent logs "Log tactics:" once it has the server's answer. The 500 ms sleep then
		// gives a send time to happen, and none must.
		TestDevice.waitFor(() -> ShadowLog.getLogsForTag("LogAgent").stream().anyMatch(log -> log.msg.startsWith("Log tactics:")));
		Thread.sleep(500);
		assertEquals(1, logFiles().length);
		assertEquals(before, count("dailyLog"));

		agent.logout();
		// Logout posts both kept files. Their order is not fixed, so the types are sorted before
		// comparing.
		TestDevice.waitFor(() -> count("dailyLog") == before + 2 && logFiles().length == 0);
		List<String> types = logTypesSince(before);
		Collections.sort(types);
		assertEquals(List.of("1", "2"), types);
		// Filtering on the app key picks the lines that carry it, and one of them must be a
		// dailyLog post.
		assertTrue(TestDevice.requests("lightt_android_batch").contains("dailyLog"));
	}

	/** A send that fails keeps the log file; the next send delivers it with the new one. */
	@Test
	public void failedSendKeepsTheLogFile() throws Exception {
		TestDevice.phone();
		int before = count("dailyLog");
		// With the proxy at a closed port the post fails, and the agent's error line marks that
		// the attempt is over.
		TestDevice.proxyAt(TestDevice.closedPort(), () -> {
			new LogAgent(TestDevice.app()).login();
			TestDevice.waitFor(() -> ShadowLog.getLogsForTag("LogAgent").stream()
					.anyMatch(log -> log.msg.startsWith("an error occured while posting")));
		});
		assertEquals(1, logFiles().length);
		assertEquals(before, count("dailyLog"));

		// A new agent, created after the proxy is restored, sends the kept login log together with
		// the new subscribe log.
		new LogAgent(TestDevice.app()).subscribe();
		TestDevice.waitFor(() -> count("dailyLog") == before + 2 && logFiles().length == 0);
		List<String> types = logTypesSince(before);
		Collections.sort(types);
		assertEquals(List.of("1", "4"), types);
	}
}
