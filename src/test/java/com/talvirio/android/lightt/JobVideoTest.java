/*
 * Exercises the road-video feature. The tab helper clicks a pager title and waits for that page's
 * list to fill, name reads a row's title, and tap clicks a row and returns the URL carried by the
 * player intent. The first test walks three tabs and checks counts, names, URLs and the request
 * each tab sent. The other two tests start the player directly: one checks the loading dialog on
 * the success path, the other the alert and finish path when there is no network.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talvirio.android.lightt.activity.ActivityLuKuangShiPin;
import com.talvirio.android.lightt.activity.ActivityVideo;
import com.talvirio.android.lightt.widget.ViewFuWuQu;
import com.talvirio.android.lightt.widget.ViewGaoSuGongLu;
import com.talvirio.android.lightt.widget.ViewGuangZhou;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobVideoTest {

	/** Taps the tab's title and returns its list once it has rows. */
	static ListView tab(Activity activity, int index, Class<? extends View> page) {
		((ViewGroup) activity.findViewById(R.id.llPagerViewWithIndicatorTitles)).getChildAt(index).performClick();
		// Pages are looked up inside the ViewPager found in the window.
		View pager = TestDevice.find(activity.getWindow().getDecorView(), ViewPager.class);
		// A one-element array lets the lambda keep the list it found, since a lambda can capture
		// only effectively final locals.
		ListView[] list = new ListView[1];
		// The page must exist and its lvLuKuangShiPin list must hold at least one row. The find
		// runs again on each poll because the page may be absent on early polls.
		TestDevice.waitFor(() -> TestDevice.find(pager, page) != null
				&& (list[0] = (ListView) TestDevice.find(pager, page).findViewById(R.id.lvLuKuangShiPin)).getCount() > 0);
		// One more second of main-looper time lets row layout and posted work settle before the
		// list is returned.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return list[0];
	}

	static String name(ListView list, int position) {
		// A fresh row view is built with no recycled view, so the name comes from the adapter's
		// data and not from whatever the ListView has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvVideoName)).getText().toString();
	}

	static String tap(Activity activity, ListView list, int position) {
		// The clicked view is built fresh, as in name, and the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityVideo.class.getName(), intent.getComponent().getClassName());
		// The URL travels in the player_url string extra, and this gives null if the row set none.
		return intent.getStringExtra("player_url");
	}

	@Test
	public void tabsListVideosAndATapOpensThePlayer() {
		TestDevice.phone();
		Activity activity = Robolectric.buildActivity(ActivityLuKuangShiPin.class).setup().get();

		ListView guangzhou = tab(activity, 0, ViewGuangZhou.class);
		TestDevice.screenshot(activity, "video-guangzhou");
		assertEquals(4, guangzhou.getCount());
		assertEquals("天河路体育中心", name(guangzhou, 0));
		assertEquals("http://video.traffic.example/live/gz-tiyuzhongxin.m3u8", tap(activity, guangzhou, 0));
		// The CLWID 17 request is read as the Guangzhou list request, and its text must carry
		// cityId 440100.
		String request = TestDevice.requests("\"CLWID\":17");
		assertTrue(request, request.contains("\"cityId\":\"440100\""));

		ListView highways = tab(activity, 1, ViewGaoSuGongLu.class);
		TestDevice.screenshot(activity, "video-highways");
		assertEquals(4, highways.getCount());
		assertEquals("广深沿江高速南沙大桥", name(highways, 3));
		assertEquals("http://video.traffic.example/live/s3-nanshaqiao.m3u8", tap(activity, highways, 3));
		assertTrue(TestDevice.requests("\"CLWID\":18").contains("fetchData"));

		ListView areas = tab(activity, 2, ViewFuWuQu.class);
		TestDevice.screenshot(activity, "video-service-areas");
		assertEquals(4, areas.getCount());
		assertEquals("鲘门服务区广场(深圳方向)", name(areas, 3));
		// Only the prefix is compared, and the rest of the URL is left unchecked.
		assertTrue(tap(activity, areas, 3).startsWith("rtsp://203.0.113.1:554/live/1/CCE98CEECDB348EC/"));
	}

	@Test
	public void playerPlaysTheUrlBehindALoadingDialog() {
		TestDevice.phone();
		String url = "rtsp://203.0.113.1:554/live/1/test.sdp";
		Intent intent = new Intent(TestDevice.app(), ActivityVideo.class).putExtra("player_url", url);
		Activity activity = Robolectric.buildActivity(ActivityVideo.class, intent).setup().get();
		VideoView video = (VideoView) activity.findViewById(R.id.video_view);
		// The shadow records the path given to the VideoView, which shows that the intent's URL
		// reached the view unchanged.
		assertEquals(url, shadowOf(video).getVideoPath());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		TestDevice.screenshot(activity, "video-player-loading");
		// Robolectric never prepares media, so the registered prepared listener is fired by hand
		// with a null player. The dialog must close on that callback alone.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void playerWithoutNetworkTellsAndCloses() {
		TestDevice.phone();
		// With the network marked absent, the player must show an alert and never set a video
		// path.
		TestDevice.noNetwork();
		Intent intent = new Intent(TestDevice.app(), ActivityVideo.class).putExtra("player_url", "rtsp://x/1.sdp");
		Activity activity = Robolectric.buildActivity(ActivityVideo.class, intent).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());
		// Pressing the positive button and idling the looper must finish the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
