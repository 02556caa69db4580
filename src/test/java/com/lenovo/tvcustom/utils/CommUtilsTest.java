/*
 * Pins down CommUtils' checks. Lenovo user names are mobile numbers or emails, and Lenovo
 * passwords are 4 to 20 characters. Weibo passwords are 6 to 16 characters, and checkNetwork
 * follows Robolectric's active network info.
 */
package com.lenovo.tvcustom.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommUtilsTest {

	@Test
	public void usernameIsAMobileNumberOrAnEmail() {
		assertTrue(CommUtils.checkLenovoUsernameFormat("13912345678"));
		assertTrue(CommUtils.checkLenovoUsernameFormat("first.last-1@mail.example.cn"));
		// Eleven digits alone do not pass: 12912345678 fails where 13912345678 passes, and ten
		// digits fail as well.
		assertFalse(CommUtils.checkLenovoUsernameFormat("12912345678"));
		assertFalse(CommUtils.checkLenovoUsernameFormat("1391234567"));
		assertFalse(CommUtils.checkLenovoUsernameFormat("user@localhost"));
		// The Weibo user name check returns false for null rather than throwing.
		assertFalse(CommUtils.checkWeiboUsernameFormat(null));
		assertTrue(CommUtils.checkWeiboUsernameFormat("18812345678"));
	}

	@Test
	public void passwordLengthsAndCharacters() {
		// Letters, digits, dash and underscore are accepted, from 4 characters up to 20; 21
		// characters fail.
		assertTrue(CommUtils.checkLenovoPasswordFormat("a-_9"));
		assertTrue(CommUtils.checkLenovoPasswordFormat("abcdefghij0123456789"));
		assertFalse(CommUtils.checkLenovoPasswordFormat("abc"));
		assertFalse(CommUtils.checkLenovoPasswordFormat("abcdefghij01234567890"));
		// A space is refused even though the length is within range.
		assertFalse(CommUtils.checkLenovoPasswordFormat("abc def"));
		assertTrue(CommUtils.checkWeiboPasswordFormat("s3cr3t"));
		// Weibo passwords accept spaces and punctuation, and these count towards the 16-character
		// limit.
		assertTrue(CommUtils.checkWeiboPasswordFormat("sixteen chars!!!"));
		assertFalse(CommUtils.checkWeiboPasswordFormat("five5"));
		assertFalse(CommUtils.checkWeiboPasswordFormat("seventeen chars!!"));
	}

	@Test
	public void networkIsThereUntilTheActiveNetworkGoes() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(CommUtils.checkNetwork(context));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(CommUtils.checkNetwork(context));
	}
}
