/*
 * Tests the push receiver. It checks the client id the push SDK broadcasts at the app's start, and
 * message payloads. A payload with both a title and a content shows a dialog and is posted to the
 * server as a signed push. push() sends the broadcast action the receiver is registered for, and
 * texts() flattens a dialog's views into one string for comparison. The server's pushes() list
 * records what was posted.
 */
package com.velvalia.app.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalia.AppTestBase;
import com.velvalia.app.Main;
import com.velvalia.function.APP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class PushDemoReceiverTest extends AppTestBase {

	/** Sends the push service's broadcast (the manifest's action), as the service would. */
	private static void push(Main main, Intent extras) {
		// The given extras are copied onto a new intent with that action, so each test supplies
		// only the extras it needs.
		main.sendBroadcast(new Intent("com.igexin.sdk.action.velvalia").putExtras(extras));
	}

	/**
	 * Concatenates the text of each TextView in depth-first order, each followed by "|". A Button
	 * is a TextView, so button labels are included; for example, a title, a content and two
	 * buttons give "a|b|c|d|".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	@Test
	public void clientIdFromTheStartThenPayloadShowsDialogAndPostsSignedPush() throws Exception {
		// the app's start initializes the push SDK, which hands its client id to the receiver
		Intent fromSdk = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		// Action 10002 is the broadcast that carries the client id the receiver later keeps.
		assertEquals(10002, fromSdk.getIntExtra("action", 0));
		String cid = fromSdk.getStringExtra("clientid");
		Main main = signIn();
		assertEquals(cid, PushDemoReceiver.clientid);
		String json = "{\"title\":\"今晚特惠\",\"content\":\"小包半价\"}";
		push(main, new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
				.putExtra("payload", json.getBytes("UTF-8")));
		// Once the server has recorded the push, the payload has been handled, so the dialog can
		// be checked.
		waitFor(() -> server.pushes().size() == 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertSame(main, APP.context);
		assertEquals("今晚特惠|小包半价|确定|取消|", texts(dialog.getWindow().getDecorView()));

		JsonObject sent = server.pushes().get(0);
		assertEquals(cid, sent.getAsJsonArray("tokenMD5List").get(0).getAsString());
		JsonObject msg = sent.getAsJsonObject("msg");
		assertEquals("今晚特惠", msg.get("linkMsgTitle").getAsString());
		assertEquals("小包半价", msg.get("linkMsgContent").getAsString());
		// The sign is recomputed from the sent body's own fields, each kept with its JSON type:
		// four strings, three ints and the offline boolean. makeSign then signs them with the
		// master secret string; any field that differs in value or type changes the sign and fails
		// the check.
		Map<String, Object> signed = new HashMap<String, Object>();
		for (String key : new String[] { "action", "appkey", "pushTitle", "pushType" }) {
			signed.put(key, sent.get(key).getAsString());
		}
		for (String key : new String[] { "type", "offlineTime", "priority" }) {
			signed.put(key, sent.get(key).getAsInt());
		}
		signed.put("offline", sent.get("offline").getAsBoolean());
		assertEquals(GetuiSdkHttpPost.makeSign("YOUR_GETUI_MASTER_SECRET", signed), sent.get("sign").getAsString());
	}

	@Test
	public void payloadWithoutTitleOrContentShowsAndPostsNothing() throws Exception {
		Main main = signIn();
		// Counts the dialogs already shown, so only the dialogs the pushes add are compared.
		int shown = ShadowDialog.getShownDialogs().size();
		// A title only, a content only and text that is not JSON must each show nothing and post
		// nothing.
		push(main, new Intent().putExtra("action", 10001).putExtra("payload", "{\"title\":\"只有标题\"}".getBytes("UTF-8")));
		push(main, new Intent().putExtra("action", 10001).putExtra("payload", "{\"content\":\"只有内容\"}".getBytes("UTF-8")));
		push(main, new Intent().putExtra("action", 10001).putExtra("payload", "not json".getBytes("UTF-8")));
		push(main, new Intent().putExtra("action", 10001)
				.putExtra("payload", "{\"title\":\"好\",\"content\":\"好\"}".getBytes("UTF-8")));
		// The valid payload is sent last, so waiting for its push gives the three earlier
		// broadcasts time to be handled.
		waitFor(() -> server.pushes().size() > 0);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(1, server.pushes().size());
		assertEquals("好", server.pushes().get(0).getAsJsonObject("msg").get("linkMsgTitle").getAsString());
	}
}
