/*
 * Holds one search result's id, title, description, channel title and thumbnail as plain fields,
 * with accessors.
 */
package com.galnetra.youtube;

/** One video of a YouTube search reply (SearchListResponse). */
public class SearchResult {

	/**
	 * Each field stays null until its setter runs, so readers must allow for missing values.
	 */
	private String videoId, title, description, channelTitle, thumb;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
