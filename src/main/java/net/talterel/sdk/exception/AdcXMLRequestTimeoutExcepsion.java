/*
 * Wraps the cause of a timeout, and AdcController sends it to onAdcXMLRequestTimeout instead of
 * the error callback.
 */
package net.talterel.sdk.exception;

/**
 * 広告リストの取得がタイムアウトした場合の例外
 */
public class AdcXMLRequestTimeoutExcepsion extends Exception {

	private static final long serialVersionUID = 1L;

	public AdcXMLRequestTimeoutExcepsion(Exception e) {
		super(e);
	}
}
