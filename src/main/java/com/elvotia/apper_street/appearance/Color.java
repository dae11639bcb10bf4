/*
 * Pairs a numeric id with a colour string that getValue parses on every call, mapping an empty
 * string to opaque black.
 */
package com.elvotia.apper_street.appearance;

public class Color {

	private int id;
	private String value;

	public Color () {
	}

	public Color (int aId, String aValue) {
		id = aId;
		value = aValue;
	}

	public int getId () {
		return id;
	}

	public int getValue() {
		return value.equals("") ? android.graphics.Color.parseColor("#000000") : android.graphics.Color.parseColor(value);
	}
}
