/*
 * Robolectric tests of the start flow. The welcome screen opens help on the first launch and login
 * on later ones. Clicking each help page advances the pager, and the last page opens login unless
 * help was opened with "isUserOpen". AppConfig can be released and started again.
 */
package com.velravik.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.velravik.ipc.file.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Waits for the welcome thread (three seconds) and returns the screen it opens. */
	static Intent afterWelcome(Activity welcome) throws InterruptedException {
		// Polls every 100 ms for up to ten seconds. If nothing starts by then, null is returned
		// and the caller fails on getComponent instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(welcome).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsHelpThenLaterStartsGoStraightToLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = afterWelcome(welcome);
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// The second launch only goes to login because the first launch ran in this same test.
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		next = afterWelcome(again);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void helpPagesAdvanceAndTheLastOpensLogin() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.main_viewpager_viewpager);
		for (int i = 0; i < help.pages.length - 1; i++) {
			help.pages[pager.getCurrentItem()].performClick();
			assertEquals(i + 1, pager.getCurrentItem());
		}
		assertNull(shadowOf(help).getNextStartedActivity());
		help.pages[pager.getCurrentItem()].performClick();
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void releaseEndsTheNativeSideAndALaterInitStartsItAgain() throws Exception {
		// Waits until the native side is ready first, so that release ends a running side and
		// checkReady turns false.
		Waits.waitFor(() -> AppConfig.checkReady(null));
		AppConfig.release();
		assertFalse(AppConfig.checkReady(null));
		AppConfig.init();
		Waits.waitFor(() -> AppConfig.checkReady(null));
	}

	@Test
	public void helpOpenedFromMoreOnlyCloses() {
		Intent intent = new Intent().putExtra("isUserOpen", true);
		ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class, intent).setup();
		HelpActivity help = controller.get();
		// Clicks pages by index rather than by the current item. With "isUserOpen" set, even the
		// last click only finishes the screen.
		for (int i = 0; i < help.pages.length; i++) {
			help.pages[i].performClick();
		}
		assertNull(shadowOf(help).getNextStartedActivity());
		assertTrue(help.isFinishing());
	}
}
