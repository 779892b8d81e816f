/*
 * Wraps an integer format id, which is either given or parsed from text, and compares formats by
 * that id alone.
 */
package com.galnetra.youtube;

public class Format {
	protected int mId;

	public Format(String pFormatString) {
		// Only the text before the first slash is parsed, so "18/640x360" gives 18; a non-numeric
		// prefix throws NumberFormatException.
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}

	public Format(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object pObject) {
		return (pObject instanceof Format)
				&& (((Format) pObject).mId == mId);
	}
}
