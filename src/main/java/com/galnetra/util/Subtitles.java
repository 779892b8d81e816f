package com.galnetra.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An SRT subtitle, read from a file or from bytes in UTF-8 or GBK. A subtitle that can't be read
 * has no cues (isLoadOK() false); the constructors never throw.
 */
public class Subtitles {

	/**
	 * Either ',' or '.' may separate the fraction, and the fraction may have any number of digits.
	 */
	private static final Pattern TIMES = Pattern.compile(
			"(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	private static class Cue {
		long start, end;
		String text;
	}

	private final List<Cue> cues = new ArrayList<Cue>();
	/** The cue the last lookup found; lookups move on from it. */
	private int cursor;

	public Subtitles(String filePath) {
		try {
			FileInputStream in = new FileInputStream(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			parse(out.toByteArray());
		} catch (Exception e) {
			MLog.printError(e);
		}
	}

	public Subtitles(byte[] data) {
		try {
			parse(data);
		} catch (Exception e) {
			MLog.printError(e);
		}
	}

	public boolean isLoadOK() {
		return !cues.isEmpty();
	}

	/** Lookups start again from the first cue. */
	public synchronized void reset() {
		cursor = 0;
	}

	/** The text shown at time (ms), "" when no cue is on. */
	public synchronized String getSubtitle(long time) {
		if (cues.isEmpty()) {
			return "";
		}
		// A time before the current cue, as after a seek back, restarts the walk from the first
		// cue.
		if (time < cues.get(cursor).start) {
			cursor = 0;
		}
		// The cursor stops on the last cue starting at or before time. When cues overlap, only the
		// latest one started is shown.
		while (cursor + 1 < cues.size() && cues.get(cursor + 1).start <= time) {
			cursor++;
		}
		Cue cue = cues.get(cursor);
		// Between cues, or after a cue's end, the text is "".
		return time >= cue.start && time < cue.end ? cue.text : "";
	}

	private void parse(byte[] data) throws Exception {
		// A byte-order mark is dropped, and CRLF, CR and LF line ends are all accepted.
		String[] lines = decode(data).replace("\uFEFF", "").split("\r\n|\r|\n");
		Cue cue = null;
		for (String line : lines) {
			Matcher m = TIMES.matcher(line);
			// Cue numbers are ignored only because a blank line or the file start comes before
			// them. Without a blank line, a number line would be added to the previous text.
			if (m.find()) {
				cue = new Cue();
				cue.start = millis(m, 1);
				cue.end = millis(m, 5);
				cue.text = "";
				cues.add(cue);
			} else if (line.trim().length() == 0) {
				cue = null;
			} else if (cue != null) {
				cue.text = cue.text.length() == 0 ? line : cue.text + "\n" + line;
			}
		}
		// getSubtitle's forward walk needs cues ordered by start. Cues with equal starts keep
		// their file order because the sort is stable.
		Collections.sort(cues, new Comparator<Cue>() {
			@Override
			public int compare(Cue a, Cue b) {
				return a.start < b.start ? -1 : (a.start == b.start ? 0 : 1);
			}
		});
	}

	private static long millis(Matcher m, int group) {
		// The fraction is padded or cut to milliseconds: "5", "50" and "5000" all give 500. For
		// example, 01:02:03,456 gives 3723456.
		String fraction = (m.group(group + 3) + "00").substring(0, 3);
		return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
				+ Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(fraction);
	}

	/** UTF-8 when the bytes are valid UTF-8, else GBK. */
	private static String decode(byte[] data) throws Exception {
		try {
			// REPORT makes invalid UTF-8 throw instead of being replaced, which triggers the GBK
			// fallback.
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
		} catch (java.nio.charset.CharacterCodingException e) {
			return new String(data, "GBK");
		}
	}
}
