/*
 * Exercises the venue list screen Place_Main. It covers first load, pull-to-refresh and paging,
 * search, the sort tabs and sort popup, the region popup's district and distance filters, the city
 * popup, and the back and map buttons. Most tests go through open, which signs in, feeds Main a
 * network location fix so APP.LATLNG is set, and waits for the six venues the server serves.
 * changeVenue rewrites one venue in the server's JSON data and restarts the server on an edited
 * copy, so a test can list a venue with fields removed. Paging is checked by capturing System.out
 * and looking for the list request URLs printed there.
 */
package com.velvalia.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvalia.AppTestBase;
import com.velvalia.app.Main;
import com.velvalia.app.MapGaode;
import com.velvalia.app.R;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public class PlaceMainTest extends AppTestBase {
	/**
	 * Main from the last sign-in, kept so cityPopupBackAndMapButton can reopen the list from it
	 * after the first list has finished.
	 */
	private Main main;

	/** Signs in, gives Main a location fix at 23.13,113.26 and opens the venue list once it shows. */
	private Place_Main open() throws Exception {
		main = signIn();
		// The fix goes through Robolectric's shadow LocationManager.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		// APP.LATLNG must be set before the list opens, because venue distances (see
		// placeManagerFillsSharedVenueList) come from this fix.
		waitFor(() -> APP.LATLNG != null);
		click(main, R.id.place_rel);
		Place_Main place = follow(main, Place_Main.class);
		waitFor(() -> list(place).getAdapter().getCount() == 6);
		return place;
	}

	/** Starts the stand-in server again with the venue changed in its data (the test then signs in). */
	public static void changeVenue(AppTestBase test, String xktvid, Consumer<JsonObject> change) throws Exception {
		// Reads the server's data file and applies change to each venue whose xktvid matches.
		// Other venues are left as they are.
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/ktv-data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement v : data.getAsJsonArray("venues"))
			if (xktvid.equals(v.getAsJsonObject().get("xktvid").getAsString()))
				change.accept(v.getAsJsonObject());
		// The edited data goes to a temp file, deleted when the JVM exits.
		Path file = Files.createTempFile("ktv-data", ".json");
		file.toFile().deleteOnExit();
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		// The server is stopped before the property is set. The property is cleared in finally, so
		// ktv.data is set only while this one startServer runs, even if it throws.
		test.stopServer();
		System.setProperty("ktv.data", file.toString());
		try {
			test.startServer();
		} finally {
			System.clearProperty("ktv.data");
		}
	}

	private static ListView list(Place_Main place) {
		return (ListView) place.findViewById(R.id.ktv_list);
	}

	/** The venue name the row shows. */
	private static String row(Place_Main place, int i) {
		ListView list = list(place);
		View view = list.getAdapter().getView(i, null, list);
		return ((TextView) view.findViewById(R.id.content2)).getText().toString();
	}

	/**
	 * Content list of the most recently shown popup window. The sort, region and distance popups
	 * all use R.id.listView.
	 */
	private static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
	}

	@Test
	public void firstLoadRefreshAndLoadMore() throws Exception {
		Place_Main place = open();
		assertEquals("麦乐迪(天河城店)", row(place, 0)); // first load sorts by decoration
		// System.out is swapped for a stream into log so the loop can see which list URLs were
		// requested. It is restored in finally even if a wait fails.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try {
			View swipe = place.findViewById(R.id.ktv_list_swipe_main);
			ListView list = list(place);
			for (String page : new String[] {"offset=300&", "offset=600&"}) // pulled up at the last row
				waitFor(() -> {
					// Each poll either scrolls so row 5, the last of six, is visible, or, once it
					// is, drags the swipe layout up from y 300 to y 100 to ask for more.
					if (list.getLastVisiblePosition() < 5) {
						list.setSelection(5);
					} else if (!log.toString().contains(page)) { // again, until the last load has ended
						swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
						swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
					}
					// The drag repeats until the page's offset shows in the log. The wait ends
					// when the full URL appears. With a page size of 300, the two extra pages are
					// offsets 300 and 600.
					return log.toString().contains("/web/ktv/list?" + page + "limit=300");
				});
			assertEquals(6, list(place).getAdapter().getCount()); // empty pages add nothing
		} finally {
			System.setOut(out);
		}
		TextView search = (TextView) place.findViewById(R.id.search_edit);
		// A search narrows the list to one venue. onRefresh then reloads all six and empties the
		// search text.
		search.setText("天河");
		search.onEditorAction(4);
		waitFor(() -> list(place).getAdapter().getCount() == 1);
		place.onRefresh();
		waitFor(() -> list(place).getAdapter().getCount() == 6);
		assertEquals("", search.getText().toString());
	}

	@Test
	public void searchByNameAndEmptyNotice() throws Exception {
		Place_Main place = open();
		// Clicking the search area makes the search field visible.
		click(place, R.id.search_rel);
		TextView search = (TextView) place.findViewById(R.id.search_edit);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("上下九");
		search.onEditorAction(4);
		waitFor(() -> list(place).getAdapter().getCount() == 1);
		assertEquals("好乐迪(上下九店)", row(place, 0));
		View empty = place.findViewById(R.id.search_result_empty_txt);
		// The empty-result notice stays hidden while a search has matches.
		assertEquals(View.INVISIBLE, empty.getVisibility());
		// A name with no match shows the notice, and the list goes back to all six venues instead
		// of emptying.
		search.setText("没有这家");
		search.onEditorAction(4);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		waitFor(() -> list(place).getAdapter().getCount() == 6); // the full list comes back
	}

	@Test
	public void sortTabsAndSortPopup() throws Exception {
		Place_Main place = open();
		click(place, R.id.sequence3_txt); // sound
		waitFor(() -> row(place, 0).equals("星聚会KTV(北京路店)"));
		click(place, R.id.sequence_txt); // rate: 4, 4, 3...
		waitFor(() -> row(place, 1).equals("钱柜(江南西店)"));
		click(place, R.id.sequence2_txt); // decoration
		waitFor(() -> row(place, 0).equals("麦乐迪(天河城店)"));
		// Each sort popup position is paired with the venue expected first after choosing it. The
		// popup must hold 8 entries each time it opens.
		int[] positions = {4, 7, 0, 6, 5, 3, 1};
		String[] first = {"好乐迪(上下九店)", "唱吧麦颂(白云万达店)", "星聚会KTV(北京路店)", "钱柜(江南西店)",
				"麦乐迪(天河城店)", "星聚会KTV(北京路店)", "星聚会KTV(北京路店)"};
		for (int i = 0; i < positions.length; i++) {
			click(place, R.id.sort);
			ListView sorts = popupList();
			assertEquals(8, sorts.getAdapter().getCount());
			// The position is passed as both position and id, with no view.
			sorts.performItemClick(null, positions[i], positions[i]);
			String name = first[i];
			waitFor(() -> row(place, 0).equals(name));
			if (positions[i] == 7) { // 订单处理最快: response time 3, 5, 6, 8, 10, 15 minutes
				// For position 7 the whole order is checked, because the first row alone would not
				// prove the sort.
				String[] fastest = {name, "星聚会KTV(北京路店)", "钱柜(江南西店)", "麦乐迪(天河城店)", "好乐迪(上下九店)", "欢唱KTV(番禺市桥店)"};
				for (int j = 1; j < fastest.length; j++)
					assertEquals(fastest[j], row(place, j));
			}
		}
		waitFor(() -> row(place, 1).equals("钱柜(江南西店)")); // rate after sound: 4, 4
	}

	@Test
	public void regionPopupFiltersByDistrictAndDistance() throws Exception {
		Place_Main place = open();
		// The district list fills separately from the venues; 7 entries are expected before the
		// popup opens.
		waitFor(() -> place.districtList.size() == 7);
		click(place, R.id.region);
		ListView regions = popupList();
		// Entry 4 is a district. Choosing it leaves the single venue in it.
		assertEquals("天河区", regions.getAdapter().getItem(4));
		regions.performItemClick(null, 4, 4);
		waitFor(() -> list(place).getAdapter().getCount() == 1);
		assertEquals("麦乐迪(天河城店)", row(place, 0));
		click(place, R.id.region);
		popupList().performItemClick(null, 0, 0); // 全部区域
		waitFor(() -> list(place).getAdapter().getCount() == 6);
		assertEquals("麦乐迪(天河城店)", row(place, 0));
		click(place, R.id.region);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The region2 tab in the same popup switches its list to distances, where entry 2 is 2km.
		popup.getContentView().findViewById(R.id.region2).performClick();
		ListView distances = popupList();
		assertEquals("2km", distances.getAdapter().getItem(2));
		distances.performItemClick(null, 2, 2);
		// only the venues within 2 km: 1.09 and 1.88 km
		waitFor(() -> list(place).getAdapter().getCount() == 2);
		// Choosing a distance also closes the popup. The two matching rows are checked without
		// depending on their order.
		assertFalse(popup.isShowing());
		assertTrue(row(place, 0).startsWith("星聚会") || row(place, 1).startsWith("星聚会"));
		assertTrue(row(place, 0).startsWith("好乐迪") || row(place, 1).startsWith("好乐迪"));
	}

	@Test
	public void cityPopupBackAndMapButton() throws Exception {
		Place_Main place = open();
		click(place, R.id.textView_location);
		PopupWindow city = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(city.isShowing());
		// Choosing a city closes the city popup.
		city.getContentView().findViewById(R.id.button_city_1).performClick();
		assertFalse(city.isShowing());
		// Back finishes the list. Reopening it from the kept Main and pressing the map image
		// finishes that list too and starts MapGaode.
		click(place, R.id.img_back);
		assertTrue(place.isFinishing());
		click(main, R.id.place_rel);
		Place_Main again = follow(main, Place_Main.class);
		click(again, R.id.place_img);
		assertTrue(again.isFinishing());
		follow(again, MapGaode.class);
	}

	@Test
	public void placeManagerFillsSharedVenueList() throws Exception {
		open();
		// XKTV.list is filled separately from the adapter, so it is awaited on its own.
		waitFor(() -> XKTV.list.size() == 6);
		XKTV xktv = XKTV.Get("XKTV00001");
		assertEquals(1.09, xktv.getDistance(), 0.02); // from the fix, not the server's 0
		// The venue's pictures yield two small and two big URLs, and the big ones start with the
		// server base.
		assertEquals(2, xktv.getSmallPiclist().size());
		assertEquals(xktv.getSmallPiclist().size(), xktv.getBigPiclist().size());
		assertTrue(xktv.getBigPiclist().get(0).startsWith(base));
		// Java serialization throws NotSerializableException if any object reached cannot be
		// serialized, so this line fails unless XKTV and its picture lists serialize.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(xktv); // pictures and all
	}

	@SuppressWarnings("unchecked")
	@Test
	public void venueWithoutPicturesOrAddressIsListedAndItsRowOpensIt() throws Exception {
		// XKTV00003 gets an empty piclist and loses its address before the server restarts on that
		// data.
		changeVenue(this, "XKTV00003", v -> {
			v.add("piclist", new JsonArray());
			v.remove("address");
		});
		Place_Main place = open();
		ListView list = list(place);
		// Finds the venue's row whatever the current sort order.
		int i = 0;
		while (!"XKTV00003".equals(((HashMap<String, Object>) list.getAdapter().getItem(i)).get("xktvid")))
			i++;
		// Another venue's row is passed as convertView, so the empty content3 check shows no
		// address text is left over from the recycled row.
		View recycled = list.getAdapter().getView(i == 0 ? 1 : 0, null, list); // another venue's row
		View row = list.getAdapter().getView(i, recycled, list);
		assertEquals("好乐迪(上下九店)", ((TextView) row.findViewById(R.id.content2)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.content3)).getText().toString());
		row.performClick();
		assertEquals("XKTV00003", follow(place, Place_Details.class).getIntent().getStringExtra("xktvid"));
	}

	@Test
	public void failedLoadsStopTheDialogAndTheListLoadsAgain() throws Exception {
		// Uncaught exceptions on background threads are collected instead of ending the run, so a
		// crash in a failed-load callback shows in the final assertion.
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a device: the app dies
		try {
			main = signIn();
			APP.HOST_WEB = base + "/down"; // venue list and districts answer 404
			click(main, R.id.place_rel);
			Place_Main place = follow(main, Place_Main.class);
			// The progress dialog must close and the failure toast show even though the load
			// failed.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("获取KTV列表失败!", ShadowToast.getTextOfLatestToast());
			// Pointing back at /web lets a refresh load the list normally.
			APP.HOST_WEB = base + "/web";
			place.onRefresh();
			waitFor(() -> list(place).getAdapter().getCount() == 6);
			// The district load is not retried by the refresh, so only the built-in first entry
			// remains.
			assertEquals(1, place.districtList.size()); // 全部区域
			assertTrue(crashes.toString(), crashes.isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void rowOpensTheVenue() throws Exception {
		Place_Main place = open();
		waitFor(() -> XKTV.list.size() == 6);
		// Under the default decoration sort, row 0 is XKTV00002, and its details show that name.
		list(place).getAdapter().getView(0, null, list(place)).performClick();
		Place_Details details = follow(place, Place_Details.class);
		assertEquals("麦乐迪(天河城店)", ((TextView) details.findViewById(R.id.name_txt)).getText().toString());
		assertEquals("XKTV00002", details.getIntent().getStringExtra("xktvid"));
	}
}
