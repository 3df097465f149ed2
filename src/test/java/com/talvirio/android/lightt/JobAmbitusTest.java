/*
 * Robolectric tests of the nearby-company search. They drive ActivityAmbitus to pick a radius and
 * a category, ActivityAmbitusCompanyInfo to show, page through and open results, and
 * ActivityAmbitusCompanyInfoDetailed to dial. The helpers chain: category builds the search screen
 * and returns the intent it starts, start feeds that intent to the result list, loaded waits for
 * the list's adapter, and scrollToEnd imitates a fling coming to rest. TestDevice supplies the
 * phone setup, waits, screenshots and the request log, and each test calls TestDevice.phone before
 * building any screen.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityAmbitus;
import com.talvirio.android.lightt.activity.ActivityAmbitusCompanyInfo;
import com.talvirio.android.lightt.activity.ActivityAmbitusCompanyInfoDetailed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobAmbitusTest {
	/**
	 * List position of the parking-lot category in ActivityAmbitus; the result header for it reads
	 * 停车场.
	 */
	private static final int PARKING_LOT = 5;

	/**
	 * Builds the result list through create, start and resume with the given intent.
	 */
	private static Activity start(Intent intent) {
		return Robolectric.buildActivity(ActivityAmbitusCompanyInfo.class, intent).setup().get();
	}

	/** Opens the nearby search, picks the radius (spinner position) and taps a category; returns the intent it starts. */
	private static Intent category(int radius, int position) {
		Activity ambitus = Robolectric.buildActivity(ActivityAmbitus.class).setup().get();
		((Spinner) ambitus.findViewById(R.id.ambitus_spinner)).setSelection(radius);
		// Runs the spinner's queued selection callback, so the radius is in effect before the
		// category is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		ListView categories = ambitus.findViewById(R.id.activity_ambitus);
		// The row view is built fresh from the adapter only so it can be passed along;
		// performItemClick calls the list's item listener with both position and id set to the
		// position.
		categories.performItemClick(categories.getAdapter().getView(position, null, categories), position, position);
		return shadowOf(ambitus).getNextStartedActivity();
	}

	private static ListView loaded(Activity list) {
		ListView rows = list.findViewById(R.id.activity_ambitus_list);
		// The list has no adapter until the first answer is shown, so a non-null adapter marks the
		// first page as arrived.
		TestDevice.waitFor(() -> rows.getAdapter() != null);
		return rows;
	}

	private static int shown(ListView rows) {
		// The adapter's count includes the load-more footer, so the footer is taken off to count
		// real rows.
		return rows.getCount() - rows.getFooterViewsCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls to the last row and lets the list come to rest, as a user's fling would. */
	private static void scrollToEnd(Activity activity, ListView rows) {
		rows.setSelection(rows.getCount() - 1);
		// setSelection fires no scroll-state change, so once layout has run, the activity's own
		// listener is called directly with SCROLL_STATE_IDLE.
		shadowOf(Looper.getMainLooper()).idle();
		((ActivityAmbitusCompanyInfo) activity).new onListViewScrollListener().onScrollStateChanged(rows,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void nearbySearchListsCompaniesLoadsMoreAndDials() {
		TestDevice.phone();
		// With radius position 2, the first page holds 30 parking lots, the first at 0.0 km and
		// the 30th no farther than 10 km.
		Activity list = start(category(2, PARKING_LOT));
		ListView rows = loaded(list);
		TestDevice.screenshot(list, "ambitus-list");
		assertEquals("停车场", ((TextView) list.findViewById(R.id.tvHeader)).getText().toString());
		assertEquals(30, shown(rows));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("人民公园地下停车场", text(first, R.id.deit_name));
		assertEquals("0.0km", text(first, R.id.deit_distance));
		View last = rows.getAdapter().getView(29, null, rows);
		assertTrue(Double.parseDouble(text(last, R.id.deit_distance).replace("km", "")) <= 10);

		// 60 parking lots lie within 10 km: the second request (60) fills its page, so the footer offers more and is
		// no row to open; the third request (90) ends the list.
		scrollToEnd(list, rows);
		// The footer row is the parent of its text view. It is looked up once, and its visibility
		// shows whether more can load.
		View footer = (View) list.findViewById(R.id.footerView_text).getParent();
		TestDevice.waitFor(() -> shown(rows) == 60);
		// Row 30 is the first row of the second page.
		assertEquals("6.8km", text(rows.getAdapter().getView(30, null, rows), R.id.deit_distance));
		// Moves to the end without calling the scroll listener, so the footer can be checked
		// before a third request is made.
		rows.setSelection(rows.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("加载更多", text(footer, R.id.footerView_text));
		assertEquals(View.VISIBLE, footer.getVisibility());
		TestDevice.screenshot(list, "ambitus-more");
		// Pressing position 60, the footer, must start no activity.
		TestDevice.press(rows, 60, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		scrollToEnd(list, rows);
		// The third request adds nothing, so the footer goes and the row count stays at 60.
		TestDevice.waitFor(() -> footer.getVisibility() == View.GONE);
		assertEquals(60, shown(rows));

		// Opens the first row, the lot at 0.0 km; the detail screen counts as ready once its image
		// has a drawable.
		rows.performItemClick(first, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		Activity detailed = Robolectric.buildActivity(ActivityAmbitusCompanyInfoDetailed.class, detail).setup().get();
		TestDevice.waitFor(() -> ((ImageView) detailed.findViewById(R.id.ambitus_companyinfo_image)).getDrawable() != null);
		TestDevice.screenshot(detailed, "ambitus-detail");
		assertEquals("停车场", ((TextView) detailed.findViewById(R.id.tvHeader)).getText().toString());
		detailed.findViewById(R.id.ambitus_companyinfo_telephone).performClick();
		Intent call = shadowOf(detailed).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-83330001", call.getDataString());

		// A fresh search screen for the keyword path: the keyword is typed into ambitus_search and
		// the third child of that field's parent is clicked to submit it.
		Activity ambitus = Robolectric.buildActivity(ActivityAmbitus.class).setup().get();
		TestDevice.screenshot(ambitus, "ambitus");
		((EditText) ambitus.findViewById(R.id.ambitus_search)).setText("粤菜");
		((ViewGroup) ambitus.findViewById(R.id.ambitus_search).getParent()).getChildAt(2).performClick();
		Activity found = start(shadowOf(ambitus).getNextStartedActivity());
		ListView hits = loaded(found);
		assertEquals("搜索结果", ((TextView) found.findViewById(R.id.tvHeader)).getText().toString());
		// The keyword 粤菜 matches exactly one company.
		assertEquals(1, shown(hits));
		assertEquals("广州酒家(文昌南路店)", text(hits.getAdapter().getView(0, null, hits), R.id.deit_name));
	}

	/** Fewer rows than a page: no footer, and scrolling to the end asks for nothing more. */
	@Test
	public void aShortFirstPageHasNoMoreToLoad() {
		TestDevice.phone();
		Activity list = start(category(1, PARKING_LOT));
		ListView rows = loaded(list);
		// Radius position 1 returns 24 rows, fewer than a page, so no footer is added.
		assertEquals(24, shown(rows));
		assertEquals(0, rows.getFooterViewsCount());
		// Counts the searchNearByComp lines before the scroll; an equal count afterwards shows
		// that no request was sent.
		int asked = TestDevice.requests("searchNearByComp").split("\n").length;
		scrollToEnd(list, rows);
		// Gives waitFor one pass with nothing to wait for, so a request sent late would still be
		// counted.
		TestDevice.waitFor(() -> true);
		assertEquals(asked, TestDevice.requests("searchNearByComp").split("\n").length);
	}

	/** A load of more rows that fails keeps the rows shown and offers no more. */
	@Test
	public void aFailedLoadKeepsTheRowsShown() throws Exception {
		TestDevice.phone();
		Activity list = start(category(2, PARKING_LOT));
		ListView rows = loaded(list);
		// While the proxy points at a closed port the next page cannot load. The footer
		// disappearing marks the failure as handled, and the first 30 rows remain.
		TestDevice.proxyAt(TestDevice.closedPort(), () -> {
			scrollToEnd(list, rows);
			View footer = (View) list.findViewById(R.id.footerView_text).getParent();
			TestDevice.waitFor(() -> footer.getVisibility() == View.GONE);
		});
		assertEquals(30, shown(rows));
	}

	@Test
	public void noNetworkToastsAndCloses() {
		TestDevice.phone();
		// The intent is taken while the network is still up; only the result screen starts
		// offline, and it shows a toast and finishes at once.
		Intent intent = category(0, 0);
		TestDevice.noNetwork();
		Activity list = start(intent);
		assertEquals("无法连接网络，请检查网络状态", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
	}

	@Test
	public void distanceIsTheGreatCircleInKilometres() {
		// With 23 and 24 as the two latitudes and a shared longitude of 113, one degree of arc
		// gives 111.2, which fits an Earth radius near 6371 km. Identical points give 0.0, and the
		// result is text with one decimal place.
		assertEquals("111.2", ActivityAmbitusCompanyInfo.getDistance(23.0, 24.0, 113.0, 113.0));
		assertEquals("0.0", ActivityAmbitusCompanyInfo.getDistance(23.1291, 23.1291, 113.2644, 113.2644));
	}
}
