/*
 * Builds CategoryModel rows from a category reply and checks what each row gives: its label,
 * option count, option texts, ids and query mark. It also checks that a row without an options
 * array is refused with JSONException.
 */
package com.galnetra.player4hd.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category filters of the catalogue (job: filter by category). */
@RunWith(RobolectricTestRunner.class)
public class CategoryModelTest {

	private static final String REPLY = "{\"area\":{\"index\":1,\"label\":\"Area\",\"options\":[{\"id\":\"\",\"text\":\"All\"},{\"id\":\"7\",\"text\":\"Asia\"}]},"
			+ "\"type\":{\"index\":0,\"label\":\"Type\",\"options\":[{\"id\":\"0\",\"text\":\"All\"},{\"id\":\"3\",\"text\":\"Action\"},{\"id\":\"5\",\"text\":\"Drama\"}]}}";

	@Test
	public void rowsGiveTheirQueryParameters() throws Exception {
		JSONObject reply = new JSONObject(REPLY);
		CategoryModel[] rows = new CategoryModel[2];
		for (String mark : new String[] { "area", "type" }) {
			CategoryModel row = new CategoryModel(mark, reply.getJSONObject(mark));
			// Each row goes to the slot its own index names, not to its place in the reply: area
			// is read first, but its index is 1, so it lands in rows[1].
			rows[row.getIndex()] = row;
		}
		assertEquals("Type", rows[0].getLabel());
		assertEquals(3, rows[0].getSize());
		assertEquals("All", rows[0].getText(0));
		// choosing "Drama" in the first row adds &type=5
		assertEquals("type", rows[0].getMark());
		// Positions count from zero, so 2 is the third option, Drama.
		assertEquals("5", rows[0].getId(2));
		assertEquals("Asia", rows[1].getText(1));
		assertEquals("7", rows[1].getId(1));
	}

	@Test(expected = JSONException.class)
	public void rowWithoutOptionsFails() throws Exception {
		new CategoryModel("type", new JSONObject("{\"index\":0,\"label\":\"Type\"}"));
	}
}
