/*
 * Robolectric tests for the rescue screen. One tab lists rescue numbers and the other lists
 * driving tips, and both are filtered through their own search field. The test views are found by
 * class in the window's view tree. type sets the search text and idles the main looper so the
 * filtering runs before the adapter is counted. row builds a fresh row view from the adapter. The
 * DAO tests check the same searches without any UI: only names and titles are matched. The last
 * test shows how a tip's content becomes the text on screen.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityDrivingCommonInfo;
import com.talvirio.android.lightt.activity.ActivityRescue;
import com.talvirio.android.lightt.database.DrivingCommonDao;
import com.talvirio.android.lightt.database.RescueInfoDao;
import com.talvirio.android.lightt.model.ModelDrivingCommon;
import com.talvirio.android.lightt.model.ModelRescueInfo;
import com.talvirio.android.lightt.widget.ViewDrivingCommon;
import com.talvirio.android.lightt.widget.ViewRescue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobRescueTest {

	/**
	 * Changing the text triggers the tab's filtering; idling the looper runs any posted part of it
	 * before the caller reads the adapter count.
	 */
	static void type(View tab, String text) {
		((EditText) tab.findViewById(R.id.search_edittext)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Passing null as the view to reuse makes the adapter inflate a new row, so the click handler
	 * attached to the row itself can be exercised.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void rescueNumbersAndDrivingTips() {
		TestDevice.phone();
		Activity activity = Robolectric.buildActivity(ActivityRescue.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View rescue = TestDevice.find(activity.getWindow().getDecorView(), ViewRescue.class);
		ListView numbers = (ListView) rescue.findViewById(R.id.lvRescueInfo);
		// With no search text all 8 stored numbers are listed, the same count that searchList("")
		// returns below.
		assertEquals(8, numbers.getAdapter().getCount());
		TestDevice.screenshot(activity, "rescue-numbers");

		type(rescue, "广深");
		assertEquals(1, numbers.getAdapter().getCount());
		// A rescue row handles its own click and starts an ACTION_CALL with the row's number as a
		// tel: URI.
		row(numbers, 0).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-27481122", call.getDataString());

		type(rescue, "北京");
		// When nothing matches, the list is hidden and the no-data view is shown in its place.
		assertEquals(View.GONE, numbers.getVisibility());
		assertEquals(View.VISIBLE, rescue.findViewById(R.id.tv_no_data).getVisibility());
		TestDevice.screenshot(activity, "rescue-no-data");

		View tips = TestDevice.find(activity.getWindow().getDecorView(), ViewDrivingCommon.class);
		ListView tipList = (ListView) tips.findViewById(R.id.lvRescueInfo);
		assertEquals(5, tipList.getAdapter().getCount());
		type(tips, "雨天");
		assertEquals(1, tipList.getAdapter().getCount());
		// Tip rows are opened through the list's item click, unlike the rescue rows.
		tipList.performItemClick(row(tipList, 0), 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityDrivingCommonInfo.class.getName(), open.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(ActivityDrivingCommonInfo.class, open).setup().get();
		// The title and the content reach the info screen through the intent extra.
		assertEquals("雨天行车注意事项", ((TextView) info.findViewById(R.id.tv_title_2)).getText().toString());
		assertEquals("开启近光灯和示廓灯，降低车速。\n避免急刹车和急转方向，防止侧滑。",
				((TextView) info.findViewById(R.id.tv_content)).getText().toString());
		TestDevice.screenshot(info, "rescue-tip");
	}

	@Test
	public void searchesMatchPartOfTheNameOnly() {
		RescueInfoDao rescue = new RescueInfoDao(TestDevice.app());
		assertEquals(8, rescue.searchList("").size());
		for (ModelRescueInfo m : rescue.searchList("高速")) {
			assertTrue(m.name, m.name.contains("高速"));
		}
		// A part of a phone number matches nothing, because only the name is searched.
		assertEquals(0, rescue.searchList("0755").size());
		// Text with quotes is matched as a plain search term and finds no name.
		assertEquals(0, rescue.searchList("' OR '1'='1").size());
		DrivingCommonDao tips = new DrivingCommonDao(TestDevice.app());
		ModelDrivingCommon tunnel = tips.searchList("隧道").get(0);
		assertEquals("隧道行车要点", tunnel.title);
		// A word found only in a tip's content matches nothing, because only titles are searched.
		assertEquals(0, tips.searchList("近光灯").size());
	}

	@Test
	public void onlyBackslashNBreaksALine() {
		ModelDrivingCommon m = new ModelDrivingCommon();
		m.title = "tunnel";
		// The content holds a backslash followed by n, not a newline character.
		m.content = "Turn on lights\\nno overtaking";
		Intent intent = new Intent(TestDevice.app(), ActivityDrivingCommonInfo.class).putExtra("m", m);
		Activity info = Robolectric.buildActivity(ActivityDrivingCommonInfo.class, intent).setup().get();
		// The screen turns that two-character sequence into a real line break.
		assertEquals("Turn on lights\nno overtaking", ((TextView) info.findViewById(R.id.tv_content)).getText().toString());
	}
}
