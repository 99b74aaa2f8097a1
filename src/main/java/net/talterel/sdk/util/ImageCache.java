/*
 * In-memory map from image URL to downloaded bytes, shared between the download task's background
 * thread and its readers.
 */
package net.talterel.sdk.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 画像URLごとの画像データをメモリに保持します。
 */
public final class ImageCache {

	/**
	 * Synchronized because AdcImageDownloadTask writes from a background thread while readers may
	 * run on other threads.
	 */
	private static final Map<String, byte[]> cache = Collections.synchronizedMap(new HashMap<String, byte[]>());

	public static byte[] getImageByte(String url) {
		// Returns null for a URL that was never downloaded or whose download failed.
		return cache.get(url);
	}

	public static void setImage(String url, byte[] image) {
		cache.put(url, image);
	}
}
