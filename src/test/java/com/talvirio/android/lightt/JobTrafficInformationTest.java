/*
 * Drives the traffic-information screen on a phone-sized device under Robolectric. It opens guide
 * lists on three pager tabs, follows rows into the detail and institutions activities, and checks
 * the text, outgoing request and dial intent each produces. The helper open depends on a row click
 * having just queued a started activity on the source activity's shadow, so each call must follow
 * its own click. A second test builds the detail activity from a hand-made model.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityTrafficInformation;
import com.talvirio.android.lightt.activity.ActivityTrafficInformationInfo;
import com.talvirio.android.lightt.activity.ActivityTrafficInformationInstitutionsList;
import com.talvirio.android.lightt.model.ModelTrafficInformation;
import com.talvirio.android.lightt.widget.ViewTrafficInformationBLJG;
import com.talvirio.android.lightt.widget.ViewTrafficInformationCL;
import com.talvirio.android.lightt.widget.ViewTrafficInformationJSZ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobTrafficInformationTest {

	/**
	 * The found view is cast to TextView, so an id absent from the activity's layout fails with a
	 * null pointer rather than an assertion.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity activity, Class<? extends View> tab) {
		// The whole window is searched for the tab view of the given class, and the lookup of
		// lvTrafficInformation is limited to that view, because each tab's list carries the same
		// id.
		return (ListView) TestDevice.find(activity.getWindow().getDecorView(), tab).findViewById(R.id.lvTrafficInformation);
	}

	/** Clicks the row at position and starts the activity it opens, which must be a type. */
	private static <T extends Activity> T open(Activity activity, ListView list, int position, Class<T> type) {
		// JobRescueTest.row supplies the row view, and the position doubles as the item id.
		list.performItemClick(JobRescueTest.row(list, position), position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started activity's class name is compared before the activity is built, so a wrong
		// target fails here instead of in a later cast.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Robolectric does not launch the recorded intent, so the next activity is built from it
		// and the main looper idled to run its posted work.
		T next = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	@Test
	public void businessGuidesAndInstitutions() {
		TestDevice.phone();
		Activity activity = Robolectric.buildActivity(ActivityTrafficInformation.class).setup().get();
		// Lists are read only once the JSZ tab view exists in the window.
		TestDevice.waitFor(() -> TestDevice.find(activity.getWindow().getDecorView(), ViewTrafficInformationJSZ.class) != null);
		TestDevice.screenshot(activity, "traffic-information");
		ListView vehicle = list(activity, ViewTrafficInformationCL.class);
		assertEquals(3, vehicle.getAdapter().getCount());
		Activity info = open(activity, vehicle, 0, ActivityTrafficInformationInfo.class);
		assertEquals("机动车注册登记", text(info, R.id.textViewHeader));
		assertEquals("1.机动车注册登记申请表\n2.机动车所有人身份证明\n3.购车发票、合格证\n4.交强险保单", text(info, R.id.tv_ziliao));
		assertEquals("工作日 9:00-17:00，当日办结", text(info, R.id.tv_time));
		TestDevice.screenshot(info, "traffic-information-info");

		// The second JSZ row is expected to fetch its detail, which the request wait below checks.
		info = open(activity, list(activity, ViewTrafficInformationJSZ.class), 1, ActivityTrafficInformationInfo.class);
		assertEquals("驾驶证遗失补证", text(info, R.id.textViewHeader));
		assertEquals("1.提交申请\n2.缴纳工本费\n3.领取驾驶证", text(info, R.id.tv_chengxu));
		// Polls the request log until a request carrying itemCode 9301605 has been sent.
		TestDevice.waitFor(() -> TestDevice.requests("9301605").contains("\"itemCode\":\"9301605\""));

		// The institutions list is on the third pager page, and idling after the switch lets its
		// list be built before it is searched.
		TestDevice.find(activity.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		ActivityTrafficInformationInstitutionsList stations = open(activity, list(activity, ViewTrafficInformationBLJG.class), 1,
				ActivityTrafficInformationInstitutionsList.class);
		assertEquals("检测站信息", text(stations, R.id.textViewHeader));
		ListView rows = stations.getListView();
		assertEquals(3, rows.getAdapter().getCount());
		View row = JobRescueTest.row(rows, 0);
		assertEquals("广州天河机动车检测站", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("广州市天河区中山大道西88号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		// A tap on the phone field must fire ACTION_CALL with a tel URI made from the station's
		// number.
		row.findViewById(R.id.tv_tel).performClick();
		Intent call = shadowOf(stations).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-38821266", call.getDataString());
		TestDevice.screenshot(stations, "traffic-information-institutions");
	}

	@Test
	public void onlyBackslashNBreaksALine() {
		// The model is built by hand so that ziliao can hold a literal backslash followed by n.
		// The screen must turn that into a newline and leave the other fields unchanged.
		ModelTrafficInformation m = new ModelTrafficInformation("new plate", "1");
		m.ziliao = "ID card\\nphoto";
		m.chengxu = "sign in";
		m.time = "noon";
		Intent intent = new Intent(TestDevice.app(), ActivityTrafficInformationInfo.class).putExtra("m", m);
		Activity info = Robolectric.buildActivity(ActivityTrafficInformationInfo.class, intent).setup().get();
		assertEquals("ID card\nphoto", text(info, R.id.tv_ziliao));
		assertEquals("sign in", text(info, R.id.tv_chengxu));
		assertEquals("noon", text(info, R.id.tv_time));
	}
}
