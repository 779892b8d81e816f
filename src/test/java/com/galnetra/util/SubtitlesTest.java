/*
 * Checks Subtitles' lookup of the cue shown at a given millisecond, including seeking back, and
 * its loading from UTF-8 and GBK files, with non-subtitle or missing files reporting a failed
 * load.
 */
package com.galnetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The subtitles the players load (job: subtitles while playing). */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {

	/**
	 * The sample starts with a BOM, uses CRLF, lists cue 2 before cue 1 and writes one time with a
	 * dot before the milliseconds, all of which the lookups below expect to parse.
	 */
	private static final String SRT = "\uFEFF2\r\n00:00:05,000 --> 00:00:07.500\r\n第二句\r\nsecond\r\n\r\n"
			+ "1\r\n00:00:01,000 --> 00:00:03,000\r\n第一句\r\n";

	private static String file(String text, String charset) throws Exception {
		File f = File.createTempFile("sub", ".srt");
		Files.write(f.toPath(), text.getBytes(charset));
		return f.getPath();
	}

	@Test
	public void cueShownAtATime() throws Exception {
		Subtitles s = new Subtitles(SRT.getBytes("UTF-8"));
		assertEquals("", s.getSubtitle(500));
		assertEquals("第一句", s.getSubtitle(1000));
		assertEquals("", s.getSubtitle(4000));
		assertEquals("第二句\nsecond", s.getSubtitle(7499));
		// A cue's end time is exclusive: 7499 still shows cue two, 7500 gives "".
		assertEquals("", s.getSubtitle(7500));
		// seeking back finds the earlier cue, with or without reset()
		assertEquals("第一句", s.getSubtitle(2000));
		s.reset();
		assertEquals("第二句\nsecond", s.getSubtitle(6000));
	}

	@Test
	public void utf8AndGbkFilesReadAlikeAndOthersFail() throws Exception {
		assertEquals("第一句", new Subtitles(file(SRT, "UTF-8")).getSubtitle(1500));
		// substring(1) drops the leading BOM so the GBK file has none.
		assertEquals("第一句", new Subtitles(file(SRT.substring(1), "GBK")).getSubtitle(1500));
		// the players download again when a cached file does not load
		assertFalse(new Subtitles(file("<html>not found</html>", "UTF-8")).isLoadOK());
		// A missing path also just gives isLoadOK false.
		assertFalse(new Subtitles("/no/such/file.srt").isLoadOK());
	}
}
