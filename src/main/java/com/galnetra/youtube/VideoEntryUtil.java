/*
 * Static helpers that read fields of a VideoEntry as strings. Each returns an empty string when
 * the entry or the part it needs is null. getMediaURL and getVideoSize both build on getVideoID,
 * and getVideoSize makes a network request to learn a stream's length.
 */
package com.galnetra.youtube;

import com.google.gdata.data.media.mediarss.MediaCategory;
import com.google.gdata.data.media.mediarss.MediaThumbnail;
import com.google.gdata.data.youtube.VideoEntry;
import com.google.gdata.data.youtube.YouTubeMediaGroup;
import com.galnetra.util.MLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * Util class to provide repeated opearations
 */

public class VideoEntryUtil {

	public static String getThumbnailURL(VideoEntry videoEntry) {

		if (videoEntry == null) {
			return "";
		} else {
			YouTubeMediaGroup mediaGroup = videoEntry.getMediaGroup();
			String highRes = "", lowRes = "";
			if (mediaGroup != null) {
				// The first thumbnail whose trimmed URL contains mqdefault wins and stops the
				// loop; otherwise the last one containing /default is kept. For example,
				// /default.jpg then /mqdefault.jpg yields the mqdefault URL.
				for (MediaThumbnail mediaThumbnail : mediaGroup
						.getThumbnails()) {
					if (mediaThumbnail.getUrl().trim().contains("mqdefault")) {
						highRes = mediaThumbnail.getUrl().trim();
						break;
					} else if (mediaThumbnail.getUrl().trim().contains(
							"/default")) {
						lowRes = mediaThumbnail.getUrl().trim();
					}
				}
				// If neither pattern matched, both strings are empty and so is the result; a null
				// media group falls through to the last return.
				return highRes.equals("") ? lowRes : highRes;
			}
		}
		return "";
	}

	public static String getTitle(VideoEntry videoEntry) {
		return ((videoEntry == null) || (videoEntry.getTitle() == null)) ? ""
				: videoEntry.getTitle().getPlainText();
	}

	public static String getDuration(VideoEntry videoEntry) {
		if (videoEntry == null) {
			return "";
		}
		YouTubeMediaGroup mediaGroup = videoEntry.getMediaGroup();
		// The duration number is turned into text as it is, with no formatting.
		return mediaGroup == null ? "" : String.valueOf(mediaGroup
				.getDuration());
	}

	public static String getPublished(VideoEntry videoEntry) {
		if ((videoEntry == null) || (videoEntry.getPublished() == null)) {
			return "";
		}
		// setDateOnly changes the entry's own published value before formatting, so later reads of
		// that value see it in date-only form too.
		videoEntry.getPublished().setDateOnly(true);
		return videoEntry.getPublished().toUiString();
	}

	public static String getViewCount(VideoEntry videoEntry) {
		return ((videoEntry == null) || (videoEntry.getStatistics() == null)) ? ""
				: String.valueOf(videoEntry.getStatistics().getViewCount());
	}

	public static String getRating(VideoEntry videoEntry) {
		return ((videoEntry == null) || (videoEntry.getRating() == null)) ? ""
				: String.valueOf(videoEntry.getRating().getAverage());
	}

	public static String getVideoID(VideoEntry videoEntry) {
		if (videoEntry == null) {
			return "";
		}
		YouTubeMediaGroup mediaGroup = videoEntry.getMediaGroup();
		if (mediaGroup == null) {
			return "";
		}
		// The id is logged on every call, including the calls made through getMediaURL and
		// getVideoSize.
		MLog.print(mediaGroup.getVideoId());
		return mediaGroup.getVideoId();
	}

	public static String getDescription(VideoEntry videoEntry) {
		if (videoEntry == null) {
			return "";
		}
		YouTubeMediaGroup mediaGroup = videoEntry.getMediaGroup();
		return ((mediaGroup == null) || (mediaGroup.getDescription() == null)) ? ""
				: mediaGroup.getDescription().getPlainTextContent();
	}

	public static String getCategory(VideoEntry videoEntry) {
		if (videoEntry == null) {
			return "";
		}
		YouTubeMediaGroup mediaGroup = videoEntry.getMediaGroup();
		if (mediaGroup == null) {
			return "";
		}
		String categories = "";
		Collection<MediaCategory> mediaCategoryCol = mediaGroup.getCategories();
		for (MediaCategory mediaCategory : mediaCategoryCol) {
			// Each label is followed by a space, so the labels Music and Film give "Music Film "
			// with a trailing space; a null label adds "null ".
			categories += (mediaCategory.getLabel()) + " ";
		}
		return categories;
	}

	public static String getMediaURL(VideoEntry videoEntry) {
		String vid = getVideoID(videoEntry);
		if ((vid == null) || vid.equals("")) {
			return "";
		}
		return "youtube://" + vid;
	}
	
	public static int getVideoSize(VideoEntry videoEntry) throws Exception {
		// The stream's address, in the format the player asks for by default ("18"); an entry
		// without a video id, or one the video-info service doesn't answer, throws to the caller.
		URL u = new URL(YouTubeUtility.calculateYouTubeUrl("18", true, getVideoID(videoEntry)));
		// openConnection does not connect; getContentLength below sends the GET, and the 5000 ms
		// bounds only the connect step.
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// This is -1 when the response carries no Content-Length header.
		return conn.getContentLength();
	}

	public static String getWebPlayURL(VideoEntry videoEntry) {
		if (videoEntry == null) {
			return "";
		}
		YouTubeMediaGroup mediaGroup = videoEntry.getMediaGroup();
		return ((mediaGroup == null) || (mediaGroup.getPlayer() == null)) ? ""
				: mediaGroup.getPlayer().getUrl();
	}

}
