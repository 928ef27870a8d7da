package com.velvalia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.getui.GetuiSdkHttpPost;
import com.velvalia.business.Order;
import com.velvalia.business.XKTV;
import com.velvalia.util.PreferencesUtils;
import com.velvalia.function.APP;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.KtvServer;

/**
 * Starts the stand-in server on a free port for each test, points the app's settings at it, and
 * gives the tests a way to wait for the app's threads and callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected KtvServer server;
	protected String base;

	@Before
	public void startServer() throws Exception {
		server = KtvServer.start(0);
		base = "http://localhost:" + server.getPort();
		APP.HOST_WEB = base + "/web";
		APP.HOST_KTV = base + "/ktv";
		APP.CHICK_URL = APP.HOST_KTV + "/room/checkin";
		GetuiSdkHttpPost.URL = base + "/push/send";
		APP.TOKEN_WEB = APP.TOKEN_KTV = APP.OPENID = APP.MOBILE = APP.ORDER_TYPE = APP.ORDER_XKTVID = "";
		APP.LATLNG = null;
		XKTV.list.clear();
		Order.list.clear();
	}

	/** Starts Main past its guide and signs in through the WeChat stand-in and the web host. */
	public Main signIn() throws Exception {
		PreferencesUtils.setPreference(RuntimeEnvironment.getApplication(), "show_loading", true);
		Main main = start(Main.class, null);
		click(main, R.id.login_btn);
		waitFor(() -> APP.TOKEN_WEB.length() > 0);
		return main;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** The live threads that run code of the class or of its inner classes. */
	public static Set<Thread> threadsIn(Class<?> cls) {
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : e.getValue())
				if (frame.getClassName().startsWith(cls.getName()))
					threads.add(e.getKey());
		return threads;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one asked for, checking that it is of the given class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
		}
		return start(cls, intent);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
