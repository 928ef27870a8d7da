/*
 * Tests the user's order list User_Order and the screens its rows lead to, and supplies static
 * helpers that the Place tests reuse. call sends a GET or POST with the current token and parses
 * the JSON reply. book binds a fixed mobile and submits a booking directly on the server, and
 * status finds an order's state in the server's order list. row, tap and text build and read
 * views. The class shortens the server's decision delay to 300 ms so bookings settle to Confirmed
 * or Rejected quickly, and one test swaps APP.HOST_WEB for a local HttpServer that serves a fixed
 * order list.
 */
package com.velvalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvalia.AppTestBase;
import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;
import com.velvalia.function.SwipeRefreshLayout;
import com.velvalia.place.KTV_Comment;
import com.velvalia.place.Place_Invite;
import com.velvalia.place.Place_Type;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.KtvServer;

public class UserOrderTest extends AppTestBase {
	/**
	 * Tomorrow as epoch seconds, the unit book sends as starttime; 86400 is one day in seconds.
	 */
	public static final long TOMORROW = System.currentTimeMillis() / 1000 + 86400;

	@BeforeClass
	public static void quickVenue() {
		// 300 ms lets a booking leave Pending within a short waitFor.
		System.setProperty("ktv.decideMs", "300");
	}

	@AfterClass
	public static void resetVenue() {
		System.clearProperty("ktv.decideMs");
	}

