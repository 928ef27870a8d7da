/*
 * Drives the user-centre screens under Robolectric after a sign-in. The tests click views and
 * follow the activities each click starts. They check results in four places: on-screen text, the
 * latest toast, the static APP fields the screens write, and the profile the server returns
 * through profile(). Several tests set APP.TOKEN_WEB to "unknown" after signing in, so the next
 * request is refused; the expired-login path must then end on Main with the token cleared. State
 * carries between steps through the static APP fields and the field main.
 */
package com.velvalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalia.AppTestBase;
import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.base.MainApplication;
import com.velvalia.business.Order;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;
import com.velvalia.http.NetUtils;
import com.velvalia.music.Music_Code;
import com.velvalia.place.Place_Main;
import com.velvalia.place.Place_Type;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

public class UserTest extends AppTestBase {

	private Main main;

	/**
	 * Keeps Main in the field main so a test can later follow activities started from it, as the
	 * booking test does with the second User_Main.
	 */
	private User_Main userMain() throws Exception {
		main = signIn();
		click(main, R.id.user_rel);
		return follow(main, User_Main.class);
	}

	/**
	 * Clicks one row of User_Main and returns the activity that click started, typed as cls.
	 */
	private static <T extends Activity> T row(User_Main um, int id, Class<T> cls) {
		click(um, id);
		return follow(um, cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Passes as soon as the latest toast equals text, even an old one. When the same text is
	 * expected twice, ShadowToast.reset() has to come first.
	 */
	private static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The user's profile as the server keeps it. */
	private static JSONObject profile() throws Exception {
		// Sends whatever APP.TOKEN_WEB holds at call time. Each call is a separate request, so two
		// calls in a row fetch the profile twice.
		return new JSONObject(NetUtils.getRequest(APP.HOST_WEB + APP.URL_USERINFO, APP.TOKEN_WEB, NetUtils.getMap()));
	}

	@Test
	public void userMainShowsProfileAndOpensEachRow() throws Exception {
		User_Main um = userMain();
		// The address label is filled only once the profile reply has arrived. Waiting on it keeps
		// the name and count checks from reading the layout's default text.
		waitFor(() -> text(um, R.id.address_txt).startsWith("收货地址"));
		assertEquals("夜猫子", text(um, R.id.name_txt));
		assertEquals("0", text(um, R.id.order_txt));
		assertEquals("0", text(um, R.id.integral_txt));
		// ids and screens are parallel arrays. Both head_img and name_txt must open User_Info.
		int[] ids = { R.id.head_img, R.id.name_txt, R.id.relative1, R.id.relative2, R.id.relative3, R.id.relative5, R.id.relative6 };
		Class<?>[] screens = { User_Info.class, User_Info.class, User_Mobile.class, User_Address.class, User_Order.class,
				Music_Code.class, User_Setting.class };
		for (int i = 0; i < ids.length; i++) {
			click(um, ids[i]);
			// getNextStartedActivity removes the intent it returns, so each check sees only the
			// start caused by its own click.
			Intent next = shadowOf(um).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (ids[i] == R.id.relative5) {
				assertEquals("1", next.getStringExtra("code"));
			}
		}
		// relative4 starts no screen, so nothing is queued.
		click(um, R.id.relative4);
		assertNull(shadowOf(um).getNextStartedActivity());
	}

	@Test
	public void unknownTokenSendsUserMainBackToMainWithOutOne() throws Exception {
		main = signIn();
		// Set after signIn so sign-in itself succeeds and only User_Main's profile request is
		// refused.
		APP.TOKEN_WEB = "unknown";
		click(main, R.id.user_rel);
		User_Main um = follow(main, User_Main.class);
		waitFor(um::isFinishing);
		Main back = follow(um, Main.class);
		assertEquals("", APP.TOKEN_WEB);
		assertEquals(android.view.View.VISIBLE, back.findViewById(R.id.login_btn).getVisibility());
		toast("登录已过期,请重新登录");
	}

	@Test
	public void nameAndGenderChoiceAreSaved() throws Exception {
		User_Info info = row(userMain(), R.id.head_img, User_Info.class);
		type(info, R.id.name_edit, "小明");
		// sex2_img is the choice that must be saved as gender 2, both in APP.GENDER and on the
		// server.
		click(info, R.id.sex2_img);
		click(info, R.id.save_btn);
		waitFor(info::isFinishing);
		toast("更新资料成功!");
		assertEquals(2, APP.GENDER);
		assertEquals(2, profile().getInt("gender"));
		assertEquals("小明", profile().getString("nickname"));
		assertEquals("小明", APP.DISPLAY_NAME);
	}

	@Test
	public void savingWithUnknownTokenReturnsToMain() throws Exception {
		User_Main um = userMain();
		User_Info info = row(um, R.id.head_img, User_Info.class);
		// Both screens are opened before the token is spoiled. The address fields are filled so
		// its checks pass and the save request is actually sent.
		User_Address address = row(um, R.id.relative2, User_Address.class);
		type(address, R.id.name_edit, "张三");
		type(address, R.id.address_edit, "北京路1号");
		type(address, R.id.mobile_edit, "13812345678");
		APP.TOKEN_WEB = "unknown";
		for (Activity a : new Activity[] { info, address }) {
			// Without this, the toast left by the previous screen would satisfy the wait at once.
			ShadowToast.reset();
			click(a, R.id.save_btn);
			waitFor(a::isFinishing);
			follow(a, Main.class);
			toast("登录已过期,请重新登录");
		}
	}

	@Test
	public void mobileVerifiedIsSavedAndPendingBookingIsSubmitted() throws Exception {
		main = signIn();
		click(main, R.id.place_rel);
		follow(main, Place_Main.class);
		// The booking names this KTV, so the place list must have loaded it first.
		waitFor(() -> XKTV.Get("XKTV00002") != null);
		// the booking Place_Details leaves pending when no mobile is bound
		long start = System.currentTimeMillis() / 1000 + 86400;
		APP.ORDER_TYPE = "mobile";
		APP.ORDER_XKTVID = "XKTV00002";
		APP.ORDER_ROOMTYPE = "medium";
		APP.ORDER_START = String.valueOf(start);
		APP.ORDER_END = String.valueOf(start + 7200);
		APP.ORDER_PEOPLE = "4";
		click(main, R.id.user_rel);
		User_Mobile mobile = row(follow(main, User_Main.class), R.id.relative1, User_Mobile.class);
		type(mobile, R.id.mobile_edit, "13800138000");
		click(mobile, R.id.code_btn);
		toast("验证码已发送");
		// Accepts 110 to 119 seconds left on the resend button.
		waitFor(() -> text(mobile, R.id.code_btn).matches("\\(11\\d\\)秒重发验证码"));
		assertEquals("验证", text(mobile, R.id.save_btn));
		// Reads the code the test server issued to this number.
		type(mobile, R.id.code_edit, server.lastCode("13800138000"));
		click(mobile, R.id.save_btn);
		// ORDER_TYPE is emptied once the pending booking is sent, which is the sign to go on.
		waitFor(() -> APP.ORDER_TYPE.isEmpty());
		assertTrue(mobile.isFinishing());
		assertEquals("13800138000", APP.MOBILE);
		assertEquals("13800138000", profile().getString("mobile"));
		// One order results; the Place_Type screen must then show the booked KTV and "4人".
		assertEquals(1, Order.list.size());
		Place_Type type = follow(mobile, Place_Type.class);
		assertEquals("麦乐迪(天河城店)", text(type, R.id.name_txt));
		assertEquals("4人", text(type, R.id.people_txt));
	}

	@Test
	public void mobileRefusesBadNumbersRepeatedSendsAndWrongCodes() throws Exception {
		User_Mobile mobile = row(userMain(), R.id.relative1, User_Mobile.class);
		click(mobile, R.id.code_btn);
		toast("手机号码不能为空!");
		// "12812345678" fails the format check. "1,912345678" is eleven characters but holds a
		// comma, and must fail too.
		type(mobile, R.id.mobile_edit, "12812345678");
		click(mobile, R.id.code_btn);
		toast("手机号码格式错误!");
		type(mobile, R.id.mobile_edit, "1,912345678");
		// The expected toast repeats the previous one, so it must be cleared.
		ShadowToast.reset();
		click(mobile, R.id.code_btn);
		toast("手机号码格式错误!");
		type(mobile, R.id.mobile_edit, "19912345678");
		click(mobile, R.id.code_btn);
		toast("验证码已发送");
		click(mobile, R.id.code_btn);
		// A second send during the countdown is refused with the countdown text (100–199 seconds)
		// as a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("\\(1\\d\\d\\)秒重发验证码"));
		click(mobile, R.id.save_btn);
		toast("手机号码,验证码不能为空!");
		// A leading "x" makes the right code wrong, so nothing may be saved.
		type(mobile, R.id.code_edit, "x" + server.lastCode("19912345678"));
		click(mobile, R.id.save_btn);
		toast("手机号码验证错误!");
		assertFalse(mobile.isFinishing());
		assertEquals("", APP.MOBILE);
	}

	/** The countdown thread of a User_Mobile started since the given threads were listed. */
	private static Thread ticker(Set<Thread> old) {
		// Drops the threads listed beforehand. If more than one new thread remains, an arbitrary
		// one is returned.
		Set<Thread> threads = threadsIn(User_Mobile.class);
		threads.removeAll(old);
		return threads.isEmpty() ? null : threads.iterator().next();
	}

	private static int secondsLeft(User_Mobile mobile) {
		// "(115)秒重发验证码" gives 115.
		return Integer.parseInt(text(mobile, R.id.code_btn).replaceAll("\\D", ""));
	}

	@Test
	public void mobileCountdownFollowsPauseAndResumeAndEndsWithTheScreen() throws Exception {
		signIn();
		// Listed before the activity is built, so ticker() sees only this screen's thread.
		Set<Thread> old = threadsIn(User_Mobile.class);
		ActivityController<User_Mobile> c = Robolectric.buildActivity(User_Mobile.class).setup();
		User_Mobile mobile = c.get();
		waitFor(() -> ticker(old) != null);
		Thread ticker = ticker(old);
		// left and come back before sending a code: no countdown
		c.pause().stop().restart().start().resume();
		Thread.sleep(2500);
		waitFor(() -> true);
		assertEquals("发送验证码", text(mobile, R.id.code_btn));
		type(mobile, R.id.mobile_edit, "13800138000");
		click(mobile, R.id.code_btn);
		waitFor(() -> text(mobile, R.id.code_btn).startsWith("("));
		// a dialog over the screen pauses and resumes it: the countdown goes on
		c.pause().resume();
		int left = secondsLeft(mobile);
		waitFor(() -> secondsLeft(mobile) <= left - 2);
		c.pause().stop().destroy();
		// Destroying the screen must end its countdown thread.
		waitFor(() -> !ticker.isAlive());
	}

	@Test
	public void addressChecksThenSaved() throws Exception {
		User_Address address = row(userMain(), R.id.relative2, User_Address.class);
		// Each save shows the toast for the value typed in the step before. Empty fields give the
		// name, address and mobile toasts. The ten-digit "1381234567" and "1,712345678" give the
		// format error. Only "17712345678" lets the final save through.
		String[][] steps = { { "name_edit", "张三", "收货姓名不能为空!" }, { "address_edit", "北京路1号", "收货地址不能为空!" },
				{ "mobile_edit", "1381234567", "手机号码不能为空!" }, { "mobile_edit", "1,712345678", "手机号码格式错误!" },
				{ "mobile_edit", "17712345678", "手机号码格式错误!" } };
		for (String[] step : steps) {
			ShadowToast.reset();
			click(address, R.id.save_btn);
			toast(step[2]);
			// Turns the id name string into its R.id value at run time.
			type(address, address.getResources().getIdentifier(step[0], "id", address.getPackageName()), step[1]);
		}
		click(address, R.id.save_btn);
		waitFor(address::isFinishing);
		toast("更新资料成功!");
		JSONObject p = profile();
		assertEquals("张三", p.getString("consignee"));
		assertEquals("北京路1号", p.getString("address"));
		// The server keeps the receiving phone under consignees_phone, apart from the bound
		// mobile.
		assertEquals("17712345678", p.getString("consignees_phone"));
		assertEquals("张三", APP.CONSIGNEE);
	}

	@Test
	public void settingsKeepTogglesOpenFeedbackAndLogOut() throws Exception {
		User_Main um = userMain();
		User_Setting setting = row(um, R.id.relative6, User_Setting.class);
		assertEquals("当前版本:1.0", text(setting, R.id.versionname_txt));
		// Three toggles are turned off; all three must be stored as "0" in the USER_SETTING
		// preferences.
		click(setting, R.id.relative2);
		click(setting, R.id.relative4);
		click(setting, R.id.relative5);
		SharedPreferences prefs = setting.getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE);
		assertFalse(APP.IMG_SHOW);
		assertEquals("0", prefs.getString("IMG_SHOW", ""));
		assertEquals("0", prefs.getString("VERSION_SHOW", ""));
		assertEquals("0", prefs.getString("UPDATE_SHOW", ""));
		// read again at the next start
		APP.IMG_SHOW = true;
		// HOST_WEB is kept and put back around onCreate so later requests still reach the host the
		// test uses.
		String web = APP.HOST_WEB;
		((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
		APP.HOST_WEB = web;
		// onCreate must reread IMG_SHOW from preferences, overriding the true set above.
		assertFalse(APP.IMG_SHOW);
		// A second click on the same row stores "1" again.
		click(setting, R.id.relative4);
		assertEquals("1", prefs.getString("VERSION_SHOW", ""));
		click(setting, R.id.relative3);
		assertTrue(setting.isFinishing());
		follow(setting, User_Opinion.class);
		// Settings finished when feedback opened, so it is reopened from User_Main.
		setting = row(um, R.id.relative6, User_Setting.class);
		click(setting, R.id.outlogin_btn);
		Main back = follow(setting, Main.class);
		assertEquals("", APP.TOKEN_WEB);
		assertEquals(android.view.View.VISIBLE, back.findViewById(R.id.login_btn).getVisibility());
		// Logging out must not show the expired-login toast.
		assertFalse("登录已过期,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectionOpensWithItsListAndPullActions() throws Exception {
		signIn();
		User_Collection collection = start(User_Collection.class, null);
		ListView list = (ListView) collection.findViewById(R.id.collection_list);
		// The pull-to-refresh and load-more actions are called directly; the list must stay empty
		// afterwards.
		collection.onRefresh();
		collection.onLoad();
		waitFor(() -> true);
		assertEquals(0, list.getCount());
		click(collection, R.id.black_rel);
		assertTrue(collection.isFinishing());
	}
}
