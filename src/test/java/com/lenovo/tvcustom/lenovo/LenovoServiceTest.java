/*
 * Exercises LenovoService sign-in, sign-out, password change and ST requests against the in-memory
 * account client. Each test starts signed out with one account. Assertions read back the client's
 * state, the cached user name, Weibo and VOD values in the local store, and the broadcast actions
 * Robolectric recorded. ST tests wait for worker-thread answers through ExampleActivity or a
 * Result listener.
 */
package com.lenovo.tvcustom.lenovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lenovo.leos.push.PsAuthenServiceL;
import com.lenovo.leos.push.PsUserServerToolkitL;
import com.lenovo.leos.weibo.WeiboAuthenServiceL;
import com.lenovo.tvcustom.Result;
import com.lenovo.tvcustom.data.TVUserData;
import com.lenovo.tvcustom.example.ExampleActivity;
import com.lenovo.tvcustom.vod.VODService;
import com.lenovo.tvcustom.weibo.WeiboService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LenovoServiceTest {
	static final String USER = "13912345678";
	static final String PASSWORD = "pass1234";
	static final String REALM = "appstore.lps.lenovo.com";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signedOut() {
		PsUserServerToolkitL.logout(app);
		PsUserServerToolkitL.addAccount(USER, PASSWORD);
	}

	/**
	 * Only the actions are compared, so the recorded intents are reduced to their action strings.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			actions.add(intent.getAction());
		return actions;
	}

	/**
	 * With no active network, CommUtils.checkNetwork returns false; the tests expect the library
	 * to turn this into USS-0-1.
	 */
	private void noNetwork() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void loginCachesUserRefreshesWeiboAndBroadcasts() {
		// Signing in directly, storing a Weibo token for the account and then logging out leaves a
		// token that loginUser is expected to copy into local values.
		PsUserServerToolkitL.loginUserST(app, REALM, USER, PASSWORD);
		WeiboAuthenServiceL.setWeiboTokenToServer(app, "wtoken", "wsecret", "42", "sina", "key");
		PsUserServerToolkitL.logout(app);

		String st = LenovoService.loginUser(app, USER, PASSWORD);
		// A successful login returns the ST, while a failure returns a code starting with USS; the
		// st message shows which one came back.
		assertFalse(st, st.startsWith("USS"));
		assertEquals(st, PsAuthenServiceL.getStData(app, REALM));
		assertEquals(USER, LenovoService.getLenovoUserCache(app));
		assertEquals("wtoken", WeiboService.getWeiboLocalToken(app));
		assertEquals("42", WeiboService.getWeiboUIDIn3rd(app));
		assertTrue(broadcasts().contains("android.intent.action.lenovouser.login"));
	}

	@Test
	public void loginFailuresGiveTheErrorCodeAndCacheNothing() {
		// The client answers USS-0101 for a wrong password. Without network the result is USS-0-1,
		// and in both cases nothing is cached or broadcast.
		assertEquals("USS-0101", LenovoService.loginUser(app, USER, "wrong"));
		noNetwork();
		assertEquals("USS-0-1", LenovoService.loginUser(app, USER, PASSWORD));
		assertNull(LenovoService.getLenovoUserCache(app));
		assertEquals(1, PsAuthenServiceL.getStatus(app));
		assertTrue(broadcasts().isEmpty());
	}

	@Test
	public void logoutSignsOutAndClearsWeiboAndVodToken() {
		LenovoService.loginUser(app, USER, PASSWORD);
		VODService.setToken(app, "vod");
		TVUserData.setValue(app, "Weibo", "AccessToken", "wtoken");

		// After logout, the stored VOD and Weibo values read back as empty strings, not null.
		assertEquals(0, LenovoService.logout(app));
		assertEquals(1, PsAuthenServiceL.getStatus(app));
		assertEquals("", VODService.getToken(app));
		assertEquals("", WeiboService.getWeiboLocalToken(app));
		assertEquals("", WeiboService.getWeiboThirdSiteName(app));
		assertTrue(broadcasts().contains("android.intent.action.lenovouser.logout"));
	}

	@Test
	public void passwordChangeRenewsTheStAndAWrongOldPasswordFails() throws Exception {
		String st = LenovoService.loginUser(app, USER, PASSWORD);
		// A wrong old password gives a non-zero result and leaves the current ST in place.
		assertNotEquals(0, LenovoService.setPasswdInfo(app, "wrong", "newpass1"));
		assertEquals(st, PsAuthenServiceL.getStData(app, REALM));

		assertEquals(0, LenovoService.setPasswdInfo(app, PASSWORD, "newpass1"));
		// The ST may be renewed after setPasswdInfo returns, so this waits up to 500 rounds of 10
		// ms for it to change.
		for (int i = 0; i < 500 && st.equals(PsAuthenServiceL.getStData(app, REALM)); i++)
			Thread.sleep(10);
		assertNotEquals(st, PsAuthenServiceL.getStData(app, REALM));
		LenovoService.logout(app);
		assertEquals("USS-0101", LenovoService.loginUser(app, USER, PASSWORD));
		assertFalse(LenovoService.loginUser(app, USER, "newpass1").startsWith("USS"));
	}

	@Test
	public void stComesFromAWorkerThreadInBothForms() throws Exception {
		LenovoService.loginUser(app, USER, PASSWORD);
		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
		String st = PsAuthenServiceL.getStData(app, ExampleActivity.REALM);
		// onCreate's answer arrives through runOnUiThread, so the main looper is idled while
		// waiting for the text.
		for (int i = 0; i < 500 && activity.result.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("true " + st, activity.result.getText().toString());

		Result fresh = new Result();
		// With true the listener must receive a new ST, different from the one just shown. That ST
		// becomes the realm's current one and arrives on a thread other than the main looper's.
		LenovoService.getStData(activity, ExampleActivity.REALM, fresh, true);
		fresh.await();
		assertTrue(fresh.success);
		assertNotEquals(st, fresh.value);
		assertEquals(fresh.value, PsAuthenServiceL.getStData(app, ExampleActivity.REALM));
		assertNotEquals(Looper.getMainLooper().getThread(), fresh.thread);
	}

	@Test
	public void stWithoutNetworkIsUss01() throws Exception {
		LenovoService.loginUser(app, USER, PASSWORD);
		noNetwork();
		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false USS-0-1", activity.result.getText().toString());
		Result result = new Result();
		// The explicit false form reports the same failure code as the activity's call.
		LenovoService.getStData(activity, ExampleActivity.REALM, result, false);
		assertFalse(result.await().success);
		assertEquals("USS-0-1", result.value);
	}
}
