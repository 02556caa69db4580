/*
 * Exercises WeiboService binding against in-memory Lenovo and Weibo accounts. Each test signs in,
 * clears any server binding and adds one Weibo account, and bind waits for the listener. The tests
 * cover the local values a bind writes and how checkBind restores or clears them from the server
 * copy. They also cover failure codes, unbinding in and out of a session, and parseXML.
 */
package com.lenovo.tvcustom.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lenovo.leos.push.PsUserServerToolkitL;
import com.lenovo.leos.weibo.WeiboAuthenServiceL;
import com.lenovo.tvcustom.Result;
import com.lenovo.tvcustom.lenovo.LenovoService;
import com.priledor.auth.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeiboServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signedInWithoutBinding() {
		PsUserServerToolkitL.addAccount("15012345678", "pass1234");
		LenovoService.loginUser(app, "15012345678", "pass1234");
		// Unbinding first ensures checkBind finds no binding left over from an earlier sign-in.
		WeiboAuthenServiceL.unbindWeibo(app, "");
		Weibo.addAccount("fan@example.com", "weibopass", "Fan");
	}

	private Result bind(String password) throws Exception {
		Result result = new Result();
		WeiboService.bindWeibo(app, "fan@example.com", password, result);
		return result.await();
	}

	@Test
	public void bindStoresTheAccountLocallyAndOnTheServer() throws Exception {
		Result result = bind("weibopass");
		assertTrue(result.success);
		assertEquals(result.value, WeiboService.getWeiboLocalToken(app));
		assertEquals("fan@example.com", WeiboService.getWeiboUserName(app));
		assertEquals("sina", WeiboService.getWeiboThirdSiteName(app));
		assertEquals("Fan", WeiboService.getWeiboScreenName(app));
		String secret = WeiboService.getWeiboTokenSecret(app);
		String uid = WeiboService.getWeiboUIDIn3rd(app);
		// The secret and uid are not known in advance, so the test only checks that they were
		// filled and compares them after the restore.
		assertFalse(secret.isEmpty() || uid.isEmpty());

		// After local values are cleared, checkBind copies token, secret, uid and site back from
		// the server, but the user name stays empty.
		WeiboService.clearWeiboData(app);
		assertEquals("", WeiboService.getWeiboLocalToken(app));
		WeiboService.checkBind(app);
		assertEquals(result.value, WeiboService.getWeiboLocalToken(app));
		assertEquals(secret, WeiboService.getWeiboTokenSecret(app));
		assertEquals(uid, WeiboService.getWeiboUIDIn3rd(app));
		assertEquals("sina", WeiboService.getWeiboThirdSiteName(app));
		assertEquals("", WeiboService.getWeiboUserName(app));
	}

	@Test
	public void bindFailsOnAWrongPasswordOrWithoutNetwork() throws Exception {
		Result wrong = bind("wrongpass");
		assertFalse(wrong.success);
		// A wrong Weibo password reports 403 and an offline bind reports -1; neither one stores a
		// token.
		assertEquals("403", wrong.value);
		assertEquals("", WeiboService.getWeiboLocalToken(app));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Result offline = bind("weibopass");
		assertFalse(offline.success);
		assertEquals("-1", offline.value);
		assertEquals("", WeiboService.getWeiboLocalToken(app));
	}

	@Test
	public void unbindDropsTheBindingThenClearsLocalValues() throws Exception {
		bind("weibopass");
		Result result = new Result();
		WeiboService.unbindWeibo(app, result);
		assertTrue(result.await().success);
		assertEquals("", result.value);
		assertEquals("", WeiboService.getWeiboLocalToken(app));
		assertEquals("", WeiboService.getWeiboUserName(app));
		// Once unbound, the server copy reads back with an empty accesstoken element.
		assertTrue(WeiboAuthenServiceL.getWeiboTokenFromServer(app, "").contains("<accesstoken></accesstoken>"));
	}

	@Test
	public void signedOutUnbindAndCheckKeepLocalValues() throws Exception {
		String token = bind("weibopass").value;
		// While signed out, unbind fails with -1, and checkBind leaves the local token and user
		// name as they were.
		PsUserServerToolkitL.logout(app);
		Result result = new Result();
		WeiboService.unbindWeibo(app, result);
		assertFalse(result.await().success);
		assertEquals("-1", result.value);
		WeiboService.checkBind(app);
		assertEquals(token, WeiboService.getWeiboLocalToken(app));
		assertEquals("fan@example.com", WeiboService.getWeiboUserName(app));
	}

	@Test
	public void checkWithoutBindingOnTheServerClearsLocalValues() throws Exception {
		bind("weibopass");
		// Removing only the server binding makes checkBind clear the local values.
		WeiboAuthenServiceL.unbindWeibo(app, "");
		WeiboService.checkBind(app);
		assertEquals("", WeiboService.getWeiboLocalToken(app));
		assertEquals("", WeiboService.getWeiboThirdSiteName(app));
	}

	@Test
	public void xmlParsesToAccountInfoOrNull() {
		// parseXML skips unknown elements, reads missing ones as empty strings, and returns null
		// for malformed XML.
		WeiboAccountInfo info = WeiboService.parseXML("<weibo><accesstoken>t</accesstoken><other>x</other></weibo>");
		assertEquals("t", info.accesstoken);
		assertEquals("", info.uidin3rd);
		assertNull(WeiboService.parseXML("<weibo><accesstoken>t</weibo>"));
	}
}
