/*
 * Checked exception for a failed ad-list fetch or parse. It carries either a text message or the
 * exception that caused it.
 */
package net.talterel.sdk.exception;

/**
 * 広告リストの取得・解析に失敗した場合の例外
 */
public class AdcXMLRequestErrorExcepsion extends Exception {

	private static final long serialVersionUID = 1L;

	public AdcXMLRequestErrorExcepsion(String message) {
		super(message);
	}

	public AdcXMLRequestErrorExcepsion(Exception e) {
		super(e);
	}
}
