/*
 * Thrown when no context is available. Since it extends AdcSecurityException, a catch of that type
 * also handles it.
 */
package net.talterel.sdk.exception;

/**
 * Contextが設定されていない場合の例外
 */
public class AdcContextNullPointerException extends AdcSecurityException {

	private static final long serialVersionUID = 1L;
}
