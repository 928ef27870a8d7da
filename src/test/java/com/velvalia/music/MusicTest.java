package com.velvalia.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvalia.AppTestBase;
import com.velvalia.adper.Music2Adper;
import com.velvalia.adper.Music3Adper;
import com.velvalia.adper.MusicAdper;
import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.function.APP;
import com.velvalia.manager.PlayManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class MusicTest extends AppTestBase {
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Pauses what the test opened, so the screens' polling threads stop before the next test. */
	@After
	public void pauseOpened() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	/** Like follow(), but keeps the controller so that the screen can be paused afterwards. */
	private <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Main -> music_rel -> Music_Code, the room code typed, ok_btn -> Music_Main. */
	private Music_Main room(String code) throws Exception {
		Main main = signIn();
		click(main, R.id.music_rel);
		Music_Code entry = open(main, Music_Code.class);
		((EditText) entry.findViewById(R.id.code_edit)).setText(code);
		click(entry, R.id.ok_btn);
		return open(entry, Music_Main.class);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.music_list);
	}

	/** Waits until the list holds an adapter of the class with a row whose text view shows the text. */
	private static View row(final ListView lv, final Class<?> adapter, final int textId, final String text)
			throws Exception {
		final View[] found = new View[1];
		waitFor(() -> {
			ListAdapter a = lv.getAdapter();
			if (a == null || a.getClass() != adapter) {
				return false;
			}
			for (int i = 0; i < a.getCount(); i++) {
				View v = a.getView(i, null, lv);
				if (text.equals(((TextView) v.findViewById(textId)).getText().toString())) {
					found[0] = v;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void roomCodeBecomesTokenAndOpensTheSongs() throws Exception {
		Music_Main music = room("123456");
		assertEquals("123456", APP.TOKEN_KTV);
		assertTrue(music != null);
	}

	@Test
	public void checkInThenChartToSongsAndAddToPlaylist() throws Exception {
		Music_Main music = room("123456");
		waitFor(() -> APP.ROOM_ID.equals("R001"));
		assertEquals(base + "/stb/R001", APP.HOST_STB);
		ListView lv = list(music);
		View chart = row(lv, MusicAdper.class, R.id.content2, "热歌榜");
		chart.findViewById(R.id.content).performClick();
		View song = row(lv, Music3Adper.class, R.id.content2, "光年之外");
		song.findViewById(R.id.add_txt).performClick();
		waitFor(() -> "添加歌曲成功!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
