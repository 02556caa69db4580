/*
 * Checks the key-value store against Robolectric's application context. A second set for the same
 * type and name updates the existing row, and a missing row reads as null. getAllValue lists rows
 * as a count line followed by id--type--name--value lines, or says No Data.
 */
package com.lenovo.tvcustom.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TVUserDataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void setInsertsThenUpdatesAndGetReadsBack() {
		assertTrue(TVUserData.setValue(context, "Lenovo", "UserName", "a@b.com"));
		assertTrue(TVUserData.setValue(context, "Lenovo", "UserName", "13912345678"));
		assertEquals("13912345678", TVUserData.getValue(context, "Lenovo", "UserName"));
		// A single record with id 1 shows that the second set replaced the first row instead of
		// adding another.
		assertEquals("Total 1 records.\n1--Lenovo--UserName--13912345678\n", TVUserData.getAllValue(context));
	}

	@Test
	public void storedNullIsUpdatedNotInsertedAgain() {
		// A row stored with a null value still counts as present, so the next set updates it.
		assertTrue(TVUserData.setValue(context, "VOD", "Token", null));
		assertTrue(TVUserData.setValue(context, "VOD", "Token", "t1"));
		assertEquals("t1", TVUserData.getValue(context, "VOD", "Token"));
		assertEquals("Total 1 records.\n1--VOD--Token--t1\n", TVUserData.getAllValue(context));
	}

	@Test
	public void absentRowReadsNullAndEmptyStoreSaysNoData() {
		assertNull(TVUserData.getValue(context, "Weibo", "AccessToken"));
		assertEquals("No Data", TVUserData.getAllValue(context));
	}
}
