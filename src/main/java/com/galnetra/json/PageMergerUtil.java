/*
 * Loads a page on a new thread: it calls SetURL when no URL has been set, otherwise nextPage, then
 * reports the result to the callback on that same thread.
 */
package com.galnetra.json;

public class PageMergerUtil {

	public static void loadPageData(final PageBase page, final String url,
			final LoadCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				callback.onStartNetWork();
				boolean success = false;
				if (page.isURLSet())
					success = page.nextPage();
				else
					success = url == null ? false : page.SetURL(url);
				if (success)
					callback.onSuccess(page);
				else
					callback.onFail(page);
			}
		}).start();
	}

	public interface LoadCallback {
		public void onStartNetWork();

		public void onSuccess(PageBase page);

		public void onFail(PageBase page);
	}
}
