package com.galnetra.player4hd.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One filter row of the category reply: the reply's key (mark) is the query parameter,
 * {"index": row, "label": caption, "options": [{"id": value, "text": caption}, ...]} its row.
 * Option 0 is "all" and adds no parameter.
 */
public class CategoryModel {

	private final String mark;
	private final int index;
	private final String label;
	private final String[] ids, texts;

	public CategoryModel(String mark, JSONObject obj) throws JSONException {
		this.mark = mark;
		// getInt, getString and getJSONArray throw JSONException on a missing key, so a partial
		// row is never built.
		index = obj.getInt("index");
		label = obj.getString("label");
		JSONArray options = obj.getJSONArray("options");
		ids = new String[options.length()];
		texts = new String[options.length()];
		// ids[i] and texts[i] describe the same option; getSize counts option 0 ("all") too.
		for (int i = 0; i < options.length(); i++) {
			ids[i] = options.getJSONObject(i).getString("id");
			texts[i] = options.getJSONObject(i).getString("text");
		}
	}

	public int getIndex() {
		return index;
	}

	public String getLabel() {
		return label;
	}

	public String getMark() {
		return mark;
	}

	public String getId(int i) {
		return ids[i];
	}

	public String getText(int i) {
		return texts[i];
	}

	public int getSize() {
		return ids.length;
	}
}
