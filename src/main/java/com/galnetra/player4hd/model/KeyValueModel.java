/*
 * An immutable pair of strings, set once in the constructor.
 */
package com.galnetra.player4hd.model;

public class KeyValueModel {

	private final String key, value;

	public KeyValueModel(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
