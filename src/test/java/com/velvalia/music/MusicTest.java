/*
 * Tests the song-request screens against the stub servers. Music_Code turns a room code into the
 * KTV token and opens Music_Main, which checks in and lists charts, artists and the playlist.
 * Music_Control shows and drives the set-top box. Screens are opened through open(), which records
 * each controller so that pauseOpened can end the screens' polling threads after every test. box()
 * and post() call the servers directly, so the tests can see the state the room's other guests
 * would see.
 */
package com.velvalia.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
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

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MusicTest extends AppTestBase {
	/**
	 * Controllers opened in this test, in order; the last entry is the newest screen, which some
	 * tests pause or resume by hand.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Pauses what the test opened, so the screens' polling threads stop before the next test. */
	@After
	public void pauseOpened() {
		for (ActivityController<?> c : opened) {
			// Each screen goes through pause, stop and destroy in lifecycle order. A test that
			// destroys a screen itself removes its controller first, so it is not destroyed twice.
			c.pause().stop().destroy();
		}
	}

	/** Like follow(), but keeps the controller so that the screen can be paused afterwards. */
	private <T extends Activity> T open(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, and the class check fails at once if the
		// click started another screen.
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
		// ok_btn with the typed code starts Music_Main, which open() then builds.
		click(entry, R.id.ok_btn);
		return open(entry, Music_Main.class);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.music_list);
	}

	/** Waits until the list holds an adapter of the class with a row whose text view shows the text. */
	private static View row(final ListView lv, final Class<?> adapter, final int textId, final String text)
			throws Exception {
		// A one-element array lets the lambda, which can only read effectively final locals, pass
		// the found row out.
		final View[] found = new View[1];
		waitFor(() -> {
			ListAdapter a = lv.getAdapter();
			// The adapter class tells the list's modes apart: MusicAdper holds charts and artists,
			// Music3Adper songs, and Music2Adper the playlist.
			if (a == null || a.getClass() != adapter) {
				return false;
			}
			for (int i = 0; i < a.getCount(); i++) {
				// A fresh row is built on each poll, and the first row whose textId view shows the
				// text wins.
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

	/** Asks the set-top box for its status as the room's other guests would see it. */
	private JsonObject box() throws Exception {
		// The status request goes to the set-top box host with an empty JSON body.
		return post(APP.HOST_STB + APP.URL_PLAYSTATUS, "{}");
	}

	private JsonObject post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// Each direct call sends the same user token header, apart from the app's own tokens.
		c.setRequestProperty("X-KTV-User-Token", "123456");
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// getInputStream throws on an error status, so a failed call fails the test. The body is
		// parsed as one JSON object.
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	/**
	 * Reduces a queue to a JSON array of its song ids for a single string compare; for example,
	 * two entries give ["S011","S009"].
	 */
	private static String ids(JsonArray queue) {
		JsonArray ids = new JsonArray();
		for (int i = 0; i < queue.size(); i++) {
			ids.add(queue.get(i).getAsJsonObject().get("songid"));
		}
		return ids.toString();
	}

	/**
	 * The resource id a view's drawable was made from, which tells the pause and play icons apart.
	 */
	private static int res(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static void search(Music_Main music, String word) {
		EditText edit = (EditText) music.findViewById(R.id.search_edit);
		edit.setText(word);
		// IME_ACTION_SEND runs the field's editor-action listener as the keyboard's send key
		// would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void roomCodeBecomesTokenAndOpensTheSongs() throws Exception {
		room("654321");
		assertEquals("654321", APP.TOKEN_KTV);
	}

	@Test
	public void emptyCodeIsRefusedAndAPrefilledWrongCodeFailsCheckIn() throws Exception {
		// With the room id and set-top host emptied, the entry reached through the user screen's
		// relative5 still shows the code "1" filled in.
		APP.ROOM_ID = APP.HOST_STB = "";
		Main main = signIn();
		click(main, R.id.user_rel);
		Activity user = open(main, com.velvalia.user.User_Main.class);
		click(user, R.id.relative5);
		Music_Code entry = open(user, Music_Code.class);
		EditText edit = (EditText) entry.findViewById(R.id.code_edit);
		assertEquals("1", edit.getText().toString());
		// A code of one space is refused like an empty one, and no screen is started.
		edit.setText(" ");
		click(entry, R.id.ok_btn);
		assertEquals("房间号不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(entry).getNextStartedActivity());
		edit.setText("1");
		click(entry, R.id.ok_btn);
		Music_Main music = open(entry, Music_Main.class);
		// Check-in with code 1 fails with the HTTP error toast, leaving ROOM_ID empty and no
		// adapter on the list.
		waitFor(() -> APP.HTTPERROR.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", APP.ROOM_ID);
		assertNull(list(music).getAdapter());
	}

	@Test
	public void checkInThenChartToSongsAndAddToPlaylist() throws Exception {
		Music_Main music = room("123456");
		// Check-in with code 123456 sets room R001, and the set-top host becomes base followed by
		// /stb/R001.
		waitFor(() -> APP.ROOM_ID.equals("R001"));
		assertEquals(base + "/stb/R001", APP.HOST_STB);
		ListView lv = list(music);
		// content opens a chart row, and add_txt adds a song. The added song must then be last in
		// the playlist the KTV host returns.
		row(lv, MusicAdper.class, R.id.content2, "热歌榜").findViewById(R.id.content).performClick();
		row(lv, Music3Adper.class, R.id.content2, "光年之外").findViewById(R.id.add_txt).performClick();
		waitFor(() -> "添加歌曲成功!".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray queue = post(APP.HOST_KTV + APP.URL_PLAYLIST, "{}").getAsJsonArray("list");
		assertEquals("S010", queue.get(queue.size() - 1).getAsJsonObject().get("songid").getAsString());
	}

	@Test
	public void playlistPollingEndsWithTheScreen() throws Exception {
		room("123456");
		// The controller is removed before it is destroyed, so pauseOpened does not destroy it
		// again. Then no thread from Music_Main may remain.
		opened.remove(opened.size() - 1).pause().stop().destroy();
		waitFor(() -> threadsIn(Music_Main.class).isEmpty());
	}

	@Test
	public void artistTabDrillsToSongsAndHotTabBringsChartsBack() throws Exception {
		Music_Main music = room("123456");
		ListView lv = list(music);
		row(lv, MusicAdper.class, R.id.content2, "热歌榜");
		// The artist tab leads from a category row to an artist row to that artist's songs. The
		// hot tab then reaches a song list through a chart row.
		click(music, R.id.singstar_txt);
		row(lv, MusicAdper.class, R.id.content6, "乐队组合").findViewById(R.id.content5).performClick();
		row(lv, MusicAdper.class, R.id.content4, "Beyond").findViewById(R.id.content3).performClick();
		row(lv, Music3Adper.class, R.id.content2, "光辉岁月");
		click(music, R.id.hot_txt);
		row(lv, MusicAdper.class, R.id.content4, "经典老歌").findViewById(R.id.content3).performClick();
		row(lv, Music3Adper.class, R.id.content2, "海阔天空");
	}

	@Test
	public void searchFindsSongsOnTheChartTabAndArtistsOnTheArtistTab() throws Exception {
		Music_Main music = room("123456");
		ListView lv = list(music);
		row(lv, MusicAdper.class, R.id.content2, "热歌榜");
		// On the chart tab a search lists songs. On the artist tab it lists artists, and the
		// lowercase word still finds the artist whose songs then carry the name in content3.
		search(music, "周杰伦");
		row(lv, Music3Adper.class, R.id.content2, "稻香");
		click(music, R.id.singstar_txt);
		search(music, "beyond");
		row(lv, MusicAdper.class, R.id.content2, "Beyond").findViewById(R.id.content).performClick();
		row(lv, Music3Adper.class, R.id.content3, "Beyond");
	}

	@Test
	public void playlistTabRefreshesAndMovesAndDeletesSongs() throws Exception {
		Music_Main music = room("123456");
		ListView lv = list(music);
		row(lv, MusicAdper.class, R.id.content2, "热歌榜");
		click(music, R.id.song_txt);
		assertEquals(View.VISIBLE, row(lv, Music2Adper.class, R.id.content2, "十年").findViewById(R.id.top_img)
				.getVisibility());
		opened.get(opened.size() - 1).pause().resume(); // a dialog over the screen: polling goes on after it
		// A song put at the top of the playlist from outside must show up through the screen's
		// polling. content5 on a row moves it to the top, and content4 deletes it.
		post(APP.HOST_KTV + APP.URL_ADDTOPPLAYLIST, "{\"songid\":\"S011\"}");
		row(lv, Music2Adper.class, R.id.content2, "红豆").findViewById(R.id.content5).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 3
				&& "红豆".equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.content2)).getText()
						.toString()));
		row(lv, Music2Adper.class, R.id.content2, "十年").findViewById(R.id.content4).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		JsonArray queue = post(APP.HOST_KTV + APP.URL_PLAYLIST, "{}").getAsJsonArray("list");
		// After the move and the delete, the queue holds only S011 then S009.
		assertEquals("[\"S011\",\"S009\"]", ids(queue));
	}

	@Test
	public void remoteShowsTheSongAndFollowsPauseNextTrackAndVolume() throws Exception {
		Music_Main music = room("123456");
		waitFor(() -> APP.ROOM_ID.equals("R001"));
		click(music, R.id.music_img);
		Music_Control remote = open(music, Music_Control.class);
		waitFor(() -> text(remote, R.id.music_txt).startsWith("晴天 - 周杰伦"));
		// The end time shows the song's length, 4 min 29 s, which is 269000 ms in the progress
		// check below.
		assertEquals("04’29’’", text(remote, R.id.end_txt));
		opened.get(opened.size() - 1).pause().resume(); // a dialog over the screen: polling goes on after it
		// The volume ring's progress field is read by reflection; it starts at 60.
		assertEquals(60, (int) ReflectionHelpers.getField(remote.findViewById(R.id.circle_seekbar), "progress"));
		click(remote, R.id.pause_img);
		waitFor(() -> res((ImageView) remote.findViewById(R.id.pause_img)) == R.mipmap.pause2);
		JsonObject paused = box();
		assertEquals("PAUSE", paused.get("status").getAsString());
		// timestamp is the elapsed time in ms. For example, ts = 134500 gives start text "02’14’’"
		// and progress 134500 * 100 / 269000 = 50.
		long ts = paused.get("timestamp").getAsLong();
		waitFor(() -> text(remote, R.id.start_txt).equals(String.format("%02d’%02d’’", ts / 60000, ts / 1000 % 60))
				&& ((ProgressBar) remote.findViewById(R.id.time_progress)).getProgress() == (int) (ts * 100 / 269000));
		click(remote, R.id.pause_img);
		waitFor(() -> res((ImageView) remote.findViewById(R.id.pause_img)) == R.mipmap.pause);
		assertEquals("PLAY", box().get("status").getAsString());
		// next_img moves to the next song, which the remote's title must then follow.
		click(remote, R.id.next_img);
		waitFor(() -> text(remote, R.id.music_txt).startsWith("十年 - 陈奕迅"));
		click(remote, R.id.music_img);
		// Pressing music_img on the remote must make the box report track 1.
		waitFor(() -> box().get("track").getAsInt() == 1);
		View ring = remote.findViewById(R.id.circle_seekbar);
		int w = ring.getWidth(), h = ring.getHeight();
		drag(ring, w / 2, h, 0, h / 2); // from the bottom (50) to the left (75): up from 60 by 15
		waitFor(() -> box().get("volume").getAsInt() == 75);
		waitFor(() -> (int) ReflectionHelpers.getField(ring, "progress") == 75); // the polling shows it
		drag(ring, 0, h / 2, w / 2, h); // back to the bottom: down by 25
		waitFor(() -> box().get("volume").getAsInt() == 50);
	}

	/** A finger down at one point of the ring, moved to another and lifted there. */
	private static void drag(View ring, float x0, float y0, float x1, float y1) {
		// Event times 0, 10 and 20 ms keep down, move and up in order, and the shared downTime of
		// 0 makes them one gesture.
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void remoteOfAnIdleRoomSaysNothingIsPlaying() throws Exception {
		// Code 654321 checks into R002, where nothing is playing.
		Music_Main music = room("654321");
		waitFor(() -> APP.ROOM_ID.equals("R002"));
		click(music, R.id.music_img);
		Music_Control remote = open(music, Music_Control.class);
		waitFor(() -> text(remote, R.id.music_txt).equals("当前没有正在播放的歌曲"));
	}

	@Test
	public void comingBackWithAnExpiredSessionReturnsToMain() throws Exception {
		Music_Main music = room("123456");
		click(music, R.id.music_img);
		Music_Control remote = open(music, Music_Control.class);
		APP.TOKEN_WEB = "expired";
		// Walks the two newest screens, the remote first and then Music_Main, and brings each back
		// to the front with the expired token set.
		for (int i = opened.size() - 1; i >= opened.size() - 2; i--) {
			Activity a = opened.get(i).pause().stop().restart().resume().get();
			// peek leaves the intent in place so that the next line can take it and check it
			// targets Main with out=1.
			waitFor(() -> a.isFinishing() && shadowOf(a).peekNextStartedActivity() != null);
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(Main.class.getName(), intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("out", 0));
		}
	}
}
