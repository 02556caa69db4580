/*
 * Checks that decoder inverts encoder in both orders and that encoding changes the key.
 */
package com.priledor.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AppkeyEncoderTest {

	@Test
	public void decoderUndoesEncoder() {
		String key = "app-key_0123";
		String encoded = AppkeyEncoder.encoder(key);
		assertNotEquals(key, encoded);
		assertEquals(key, AppkeyEncoder.decoder(encoded));
		assertEquals(key, AppkeyEncoder.encoder(AppkeyEncoder.decoder(key)));
	}
}
