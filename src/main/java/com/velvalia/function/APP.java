/*
 * Plain public static fields that any screen reads and writes directly, plus conversion helpers.
 * HOST_* are filled at start, and the URL_* and list paths are appended to a host. Main fills
 * OPENID, DISPLAY_NAME, AVATAR_URL and TOKEN_WEB at sign-in and clears them when the session ends.
 * The time helpers turn millisecond times into text, and text back into times, in the device's
 * default zone.
 */
package com.velvalia.function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Process-wide state: server addresses (read from the settings at start by MainApplication), the
 * signed-in user, the booking being made, and small helpers shared by the screens.
 */
public class APP {
	/**
	 * Replaced by BaseActivity on every create and resume, so Toast shows its text through the
	 * screen in front.
	 */
	public static Context context;
	public static boolean DEBUG = false;
	public static boolean IMG_SHOW = true;
	/**
	 * Stays null until Main receives its first good location fix, so readers must handle null.
	 */
	public static LatLng LATLNG = null;

	public static String APP_PLATFORM = "Android";
	public static String APP_KEY = "velvalia";
	public static String VENDOR_KEY = "velvalia";
	public static String HTTPERROR = "网络异常,请稍后再试!";

	public static String HOST_WEB = "";
	public static String HOST_KTV = "";
	public static String HOST_STB = "";
	public static String CHICK_URL = "";

	public static String XKTVLIST = "/ktv/list";
	public static String XKTVSEARCH = "/ktv/search";
	public static String XKTVDESTRICT = "/ktv/district";
	public static String URL_USERINFO = "/user/info";
	public static String URL_SENDCODE = "/user/sendcode";
	public static String URL_VERIFY = "/user/verify";
	public static String URL_ORDERLIST = "/booking/orderlist";
	public static String URL_SUBMITORDER = "/booking/submitorder";
	public static String URL_ERROR_REPORT = "/ktv/errorreport";
	public static String URL_MUSICCHARTS = "/media/charts";
	public static String URL_SONGBYCHART = "/media/songbychart";
	public static String URL_ARTISTCATEGORY = "/media/artistcategory";
	public static String URL_ARTISTBYCATEGORY = "/media/artistbycategory";
	public static String URL_SONGBYARTIST = "/media/songbyartist";
	public static String URL_MEDIASEARCH = "/media/search";
	public static String URL_ARTISTSEARCH = "/media/artistsearch";
	public static String URL_PLAYLIST = "/room/playlist";
	public static String URL_ADDTOPPLAYLIST = "/room/addtoplaylist";
	public static String URL_PLAYLISTUPDATE = "/room/playlistupdate";
	public static String URL_PLAYSTATUS = "/playstatus";
	public static String URL_PLAYCOMMAND = "/playcommand";
	public static String URL_PLAYVOLUME = "/playvolume";

	/**
	 * An empty string means signed out; Main shows the sign-in button while its length is 0.
	 */
	public static String TOKEN_WEB = "";
	public static String TOKEN_KTV = "";
	public static String ROOM_ID = "";
	public static String OPENID = "";
	public static String DISPLAY_NAME = "";
	public static String AVATAR_URL = "";
	public static String USER_ID = "";
	public static String MOBILE = "";
	public static String REAL_NAME = "";
	public static String ADDRESS = "";
	public static String CONSIGNEE = "";
	public static String CONSIGNEES_PHONE = "";
	public static int GENDER = 0;
	public static int ORDER = 0;
	public static int FAVORITES = 0;
	public static int POINTS = 0;
	public static String RGB_STR = "";
	public static String GX_STR = "";

	public static String ORDER_TYPE = "";
	public static String ORDER_XKTVID = "";
	public static String ORDER_ROOMTYPE = "";
	public static int ORDER_MONMTH = 0;
	public static int ORDER_DAY = 0;
	public static String ORDER_START = "";
	public static String ORDER_END = "";
	public static String ORDER_PEOPLE = "";

	/**
	 * Shared by LongTimeConvert and GetDate so text made by one parses back in the other, to whole
	 * seconds.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Shows a short toast on the main thread, whichever thread calls.
	 */
	public static void Toast(final String text) {
		// Posting to the main looper lets network callbacks and other background threads call
		// this; context is read when the toast runs, not when it is posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@java.lang.Override
			public void run() {
				android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Great-circle distance between two points, in km.
	 */
	public static double getDistance(LatLng start, LatLng end) {
		double lat1 = Math.toRadians(start.latitude), lat2 = Math.toRadians(end.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(end.longitude - start.longitude);
		// Haversine formula: for one degree of latitude along a meridian, dLat is about 0.01745
		// rad, a is about 7.6e-5 and the result is about 111.19 km.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static double ConvertDouble(double d) {
		// Rounds to two decimals: 3.14159 becomes 314.159, then 314, then 3.14; 2.675 gives 2.67
		// because 2.675 * 100 is 267.49999999999997 in double.
		return Math.round(d * 100) / 100.0;
	}

	public static String LongTimeConvert(long ms) {
		// A new SimpleDateFormat is made per call because one instance must not be shared between
		// threads.
		return new SimpleDateFormat(FORMAT).format(new Date(ms));
	}

	public static String LongTimeConvertDate(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	public static String LongTimeConvertTime(long ms) {
		return new SimpleDateFormat("HH:mm").format(new Date(ms));
	}

	public static Date GetDate(String time) {
		try {
			return new SimpleDateFormat(FORMAT).parse(time);
		} catch (ParseException e) {
			// Unparseable text yields the current time, so GetTimeInterval measures from or to now
			// instead of throwing.
			return new Date();
		}
	}

	/**
	 * Whole hours from start to end, both in LongTimeConvert's format.
	 */
	public static int GetTimeInterval(String start, String end) {
		// Integer division truncates: 20:00:00 to 22:59:59 on the same day gives 2, and an end
		// before the start gives a negative count.
		return (int) ((GetDate(end).getTime() - GetDate(start).getTime()) / 3600000L);
	}

	public static String ConverMonth(int month, String str) {
		// Prefixes the month number and 月 to str, so 3 and "x" give "3月x".
		return month + "月" + str;
	}
}
