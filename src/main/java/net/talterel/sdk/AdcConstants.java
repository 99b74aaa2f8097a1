/*
 * Constants shared across the SDK.
 */
package net.talterel.sdk;

/**
 * SDK共通の定数
 */
public interface AdcConstants {

	/**
	 * 設定ファイルの番号（DEFAULT: adc.properties、OPTIONAL_FILEn: adcn.properties）
	 */
	enum PropertiesNumberEnum {
		DEFAULT, OPTIONAL_FILE1, OPTIONAL_FILE2, OPTIONAL_FILE3, OPTIONAL_FILE4, OPTIONAL_FILE5,
		OPTIONAL_FILE6, OPTIONAL_FILE7, OPTIONAL_FILE8, OPTIONAL_FILE9, OPTIONAL_FILE10,
		OPTIONAL_FILE11, OPTIONAL_FILE12, OPTIONAL_FILE13, OPTIONAL_FILE14, OPTIONAL_FILE15,
		OPTIONAL_FILE16, OPTIONAL_FILE17, OPTIONAL_FILE18, OPTIONAL_FILE19;

		/**
		 * 設定ファイル名の番号を返します。（DEFAULTは空文字）
		 */
		public String getSuffix() {
			// The ordinal doubles as the file number, so OPTIONAL_FILE2 (ordinal 2) gives "2" and
			// the file adc2.properties, while DEFAULT maps to adc.properties.
			return this == DEFAULT ? "" : String.valueOf(ordinal());
		}
	}
}
