package com.galnetra.youtube;

import com.galnetra.config.IDatas;
import com.galnetra.util.NetUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeUtility {

	/** The formats (itags) from best to worst; a fallback goes down this list. */
	private static final int[] QUALITIES = { 37, 22, 18, 5, 36, 17 };

	/**
	 * The stream address of a video in the asked format or, with fallback, in the nearest lower
	 * one the video has. Throws when the video-info service fails or no format fits.
	 */
	public static String calculateYouTubeUrl(String fmtQuality, boolean fallback, String videoId) throws IOException {
		byte[] data = NetUtils.downloadURL(IDatas.WebService.YOUTUBE_HOST + "/get_video_info?video_id=" + videoId, 7000);
		if (data == null) {
			throw new IOException("no video info for " + videoId);
		}
		Map<String, String> info = parseForm(new String(data, "UTF-8"));
		// Any status other than "ok" throws with the service's reason, which may be absent.
		if (!"ok".equals(info.get("status"))) {
			throw new IOException("video info for " + videoId + ": " + info.get("reason"));
		}
		List<Format> formats = new ArrayList<Format>();
		for (String f : nonNull(info.get("fmt_list")).split(",")) {
			if (f.length() > 0) {
				formats.add(new Format(f));
			}
		}
		Map<Integer, String> streams = new HashMap<Integer, String>();
		// Each entry is its own form. Entries without an itag or url are skipped, a later entry
		// with the same itag replaces an earlier one, and a non-numeric itag throws
		// NumberFormatException.
		for (String entry : nonNull(info.get("url_encoded_fmt_stream_map")).split(",")) {
			Map<String, String> stream = parseForm(entry);
			if (stream.get("itag") != null && stream.get("url") != null) {
				streams.put(Integer.valueOf(stream.get("itag")), stream.get("url"));
			}
		}
		Format asked = new Format(fmtQuality);
		// A format counts only if fmt_list lists it and a stream address exists for it.
		if (formats.contains(asked) && streams.containsKey(asked.getId())) {
			return streams.get(asked.getId());
		}
		if (fallback) {
			int i = 0;
			while (i < QUALITIES.length && QUALITIES[i] != asked.getId()) {
				i++;
			}
			// An asked format outside the list may fall back to any format of it.
			for (i = i < QUALITIES.length ? i + 1 : 0; i < QUALITIES.length; i++) {
				if (formats.contains(new Format(QUALITIES[i])) && streams.containsKey(QUALITIES[i])) {
					return streams.get(QUALITIES[i]);
				}
			}
		}
		throw new IOException("no stream of format " + fmtQuality + " for " + videoId);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** "a=1&b=2" with URL-encoded values. */
	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty key are skipped.
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
