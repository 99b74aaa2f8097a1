/*
 * GET request whose constructor applies the settings TIMEOUT, in milliseconds, to both the connect
 * step and socket reads.
 */
package net.talterel.sdk.http;

import net.talterel.sdk.config.AdcConfig;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;

/**
 * 設定ファイルのTIMEOUT（ミリ秒）を接続・読み込みに使うGETリクエスト
 */
@SuppressWarnings("deprecation")
public class AdcHttpGet extends HttpGet {

	public AdcHttpGet(String url, AdcConfig config) {
		super(url);
		String timeout = config.getProperty("TIMEOUT");
		if (timeout != null) {
			// Surrounding whitespace is trimmed, so " 2000 " becomes 2000. A non-numeric value
			// makes the constructor throw NumberFormatException. Without the key, the library's
			// default timeouts stay in effect.
			int millis = Integer.parseInt(timeout.trim());
			HttpConnectionParams.setConnectionTimeout(getParams(), millis);
			HttpConnectionParams.setSoTimeout(getParams(), millis);
		}
	}
}
