/*
 * Tests the gift list, which shows gifts two per row, so three gifts make two rows. The second
 * row's right slot is hidden and opens nothing, while a filled slot opens its gift's details.
 * Other tests cover an expired web token, which sends the user back to Main with the token
 * cleared, and a stopped server, which gives a network toast. row() builds one row from the list's
 * adapter once it is set.
 */
package com.velvalia.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalia.AppTestBase;
import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.business.Gift;
import com.velvalia.function.APP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GiftTest extends AppTestBase {

	private Gift_Main openGifts() throws Exception {
		Main main = signIn();
		click(main, R.id.gift_rel);
		return follow(main, Gift_Main.class);
	}

	private static View row(Gift_Main gifts, int position) throws Exception {
		ListView list = (ListView) gifts.findViewById(R.id.gift_list);
		// The adapter is only set after the gifts load, so row() waits for it; getView with a null
		// convertView builds a fresh row.
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listTwoARowAndTapOpensDetails() throws Exception {
		Gift_Main gifts = openGifts();
		View row = row(gifts, 0);
		assertEquals(3, Gift.list.size());
		// Three gifts at two per row need two rows: (3 + 1) / 2 = 2.
		assertEquals(2, ((ListView) gifts.findViewById(R.id.gift_list)).getAdapter().getCount());
		assertEquals("果盘一份", text(row, R.id.content2));
		assertEquals("啤酒一打", text(row, R.id.content_2));
		// relative2 is the right slot of row 0, which holds the second gift, so its details must
		// show that gift.
		row.findViewById(R.id.relative2).performClick();
		Gift_Details details = follow(gifts, Gift_Details.class);
		assertEquals("啤酒一打", text(details.getWindow().getDecorView(), R.id.name_txt));
		assertEquals("到店消费赠送啤酒十二支", text(details.getWindow().getDecorView(), R.id.content_txt));
		assertEquals("300积分", text(details.getWindow().getDecorView(), R.id.integral_txt));
	}

	@Test
	public void oddLastRowHidesEmptyRightSlotThatOpensNothing() throws Exception {
		Gift_Main gifts = openGifts();
		View row = row(gifts, 1);
		assertEquals("小包两小时", text(row, R.id.content2));
		assertEquals("800积分", text(row, R.id.content4));
		// Row 1 holds only the third gift. The right slot's name is INVISIBLE, so it keeps its
		// space but shows nothing.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.content_2).getVisibility());
		row.findViewById(R.id.relative2).performClick();
		// Tapping the empty slot must start no activity.
		assertNull(shadowOf(gifts).getNextStartedActivity());
	}

	@Test
	public void expiredSessionReturnsToMainAndUnreachableHostToasts() throws Exception {
		Main main = signIn();
		// With an unknown token the gift request is treated as an expired session: Gift_Main
		// finishes, starts Main and the token is cleared.
		APP.TOKEN_WEB = "expired";
		click(main, R.id.gift_rel);
		Gift_Main gifts = follow(main, Gift_Main.class);
		waitFor(() -> gifts.isFinishing());
		Main again = follow(gifts, Main.class);
		assertEquals("", APP.TOKEN_WEB);
		// With the server stopped, opening the gifts again fails to connect and toasts the network
		// error.
		server.stop();
		click(again, R.id.gift_rel);
		follow(again, Gift_Main.class);
		waitFor(() -> "网络异常,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
		// The worker posts the dialog's dismissal after the toast: let it land within this test.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
