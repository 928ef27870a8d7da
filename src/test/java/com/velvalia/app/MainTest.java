/*
 * Tests the Main screen under Robolectric. It covers the one-time guide on a first start, the
 * sign-in values left in APP's static fields, and the session end that an "out" extra triggers. It
 * also checks that each entry tile starts its own screen and that only the first location fix is
 * kept. Each test goes through the base class's helpers to start, sign in, click and follow the
 * activities each screen starts.
 */
package com.velvalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvalia.AppTestBase;
import com.velvalia.found.Found_Main;
import com.velvalia.function.APP;
import com.velvalia.gift.Gift_Main;
import com.velvalia.music.Music_Code;
import com.velvalia.place.Place_Main;
import com.velvalia.user.User_Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideWhoseStartButtonComesBack() {
		// On a first start Main finishes at once, and the guide is the activity it started.
		Main main = start(Main.class, null);
		assertTrue(main.isFinishing());
		WhatsNewActivity guide = follow(main, WhatsNewActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		RadioGroup dots = (RadioGroup) guide.findViewById(R.id.whats_new_radiogroup);
		// The guide's pager has two pages, and the radio dot of the current page is checked,
		// starting with the first.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
		// Turning to page 1 without animation must move the check to the second dot.
		pager.setCurrentItem(1, false);
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
		// The start button leads back to Main, so a later start of Main stays open and shows its
		// login button.
		guide.findViewById(R.id.startBtn).performClick();
		follow(guide, Main.class);
		// the guide is shown once only
		assertEquals(View.VISIBLE, start(Main.class, null).findViewById(R.id.login_btn).getVisibility());
	}

	@Test
	public void signInKeepsTokenAndOutOneEndsSession() throws Exception {
		Main main = signIn();
		// signIn leaves the open id, display name and avatar URL in APP's statics and hides the
		// login button.
		assertEquals("wx_openid_demo", APP.OPENID);
		assertEquals("夜猫子", APP.DISPLAY_NAME);
		assertEquals("http://localhost:8090/img/avatar.png", APP.AVATAR_URL);
		assertEquals(View.GONE, main.findViewById(R.id.login_btn).getVisibility());
		// singleTask: the return with "out" comes to this Main through onNewIntent
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
		// Instrumentation hands the intent straight to this instance's onNewIntent. The extra
		// out=1 must clear the web token and open id and show the login button again.
		new Instrumentation().callActivityOnNewIntent(main, new Intent(main, Main.class).putExtra("out", 1));
		assertEquals("", APP.TOKEN_WEB);
		assertEquals("", APP.OPENID);
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_btn).getVisibility());
		// The toast can land after onNewIntent returns, so the test polls for its text instead of
		// asserting at once.
		waitFor(() -> "登录已过期,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		Main main = signIn();
		// ids and screens are parallel arrays: the tile at index i must start the activity at
		// index i, e.g. place_rel starts Place_Main.
		int[] ids = { R.id.place_rel, R.id.music_rel, R.id.found_rel, R.id.gift_rel, R.id.user_rel };
		Class<?>[] screens = { Place_Main.class, Music_Code.class, Found_Main.class, Gift_Main.class, User_Main.class };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			// getNextStartedActivity consumes the intent, so each pass sees only the activity its
			// own click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void oneLocationFixFillsLatLng() throws Exception {
		signIn();
		LocationManager lm = (LocationManager) APP.context.getSystemService(Context.LOCATION_SERVICE);
		// The shadow LocationManager delivers a network fix to the listener Main registered after
		// sign-in.
		shadowOf(lm).simulateLocation(location(23.13, 113.26));
		waitFor(() -> APP.LATLNG != null);
		assertEquals(23.13, APP.LATLNG.latitude, 1e-9);
		assertEquals(113.26, APP.LATLNG.longitude, 1e-9);
		// after the first fix the updates are removed
		shadowOf(lm).simulateLocation(location(22.5, 114.0));
		// The always-true condition only gives waitFor one pass, letting the second fix be handled
		// before the latitude is checked again.
		waitFor(() -> true);
		assertEquals(23.13, APP.LATLNG.latitude, 1e-9);
	}

	/**
	 * Builds a network-provider fix at the given degrees, stamped with the current wall-clock
	 * time.
	 */
	private static Location location(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}
}
