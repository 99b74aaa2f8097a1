package net.talterel.sdk.listener;

/**
 * ネットワーク状態を通知するリスナー
 */
public interface AdcNetworkNotifyListener {

	/**
	 * ネットワークに接続されていません。
	 */
	void onAdcRequestNotReachableStatusError();
}
