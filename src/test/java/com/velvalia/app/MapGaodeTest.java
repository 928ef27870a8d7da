/*
 * Tests the AMap venue map reached from the venue list. A location fix makes the map search around
 * it and put a marker on each venue in range, with the venue's XKTV attached as the marker's
 * object. Tapping a marker shows a card in a PopupWindow, and a long press moves the search
 * centre. openWithFix drives the shared path into the map, and venues, marker and stars read the
 * map's markers and the card's views. The centre marker is the one with no object, which is how
 * the helpers tell it from venue markers.
 */
package com.velvalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.velvalia.AppTestBase;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;
import com.velvalia.place.Place_Details;
import com.velvalia.place.Place_Main;
import com.velvalia.place.PlaceMainTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MapGaodeTest extends AppTestBase {

	/** Main -> venue list -> map button, then a location fix at 23.13,113.26 and its search. */
	private MapGaode openWithFix() throws Exception {
		Main main = signIn();
		click(main, R.id.place_rel);
		Place_Main place = follow(main, Place_Main.class);
		// The venue list must finish loading its six venues before the map button is pressed.
		waitFor(() -> XKTV.list.size() == 6);
		click(place, R.id.place_img);
		MapGaode map = follow(place, MapGaode.class);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		// The fix goes to the application's LocationManager; the map stores it in APP.LATLNG and
		// searches around it.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		waitFor(() -> venues(map).size() == 5); // within 10 km: all but the one in 番禺
		return map;
	}

	/**
	 * The AMap instance belongs to the MapView in the screen's layout.
	 */
	private static AMap amap(MapGaode map) {
		return ((MapView) map.findViewById(R.id.map_view)).getMap();
	}

	/** The ids of the venues with a marker on the map. */
	private static List<String> venues(MapGaode map) {
		// Markers without an object are skipped, so the list holds only venue ids, in the map's
		// marker order, which the tests expect to be nearest first.
		List<String> ids = new ArrayList<String>();
		for (Marker m : amap(map).getMapScreenMarkers())
			if (m.getObject() != null)
				ids.add(((XKTV) m.getObject()).getXktvid());
		return ids;
	}

	private static Marker marker(MapGaode map, String xktvid) {
		for (Marker m : amap(map).getMapScreenMarkers())
			if (m.getObject() != null && ((XKTV) m.getObject()).getXktvid().equals(xktvid))
				return m;
		// Failing with the missing id makes a wrong search result plain, instead of a later
		// NullPointerException.
		throw new AssertionError("no marker for " + xktvid);
	}

	/**
	 * Counts the lit stars on a card: each of the five star images counts when its drawable was
	 * made from evaluation2. For example, a venue rated 4 gives four lit stars and one unlit.
	 */
	private static int stars(PopupWindow card) {
		int lit = 0;
		for (int id : new int[] {R.id.level_img, R.id.level2_img, R.id.level3_img, R.id.level4_img, R.id.level5_img}) {
			ImageView star = (ImageView) card.getContentView().findViewById(id);
			if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.evaluation2)
				lit++;
		}
		return lit;
	}

	@Test
	public void fixSearchesAroundItAndMarkerCardOpensVenue() throws Exception {
		MapGaode map = openWithFix();
		assertEquals(23.13, APP.LATLNG.latitude, 1e-9);
		assertEquals(6, amap(map).getMapScreenMarkers().size()); // and the centre marker
		assertEquals("XKTV00001", venues(map).get(0)); // nearest first
		amap(map).clickMarker(marker(map, "XKTV00001"));
		// The card is the latest PopupWindow the application showed, the one the marker tap
		// opened.
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(card.isShowing());
		assertEquals("星聚会KTV(北京路店)", ((TextView) card.getContentView().findViewById(R.id.name_txt)).getText().toString());
		// The distance text is worked out from the fix to the venue, so it depends on the
		// coordinates fed in openWithFix.
		assertEquals("1.09千米", ((TextView) card.getContentView().findViewById(R.id.distance_txt)).getText().toString());
		assertEquals(4, stars(card));
		// Clicking the card's outer layout opens that venue's details screen, which must show the
		// same name.
		card.getContentView().findViewById(R.id.ktv_map_rel).performClick();
		Place_Details details = follow(map, Place_Details.class);
		assertEquals("星聚会KTV(北京路店)", ((TextView) details.findViewById(R.id.name_txt)).getText().toString());
	}

	@Test
	public void longPressMovesTheCentreAndSearchesAgain() throws Exception {
		MapGaode map = openWithFix();
		LatLng panyu = new LatLng(22.94, 113.36);
		// The long-pressed point becomes the new centre. Only the sixth venue lies in range of it,
		// so one venue marker and the centre marker remain.
		amap(map).longClick(panyu);
		waitFor(() -> venues(map).size() == 1);
		assertEquals("XKTV00006", venues(map).get(0));
		assertEquals(2, amap(map).getMapScreenMarkers().size());
		// The centre marker, the only one without an object, must sit exactly on the pressed
		// point.
		for (Marker m : amap(map).getMapScreenMarkers())
			if (m.getObject() == null)
				assertEquals(panyu, m.getPosition());
	}

	@Test
	public void markerTapShowsOnlyThisVenuesStars() throws Exception {
		// Before the map opens, changeVenue edits venue XKTV00005, here giving it an empty
		// piclist.
		PlaceMainTest.changeVenue(this, "XKTV00005", v -> v.add("piclist", new JsonArray()));
		MapGaode map = openWithFix();
		amap(map).clickMarker(marker(map, "XKTV00001")); // rate 4
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(4, stars(card));
		card.dismiss(); // a touch outside the card
		// The same PopupWindow instance is shown again for the second marker, so card itself is
		// checked. A rate of 2.8 must give two lit stars, which proves the stars lit by the first
		// card were reset.
		amap(map).clickMarker(marker(map, "XKTV00005")); // rate 2.8 -> 2, no pictures
		assertTrue(card.isShowing());
		assertEquals("唱吧麦颂(白云万达店)", ((TextView) card.getContentView().findViewById(R.id.name_txt)).getText().toString());
		assertEquals(2, stars(card));
	}
}
