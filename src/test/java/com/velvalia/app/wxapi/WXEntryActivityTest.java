/*
 * Checks two small activities: the WeChat callback activity, which must resolve under the name
 * WeChat calls and finishes as soon as it starts, and Temp, whose back area closes it but not the
 * Main beneath.
 */
package com.velvalia.app.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.velvalia.AppTestBase;
import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.Temp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WXEntryActivityTest extends AppTestBase {

	@Test
	public void weChatCallbackStartsAndCloses() throws Exception {
		signIn();
		// WeChat calls back the activity named <package>.wxapi.WXEntryActivity of the app's package.
		Intent callback = new Intent().setComponent(new ComponentName("com.velvalia.app", "com.velvalia.app.wxapi.WXEntryActivity"));
		// A non-null resolve shows that the manifest declares the activity under exactly that
		// component.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0) != null);
		WXEntryActivity entry = start(WXEntryActivity.class, callback);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void tempOpensAndBackCloses() throws Exception {
		Main main = signIn();
		Temp temp = start(Temp.class, null);
		click(temp, R.id.black_rel);
		assertTrue(temp.isFinishing());
		// Only Temp finishes; the Main from signIn stays open.
		assertTrue(!main.isFinishing());
	}
}
