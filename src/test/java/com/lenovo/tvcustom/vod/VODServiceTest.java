/*
 * Checks that VODService keeps a single token: a second setToken replaces the first, and the value
 * is held in TVUserData under the VOD type and token name.
 */
package com.lenovo.tvcustom.vod;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lenovo.tvcustom.data.TVUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VODServiceTest {

	@Test
	public void tokenIsStoredUnderVodToken() {
		Context context = RuntimeEnvironment.getApplication();
		VODService.setToken(context, "t1");
		VODService.setToken(context, "t2");
		assertEquals("t2", VODService.getToken(context));
		assertEquals("t2", TVUserData.getValue(context, TVUserData.TYPE_VOD, TVUserData.NAME_VODTOKEN));
	}
}
