/*
 * Robolectric tests of the highway-conditions screen. highwayConditions walks
 * ActivityGaoSuLuKuang's three tabs and the letter column, then opens a road's screen and pins and
 * unpins the road, checking that the list re-sorts each time. The other tests build a bare
 * ViewGaoSuLuKuang and feed their own JSON to its private mHandler: message 0x12 carries roads and
 * 0x14 carries events. They check sorting, letter jumps and event counts. Every test starts from
 * TestDevice.phone in the @Before method, and pins belong to the number saved under phone_number.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityGaoSuLuKuang;
import com.talvirio.android.lightt.activity.ShowRoadInfoPicActivity;
import com.talvirio.android.lightt.model.ModelChar;
import com.talvirio.android.lightt.model.ModelGaoSuLuKuang;
import com.talvirio.android.lightt.util.UtilChToPinyin;
import com.talvirio.android.lightt.util.UtilPreference;
import com.talvirio.android.lightt.widget.ViewChengJiGaoSu;
import com.talvirio.android.lightt.widget.ViewGaoSuLuKuang;
import com.talvirio.android.lightt.widget.ViewQuanShengGaoSu;
import com.talvirio.android.lightt.widget.ViewZuiXinLuKuang;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Highway conditions, from ActivityGaoSuLuKuang to a road's screen and back to a re-sorted list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobHighwayTest {
	/**
	 * Test roads with codes T1 to T4 so that event JSON can target them; two are pinned with
	 * isTop:1, and one name starts with a digit.
	 */
	private static final String ROADS = "[{id:901,roadName:'广深高速',roadCode:'T3'},{id:902,roadName:'沈海高速',roadCode:'T1',isTop:1},"
			+ "{id:903,roadName:'107国道',roadCode:'T4'},{id:904,roadName:'二广高速',roadCode:'T2',isTop:1}]";

	@Before
	public void phone() {
		TestDevice.phone();
	}

	@Test
	public void highwayConditions() {
		// Pins are looked up and changed for this number, so it is saved before the screen is
		// built.
		UtilPreference.saveString(TestDevice.app(), "phone_number", TestDevice.NUMBER);
		ActivityGaoSuLuKuang activity = Robolectric.buildActivity(ActivityGaoSuLuKuang.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vpPagerViewWithIndicatorContent);
		// Each tab is a child view of the pager, and page finds it by class rather than by index.
		final ListView roads = (ListView) page(pager, ViewQuanShengGaoSu.class).findViewById(R.id.lvGaoSuLuKuang);
		// 二广高速 (id 6) is pinned for this number in the server's data; the pins come in their own answer.
		TestDevice.waitFor(() -> roads.getAdapter() != null && item(roads, 0).getEventCount() != null && item(roads, 0).getIsTop() == 1);
		assertEquals(Arrays.asList("二广高速", "广昆高速", "济广高速", "京港澳高速", "兰海高速", "沈海高速", "长深高速"), names(roads));
		assertEquals(View.VISIBLE, roads.getAdapter().getView(0, null, roads).findViewById(R.id.ivRoadTop).getVisibility());
		// Row 3 is 京港澳高速: 2 events of its first type and 1 of its second, and with no third type
		// the third icon is hidden.
		View g4 = roads.getAdapter().getView(3, null, roads);
		assertEquals("2", text(g4, R.id.ivText1));
		assertEquals("1", text(g4, R.id.ivText2));
		assertEquals(View.GONE, g4.findViewById(R.id.ivRoadEvent3).getVisibility());
		shot(activity, "highway-1-provincial");

		ListView column = (ListView) page(pager, ViewQuanShengGaoSu.class).findViewById(R.id.lvGaoSuLuKuangCharHint);
		// Before the jump, the first row sits flush with the top of the list.
		assertEquals(0, roads.getChildAt(0).getTop());
		// Column item 25 moves the list so that the first row is partly scrolled off and row 6,
		// the last, is visible; the item is also marked selected.
		jump(column, 25);
		assertTrue(roads.getChildAt(0).getTop() < 0);
		assertEquals(6, roads.getLastVisiblePosition());
		assertTrue(((ModelChar) column.getAdapter().getItem(25)).isSelected());

		ViewGroup titles = (ViewGroup) activity.findViewById(R.id.llPagerViewWithIndicatorTitles);
		// Tapping a title switches tabs. The intercity page loads its own roads, and no pins are
		// expected there.
		titles.getChildAt(1).performClick();
		final ListView intercity = (ListView) page(pager, ViewChengJiGaoSu.class).findViewById(R.id.lvGaoSuLuKuang);
		TestDevice.waitFor(() -> intercity.getAdapter() != null && item(intercity, 0).getEventCount() != null);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList("广澳高速", "广佛肇高速", "广深沿江高速", "广州绕城高速", "西部沿海高速"), names(intercity));
		shot(activity, "highway-2-intercity");

		titles.getChildAt(2).performClick();
		final ListView latest = (ListView) page(pager, ViewZuiXinLuKuang.class).findViewById(R.id.lvChengJiGaoSuResult);
		TestDevice.waitFor(() -> latest.getAdapter() != null);
		assertEquals(8, latest.getAdapter().getCount());
		assertEquals("京港澳高速太和段交通事故", text(latest.getAdapter().getView(0, null, latest), R.id.road_name));
		shot(activity, "highway-3-latest");
		// Waits for a logged request that contains both 9401202 and 城际高速 before going on.
		TestDevice.waitFor(() -> TestDevice.requests("9401202").contains("城际高速"));

		titles.getChildAt(0).performClick();
		// Back on the provincial tab, row 5 is the unpinned 沈海高速, and opening it starts
		// ShowRoadInfoPicActivity.
		roads.performItemClick(roads.getAdapter().getView(5, null, roads), 5, 5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowRoadInfoPicActivity.class.getName(), intent.getComponent().getClassName());
		final ShowRoadInfoPicActivity road = Robolectric.buildActivity(ShowRoadInfoPicActivity.class, intent).setup().get();
		final TextView tip = (TextView) road.findViewById(R.id.tvTip);
		final ListView events = (ListView) road.findViewById(R.id.eventLV);
		TestDevice.waitFor(() -> events.getAdapter() != null);
		assertEquals("G15 沈海高速", text(road.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals(1, events.getAdapter().getCount());
		// The tip offers 置顶该路段 because the road is not pinned yet.
		assertEquals("置顶该路段", tip.getText().toString());
		shot(road, "highway-4-road");

		// Pinning sends modifySpeedTop with the saved number, flips the tip to 取消置顶 and re-sorts
		// the list on the first screen. The newly pinned road goes ahead of the road pinned before
		// it.
		road.findViewById(R.id.ll_top).performClick();
		TestDevice.waitFor(() -> "取消置顶".equals(tip.getText().toString()) && "沈海高速".equals(item(roads, 0).getRoadName()));
		assertTrue(TestDevice.requests("modifySpeedTop").contains(TestDevice.NUMBER));
		assertEquals(Arrays.asList("沈海高速", "二广高速", "广昆高速", "济广高速", "京港澳高速", "兰海高速", "长深高速"), names(roads));
		assertEquals(View.VISIBLE, roads.getAdapter().getView(0, null, roads).findViewById(R.id.ivRoadTop).getVisibility());
		shot(road, "highway-5-pinned");

		// Unpinning brings back the pinyin order, with 沈海高速 at row 5 again.
		road.findViewById(R.id.ll_top).performClick();
		TestDevice.waitFor(() -> "置顶该路段".equals(tip.getText().toString()) && "沈海高速".equals(item(roads, 5).getRoadName()));
		assertEquals(Arrays.asList("二广高速", "广昆高速", "济广高速", "京港澳高速", "兰海高速", "沈海高速", "长深高速"), names(roads));
		road.finish();
		shot(activity, "highway-6-resorted");
		// Row 5's visible child is found by subtracting the first visible position; its name is
		// drawn with the code, as G15 沈海高速.
		assertEquals("G15 沈海高速", text(roads.getChildAt(5 - roads.getFirstVisiblePosition()), R.id.tvRoadName));
	}

	/** A closed screen leaves no overlay window and no receiver for pin changes behind. */
	@Test
	public void aClosedScreenLeavesNoOverlayOrReceiver() {
		UtilPreference.saveString(TestDevice.app(), "phone_number", TestDevice.NUMBER);
		// The controller is kept so that pause, stop and destroy can be driven later.
		ActivityController<ActivityGaoSuLuKuang> screen = Robolectric.buildActivity(ActivityGaoSuLuKuang.class).setup();
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.vpPagerViewWithIndicatorContent);
		final ListView roads = (ListView) page(pager, ViewQuanShengGaoSu.class).findViewById(R.id.lvGaoSuLuKuang);
		TestDevice.waitFor(() -> roads.getAdapter() != null && item(roads, 0).getEventCount() != null);
		// Two TextView windows are open while the screen lives: the letter overlays of the two
		// highway pages.
		assertEquals(2, overlays());
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, overlays());
		// Counts the findSpeedTop requests so far. A top.receiver broadcast sent after destroy
		// must not add one, which shows the receiver is gone.
		long lookups = TestDevice.requests("findSpeedTop").lines().count();
		TestDevice.app().sendBroadcast(new Intent("top.receiver").putExtra("roadCode", "G4").putExtra("isTop", "1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(lookups, TestDevice.requests("findSpeedTop").lines().count());
	}

	/** ComparatorCharacters puts names not starting with a letter last; topSort puts pinned roads first, in reverse. */
	@Test
	public void roadsSortByPinyinThenPinnedFirst() throws Exception {
		// Loaded order: the pinned 沈海高速 and 二广高速 come first, in reverse of their pinyin order,
		// then 广深高速, then 107国道 last because it starts with a digit.
		ViewGaoSuLuKuang view = load(ROADS);
		ListView roads = (ListView) view.findViewById(R.id.lvGaoSuLuKuang);
		assertEquals(Arrays.asList("沈海高速", "二广高速", "广深高速", "107国道"), names(roads));
		for (int i = 0; i < roads.getAdapter().getCount(); i++) {
			item(roads, i).setIsTop(0);
		}
		// With no row pinned, topSort keeps the current order rather than going back to pinyin
		// order.
		view.topSort();
		assertEquals(Arrays.asList("沈海高速", "二广高速", "广深高速", "107国道"), names(roads));
	}

	/** The column jumps to the first road whose pinyin starts with the letter, '#' to names starting with a digit. */
	@Test
	public void pinyinFirstLetterAndSharpJump() throws Exception {
		assertEquals("shenhaigaosu", UtilChToPinyin.convertToPinyin("沈海高速"));
		assertEquals("107guodao", UtilChToPinyin.convertToPinyin("107国道"));
		// Once sorted, this gives 广深高速 at rows 0 to 7, 沈海高速 at 8 to 15 and 107国道 at 16.
		StringBuilder json = new StringBuilder("[{id:930,roadName:'107国道',roadCode:'T9'}");
		for (int i = 0; i < 16; i++) {
			json.append(",{id:" + (910 + i) + ",roadName:'" + (i < 8 ? "沈海高速" : "广深高速") + "',roadCode:'T" + i + "'}");
		}
		ViewGaoSuLuKuang view = load(json + "]");
		ListView roads = (ListView) view.findViewById(R.id.lvGaoSuLuKuang);
		ListView column = (ListView) view.findViewById(R.id.lvGaoSuLuKuangCharHint);
		// Item 18 reaches the s roads at row 8 and item 26 the '#' entry. Item 1 has no road, so
		// the list stays put and that item is not selected.
		jump(column, 18);
		assertEquals(8, roads.getFirstVisiblePosition());
		jump(column, 1);
		assertEquals(8, roads.getFirstVisiblePosition());
		assertFalse(((ModelChar) column.getAdapter().getItem(1)).isSelected());
		// The '#' road is last, so the jump can only bring it into view at the bottom.
		jump(column, 26);
		assertEquals(16, roads.getLastVisiblePosition());
		assertTrue(((ModelChar) column.getAdapter().getItem(26)).isSelected());
	}

	/** Each road gets its distinct event types in order of arrival and a count per type; empty types are skipped. */
	@Test
	public void eventTypesAreCountedPerRoad() throws Exception {
		ViewGaoSuLuKuang view = load(ROADS);
		ListView roads = (ListView) view.findViewById(R.id.lvGaoSuLuKuang);
		// T1 gets types 1, 3 and 1; T2 gets only an empty type; X matches no road; T3 gets 12 and
		// then 1.
		handler(view).obtainMessage(0x14, "{roadEventInfo:[{roadCode:'T1',eventType:'1'},{roadCode:'T1',eventType:'3'},"
				+ "{roadCode:'T1',eventType:'1'},{roadCode:'T2',eventType:''},{roadCode:'X',eventType:'4'},"
				+ "{roadCode:'T3',eventType:'12'},{roadCode:'T3',eventType:'1'}]}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is 沈海高速 (T1) and row 2 is 广深高速 (T3), following the order loaded above.
		assertEquals("1,3", item(roads, 0).getEventType());
		// A type that is part of another one's text is a type of its own.
		assertEquals("12,1", item(roads, 2).getEventType());
		assertEquals(2, (int) item(roads, 0).getEventCount().get("1"));
		assertEquals(1, (int) item(roads, 0).getEventCount().get("3"));
		// An empty eventType leaves 二广高速 (T2) with an empty type list.
		assertEquals("", item(roads, 1).getEventType());
		View row = roads.getAdapter().getView(0, null, roads);
		// The row shows one count per type, in order: 2 for type 1 and 1 for type 3, and the
		// unused third slot is hidden.
		assertEquals("2", text(row, R.id.ivText1));
		assertEquals("1", text(row, R.id.ivText2));
		assertEquals(View.GONE, row.findViewById(R.id.ivRoadEvent3).getVisibility());
	}

	/**
	 * A page fed a road list of its own (codes the server has no events for), loaded as the server's answer would be. No
	 * phone number is saved, so findSpeedTop marks nothing and the order stays as loaded.
	 */
	private static ViewGaoSuLuKuang load(String roadList) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGaoSuLuKuang view = new ViewGaoSuLuKuang(activity) {
		};
		activity.setContentView(view);
		// After message 0x12 the view's follow-up answers must arrive before eventCount is set,
		// and the wait below covers them.
		handler(view).obtainMessage(0x12, "{speedRoadInfoList:" + roadList + "}").sendToTarget();
		final ListView roads = (ListView) view.findViewById(R.id.lvGaoSuLuKuang);
		TestDevice.waitFor(() -> roads.getAdapter() != null && item(roads, 0).getEventCount() != null);
		return view;
	}

	/** The letter overlays that the highway pages have open as windows of their own. */
	private static long overlays() {
		// Counts every window root in the process that is a TextView, through WindowManagerGlobal.
		return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(v -> v instanceof TextView).count();
	}

	/** Lets the tab indicator finish its move, then writes the screen. */
	private static void shot(Activity activity, String name) {
		// Advances the main looper by 300 ms of fake time, which is enough here for the move to
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		TestDevice.screenshot(activity, name);
	}

	private static void jump(ListView column, int letter) {
		// Clicks the column item as a user would, then lets posted scroll and selection work run.
		column.performItemClick(column.getAdapter().getView(letter, null, column), letter, letter);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Handler handler(ViewGaoSuLuKuang view) throws Exception {
		// mHandler is private to ViewGaoSuLuKuang, so reflection is used to reach it. Messages
		// sent to it run on the main looper, which is why each send is followed by idle or a wait.
		Field field = ViewGaoSuLuKuang.class.getDeclaredField("mHandler");
		field.setAccessible(true);
		return (Handler) field.get(view);
	}

	private static View page(ViewPager pager, Class<?> kind) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (kind.isInstance(pager.getChildAt(i))) {
				return pager.getChildAt(i);
			}
		}
		// Fails the test at once when no page of that class is in the pager.
		throw new AssertionError("no page " + kind.getSimpleName());
	}

	private static ModelGaoSuLuKuang item(ListView list, int position) {
		// Reads the adapter's ModelGaoSuLuKuang rows directly rather than through their views.
		return (ModelGaoSuLuKuang) list.getAdapter().getItem(position);
	}

	private static List<String> names(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((ModelGaoSuLuKuang) adapter.getItem(i)).getRoadName());
		}
		return names;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
