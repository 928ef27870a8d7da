/*
 * Tests the order status screen Place_Type, which is reached by tapping a booked order's row in
 * the user's order list. The class slows the server's decision on a booking to 10 s, so an order
 * stays Pending while the screen is checked. The order then turns Confirmed, and the screen
 * finishes and opens Place_Invite. Helpers from UserOrderTest book rooms over HTTP, read an
 * order's status, open the order list and tap views. leave pauses each test's screen afterwards so
 * its polling thread stops before the next test.
 */
package com.velvalia.place;

import static com.velvalia.user.UserOrderTest.TOMORROW;
import static com.velvalia.user.UserOrderTest.book;
import static com.velvalia.user.UserOrderTest.openOrders;
import static com.velvalia.user.UserOrderTest.row;
import static com.velvalia.user.UserOrderTest.status;
import static com.velvalia.user.UserOrderTest.tap;
import static com.velvalia.user.UserOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.google.gson.JsonObject;
import com.velvalia.AppTestBase;
import com.velvalia.app.R;
import com.velvalia.business.XKTV;
import com.velvalia.user.User_Order;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlaceTypeTest extends AppTestBase {
	/**
	 * Screen for leave to pause, and the invoice of the order the test booked.
	 */
	private Place_Type screen;
	private String invoice;

	@BeforeClass
	public static void slowVenue() {
		// 10000 ms keeps a new booking Pending for 10 s, long enough for the slow first opening of
		// the screens. It is cleared after the class, so UserOrderTest can set its own value.
		System.setProperty("ktv.decideMs", "10000");
	}

	@AfterClass
	public static void resetVenue() {
		System.clearProperty("ktv.decideMs");
	}

	/** Pauses the screen so that its polling thread ends, as leaving it does in the app. */
	@After
	public void leave() {
		// Stays null for a test that never opens a screen through openPending or assigns one.
		if (screen != null)
			new Instrumentation().callActivityOnPause(screen);
	}

	/** Books a room (Pending for 10 s: the first opening of the screens is slow) and opens its row from the order list. */
	private Place_Type openPending(String xktvid, String room) throws Exception {
		com.velvalia.app.Main main = signIn();
		// The order is booked directly on the server, so the order list opened afterwards holds it
		// as its only row.
		invoice = book(server, xktvid, room, TOMORROW).get("order_invoice").getAsString();
		User_Order orders = openOrders(main);
		row(orders, 1, 0).performClick();
		// The screen is stored for leave as well as returned.
		return screen = follow(orders, Place_Type.class);
	}

	@Test
	public void pendingOrderShowsVenueAndTrackUntilConfirmed() throws Exception {
		Place_Type pt = openPending("XKTV00001", "big");
		View v = pt.getWindow().getDecorView();
		XKTV venue = XKTV.Get("XKTV00001");
		// The name, address and counts come from the venue and the booking: book always sends 6
		// people for three hours.
		assertEquals("星聚会KTV(北京路店)", text(v, R.id.name_txt));
		assertEquals(venue.getAddress(), text(v, R.id.address_txt));
		assertEquals("等待审核", text(v, R.id.examine_type_txt));
		assertEquals("6人", text(v, R.id.people_txt));
		assertEquals("3小时", text(v, R.id.end_time_txt));
		assertTrue(text(v, R.id.content_txt).startsWith("已选:大包, 6人, "));
		// The review details toggle first shows the panel and changes its label, then hides it
		// again with GONE.
		tap(v.findViewById(R.id.showStarDetail));
		assertEquals(View.VISIBLE, v.findViewById(R.id.start_detail).getVisibility());
		assertEquals("收起评价详情 ▲", text(v, R.id.showStarDetail));
		tap(v.findViewById(R.id.showStarDetail));
		assertEquals(View.GONE, v.findViewById(R.id.start_detail).getVisibility());
		// Tapping the phone number opens a dialog. It is dismissed so later taps reach the screen.
		tap(v.findViewById(R.id.mobile_txt));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// With no app able to handle a geo: intent, the address tap only toasts.
		tap(v.findViewById(R.id.address_txt));
		assertEquals("没有发现地图应用", ShadowToast.getTextOfLatestToast());
		// Registers a placeholder activity with a geo intent filter, so the same tap now resolves
		// and starts it.
		ComponentName map = new ComponentName("com.example.map", "com.example.map.Map");
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addDataScheme("geo");
		shadowOf(pt.getPackageManager()).addActivityIfNotPresent(map);
		shadowOf(pt.getPackageManager()).addIntentFilterForActivity(map, geo);
		tap(v.findViewById(R.id.address_txt));
		Intent toMap = shadowOf(pt).getNextStartedActivity();
		// The geo URI carries the venue's coordinates and name as its query. The pattern fixes
		// only the first decimal of each coordinate.
		assertTrue(toMap.getDataString(), toMap.getDataString().matches("geo:0,0\\?q=23\\.1\\d*,113\\.2\\d*\\(星聚会KTV\\(北京路店\\)\\)"));
		// Once the server confirms, the polling screen finishes and opens Place_Invite.
		waitFor(() -> "Confirmed".equals(status(invoice)));
		waitFor(() -> pt.isFinishing());
		follow(pt, Place_Invite.class);
	}

	@Test
	public void pollingStartsAgainWhenTheScreenComesBack() throws Exception {
		Place_Type pt = openPending("XKTV00003", "small");
		new Instrumentation().callActivityOnPause(pt); // 报错 or another screen in front
		Thread.sleep(4000); // past a poll: the polling thread has ended
		waitFor(() -> "Confirmed".equals(status(invoice)));
		// While paused, the screen still shows the pending label even though the server has
		// confirmed.
		assertEquals("等待审核", text(pt.getWindow().getDecorView(), R.id.examine_type_txt));
		// Restarting the activity starts polling again. Polling picks up Confirmed, changes the
		// label and finishes.
		new Instrumentation().callActivityOnRestart(pt);
		waitFor(() -> pt.isFinishing());
		assertEquals("预定成功", text(pt.getWindow().getDecorView(), R.id.examine_type_txt));
		follow(pt, Place_Invite.class);
	}

	@Test
	public void failedLookupsShowTheFailureAndTheOrderStillMovesOn() throws Exception {
		com.velvalia.app.Main main = signIn();
		// Opened directly with an invoice the server does not know, so cancelling toasts the order
		// lookup failure.
		Place_Type none = start(Place_Type.class, new Intent().putExtra("xktvid", "XKTV00002").putExtra("invoice", "none"));
		// Toasts are reset so only those raised by the next tap are read.
		ShadowToast.reset();
		tap(none.findViewById(R.id.cancel_order));
		assertEquals("订单信息获取失败!", ShadowToast.getTextOfLatestToast());
		invoice = book(server, "XKTV00003", "small", TOMORROW).get("order_invoice").getAsString();
		row(openOrders(main), 1, 0); // the order list is loaded
		// A real invoice with an unknown venue id: the address tap toasts the venue lookup
		// failure.
		Place_Type pt = screen = start(Place_Type.class, new Intent().putExtra("xktvid", "XKTV09999").putExtra("invoice", invoice));
		ShadowToast.reset();
		tap(pt.findViewById(R.id.address_txt));
		assertEquals("KTV信息获取失败!", ShadowToast.getTextOfLatestToast());
		// Polling still confirms the order, and Place_Invite receives the same unknown venue id.
		waitFor(() -> "Confirmed".equals(status(invoice)));
		waitFor(() -> pt.isFinishing());
		assertEquals("XKTV09999", follow(pt, Place_Invite.class).getIntent().getStringExtra("xktvid"));
	}

	@Test
	public void cancelOrderThenCancelAgainIsRefused() throws Exception {
		Place_Type pt = openPending("XKTV00002", "small");
		// The first cancel succeeds and the server marks the order Canceled.
		tap(pt.findViewById(R.id.cancel_order));
		waitFor(() -> "取消成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Canceled", status(invoice));
		// A second cancel of the same order is refused, with the server's message in the toast.
		tap(pt.findViewById(R.id.cancel_order));
		waitFor(() -> "失败, 错误:订单已无法取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void errorReportSendsCheckedTypesAndShowsRefusal() throws Exception {
		Place_Type pt = openPending("XKTV00001", "small");
		tap(pt.findViewById(R.id.image_button_error_report));
		Error_Report report = follow(pt, Error_Report.class);
		// OK with nothing checked only toasts and keeps the report screen open.
		tap(report.findViewById(R.id.ok_txt));
		waitFor(() -> "请选择错误类型".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(report.isFinishing());
		// checkedtextview6 is tapped twice, which leaves it unchecked. Only 1 and 3 stay checked,
		// and errortype lists them as "1,3", in ascending order rather than the tap order 3, 1.
		for (int id : new int[] { R.id.checkedtextview3, R.id.checkedtextview1, R.id.checkedtextview6, R.id.checkedtextview6 })
			tap(report.findViewById(id));
		tap(report.findViewById(R.id.ok_txt));
		waitFor(() -> report.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server records the report with the venue id and the openid of the signed-in account.
		JsonObject sent = server.errorReports().get(0);
		assertEquals("1,3", sent.get("errortype").getAsString());
		assertEquals("XKTV00001", sent.get("ktvid").getAsString());
		assertEquals("wx_openid_demo", sent.get("openid").getAsString());
	}
}
