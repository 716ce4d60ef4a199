/*
 * Walks the app from its launcher screen through every screen it opens and saves each one as a
 * numbered PNG. start() points the API, push and cloud endpoints at loopback servers and then
 * loops. open() builds an activity, idles the main looper for about three seconds and calls
 * save(). What happens next depends on the screen type: help pages are clicked through, the login
 * button is pressed, or each tab's intent is opened. next() then waits up to ten seconds for the
 * activity the current screen starts. The walk ends when a screen starts nothing, and the finally
 * block stops the servers even if a screen throws.
 */
package com.velravik.ipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.velravik.ipc.cloud.CloudFileApi;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push.PushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubs.Servers;

/**
 * The start: App and the launcher activity under Robolectric, with the stand-ins from stubs/ on
 * loopback. It lets the welcome wait pass, follows each screen that opens (the guide pages, then
 * the demo login, each main tab) and saves a PNG of each into target/screens/.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {
	/**
	 * A relative path, so it resolves against the working directory; start() creates it before the
	 * first save.
	 */
	private final File dir = new File("target/screens");
	/**
	 * Shared by every save() in the run and pre-incremented in the file name, so the first file is
	 * numbered 01 and files sort in the order they were taken.
	 */
	private int count;

	@Test
	public void start() throws Exception {
		// The static hosts and ports are assigned before the first activity is built, so requests
		// made during that activity's setup already see them.
		Servers servers = Servers.startAll();
		ServerApi.apiHost = servers.apiHost;
		ServerApi.pushHost = servers.pushHost;
		PushClient.host = servers.pushHost;
		PushClient.heartbeatPort = servers.push.udpPort();
		CloudFileApi.restUrl = servers.cloudUrl;
		dir.mkdirs();
		try {
			// The walk begins with a launcher-style MAIN intent aimed explicitly at the welcome
			// screen.
			Activity screen = open(new Intent(Intent.ACTION_MAIN).setClass(
					org.robolectric.RuntimeEnvironment.getApplication(), WelcomeActivity.class));
			while (screen != null) {
				if (screen instanceof HelpActivity) {
					HelpActivity help = (HelpActivity) screen;
					// Each help page is clicked and the looper advanced by one second before
					// saving, so three pages add three files after the one open() already saved.
					for (View page : help.pages) {
						page.performClick();
						shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
						save(help);
					}
				} else if (screen instanceof LoginActivity) {
					// The started activity is not read here; the next(screen) call below picks it
					// up.
					screen.findViewById(R.id.login_image_button).performClick();
				} else if (screen instanceof TabActivity) {
					// Robolectric's TabHost does not start the tabs' activities: each tab's intent opens here.
					for (Intent tab : tabIntents((TabActivity) screen)) {
						// Tab screens are opened and saved, but the walk continues from the
						// TabActivity itself, so whatever the tab activities start is not
						// followed.
						open(tab);
					}
				}
				// When nothing starts within ten seconds, next() returns null, open(null) returns
				// null and the loop ends.
				screen = open(next(screen));
			}
		} finally {
			servers.stopAll();
		}
		System.out.println("start: " + count + " screens saved in " + dir.getAbsolutePath());
	}

	/** Each tab's intent, in tab order. */
	private static List<Intent> tabIntents(TabActivity screen) {
		// Reads the private tabSpecs list of the TabHost's shadow by reflection; the intents come
		// back in the order the specs appear in that list.
		List<Intent> intents = new ArrayList<>();
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(screen.getTabHost()), "tabSpecs");
		for (TabHost.TabSpec spec : specs) {
			intents.add(shadowOf(spec).getContentAsIntent());
		}
		return intents;
	}

	/** The next screen that this one starts, within ten seconds, or null. */
	private static Intent next(Activity activity) throws InterruptedException {
		// The deadline is wall-clock time. Each round idles the main looper so posted work can
		// start an activity, and then sleeps so background threads can run. peek leaves the intent
		// queued; the final get consumes it and returns null on timeout.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	private Activity open(Intent intent) throws Exception {
		// A null intent, or an implicit intent without a component, means there is no screen to
		// build.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		// Class.forName throws if the class is absent, and asSubclass throws ClassCastException if
		// the component is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start, post-create, resume and visible
		// before it is used.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// lets the screen's background loading finish before it is saved
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		save(activity);
		return activity;
	}

	private void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// An unlaid-out decor view reports 0 in width or height; the drawing then falls back to
		// 480×800 so createBitmap gets positive sizes.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, the third save, taken on LoginActivity, writes "03-LoginActivity.png".
		File file = new File(dir, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start: " + file);
	}
}
