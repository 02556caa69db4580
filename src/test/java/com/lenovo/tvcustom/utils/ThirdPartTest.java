/*
 * Checks ThirdPart.getLenovoAccount, which resolves an ST and realm to a user name and reports
 * through a listener. Each test starts an HTTP server and signs in one account, and lookUp waits
 * for the callback. Expected values are the server's USS code on refusal, the HTTP status when the
 * answer carries no code, and USS-0-1 when nothing answers.
 */
package com.lenovo.tvcustom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.leos.push.PsUserServerToolkitL;
import com.lenovo.leos.push.UssServer;
import com.lenovo.tvcustom.Result;
import com.lenovo.tvcustom.lenovo.LenovoService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartTest {
	private static final String REALM = "appstore.lps.lenovo.com";
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String st;

	@Before
	public void signIn() throws Exception {
		// The started server is kept so that @After, and the unreachable-server test, can stop it.
		server = UssServer.start();
		PsUserServerToolkitL.addAccount("reader@example.com", "pass1234");
		st = LenovoService.loginUser(app, "reader@example.com", "pass1234");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private Result lookUp(String st, String realm) throws Exception {
		Result result = new Result();
		ThirdPart.getLenovoAccount(app, st, realm, result);
		return result.await();
	}

	@Test
	public void validStGivesItsUserName() throws Exception {
		Result result = lookUp(st, REALM);
		assertTrue(result.success);
		assertEquals("reader@example.com", result.value);
	}

	@Test
	public void unknownStAndOtherRealmAreRefused() throws Exception {
		Result unknown = lookUp("ST-unknown", REALM);
		assertFalse(unknown.success);
		assertEquals("USS-0540", unknown.value);
		Result otherRealm = lookUp(st, "other.realm");
		assertFalse(otherRealm.success);
		assertEquals("USS-0121", otherRealm.value);
	}

	@Test
	public void answerWithoutCodeOrFailedRequestStillReportsBack() throws Exception {
		// PsServerInfo reads the base URL from psserver.uss, so appending a missing path yields
		// 404. Port 70000, being above 65535, makes the request itself fail.
		String uss = System.getProperty("psserver.uss");
		System.setProperty("psserver.uss", uss + "missing/");
		Result notFound = lookUp(st, REALM);
		assertFalse(notFound.success);
		assertEquals("404", notFound.value);
		System.setProperty("psserver.uss", "http://127.0.0.1:70000/");
		assertFalse(lookUp(st, REALM).success);
	}

	@Test
	public void unreachableServerGivesUss01() throws Exception {
		// Stopping the server first leaves the URL pointing at nothing.
		server.stop(0);
		Result result = lookUp(st, REALM);
		assertFalse(result.success);
		assertEquals("USS-0-1", result.value);
	}
}
