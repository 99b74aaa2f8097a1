/*
 * Checked exception for failed SDK preconditions. It has no message constructor.
 */
package net.talterel.sdk.exception;

/**
 * SDKの利用条件を満たさない場合の例外
 */
public class AdcSecurityException extends Exception {

	private static final long serialVersionUID = 1L;
}
