/*
 * Sample host activity that shows a WebView, starts one banner with itself as the host, and
 * renders each ad's HTML in that view. Load callbacks update the shown counter and failure
 * callbacks set the failed flag, and RunExample polls both of these fields.
 */
package net.talterel.example;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.banner.AdcBanner.BannerFailResult;
import net.talterel.sdk.data.AdcBannerData;
import net.talterel.sdk.exception.AdcSecurityException;
import net.talterel.sdk.listener.AdcBannerListener;

/**
 * ホストアプリの例: バナーを読み込み、受け取った広告をWebViewに表示します。
 */
public class ExampleActivity extends Activity implements AdcBannerListener {

	/**
	 * Stays null if the AdcBanner constructor throws, which is why RunExample checks it before
	 * calling stop.
	 */
	AdcBanner banner;

	private WebView webView;

	/**
	 * Counts the ads rendered by show. It is volatile because RunExample's polling loop reads it
	 * from outside this activity's callbacks.
	 */
	volatile int shown;

	/**
	 * Set by a constructor or load exception or by a fail callback, and it ends RunExample's wait
	 * early.
	 */
	volatile boolean failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view must exist before load, because show writes into it from the callbacks.
		webView = new WebView(this);
		setContentView(webView);
		try {
			banner = new AdcBanner(this, AdcBanner.BannerType.BANNER);
			banner.load();
		} catch (AdcSecurityException e) {
			System.out.println("AdcBanner: " + e);
			failed = true;
		}
	}

	@Override
	public void onAdcBannerDidFinishLoad(AdcBannerData data) {
		show("onAdcBannerDidFinishLoad", data);
	}

	@Override
	public void onAdcBannerDidReceiveAd(AdcBannerData data) {
		show("onAdcBannerDidReceiveAd", data);
	}

	@Override
	public void onAdcBannerDidFailReceiveAd(BannerFailResult result) {
		System.out.println("onAdcBannerDidFailReceiveAd: " + result);
		failed = true;
	}

	private void show(String callback, AdcBannerData data) {
		System.out.println(callback + ": article " + data.getArticleId() + ", title " + data.getTitle() + ", link "
				+ data.getLinkUrl() + ", tag ad " + data.isJS() + "\n" + data.getHtml());
		// The base URL lets relative links in the ad HTML resolve, and the HTML is given as UTF-8
		// text/html.
		webView.loadDataWithBaseURL(data.getBaseURL(), data.getHtml(), "text/html", "UTF-8", null);
		shown++;
	}
}
