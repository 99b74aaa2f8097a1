/*
 * Holds one settings object, the ad list and the wall impression URL, and performs network work on
 * new threads. requestDataList checks connectivity, fetches and parses the list through
 * AdcXMLController on a worker thread, then swaps the list in and notifies the listener on the
 * main thread. sendImpression requests an ad's beacon URL without a callback. Calling
 * resetDataList before a request makes the parser start over.
 */
package net.talterel.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import net.talterel.sdk.config.AdcConfig;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcXMLRequestTimeoutExcepsion;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.http.AdcHttpGet;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.AdcUtils;
import net.talterel.sdk.xml.AdcXMLController;

/**
 * 広告リストの取得とインプレッション送信を管理します。
 */
public class AdcController {

	private AdcConfig config;

	private AdcXMLController xmlController;

	private ArrayList<AdcAdData> adDataList = new ArrayList<AdcAdData>();

	private String wallImpUrl = null;

	/**
	 * Bound to the main looper, so every listener callback from requestDataList runs on the main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AdcController(AdcConfig config) {
		this.config = config;
		xmlController = new AdcXMLController(this);
	}

	public AdcConfig getConfig() {
		return config;
	}

	public AdcXMLController getXmlController() {
		return xmlController;
	}

	public ArrayList<AdcAdData> getAdDataList() {
		return adDataList;
	}

	public String getWallImpUrl() {
		return wallImpUrl;
	}

	public void setWallImpUrl(String wallImpUrl) {
		this.wallImpUrl = wallImpUrl;
	}

	/**
	 * 広告リストを空にして、次の取得で全件を取り直します。
	 */
	public void resetDataList() {
		// Replaces the list instead of clearing it, so a list a caller already holds stays intact.
		// wallImpUrl is left unchanged.
		adDataList = new ArrayList<AdcAdData>();
		xmlController.reset();
	}

	/**
	 * 広告リストを別スレッドで取得し、結果をメインスレッドでリスナーに通知します。
	 */
	@SuppressWarnings("deprecation")
	public void requestDataList(final AdcXMLRequestListener listener) {
		// Needs AdcUtils.setContext to have been called first, otherwise getContext returns null
		// and this line throws.
		ConnectivityManager cm = (ConnectivityManager) AdcUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the method returns without any request. Only a listener that also
		// implements AdcNetworkNotifyListener learns about this, and none of the three
		// AdcXMLRequestListener callbacks is made.
		if (info == null || !info.isConnected()) {
			if (listener instanceof AdcNetworkNotifyListener) {
				((AdcNetworkNotifyListener) listener).onAdcRequestNotReachableStatusError();
			}
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the main thread, and REQUEST_URL comes from the settings file
					// chosen by the config's suffix.
					final ArrayList<AdcAdData> list = xmlController.requestAdList(config.getProperty("REQUEST_URL"));
					handler.post(new Runnable() {
						public void run() {
							// The list is assigned on the main thread just before the success
							// callback, so that callback can read it through getAdDataList.
							adDataList = list;
							listener.onAdcXMLRequestSucceful();
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							// A timeout is reported separately, and every other exception,
							// including a runtime one, goes to onAdcXMLRequestError.
							if (e instanceof AdcXMLRequestTimeoutExcepsion) {
								listener.onAdcXMLRequestTimeout(e);
							} else {
								listener.onAdcXMLRequestError(e);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * インプレッション（ビーコンURL）を別スレッドで送信します。
	 */
	public void sendImpression(final AdcAdData data) {
		new Thread(new Runnable() {
			public void run() {
				AdcHttpClient client = new AdcHttpClient();
				try {
					// The status code is only logged, so a failed beacon is neither retried nor
					// reported to the caller.
					int statusCode = client.execute(new AdcHttpGet(data.getImpUrl(), config)).getStatusLine().getStatusCode();
					AdcLog.debug("Impression:" + statusCode + " " + data.getImpUrl());
				} catch (Exception e) {
					AdcLog.error("Impression error:" + data.getImpUrl() + " " + e);
				} finally {
					// Shuts down this per-call client's connections whether the request succeeded
					// or threw.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * オプショナルな設定ファイルの種類
	 */
	public enum OptionalPropertiesType {
		/**
		 * Nineteen choices, the same count as the optional files in
		 * AdcConstants.PropertiesNumberEnum.
		 */
		OPTIONAL1, OPTIONAL2, OPTIONAL3, OPTIONAL4, OPTIONAL5, OPTIONAL6, OPTIONAL7, OPTIONAL8, OPTIONAL9, OPTIONAL10,
		OPTIONAL11, OPTIONAL12, OPTIONAL13, OPTIONAL14, OPTIONAL15, OPTIONAL16, OPTIONAL17, OPTIONAL18, OPTIONAL19
	}
}
