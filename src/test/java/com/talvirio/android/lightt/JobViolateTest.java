/*
 * Covers the violation-agency flow: querying a plate, ticking violations, confirming an order, and
 * paying, cancelling and reloading orders in the orders tab, plus parsing of agency answers. start
 * stores the phone number before the activity is built. popup and closePopup scan every window for
 * the custom popup. fill, results and tick drive the query page, while lastOrder and row read back
 * what was sent and shown. The request log is shared across tests, so counts are taken relative to
 * a snapshot rather than as absolutes.
 */
package com.talvirio.android.lightt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.activity.ActivityViolateHepler;
import com.talvirio.android.lightt.activity.ActivityViolateHepler1;
import com.talvirio.android.lightt.activity.ViolateAgency;
import com.talvirio.android.lightt.activity.ViolateQuery;
import com.talvirio.android.lightt.adapter.AdapterViolateOrders;
import com.talvirio.android.lightt.model.ViolateInfo;
import com.talvirio.android.lightt.model.ViolateOrder;
import com.talvirio.android.lightt.util.UtilPreference;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobViolateTest {
	// 粤A12345's violations on the replacement server: 801 free, 802 in unpaid order 1001, 803 in paid order 1002.
	static final String FREE = "4401001234567801", UNPAID = "4401001234567802", PAID = "4401001234567803";

	/**
	 * The phone number preference is saved before the activity is built, so setup already sees it.
	 */
	static Activity start(Class<? extends Activity> type) {
		TestDevice.phone();
		UtilPreference.saveString(TestDevice.app(), "phone_number", TestDevice.NUMBER);
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The shown text of the violate_popup, or null when none is open. */
	static String popup() {
		// The popup has its own window outside the activity's view tree, so every root held by the
		// window manager is searched.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View value = root.findViewById(R.id.popup_value);
			// isShown excludes a popup view that is still attached but hidden, so a dismissed
			// popup gives null.
			if (value != null && value.isShown()) {
				return ((TextView) value).getText().toString();
			}
		}
		return null;
	}

	static void closePopup() {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			// Confirm is clicked in every shown window holding it, then the looper is idled so the
			// dismissal runs.
			if (root.findViewById(R.id.popup_confirm) != null && root.isShown()) {
				root.findViewById(R.id.popup_confirm).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void fill(ViolateQuery page, String plate) {
		((EditText) page.findViewById(R.id.car_number)).setText(plate);
		((EditText) page.findViewById(R.id.cjhlw)).setText("111111");
		((EditText) page.findViewById(R.id.fdjlw)).setText("222222");
		// The two other fields get fixed six-digit values, so only the plate differs between
		// calls.
		page.findViewById(R.id.query).performClick();
	}

	/** Waits for the query to end and returns its list of violations, laid out. */
	static ListView results(final ViolateQuery page) {
		// The tests see hasVi as true right after a valid submit and false after a rejected one.
		// Waiting for false is taken as the query's answer having arrived.
		TestDevice.waitFor(() -> !page.hasVi());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = (ListView) page.findViewById(R.id.agency_list);
		// getChildCount counts laid-out rows, not adapter items, which is why the looper is idled
		// first. This plate is expected to have three violations.
		assertEquals(3, list.getChildCount());
		return list;
	}

	static void tick(ListView list, int row) {
		// The CheckBox itself is clicked, because a click on the row expands its detail instead.
		list.getChildAt(row).findViewById(R.id.agency_check).performClick();
	}

	/** The ticked row's view, reused for an unticked row and back, shows each one's own tick. */
	static void assertRecycledRowsShowTheirTicks(ListView list, int ticked, int other) {
		// The ticked row's view is passed as convertView for another position, then handed back. A
		// recycled view that kept a stale checked state fails one of the two checks.
		View row = list.getAdapter().getView(other, list.getChildAt(ticked), list);
		assertFalse(((CheckBox) row.findViewById(R.id.agency_check)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(ticked, row, list).findViewById(R.id.agency_check)).isChecked());
	}

	static String lastOrder() {
		// The CLWID 33 text is treated as one line per request, and the last line is returned.
		String[] lines = TestDevice.requests("\"CLWID\":33").trim().split("\n");
		return lines[lines.length - 1];
	}

	@Test
	public void violationQueryTickConfirmSendsAnOrder() {
		Activity activity = start(ActivityViolateHepler1.class);
		ViolateQuery page = TestDevice.find(activity.findViewById(R.id.violate_hepler_view), ViolateQuery.class);
		TestDevice.screenshot(activity, "violate_query1_form");
		// This length snapshot of getIllegals requests lets a later comparison prove that rejected
		// plates sent nothing.
		int sent = TestDevice.requests("getIllegals").length();
		// An empty plate and a short one must both be refused with the same toast and no pending
		// query.
		for (String plate : new String[] { "", "A123" }) {
			fill(page, plate);
			assertEquals("请输入完整的车牌号码", ShadowToast.getTextOfLatestToast());
			assertFalse(page.hasVi());
		}
		assertEquals(sent, TestDevice.requests("getIllegals").length());

		// A lower-case plate is accepted, and the request is later checked for its upper-case
		// form.
		fill(page, "a12345");
		assertTrue(page.hasVi());
		// While a query is pending, onKeyDown does not consume the back key and the header back
		// button leaves the activity running.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.findViewById(R.id.header_back_bg).performClick();
		assertFalse(activity.isFinishing());
		ListView list = results(page);
		assertTrue(TestDevice.requests("getIllegals").contains("A12345"));
		// A click on the first row must expand its violate_detail once laid out.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.violate_detail).getVisibility());
		TestDevice.screenshot(activity, "violate_query1_results");

		// The paid order already holds the third violation: it cannot be ticked.
		tick(list, 2);
		assertEquals("您的违章已经代办！", popup());
		assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.agency_check)).isChecked());
		closePopup();
		// Ticking the first, free violation leads the summary to count one violation totalling
		// 200.0.
		tick(list, 0);
		assertRecycledRowsShowTheirTicks(list, 0, 1);
		page.findViewById(R.id.confirm_agency).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, page.findViewById(R.id.violate_layout2).getVisibility());
		assertEquals("您选择了1条违章，罚款合计200.0元",
				((TextView) page.findViewById(R.id.agency_return_num)).getText().toString());
		TestDevice.screenshot(activity, "violate_query1_confirm");

		// Sending the order shows a success popup. The last order request must hold the free
		// violation and the user's number but not the paid one, and hasVi stays true until the
		// popup is closed.
		page.findViewById(R.id.confirm_order).performClick();
		TestDevice.waitFor(() -> popup() != null);
		assertEquals("订单提交成功", popup());
		assertTrue(lastOrder().contains(FREE) && lastOrder().contains(TestDevice.NUMBER));
		assertFalse(lastOrder().contains(PAID));
		assertTrue(page.hasVi());
		closePopup();
		TestDevice.waitFor(() -> !page.hasVi());
	}

	@Test
	public void violationOrdersTabCancelsPaysAndShowsANewOrder() {
		Activity activity = start(ActivityViolateHepler.class);
		((ViewGroup) activity.findViewById(R.id.llPagerViewWithIndicatorTitles)).getChildAt(1).performClick();
		ViolateAgency agency = TestDevice.find(activity.getWindow().getDecorView(), ViolateAgency.class);
		final ListView orders = (ListView) agency.findViewById(R.id.agency_list);
		// The orders adapter appears only after the order list loads, so its presence marks the
		// load.
		TestDevice.waitFor(() -> orders.getAdapter() != null);
		AdapterViolateOrders adapter = (AdapterViolateOrders) orders.getAdapter();
		// Rows are found by merchant order id rather than fixed positions.
		int unpaid = row(adapter, "DB202611200001"), paid = row(adapter, "DB202609080002");
		// Order 1004's two violations have texts too long for a line: the expanded list is as tall as its rows.
		int twoLong = row(adapter, "DB202610120004");
		orders.performItemClick(adapter.getView(twoLong, null, orders), twoLong, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView violations = (ListView) orders.getChildAt(twoLong).findViewById(R.id.agency_item_list);
		assertEquals(2, violations.getChildCount());
		// The inner list's height must equal the bottom of its second child, so it was measured to
		// fit both rows with nothing cut off or left over.
		assertEquals(violations.getHeight(), violations.getChildAt(1).getBottom());
		orders.performItemClick(adapter.getView(unpaid, null, orders), unpaid, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, orders.getChildAt(unpaid).findViewById(R.id.agency_item_list).getVisibility());
		TestDevice.screenshot(activity, "violate_orders");

		// Buttons are clicked on a freshly built row view, and the test relies on their handlers
		// acting on the order at that position.
		adapter.getView(unpaid, null, orders).findViewById(R.id.agency_payment).performClick();
		TestDevice.waitFor(() -> "支付信息发送成功，请稍后查收支付短信!".equals(ShadowToast.getTextOfLatestToast()));
		// The pay request, CLWID 32, must name order 1001.
		assertTrue(TestDevice.requests("\"CLWID\":32").contains("1001"));
		adapter.getView(paid, null, orders).findViewById(R.id.agency_cancel_payment).performClick();
		// This toast is asserted at once with no wait, unlike the pay toast above.
		assertEquals("取消订单失败，只有未支付的订单才能取消", ShadowToast.getTextOfLatestToast());
		// The count is taken before cancelling, so the wait can look for exactly one row fewer.
		final int count = adapter.getCount();
		adapter.getView(unpaid, null, orders).findViewById(R.id.agency_cancel_payment).performClick();
		TestDevice.waitFor(() -> orders.getAdapter().getCount() == count - 1);
		assertEquals(-1, row(adapter, "DB202611200001"));

		// The cancelled order gave its violation back: tab 1 orders it again and tab 2 reloads.
		((ViewGroup) activity.findViewById(R.id.llPagerViewWithIndicatorTitles)).getChildAt(0).performClick();
		ViolateQuery page = TestDevice.find(activity.getWindow().getDecorView(), ViolateQuery.class);
		fill(page, "A12345");
		ListView list = results(page);
		// Row 1 can now be ticked with no popup, since the cancel freed its violation.
		tick(list, 1);
		assertNull(popup());
		assertRecycledRowsShowTheirTicks(list, 1, 0);
		page.findViewById(R.id.confirm_agency).performClick();
		page.findViewById(R.id.confirm_order).performClick();
		// The wait needs a new adapter instance, meaning the orders tab reloaded, and an order
		// with status 02 that holds the UNPAID violation.
		TestDevice.waitFor(() -> orders.getAdapter() != adapter && hasUnpaid((AdapterViolateOrders) orders.getAdapter()));
		assertTrue(lastOrder().contains(UNPAID));
	}

	/** Two unpaid orders of 13300133000 cancelled one after the other: the second answer comes after the first row went. */
	@Test
	public void twoCancelsInARowRemoveBothOrders() throws Exception {
		TestDevice.phone();
		UtilPreference.saveString(TestDevice.app(), "phone_number", "13300133000");
		Activity activity = Robolectric.buildActivity(ActivityViolateHepler.class).setup().get();
		ViolateAgency agency = TestDevice.find(activity.getWindow().getDecorView(), ViolateAgency.class);
		final ListView orders = (ListView) agency.findViewById(R.id.agency_list);
		TestDevice.waitFor(() -> orders.getAdapter() != null);
		AdapterViolateOrders adapter = (AdapterViolateOrders) orders.getAdapter();
		// This phone number is expected to own exactly two orders.
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			// At the second click, positions 0 and 1 still hold both orders, because the first
			// cancel's answer has not yet been handled on the main thread.
			String id = adapter.getItem(i).getId();
			adapter.getView(i, null, orders).findViewById(R.id.agency_cancel_payment).performClick();
			// The answer is waited for, but the main thread takes it only after both clicks.
			while (!TestDevice.requests("\"CLWID\":31").contains("\"orderId\":\"" + id + "\"")) {
				Thread.sleep(50);
			}
			// The extra half second gives the cancel answer time to arrive before the next click.
			Thread.sleep(500);
		}
		// Both rows must go, which shows the second answer removed its own order after the first
		// row was already deleted.
		TestDevice.waitFor(() -> adapter.getCount() == 0);
	}

	/** A closed orders tab no longer reloads on the broadcast that the one open does. */
	@Test
	public void aClosedOrdersTabTakesNoBroadcast() throws Exception {
		// CLWID 28 lines are counted first, since earlier tests may have left entries in the log.
		long before = TestDevice.requests("\"CLWID\":28").lines().count();
		// This activity runs from setup through destroy. If its orders tab still listened, the
		// broadcast would add a request.
		Robolectric.buildActivity(ActivityViolateHepler.class).setup().pause().stop().destroy();
		Activity open = start(ActivityViolateHepler.class);
		// Two loads are expected, one from each activity's setup.
		TestDevice.waitFor(() -> TestDevice.requests("\"CLWID\":28").lines().count() == before + 2);
		// A broadcast with this action should cause exactly one more reload.
		open.sendBroadcast(new Intent("com.talvirio.android.lightt.activity.ViolateAgency"));
		TestDevice.waitFor(() -> TestDevice.requests("\"CLWID\":28").lines().count() >= before + 3);
		// Once the reload is seen, waiting half a second and idling gives any stray receiver time
		// to send, which the exact count below would catch.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 3, TestDevice.requests("\"CLWID\":28").lines().count());
	}

	/**
	 * A linear scan returns the first row whose merchant order id matches, or -1 when none does.
	 */
	static int row(AdapterViolateOrders adapter, String merchantOrderId) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (merchantOrderId.equals(adapter.getItem(i).getMerchantOrderId())) {
				return i;
			}
		}
		return -1;
	}

	static boolean hasUnpaid(AdapterViolateOrders adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			for (ViolateInfo info : adapter.getItem(i).getViolateInfoList()) {
				// An order counts only when its status is 02 and one of its violations has the
				// UNPAID record id.
				if ("02".equals(adapter.getItem(i).getStatus()) && UNPAID.equals(info.getProOfId())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void agencyAnswerParsesIntoOrdersAndRecords() {
		// Orders with nested violations sit beside a top-level violateInfoList, and each parser
		// reads its own part of the same text.
		String json = "{\"orderList\":[{\"id\":\"7\",\"merchantOrderId\":\"DB7\",\"payMoney\":\"220\",\"status\":\"02\","
				+ "\"userMobile\":\"13800138000\",\"violateInfoList\":[{\"orderId\":\"7\",\"proOfId\":\"P1\",\"violateId\":\"闯红灯\","
				+ "\"happenTime\":\"2026-11-02 08:15:00\",\"actionMoney\":\"200\"}]}],"
				+ "\"violateInfoList\":[{\"orderId\":\"7\",\"proOfId\":\"P1\"},{\"orderId\":\"\",\"proOfId\":\"P2\"}]}";
		List<ViolateOrder> orders = ViolateOrder.paserViolate(json);
		assertEquals(1, orders.size());
		assertEquals("DB7", orders.get(0).getMerchantOrderId());
		assertEquals("220", orders.get(0).getPayMoney());
		// actionMoney arrives as the string "200" but reads back as a float, compared exactly.
		assertEquals(200f, orders.get(0).getViolateInfoList().get(0).getActionMoney(), 0);
		List<ViolateInfo> records = ViolateInfo.paserViolateInfo(json);
		assertEquals(2, records.size());
		assertEquals("7", records.get(0).getOrderId());
		// The second record has an empty orderId and is still returned.
		assertEquals("P2", records.get(1).getProOfId());
		// Non-JSON text and an object without lists both give empty lists instead of throwing.
		assertTrue(ViolateOrder.paserViolate("系统繁忙").isEmpty());
		assertTrue(ViolateInfo.paserViolateInfo("{}").isEmpty());
	}
}
