package com.velvalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velvalia.AppTestBase;
import com.velvalia.function.APP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideWhoseStartButtonComesBack() {
		Main main = start(Main.class, null);
		assertTrue(main.isFinishing());
		WhatsNewActivity guide = follow(main, WhatsNewActivity.class);
		guide.findViewById(R.id.startBtn).performClick();
		follow(guide, Main.class);
	}

	@Test
	public void signInKeepsTokenAndOutOneEndsSession() throws Exception {
		Main main = signIn();
		assertEquals("wx_openid_demo", APP.OPENID);
		assertEquals(View.GONE, main.findViewById(R.id.login_btn).getVisibility());
		Main again = start(Main.class, new Intent().putExtra("out", 1));
		assertEquals("", APP.TOKEN_WEB);
		assertEquals(View.VISIBLE, again.findViewById(R.id.login_btn).getVisibility());
		waitFor(() -> "登录已过期,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
