/*
 * Result callbacks for AdcController.requestDataList, always invoked on the main thread. A request
 * that passes the network check produces at most one of the three calls.
 */
package net.talterel.sdk.listener;

/**
 * 広告リスト取得の結果を通知するリスナー
 */
public interface AdcXMLRequestListener {

	void onAdcXMLRequestSucceful();

	void onAdcXMLRequestTimeout(Exception ex);

	void onAdcXMLRequestError(Exception ex);
}
