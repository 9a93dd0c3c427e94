/*
 * Stops the backend replacement before any call, so every API request fails. It then checks that
 * each API method returns its failure value instead of throwing: an empty list, null, -1 or false.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class APITest extends AppTestBase {

	@Test
	public void aFailedRequestGivesAnEmptyResult() {
		backend.stop();
		API api = API.getInstance();
		assertTrue(api.searchEstablishment("cup").isEmpty());
		assertTrue(api.getEstablishmentsByField("Cafés").isEmpty());
		assertTrue(api.getFields().isEmpty());
		assertNull(api.getFieldForEstablishment(1));
		assertTrue(api.getCategories(1, 1, 1).isEmpty());
		assertTrue(api.getAllCategories(1).isEmpty());
		assertTrue(api.getMyActivities(1).isEmpty());
		assertNull(api.getData(1, 1));
		// registerCategory returns nothing, so the test only checks that it does not throw.
		api.registerCategory(1, 1);
		// registerDevice returns a pair whose first value is the device ID, -1 on failure.
		assertEquals(-1, (int) api.registerDevice("key").first);
		assertEquals(-1, api.updateDevice(1, "key"));
		assertEquals(-1, api.registerUser("Ann", "Lee", "555-0100", "ann@example.com", 1));
		assertFalse(api.updateUser("Ann", "Lee", "555-0100", "ann@example.com", 1));
		assertFalse(api.deleteActivity(1, new int[] {1}));
	}
}
