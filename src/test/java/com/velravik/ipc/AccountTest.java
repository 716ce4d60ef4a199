/*
 * Robolectric tests that drive the login, register, find-password, main-tab and More screens
 * through their views. They check the resulting toasts, dialog titles, started intents, AppConfig
 * login fields and the requests PlatformServer recorded. Each test gets a fresh PlatformServer
 * loaded from stubs/platform.xml, with ServerApi.apiHost pointed at it, the static login fields
 * cleared and Wi-Fi reported as connected. Results may arrive after a click returns, so checks go
 * through waitFor-based helpers that block until a toast, dialog or started activity appears.
 * Before each action, submit and the try loops reset ShadowToast or ShadowAlertDialog, so a result
 * left over from an earlier action is never read.
 */
package com.velravik.ipc;

import static com.velravik.ipc.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.RadioGroup;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.zxing.QRCodeCaptureActivity;

import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.PlatformServer;

/**
 * Accounts (issue 3): login, register, find password, the main tabs and the More tab, against
 * the platform server stand-in (stubs/platform.xml holds the demo account user@mail.example).
 * A LoginActivity is never destroyed here: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The account the server file already holds; tests that register new accounts use other names
	 * so that this one stays as loaded.
	 */
	static final String USER = "user@mail.example", PASSWORD = "PASSWORD_PLACEHOLDER";
	private PlatformServer platform;

	@Before
	public void setUp() throws Exception {
		platform = new PlatformServer(Paths.get("stubs/platform.xml"));
		// start returns the host and port that the API client then targets.
		ServerApi.apiHost = platform.start();
		// These fields are static, so values left by a previous test would otherwise leak into
		// this one.
		AppConfig.loginMode = AppConfig.account = AppConfig.password = "";
		// the phone is online by Wi-Fi; the native side has finished starting
		Context app = RuntimeEnvironment.getApplication();
		// Registers a connected Wi-Fi network as the active one, so the login screens see the
		// phone as online.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Passing null parks no callback; the wait only blocks until the native library reports
		// ready.
		waitFor(() -> AppConfig.checkReady(null));
	}

	@After
	public void tearDown() {
		// Stops the server after each test; setUp starts a new one from the file.
		platform.stop();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void submit(LoginActivity login, String user, String password) {
		// Resetting first makes toast() wait for this submit's toast rather than return an earlier
		// one.
		ShadowToast.reset();
		login.usernameEdit.setText(user);
		login.passwordEdit.setText(password);
		login.actionButton.performClick();
	}

	private static Intent started(Activity activity) throws InterruptedException {
		// peek leaves the intent queued until the wait succeeds, and get then removes it, so a
		// second call waits for the next start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String toast() throws InterruptedException {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String dialogTitle() throws InterruptedException {
		// Waits for a dialog whose title is set, not just for any dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static void setWifiConnected(boolean connected) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi stays enabled; only the supplicant state decides between connected (COMPLETED) and
		// not connected (DISCONNECTED).
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(connected ? SupplicantState.COMPLETED : SupplicantState.DISCONNECTED);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** The main tabs opened by a login, with a tab picked from the radio group. */
	private static MainTabActivity tabs(Intent fromLogin) {
		return Robolectric.buildActivity(MainTabActivity.class, fromLogin).setup().get();
	}

	private static String pick(MainTabActivity tabs, int radio) {
		((RadioGroup) tabs.findViewById(R.id.main_radio)).check(radio);
		// Checking a radio switches tabs, so the returned tag is that of the tab now shown.
		return tabs.tabHost.getCurrentTabTag();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void serverLoginOpensTheMainTabsAndRememberFillsTheNextStart() throws Exception {
		LoginActivity login = loginScreen();
		// Ticking remember makes the login save the pair for the next LoginActivity.
		login.rememberCheck.setChecked(true);
		submit(login, USER, PASSWORD);
		Intent next = started(login);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// "0" marks a server login.
		assertEquals("0", AppConfig.loginMode);
		assertEquals(USER, AppConfig.account);
		assertEquals(PASSWORD, AppConfig.password);

		MainTabActivity tabs = tabs(next);
		// A server login opens on the platform list tab, and each radio maps to one tag.
		assertEquals("平台列表", tabs.tabHost.getCurrentTabTag());
		assertEquals("文件查看", pick(tabs, R.id.file_tab));
		assertEquals("云平台", pick(tabs, R.id.msg_tab));
		assertEquals("关于", pick(tabs, R.id.more_tab));
		assertEquals("平台列表", pick(tabs, R.id.cloud_tab));

		LoginActivity again = loginScreen();
		assertEquals(USER, again.usernameEdit.getText().toString());
		assertEquals(PASSWORD, again.passwordEdit.getText().toString());
		assertTrue(again.rememberCheck.isChecked());
		// A remembered pair changes the button text to the login_again string.
		assertEquals(text(R.string.login_again), again.actionButton.getText().toString());
		// without the tick the remembered pair is cleared
		again.rememberCheck.setChecked(false);
		submit(again, USER, PASSWORD);
		started(again);
		// A new login screen now starts with an empty user name.
		assertEquals("", loginScreen().usernameEdit.getText().toString());
	}

	@Test
	public void wrongPasswordUnknownUserAndNoAnswerShowTheirToasts() throws Exception {
		LoginActivity login = loginScreen();
		submit(login, USER, "wrong-password");
		// A wrong password and an unknown user get the same account_error toast.
		assertEquals(text(R.string.account_error), toast());
		submit(login, "nobody@mail.example", PASSWORD);
		assertEquals(text(R.string.account_error), toast());
		// Port 0 picks a free port, and the socket closes when the try ends, so nothing listens
		// there and the next login gets no answer.
		try (ServerSocket s = new ServerSocket(0)) {
			ServerApi.apiHost = "127.0.0.1:" + s.getLocalPort();
		}
		submit(login, USER, PASSWORD);
		// With no answer, the login shows logined_now, starts nothing and leaves the account
		// empty.
		assertEquals(text(R.string.logined_now), toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", AppConfig.account);
	}

	@Test
	public void demoLoginUsesTheDemoAccount() throws Exception {
		LoginActivity login = loginScreen();
		// This button logs in with the demo account, which sends UserLoginReq to the server.
		login.findViewById(R.id.login_image_button).performClick();
		assertEquals(MainTabActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals(USER, AppConfig.account);
		assertTrue(platform.requests().contains("UserLoginReq"));
	}

	@Test
	public void lanOnlyLoginNeedsBothFieldsEmptyAndWifi() throws Exception {
		LoginActivity login = loginScreen();
		submit(login, USER, "");
		// A name without a password is refused with a toast before any network check.
		assertEquals(text(R.string.passwordnull), toast());
		setWifiConnected(false);
		// Both fields empty means a LAN-only login, which needs a connected Wi-Fi.
		submit(login, "", "");
		assertEquals(text(R.string.login_wifi_disable), toast());
		assertNull(shadowOf(login).getNextStartedActivity());

		setWifiConnected(true);
		submit(login, "", "");
		Intent next = started(login);
		// "1" marks the local login; no account is set and the server is never asked.
		assertEquals("1", AppConfig.loginMode);
		assertEquals("", AppConfig.account);
		assertFalse(platform.requests().contains("UserLoginReq"));
		MainTabActivity tabs = tabs(next);
		// A local login opens on the local list tab instead of the platform list.
		assertEquals("本地列表", tabs.tabHost.getCurrentTabTag());
		assertEquals("关于", pick(tabs, R.id.more_tab));
		assertEquals("本地列表", pick(tabs, R.id.cloud_tab));
	}

	@Test
	public void registeringReturnsToLoginWithTheFieldsFilledIn() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.register_button).performClick();
		// Register is started for a result, which the test later feeds back to the login screen.
		Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, open).setup().get();
		regist.usernameEdit.setText("new@mail.example");
		// A non-ASCII password checks that the text reaches the server unchanged.
		regist.passwordEdit.setText("\u65b0-pw1");
		regist.passwordConfirmEdit.setText("\u65b0-pw1");
		regist.findViewById(R.id.regist_regist_button).performClick();
		assertEquals(text(R.string.regist_success_text), dialogTitle());
		assertTrue(platform.checkPassword("new@mail.example", "\u65b0-pw1"));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog button, which finishes
		// RegistActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(regist.isFinishing());
		// The register result is handed to the login screen by hand, as its onActivityResult would
		// receive it.
		shadowOf(login).receiveResult(open, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		assertEquals("new@mail.example", login.usernameEdit.getText().toString());
		assertEquals("\u65b0-pw1", login.passwordEdit.getText().toString());
		// Clears any queued intents so that started() sees only what this login starts.
		shadowOf(login).clearNextStartedActivities();
		login.actionButton.performClick();
		assertEquals(MainTabActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals("new@mail.example", AppConfig.account);
	}

	@Test
	public void registerRefusesEmptyFieldsBadNamesOtherConfirmationsAndTakenAccounts() throws Exception {
		// Built without an intent; only the validation and the server answers are checked.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		String[][] tries = {
				{ "", "pw", "pw", text(R.string.username_password_both_null_warn) },
				{ "no-mail-address", "pw", "pw", text(R.string.username_format_error) },
				{ "new@mail.example", "pw", "other", text(R.string.confirm_password_error) },
				{ USER, "pw", "pw", text(R.string.regist_fail_same_account_text) } };
		for (String[] t : tries) {
			// Each try resets dialogs, so dialogTitle waits for that try's dialog.
			ShadowAlertDialog.reset();
			regist.usernameEdit.setText(t[0]);
			regist.passwordEdit.setText(t[1]);
			regist.passwordConfirmEdit.setText(t[2]);
			regist.findViewById(R.id.regist_regist_button).performClick();
			assertEquals(t[3], dialogTitle());
		}
		// The first three tries fail before reaching the server; only the taken account is sent,
		// once.
		assertEquals(1, java.util.Collections.frequency(platform.requests(), "UserRegReq"));
		// The refused registration leaves the existing password unchanged.
		assertTrue(platform.checkPassword(USER, PASSWORD));
	}

	@Test
	public void findPasswordChecksTheAddressAndShowsEachAnswer() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.forgot_password_button).performClick();
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// Empty, malformed, unknown and known addresses, each paired with the dialog title it must
		// produce.
		String[][] tries = {
				{ "", text(R.string.pf_email_null) },
				{ "user-at-mail", text(R.string.pf_email_wrong) },
				{ "nobody@mail.example", text(R.string.pf_register_fail) },
				{ USER, text(R.string.pf_submit_success) } };
		for (String[] t : tries) {
			ShadowAlertDialog.reset();
			find.etEmail.setText(t[0]);
			find.findViewById(R.id.login_findpwmi_button).performClick();
			assertEquals(t[1], dialogTitle());
		}
		// Only the known address ends up in the server's list of password resets.
		assertEquals(java.util.Arrays.asList(USER), platform.passwordResets());
	}

	@Test
	public void moreOpensItsScreensAndTheScanAndMessageEntriesNeedALogin() throws Exception {
		// AppConfig.account is empty from setUp, so the scan and message entries are blocked at
		// first.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.scan_item).performClick();
		assertEquals(text(R.string.login_first), ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.message_item).performClick();
		// Without a login the message entry starts nothing.
		assertNull(shadowOf(more).getNextStartedActivity());

		AppConfig.account = USER;
		more.findViewById(R.id.scan_item).performClick();
		Intent scan = shadowOf(more).getNextStartedActivity();
		assertEquals(QRCodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan entry asks for type 1, the mode in which QRCodeCaptureActivity opens
		// ConfirmQRCodeActivity instead of returning the code.
		assertEquals(1, scan.getIntExtra("type", 0));
		more.findViewById(R.id.message_item).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.sound_item).performClick();
		assertEquals(SoundIntelligentActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.help_item).performClick();
		// Help opens with isUserOpen set to true.
		assertTrue(shadowOf(more).getNextStartedActivity().getBooleanExtra("isUserOpen", false));

		more.findViewById(R.id.version_item).performClick();
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		version.findViewById(R.id.bt_more_back).performClick();
		// The back buttons on the version and about screens finish those activities.
		assertTrue(version.isFinishing());
		more.findViewById(R.id.about_item).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		about.findViewById(R.id.about_back_button).performClick();
		assertTrue(about.isFinishing());
	}
}
