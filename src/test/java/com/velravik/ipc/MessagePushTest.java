/*
 * Runs the message centre and the push path end to end under Robolectric, against servers started
 * locally for each test. setUp points the app's static host, port and account fields at those
 * servers, and tearDown resets the account and push token, so no test inherits another's login or
 * registration. Screen tests open activities from the intents the app recorded and poll background
 * results with waitFor. Push tests inject a payload as a broadcast and drain the main looper, so
 * the receiver has run before anything is asserted. Heartbeat tests build HeartBeatService from
 * its recorded start intent and read what the push server received.
 */
package com.velravik.ipc;

import static com.velravik.ipc.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push.HeartBeatService;
import com.velravik.ipc.push.PushClient;
import com.velravik.ipc.push.PushDialogActivity;

import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import spider.szc.JNI;
import stubs.PushServer;
import stubs.Servers;

/**
 * The message centre and the push path (issue 12) against the push server stand-in (stubs/push.xml:
 * for user@mail.example, the demo account, three system notices and 27 alarms, 25 of them motion
 * alarms of Front door) and the push agent stand-in. Push messages are for accounts other than the demo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MessagePushTest {
	/**
	 * DEMO is the account the push path must not notify for; USER is the logged-in account setUp
	 * installs for every test.
	 */
	static final String DEMO = "user@mail.example", USER = "alice@mail.example";
	private Servers servers;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets each server pick a free port, so the hosts and the UDP port below must be
		// read from the returned object rather than fixed.
		servers = Servers.startAll(Paths.get("stubs"), 0);
		// These are static fields read by the whole app, so they must be set before any activity
		// or service of the test starts.
		ServerApi.apiHost = servers.apiHost;
		ServerApi.pushHost = PushClient.host = servers.pushHost;
		PushClient.heartbeatPort = servers.push.udpPort();
		// Tests that need the demo account or a logged-out state overwrite this before opening
		// screens or pushing.
		AppConfig.account = USER;
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Clearing the token keeps the next test's registration check from starting with a token
		// left over from this one.
		servers.stopAll();
		AppConfig.account = "";
		PushClient.setToken(null);
	}

	private static String row(ListView list, int position, int id) {
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible position; a row that is not on screen gives null and the cast line throws.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/** The push agent hands a message to the app's manifest receiver by a broadcast. */
	private void push(String json) {
		// The action and the package address the broadcast to this app's manifest receiver; the
		// JSON travels as raw bytes under msg_data.
		Intent intent = new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName());
		intent.putExtra("msg_data", json.getBytes());
		app.sendBroadcast(intent);
		// sendBroadcast only queues the delivery; idling the main looper runs the receiver before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void theMessageCentreShowsBothTabsPagedWithRefreshAndLoadMore() throws Exception {
		// The demo account's messages are the ones in the push server data, so the message centre
		// is opened as DEMO.
		AppConfig.account = DEMO;
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.message_item).performClick();
		// Robolectric only records the start; the activity is then built from this same intent, so
		// it gets the extras the click put in.
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		// the push server answers while the first layout pass runs: after the list is measured, before it is laid out
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, open);
		// Object.wait needs the monitor held, so the whole lifecycle run sits inside this block;
		// the wait(1000) in the layout listener releases the monitor for up to a second, during
		// the layout pass only.
		synchronized (servers.push) {
			MessageActivity opening = controller.create().get();
			opening.findViewById(R.id.title).addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
				try {
					servers.push.wait(1000);
				} catch (InterruptedException e) {
					// The listener cannot throw a checked exception, so an interrupt becomes an
					// AssertionError and fails the test.
					throw new AssertionError(e);
				}
			});
			controller.start().postCreate(null).resume().visible();
		}
		MessageActivity messages = controller.get();
		ListView list = messages.listView;
		// the alarm list first: 20 of the 27, newest first, each row with its own title, time and text
		waitFor(() -> messages.alarmMessages.size() == 20 && list.getChildCount() > 2);
		// Row 1 is the newest alarm: a sound alarm of the second camera, with the type text
		// wrapped in brackets.
		assertEquals("Sound", row(list, 1, R.id.text1));
		assertEquals("2024-03-07 13:30:00", row(list, 1, R.id.time_text));
		assertEquals("VRKIPC000000000002", row(list, 1, R.id.text2));
		assertEquals("(" + messages.getString(R.string.message_type_sound) + ")", row(list, 1, R.id.type_text));
		assertEquals(messages.getString(R.string.message_type_sport_content), row(list, 2, R.id.message_detail));
		// load more: the footer row fetches the next page
		messages.listView.onClick(messages.listView);
		// The footer click fetched the remaining 7 of the 27 alarms, so the list grows from 20 to
		// 27.
		waitFor(() -> messages.alarmMessages.size() == 27);
		// the system tab
		messages.findViewById(R.id.alarm_message_button).performClick();
		// Clicking alarm_message_button switches the list to the system tab here; three notices
		// plus the header give more than three children.
		waitFor(() -> messages.sysMessages.size() == 3 && list.getChildCount() > 3);
		assertEquals("Cloud storage", row(list, 1, R.id.tv_list_item_message_system_title));
		assertEquals("2024-03-06 08:00:00", row(list, 1, R.id.tv_list_item_message_system_time));
		assertEquals("Your cloud plan renews next month", row(list, 1, R.id.tv_list_item_message_system_contant));
		// pull to refresh reloads the first page, so a new notice shows
		servers.push.addSystemMessage(null, "Hello", "A new notice");
		pullDown(list);
		// The refresh reloads the first page, so the new notice comes first: position 1 holds it
		// and sysMessages.get(0) has its title.
		waitFor(() -> messages.sysMessages.size() == 4 && list.getChildCount() > 4);
		assertEquals("A new notice", row(list, 1, R.id.tv_list_item_message_system_contant));
		assertEquals("Hello", messages.sysMessages.get(0).title);
		// a refresh that cannot reach the push server keeps the list as it was
		View refreshRow = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		// With the push server stopped, the next refresh request fails.
		servers.push.stop();
		pullDown(list);
		// The refresh row shows straight after the gesture and hides once the failed request
		// returns, while the four loaded notices stay.
		assertEquals(View.VISIBLE, refreshRow.getVisibility());
		waitFor(() -> refreshRow.getVisibility() == View.GONE);
		assertEquals(4, messages.sysMessages.size());
		assertEquals("A new notice", row(list, 1, R.id.tv_list_item_message_system_contant));
	}

	private static void pullDown(ListView list) {
		// One gesture: all events share downTime t and come 50 ms apart, moving from y 10 to y 300
		// at x 100 before the finger lifts.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void theDeviceListRegistersForPushAndTheHeartbeatReachesThePushServer() throws Exception {
		// The system property names the camera file the device list reads.
		System.setProperty("ipc.cameras", "stubs/cameras.json");
		ActivityController<RemoteListActivity> list = Robolectric.buildActivity(RemoteListActivity.class).setup();
		// the push agent's token reaches the push server, then the heartbeat service is started
		waitFor(() -> PushClient.getToken() != null && servers.push.tokensOf(USER).contains(PushClient.getToken())
				&& shadowOf(app).peekNextStartedService() != null);
		// The token is kept so it can be matched against the heartbeat and checked again after
		// unregistering.
		String token = PushClient.getToken();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(HeartBeatService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records started services, so the service is built from the recorded
		// intent and started with flags 0 and start id 1.
		ServiceController<HeartBeatService> service = Robolectric.buildService(HeartBeatService.class, start).create().startCommand(0, 1);
		// Heartbeats arrive over UDP on a background thread, so the test blocks up to 10 s for the
		// first one.
		assertTrue(servers.push.awaitHeartbeats(1, 10000));
		PushServer.Heartbeat beat = servers.push.heartbeats().get(0);
		assertEquals(USER, beat.user);
		assertEquals(token, beat.token);
		// The client type the heartbeat carries is asserted as 100.
		assertEquals(100, beat.clientType);
		// leaving the list stops the heartbeat and unregisters
		list.pause().stop().destroy();
		waitFor(() -> !servers.push.tokensOf(USER).contains(token));
		assertEquals(HeartBeatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// tearDown does not release the native state the device list set up, so this test releases
		// it itself.
		JNI.uninit();
	}

	@Test
	public void aPushMessageBecomesANotificationThatOpensTheMessageCentre() throws Exception {
		// the main screens are open
		Robolectric.buildActivity(CloudStorageActivity.class).setup();
		// The push tests always set up this activity twice before pushing; the later test shows
		// that without it a push gives no notification.
		Robolectric.buildActivity(CloudStorageActivity.class).setup();
		// An alarm push for the first camera: the content text becomes the serial followed by the
		// alarmTip string.
		push("{\"messageID\":\"2002\",\"DevSn\":\"VRKIPC000000000001\",\"MsgType\":1,\"Title\":\"Motion\",\"MsgContent\":\"MOTION\"}");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("VRKIPC000000000001" + app.getString(R.string.alarmTip), shadowOf(shown.get(0)).getContentText().toString());
		// The notification's PendingIntent wraps the intent that opens the message centre.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void aForcedLogOffMessageOpensTheLogOffDialog() throws Exception {
		Robolectric.buildActivity(CloudStorageActivity.class).setup();
		Robolectric.buildActivity(CloudStorageActivity.class).setup();
		// No messageID here; an ID of 1001 with a log-off time leads to the log-off dialog instead
		// of a notification.
		String json = "{\"ID\":1001,\"LogoffTimeMillis\":1700000000000}";
		push(json);
		// The dialog is started from the application context, so it is read from the application's
		// shadow and not from an activity.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PushDialogActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<PushDialogActivity> controller = Robolectric.buildActivity(PushDialogActivity.class, started).setup();
		PushDialogActivity dialog = controller.get();
		assertEquals(app.getString(R.string.push_offline),
				((TextView) dialog.findViewById(R.id.dialog_push_message)).getText().toString());
		// isShowing is static, so it stays true across instances until the dialog activity is
		// destroyed.
		assertTrue(PushDialogActivity.isShowing);
		dialog.findViewById(R.id.dialog_push_confirm).performClick();
		assertTrue(dialog.isFinishing());
		// Robolectric does not act on finish(), so the controller destroys the activity by hand
		// before the flag is checked.
		controller.pause().stop().destroy();
		assertFalse(PushDialogActivity.isShowing);
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void aHeartbeatWithoutItsHostStillWaitsBetweenPasses() throws Exception {
		// A name under .invalid never resolves, so every heartbeat pass fails at the host lookup.
		PushClient.host = "push.invalid:8080"; // the name does not resolve, as with no network when the service starts
		PushClient.startHeartbeat(app, USER, "tmid");
		Intent start = shadowOf(app).getNextStartedService();
		ServiceController<HeartBeatService> service = Robolectric.buildService(HeartBeatService.class, start).create().startCommand(0, 1);
		// The thread is reached by reflection through its private field name, so renaming that
		// field breaks this test.
		java.lang.reflect.Field field = HeartBeatService.class.getDeclaredField("heartBeatThread");
		field.setAccessible(true);
		Thread beat = (Thread) field.get(service.get());
		// The first 500 ms let the first failed pass reach its wait; then ten samples 20 ms apart
		// must all find the thread in a timed wait, so a failed lookup does not turn into a busy
		// loop.
		Thread.sleep(500);
		for (int i = 0; i < 10; i++, Thread.sleep(20))
			assertEquals(Thread.State.TIMED_WAITING, beat.getState());
		// Destroying the service must end the heartbeat thread within 5 s.
		service.destroy();
		beat.join(5000);
		assertFalse(beat.isAlive());
	}

	@Test
	public void pushMessagesWaitUntilTheMainScreensAreOpenAndNeedALogin() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String json = "{\"messageID\":\"2001\",\"Title\":\"Notice\",\"MsgContent\":\"Hi\"}";
		push(json);
		// No main screen is open yet, so the push shows nothing.
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		Robolectric.buildActivity(CloudStorageActivity.class).setup();
		Robolectric.buildActivity(CloudStorageActivity.class).setup();
		// With the screens open, a logged-out account and then the demo account both get no
		// notification; only USER gets one, with MsgContent as its ticker.
		AppConfig.account = "";
		push(json);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		AppConfig.account = DEMO;
		push(json);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		AppConfig.account = USER;
		push(json);
		assertEquals("Hi", shadowOf(manager).getAllNotifications().get(0).tickerText.toString());
	}

	@Test
	public void noRegistrationWithoutATokenAndTheHeartbeatNeedsUserAndToken() throws Exception {
		// With no token, report returns -1 and sends nothing to the push server.
		assertEquals(-1, PushClient.report(USER, 0));
		assertTrue(servers.push.requests().isEmpty());
		// The intent carries a username but no token, so the service stops itself and no heartbeat
		// arrives within 500 ms.
		Intent start = new Intent(app, HeartBeatService.class).putExtra("username", USER);
		ServiceController<HeartBeatService> service = Robolectric.buildService(HeartBeatService.class, start).create().startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertFalse(servers.push.awaitHeartbeats(1, 500));
	}
}
