/*
 * Runs the app's start as one Robolectric test and prints each screen's visible texts as an
 * indented tree. It prints the guide a first start leads to, then Main reopened by the guide's
 * start button, then Main after the login button was pressed. Each activity is built from the
 * intent the one before it started, without the base class's helpers.
 */
package com.velvalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches Main under Robolectric, this app's host here, against
 * the settings' server (the stand-in on localhost:8090), and prints what each screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// before they are read.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		WhatsNewActivity guide = Robolectric.buildActivity(WhatsNewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		print("first start: WhatsNewActivity", guide);
		guide.findViewById(R.id.startBtn).performClick();
		main = Robolectric.buildActivity(Main.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		print("Main", main);
		main.findViewById(R.id.login_btn).performClick();
		// Polls at most 100 times, 50 ms apart (about 5 s), while the login button stays visible.
		// Each round idles the main looper so that posted sign-in results reach the views; if
		// sign-in never ends, the loop just stops and prints anyway.
		for (int i = 0; i < 100 && main.findViewById(R.id.login_btn).getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		print("Main after the WeChat sign-in", main);
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * Depth-first walk: a view that is not VISIBLE is skipped with its whole subtree, and a
	 * TextView with non-empty text prints its simple class name and text. Each level is indented
	 * two spaces more than its parent.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
