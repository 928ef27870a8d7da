/*
 * Drives the venue booking form under Robolectric. Each test signs in, opens the venue list from
 * Main, taps a venue's row to reach its details screen, fills the form and submits. Results are
 * checked in three places: the APP static fields the form writes its pending booking into, the
 * toasts the screen raises, and the server's own order list read back over HTTP. A mobile is bound
 * either through the User_Mobile screen that an unbound user is sent to, or directly on the server
 * with bindMobile, which also sets APP.MOBILE.
 */
package com.velvalia.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvalia.AppTestBase;
import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.business.Order;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;
import com.velvalia.http.NetUtils;
import com.velvalia.user.User_Mobile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PlaceDetailsTest extends AppTestBase {
	/**
	 * Tomorrow's date as yyyy-MM-dd, computed once when the class loads. 86400000 ms is one day,
	 * so bookings made for this date lie in the future. The format uses the default time zone.
	 */
	private static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	/**
	 * Venue list screen stored by openList and read by details, so every test calls openList
	 * before details.
	 */
	private Place_Main place;

	/** Signs in and opens the venue list once it and the shared venue list are loaded. */
	private void openList() throws Exception {
		// A fresh sign-in per test, then the place entry on Main opens Place_Main.
		Main main = signIn();
		click(main, R.id.place_rel);
		place = follow(main, Place_Main.class);
		// Both the shared XKTV.list and the list adapter must reach 6, the number of venues the
		// server serves. details looks rows up in the adapter, while later steps and screens read
		// venues from XKTV.list.
		waitFor(() -> XKTV.list.size() == 6 && place.findViewById(R.id.ktv_list) != null
				&& ((ListView) place.findViewById(R.id.ktv_list)).getAdapter().getCount() == 6);
	}

	/** Taps the venue's row in the list and opens its details. */
	@SuppressWarnings("unchecked")
	private Place_Details details(String xktvid) {
		// Each adapter item is a HashMap holding the venue id under "xktvid". A row view is built
		// fresh and clicked for each match, and follow then picks up the activity that click
		// started from place.
		ListView list = (ListView) place.findViewById(R.id.ktv_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (xktvid.equals(((HashMap<String, Object>) list.getAdapter().getItem(i)).get("xktvid")))
				list.getAdapter().getView(i, null, list).performClick();
		return follow(place, Place_Details.class);
	}

	/**
	 * The date is always TOMORROW and people always 4. Only the room, the start time and the hours
	 * vary per call.
	 */
	private static void fill(Place_Details d, int room, String start, String hours) {
		// A room of 0 skips the radio button, so a test can submit with no room chosen.
		if (room != 0)
			((RadioButton) d.findViewById(room)).setChecked(true);
		((TextView) d.findViewById(R.id.day_edit)).setText(TOMORROW);
		((TextView) d.findViewById(R.id.start_edit)).setText(start);
		((TextView) d.findViewById(R.id.hours_edit)).setText(hours);
		((TextView) d.findViewById(R.id.people_edit)).setText("4");
	}

	/** Binds the mobile on the server (code, verify, user info) and keeps it as the app does. */
	private void bindMobile(String mobile) throws Exception {
		// Requests a code, then verifies it with the last code the server recorded for that
		// number.
		post("/user/sendcode", "{\"mobile\":\"" + mobile + "\"}");
		post("/user/verify", "{\"mobile\":\"" + mobile + "\",\"verifycode\":\"" + server.lastCode(mobile) + "\"}");
		// /user/info must echo the mobile back before APP.MOBILE is set, so the form sees a bound
		// user.
		assertEquals(mobile, new JSONObject(post("/user/info", "{\"mobile\":\"" + mobile + "\"}")).getString("mobile"));
		APP.MOBILE = mobile;
	}

	/**
	 * Raw POST carrying the signed-in user's token in the X-KTV-User-Token header.
	 */
	private static String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(APP.HOST_WEB + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("X-KTV-User-Token", APP.TOKEN_WEB);
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		// getInputStream throws on a 4xx or 5xx reply, so a refused call fails the test.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Counts the orders the server lists for the current token, using the app's own NetUtils GET
	 * and URL_ORDERLIST.
	 */
	private int serverOrders() throws Exception {
		return new JSONObject(NetUtils.getRequest(APP.HOST_WEB + APP.URL_ORDERLIST, APP.TOKEN_WEB, NetUtils.getMap()))
				.getJSONArray("list").length();
	}

	private static void toast(String text) throws Exception {
		// Polls until the latest toast's text equals the expected text exactly.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bookingWithoutMobileBindsItThenSubmits() throws Exception {
		// This sign-in has no mobile bound, so the submit below cannot go straight to the server.
		openList();
		Place_Details d = details("XKTV00002");
		assertEquals("麦乐迪(天河城店)", ((TextView) d.findViewById(R.id.name_txt)).getText().toString());
		// Medium room from 20:00 for 2 hours.
		fill(d, R.id.room_med_rb, "20:00", "2");
		click(d, R.id.submit_btn);
		// The booking is stored in APP fields instead of being sent, and ORDER_TYPE "mobile" marks
		// it as waiting for a mobile.
		assertEquals("mobile", APP.ORDER_TYPE);
		assertEquals("XKTV00002", APP.ORDER_XKTVID);
		assertEquals("medium", APP.ORDER_ROOMTYPE);
		// End minus start is 2 hours × 3600 = 7200, so ORDER_START and ORDER_END are epoch seconds
		// held as strings.
		assertEquals(7200, Long.parseLong(APP.ORDER_END) - Long.parseLong(APP.ORDER_START));
		assertEquals("4", APP.ORDER_PEOPLE);
		toast("请先绑定手机号码!");
		// The form then opens User_Mobile for the number to be entered.
		User_Mobile mobile = follow(d, User_Mobile.class);
		((TextView) mobile.findViewById(R.id.mobile_edit)).setText("13800138000");
		click(mobile, R.id.code_btn);
		// The code is sent asynchronously, so the test waits until the server has recorded one for
		// this number before typing it in.
		waitFor(() -> server.lastCode("13800138000") != null);
		((TextView) mobile.findViewById(R.id.code_edit)).setText(server.lastCode("13800138000"));
		click(mobile, R.id.save_btn);
		// Saving binds the number and submits the stored booking. One order appears in Order.list
		// and Place_Type opens with its invoice.
		waitFor(() -> Order.list.size() == 1);
		Place_Type type = follow(mobile, Place_Type.class);
		assertEquals(Order.list.get(0).getOrder_invoice(), type.getIntent().getStringExtra("invoice"));
		assertEquals("13800138000", APP.MOBILE);
		// The pending marker is cleared to "", and the server holds exactly one order.
		assertEquals("", APP.ORDER_TYPE);
		assertEquals(1, serverOrders());
	}

	@Test
	public void bookingWithBoundMobileSubmitsOnce() throws Exception {
		openList();
		// The mobile is bound over HTTP beforehand, so submit goes straight to the server.
		bindMobile("13900139000");
		Place_Details d = details("XKTV00001");
		// Big room from 20:00 for 3 hours.
		fill(d, R.id.room_max_rb, "20:00", "3");
		click(d, R.id.submit_btn);
		waitFor(() -> Order.list.size() == 1);
		// Place_Type receives the venue id and invoice as extras, and the details screen finishes
		// behind it.
		Place_Type type = follow(d, Place_Type.class);
		assertEquals("XKTV00001", type.getIntent().getStringExtra("xktvid"));
		assertEquals(Order.list.get(0).getOrder_invoice(), type.getIntent().getStringExtra("invoice"));
		assertTrue(d.isFinishing());
		assertEquals(1, serverOrders());
		assertNull(shadowOf(d).getNextStartedActivity()); // User_Mobile is not involved
	}

	@Test
	public void bookingFormRejectsMissingRoomTimeAndHours() throws Exception {
		openList();
		Place_Details d = details("XKTV00001");
		// Each invalid submission is checked by its toast alone. The form is refilled each time so
		// that only one field is wrong: first no room, then a start that is not a time, then zero
		// hours.
		fill(d, 0, "20:00", "2");
		click(d, R.id.submit_btn);
		toast("请选择包间!");
		fill(d, R.id.room_min_rb, "晚上", "2");
		click(d, R.id.submit_btn);
		toast("请输入正确的日期和时间!");
		fill(d, R.id.room_min_rb, "20:00", "0");
		click(d, R.id.submit_btn);
		toast("请输入时长和人数!");
		// None of the three filled the pending-booking fields or opened another screen.
		assertEquals("", APP.ORDER_XKTVID);
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void refusedBookingsSayWhyAndAnExpiredSessionSignsOut() throws Exception {
		openList();
		bindMobile("13700137000");
		// The server refuses a booking at XKTV00006, and the test expects that refusal to be
		// toasted.
		Place_Details offline = details("XKTV00006");
		fill(offline, R.id.room_med_rb, "20:00", "2");
		click(offline, R.id.submit_btn);
		toast("该KTV商家暂时不可用, 请稍后再试!");
		assertEquals("", APP.ORDER_XKTVID); // the pending booking is dropped
		// XKTV00005 is then booked for a room type it lacks.
		Place_Details full = details("XKTV00005"); // no small rooms
		fill(full, R.id.room_min_rb, "20:00", "2");
		click(full, R.id.submit_btn);
		toast("当前所有房间已订满, 请尝试其他日期!");
		// Neither refusal created an order on the server.
		assertEquals(0, serverOrders());
		// Replacing the token makes the next submit unauthorised for the server.
		APP.TOKEN_WEB = "expired";
		click(full, R.id.submit_btn);
		// The app then finishes the details screen and returns to Main with an "out" extra of 1
		// and an expired-session toast.
		waitFor(full::isFinishing);
		Main main = follow(full, Main.class);
		assertEquals(1, main.getIntent().getIntExtra("out", 0));
		toast("登录已过期,请重新登录");
	}
}
