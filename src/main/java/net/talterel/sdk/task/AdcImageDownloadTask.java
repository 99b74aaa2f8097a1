/*
 * Downloads each given URL on a background thread into ImageCache, then runs an optional callback
 * on the main thread. A failed URL is logged and skipped, leaving no cache entry, and the
 * remaining URLs are still fetched.
 */
package net.talterel.sdk.task;

import android.os.AsyncTask;

import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.ImageCache;

/**
 * 画像をダウンロードしてImageCacheに保持します。
 */
@SuppressWarnings("deprecation")
public class AdcImageDownloadTask extends AsyncTask<String, Void, Void> {

	/**
	 * 完了時にメインスレッドで実行する処理（null可）
	 */
	private Runnable callback;

	public AdcImageDownloadTask(Runnable callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(String... urls) {
		for (String url : urls) {
			try {
				// Stored only when getImageByte returns normally, so a non-200 status or an I/O
				// failure caches nothing.
				ImageCache.setImage(url, AdcHttpClient.getImageByte(url));
			} catch (Exception e) {
				AdcLog.error("image download error:" + url + " " + e);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (callback != null) {
			// Runs once after every URL has been tried, whether or not any download succeeded.
			callback.run();
		}
	}
}
