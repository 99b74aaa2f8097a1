/*
 * Acts as the banner listener and appends each callback's argument to its own list, so tests can
 * inspect what the banner reported.
 */
package net.talterel.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.talterel.sdk.banner.AdcBanner.BannerFailResult;
import net.talterel.sdk.data.AdcBannerData;
import net.talterel.sdk.listener.AdcBannerListener;

/**
 * テスト用のホストアプリのActivity。受けた通知を記録します。
 */
public class TestHostActivity extends Activity implements AdcBannerListener {

	/**
	 * Copy-on-write lists let a test read these while callbacks append, without locking.
	 */
	final List<AdcBannerData> loaded = new CopyOnWriteArrayList<AdcBannerData>();

	final List<AdcBannerData> received = new CopyOnWriteArrayList<AdcBannerData>();

	final List<BannerFailResult> failures = new CopyOnWriteArrayList<BannerFailResult>();

	@Override
	public void onAdcBannerDidFinishLoad(AdcBannerData data) {
		loaded.add(data);
	}

	@Override
	public void onAdcBannerDidReceiveAd(AdcBannerData data) {
		received.add(data);
	}

	@Override
	public void onAdcBannerDidFailReceiveAd(BannerFailResult result) {
		failures.add(result);
	}
}