	/** GET (json null) or POST to the stand-in server with the signed-in user's token. */
	public static JsonObject call(String url, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("X-KTV-User-Token", APP.TOKEN_WEB);
		// Requesting the output stream makes HttpURLConnection send a POST. With json null no
		// output is opened and the request stays a GET.
		if (json != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes getInputStream throw, which fails the caller. try-with-resources
		// closes the stream.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Binds a mobile to the signed-in user and books a room for 6 people, three hours from start (seconds). */
	public static JsonObject book(KtvServer server, String xktvid, String room, long start) throws Exception {
		// Always the same number, so every booking in a test belongs to one bound mobile. The code
		// verified is the last one the server recorded for it.
		String m = "13800138000";
		call(APP.HOST_WEB + "/user/sendcode", "{\"mobile\":\"" + m + "\"}");
		call(APP.HOST_WEB + "/user/verify", "{\"mobile\":\"" + m + "\",\"verifycode\":\"" + server.lastCode(m) + "\"}");
		call(APP.HOST_WEB + "/user/info", "{\"mobile\":\"" + m + "\"}");
		// End time is start plus 3 × 3600 = 10800 seconds, and members is sent as the string "6".
		JsonObject o = call(APP.HOST_WEB + "/booking/submitorder", "{\"ktvid\":\"" + xktvid + "\",\"roomtype\":\"" + room
				+ "\",\"starttime\":" + start + ",\"endtime\":" + (start + 3 * 3600) + ",\"members\":\"6\"}");
		// A result other than 0 fails with the whole reply as the message.
		assertEquals(o.toString(), 0, o.get("result").getAsInt());
		return o;
	}

	public static String status(String invoice) throws Exception {
		// Reads up to 100 orders from offset 0. Returns the matching invoice's status, or null
		// when it is not among them.
		for (JsonElement e : call(APP.HOST_WEB + "/booking/orderlist?offset=0&limit=100", null).getAsJsonArray("list"))
			if (invoice.equals(e.getAsJsonObject().get("order_invoice").getAsString()))
				return e.getAsJsonObject().get("order_status").getAsString();
		return null;
	}

	public static User_Order openOrders(Main main) {
		// Main's user entry opens User_Main, and its relative3 entry opens the order list.
		click(main, R.id.user_rel);
		User_Main user = follow(main, User_Main.class);
		click(user, R.id.relative3);
		return follow(user, User_Order.class);
	}

	/** Waits for the list to hold count rows (and the venue list to be loaded), then builds row i. */
	public static View row(User_Order orders, int count, int i) throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		// The adapter is null before the first load, so that is checked before counting rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && XKTV.list.size() > 0);
		return list.getAdapter().getView(i, null, list);
	}

	/** Clicks and lets the main looper run (ButterKnife's debouncing drops a click until it has). */
	public static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Two 大包 bookings for the same hours at the one-大包 venue: the older is Confirmed, the newer Rejected. */
	private User_Order confirmedAndRejected(Main main) throws Exception {
		// Both bookings take the one big room for the same hours. The wait covers the server
		// deciding both.
		String first = book(server, "XKTV00001", "big", TOMORROW).get("order_invoice").getAsString();
		String second = book(server, "XKTV00001", "big", TOMORROW).get("order_invoice").getAsString();
		waitFor(() -> "Confirmed".equals(status(first)) && "Rejected".equals(status(second)));
		return openOrders(main);
	}

	@Test
	public void orderRowsOpenStatusInviteOrComment() throws Exception {
		User_Order orders = confirmedAndRejected(signIn());
		// Row 0 is the newer, Rejected order and row 1 the older, Confirmed one.
		View rejected = row(orders, 2, 0);
		assertEquals("星聚会KTV(北京路店)", text(rejected, R.id.content2));
		assertEquals("预订已满", text(rejected, R.id.content3));
		String summary = text(rejected, R.id.content4);
		// The summary starts with the room and the people and ends with the three booked hours.
		assertTrue(summary, summary.startsWith("大包, 6人, ") && summary.endsWith("预定3小时"));
		// A rejected row opens the status screen, a confirmed row opens the invite, and its
		// comment button opens the comment screen.
		rejected.performClick();
		follow(orders, Place_Type.class);
		View confirmed = row(orders, 2, 1);
		assertEquals("预订成功", text(confirmed, R.id.content3));
		confirmed.performClick();
		follow(orders, Place_Invite.class);
		confirmed.findViewById(R.id.comment).performClick();
		follow(orders, KTV_Comment.class);
	}

	@Test
	public void emptyListThenRefreshLoadMoreAndTabs() throws Exception {
		User_Order orders = openOrders(signIn());
		// With no orders the order count notice becomes visible.
		waitFor(() -> orders.findViewById(R.id.ordercount_txt).getVisibility() == View.VISIBLE);
		// Each new booking is picked up by refresh and then by load-more, which grows the list to
		// 1 and then 2 rows.
		book(server, "XKTV00002", "small", TOMORROW);
		orders.onRefresh();
		row(orders, 1, 0);
		book(server, "XKTV00002", "small", TOMORROW + 86400);
		orders.onLoad();
		row(orders, 2, 0);
		// The second tab has no records and only toasts that.
		click(orders, R.id.sequence2_txt);
		assertEquals("没有礼品兑换记录", ShadowToast.getTextOfLatestToast());
		book(server, "XKTV00002", "medium", TOMORROW);
		// Returning to the first tab reloads it and shows the third booking.
		click(orders, R.id.sequence_txt);
		row(orders, 3, 0);
	}

	@Test
	public void venueWithoutPicturesIsListedAndNoAnswerStopsTheRefresh() throws Exception {
		signIn();
		book(server, "XKTV00002", "small", TOMORROW);
		// The order's ktvinfo is a JSON string inside the JSON. It is parsed, given an empty
		// piclist and written back as a string.
		JsonObject list = call(APP.HOST_WEB + "/booking/orderlist?offset=0&limit=200", null);
		JsonObject order = list.getAsJsonArray("list").get(0).getAsJsonObject();
		JsonObject ktv = JsonParser.parseString(order.get("ktvinfo").getAsString()).getAsJsonObject();
		ktv.add("piclist", new JsonArray());
		order.addProperty("ktvinfo", ktv.toString());
		byte[] body = list.toString().getBytes(StandardCharsets.UTF_8);
		// a host that answers the order list alone, with the venue's pictures left out
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only the order list path is served. Any other request to this host gets HttpServer's
		// 404.
		http.createContext("/web/booking/orderlist", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		// Every app request now goes to this host.
		APP.HOST_WEB = "http://localhost:" + http.getAddress().getPort() + "/web";
		// User_Order is started directly with no intent.
		User_Order orders = start(User_Order.class, null);
		ListView rows = (ListView) orders.findViewById(R.id.order_list);
		try {
			waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		} finally {
			// Stopped in finally so the port is released even if the wait fails. After this, the
			// refresh below has no host to answer it.
			http.stop(0);
		}
		assertEquals("麦乐迪(天河城店)", text(rows.getAdapter().getView(0, null, rows), R.id.content2));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) orders.findViewById(R.id.order_list_swipe_main);
		// Refreshing against the stopped host must end the spinner, toast the failure and keep the
		// one row already loaded.
		swipe.setRefreshing(true);
		orders.onRefresh();
		waitFor(() -> !swipe.isRefreshing());
		assertEquals("获取订单列表失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void confirmedOrderShowsInvite() throws Exception {
		Main main = signIn();
		JsonObject booked = book(server, "XKTV00001", "big", TOMORROW);
		String invoice = booked.get("order_invoice").getAsString();
		waitFor(() -> "Confirmed".equals(status(invoice)));
		User_Order orders = openOrders(main);
		row(orders, 1, 0).performClick();
		Place_Invite invite = follow(orders, Place_Invite.class);
		assertEquals("星聚会KTV(北京路店)", text(invite.getWindow().getDecorView(), R.id.name_txt));
		View v = invite.getWindow().getDecorView();
		assertEquals(XKTV.Get("XKTV00001").getAddress(), text(v, R.id.address_txt));
		assertEquals(XKTV.Get("XKTV00001").getTelephone(), text(v, R.id.mobile_txt));
		assertEquals("包间: 大包", text(v, R.id.room_txt));
		// TOMORROW is in seconds and the app's date helpers take milliseconds, hence the × 1000.
		assertEquals("日期: " + APP.LongTimeConvertDate(TOMORROW * 1000), text(v, R.id.day_txt));
		assertEquals("时间: " + APP.LongTimeConvertTime(TOMORROW * 1000) + ", 预定3小时", text(v, R.id.time_txt));
		assertEquals("人数: 6人", text(v, R.id.people_txt));
		assertEquals("订单号: " + invoice, text(v, R.id.invoice_txt));
		// The verification code comes from the booking reply.
		assertEquals("验证码: " + booked.get("order_code").getAsString(), text(v, R.id.code_txt));
	}

	@Test
	public void commentNeedsEveryStarThenChangesRatings() throws Exception {
		Main main = signIn();
		book(server, "XKTV00003", "small", TOMORROW);
		User_Order orders = openOrders(main);
		row(orders, 1, 0).findViewById(R.id.comment).performClick();
		KTV_Comment comment = follow(orders, KTV_Comment.class);
		// Only four of the five rating items get level 5, so submit is refused with a toast.
		int[] stars = { R.id.star_decoration, R.id.star_sound, R.id.star_service, R.id.star_consumer, R.id.star_food };
		for (int i = 0; i < 4; i++)
			tap(comment.findViewById(stars[i]).findViewById(R.id.level5_img));
		click(comment, R.id.submit_btn);
		assertEquals("请为每一项评分!", ShadowToast.getTextOfLatestToast());
		// Rating the fifth item and adding text lets the comment go through, and the screen
		// finishes.
		tap(comment.findViewById(stars[4]).findViewById(R.id.level5_img));
		((TextView) comment.findViewById(R.id.content_edit)).setText("很好");
		click(comment, R.id.submit_btn);
		waitFor(() -> comment.isFinishing());
		assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
		// The venue is read back by a name search, and its rate must be 4.0 after this comment.
		JsonObject venue = call(APP.HOST_WEB + "/ktv/search?name=" + java.net.URLEncoder.encode("上下九", "UTF-8"), null).getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals(4.0, venue.get("rate").getAsDouble(), 0.001);
	}
}
