package net.talterel.sdk.listener;

import net.talterel.sdk.banner.AdcBanner.BannerFailResult;
import net.talterel.sdk.data.AdcBannerData;

/**
 * バナー広告の受信を通知するリスナー（ホストアプリが実装します）
 */
public interface AdcBannerListener {

	/**
	 * 最初の広告の読み込みが完了しました。
	 */
	void onAdcBannerDidFinishLoad(AdcBannerData data);

	/**
	 * リロードにより次の広告を受信しました。
	 */
	void onAdcBannerDidReceiveAd(AdcBannerData data);

	/**
	 * 広告の受信に失敗しました。
	 */
	void onAdcBannerDidFailReceiveAd(BannerFailResult result);
}
