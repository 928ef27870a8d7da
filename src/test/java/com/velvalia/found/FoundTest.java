/*
 * Walks the discovery entry: Main opens Found_Main, its gz_rel item opens Found_Details, and each
 * screen's black_rel back area finishes only that screen, innermost first.
 */
package com.velvalia.found;

import static org.junit.Assert.assertTrue;

import com.velvalia.AppTestBase;
import com.velvalia.app.Main;
import com.velvalia.app.R;

import org.junit.Test;

public class FoundTest extends AppTestBase {

	@Test
	public void entryOpensDetailsAndBackCloses() throws Exception {
		Main main = signIn();
		click(main, R.id.found_rel);
		Found_Main found = follow(main, Found_Main.class);
		click(found, R.id.gz_rel);
		Found_Details details = follow(found, Found_Details.class);
		click(details, R.id.black_rel);
		assertTrue(details.isFinishing());
		click(found, R.id.black_rel);
		assertTrue(found.isFinishing());
	}
}
