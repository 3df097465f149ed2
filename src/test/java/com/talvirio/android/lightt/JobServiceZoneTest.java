/*
 * Robolectric tests for the service-zone screens: regions, then roads, then stations, then one
 * station's details and the dial button. Each step taps a list row, takes the intent that was
 * started and builds the next activity from it with open, which first checks the intent's target
 * class. Road and station lists load asynchronously, so loaded waits until the adapter holds rows.
 * Another test routes requests to a closed port to check the failure toast. A final test calls the
 * JSON parsers directly on good and bad text.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityServiceZone;
import com.talvirio.android.lightt.activity.ActivityServiceZoneRoadSegment;
import com.talvirio.android.lightt.activity.ActivityServiceZoneStation;
import com.talvirio.android.lightt.activity.ActivityServiceZoneStationInfo;
import com.talvirio.android.lightt.model.RoadSegmentModel;
import com.talvirio.android.lightt.model.ServiceStationModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobServiceZoneTest {

	static Activity open(Intent intent, Class<? extends Activity> type) {
		// Fails with both class names when a tap opened a different screen or none at all, in
		// which case the intent is null and this line throws.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ListView loaded(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// The adapter is set only after the request answers, and the count is checked too, so the
		// rows can be read at once.
		TestDevice.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String text(ListView list, int position, int id) {
		// Builds a fresh row view for the position and reads one of its text fields.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	static Intent tap(Activity activity, ListView list, int position) {
		// Passes the built row and uses the position as the item id as well. Only the activity's
		// own next started intent is returned, or null when the click started nothing.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void regionRoadStationDetailsAndDial() {
		TestDevice.phone();
		Activity zone = Robolectric.buildActivity(ActivityServiceZone.class).setup().get();
		TestDevice.screenshot(zone, "servicezone-regions");
		zone.findViewById(R.id.yue_north_butt).performClick();
		// This region button starts the road screen with regionId 3.
		assertEquals(3, shadowOf(zone).getNextStartedActivity().getIntExtra("regionId", 0));
		ListView regions = (ListView) zone.findViewById(R.id.listView_area);
		// The third row of the region list is the same region that the button opens.
		assertEquals("粤北", text(regions, 2, R.id.tvRoadSegmentName));

		Activity roads = open(tap(zone, regions, 2), ActivityServiceZoneRoadSegment.class);
		ListView roadList = loaded(roads, R.id.listView_area);
		TestDevice.screenshot(roads, "servicezone-roads");
		// The road request sends regionId 3, taken from the tapped row.
		assertTrue(TestDevice.requests("\"CLWID\":13").contains("\"regionId\":3"));
		assertEquals(3, roadList.getCount());
		assertEquals("京港澳高速", text(roadList, 0, R.id.tvRoadSegmentName));

		Activity stations = open(tap(roads, roadList, 0), ActivityServiceZoneStation.class);
		ListView stationList = loaded(stations, R.id.listView_serviceStation);
		TestDevice.screenshot(stations, "servicezone-stations");
		// The station request sends the road code of the first road row.
		assertTrue(TestDevice.requests("\"CLWID\":12").contains("\"roadCode\":\"G4\""));
		assertEquals("共有:2个信息", ((TextView) stations.findViewById(R.id.serviceStation_count)).getText().toString());
		assertEquals("太和服务区", text(stationList, 0, R.id.tvServiceStationName));

		Activity info = open(tap(stations, stationList, 0), ActivityServiceZoneStationInfo.class);
		assertEquals("太和服务区", ((TextView) info.findViewById(R.id.headings)).getText().toString());
		assertEquals("广州市白云区太和镇京港澳高速K3处",
				((TextView) info.findViewById(R.id.service_station_address)).getText().toString());
		ViewGroup services = (ViewGroup) info.findViewById(R.id.add_service_info);
		// One station's details produce 6 child rows in the services container.
		assertEquals(6, services.getChildCount());
		assertEquals("加油:92#/95#/0#", text(services.getChildAt(1), R.id.service_text));
		assertEquals("免费wlan:全区覆盖", text(services.getChildAt(5), R.id.service_text));
		View picture = info.findViewById(R.id.servicePic);
		// The picture is applied asynchronously, so the test waits for the background before the
		// screenshot.
		TestDevice.waitFor(() -> picture.getBackground() != null);
		TestDevice.screenshot(info, "servicezone-station");
		info.findViewById(R.id.call_phone).performClick();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial button calls the station's number as a tel: URI.
		assertEquals("tel:020-87411234", call.getDataString());
		TestDevice.waitFor(() -> TestDevice.requests("9401904").contains("fetchData"));

		// Its last service entry is cut short after the code: it shows the icon alone.
		Activity noNumber = open(tap(stations, stationList, 1), ActivityServiceZoneStationInfo.class);
		assertEquals(5, ((ViewGroup) noNumber.findViewById(R.id.add_service_info)).getChildCount());
		assertNotNull(noNumber.findViewById(R.id.servicePic).getBackground());
		TestDevice.screenshot(noNumber, "servicezone-station-no-number");
		noNumber.findViewById(R.id.call_phone).performClick();
		// A station without a number starts no call and shows a toast.
		assertNull(shadowOf(noNumber).getNextStartedActivity());
		assertEquals("没有号码！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roadsAndStationsSayWhenTheRequestFails() throws Exception {
		TestDevice.phone();
		// With requests sent to a port that refuses connections, every request fails.
		TestDevice.proxyAt(TestDevice.closedPort(), () -> {
			// Both screens are built without extras, since only the failure path is checked here.
			for (Class<? extends Activity> type : List.of(ActivityServiceZoneRoadSegment.class, ActivityServiceZoneStation.class)) {
				Robolectric.buildActivity(type).setup();
				Dialog loading = ShadowDialog.getLatestDialog();
				// The loading dialog closes when the request fails.
				TestDevice.waitFor(() -> !loading.isShowing());
				assertEquals("获取数据失败，请稍候再试", ShadowToast.getTextOfLatestToast());
				// Clears the toast so that the next screen's check cannot pass on this screen's
				// toast.
				ShadowToast.reset();
			}
		});
	}

	@Test
	public void parsersReadTheAnswersListsAndGiveNothingForBadText() {
		// Roads are read from the roadSegmentList array, in the order they appear there.
		List<RoadSegmentModel> roads = RoadSegmentModel.paserIllegal(
				"{\"roadSegmentList\":[{\"roadCode\":\"G15\",\"roadName\":\"沈海高速\"},{\"roadCode\":\"G4\",\"roadName\":\"京港澳高速\"}]}");
		assertEquals(2, roads.size());
		assertEquals("G4", roads.get(1).getRoadCode());
		assertEquals("京港澳高速", roads.get(1).getRoadName());
		// JSON without the list key gives an empty list rather than null.
		assertEquals(0, RoadSegmentModel.paserIllegal("{\"code\":\"500\"}").size());

		ServiceStationModel station = ServiceStationModel.paserIllegal(
				"{\"serviceStationList\":[{\"name\":\"梁金山服务区\",\"address\":\"G15沈海高速\",\"servicePic\":\"\"}]}").get(0);
		assertEquals("G15沈海高速", station.getAddress());
		// An empty picture value stays an empty string, while a missing key such as telphone gives
		// null.
		assertEquals("", station.getServicePic());
		assertNull(station.getTelphone());
		// Text that is not JSON also gives an empty list.
		assertEquals(0, ServiceStationModel.paserIllegal("服务器错误").size());
	}
}
