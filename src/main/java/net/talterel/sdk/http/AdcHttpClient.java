/*
 * Apache HttpClient subclass. getImageByte downloads an image with a fresh client each call, using
 * timeouts from the default settings file. Any status other than 200 throws IOException. The body
 * is read into bytes before the connection manager is shut down in finally, which runs on both
 * success and failure.
 */
package net.talterel.sdk.http;

import java.io.IOException;

import net.talterel.sdk.config.AdcConfig;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * SDK用のHTTPクライアント
 */
@SuppressWarnings("deprecation")
public class AdcHttpClient extends DefaultHttpClient {

	/**
	 * 画像を取得します。（ステータスが200以外の場合は例外）
	 */
	public static byte[] getImageByte(String url) throws IOException {
		AdcHttpClient client = new AdcHttpClient();
		try {
			// A new AdcConfig reads adc.properties, so optional settings files never affect image
			// timeouts.
			HttpResponse response = client.execute(new AdcHttpGet(url, new AdcConfig()));
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				throw new IOException("Http Status Error:" + statusCode + " " + url);
			}
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
