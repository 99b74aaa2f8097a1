/*
 * Records article IDs in a SharedPreferences file named per media ID, "ADC_CONVERSION_" plus
 * MEDIA_ID. A stored false means saved but not yet sent.
 */
package net.talterel.sdk.conversion;

import android.content.Context;
import android.content.SharedPreferences;

import net.talterel.sdk.config.AdcConfig;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.util.AdcUtils;

/**
 * 成果データ（記事IDごとの送信済みフラグ）をメディアIDごとに保持します。
 */
public final class AdcConversionController {

	private static SharedPreferences getPreferences(AdcConfig config) {
		// If MEDIA_ID is missing, string concatenation produces the file name
		// "ADC_CONVERSION_null".
		return AdcUtils.getContext().getSharedPreferences("ADC_CONVERSION_" + AdcUtils.getAppMediaId(config), Context.MODE_PRIVATE);
	}

	/**
	 * 成果データが送信済みかを返します。
	 */
	public static boolean isSendedConversionData(AdcAdData data, AdcConfig config) {
		// Returns true only when the stored value is true. Both an unsaved ID and one saved by
		// saveConversionData read as false.
		return getPreferences(config).getBoolean(data.getArticleId(), false);
	}

	/**
	 * 成果データが保存済みかを返します。
	 */
	public static boolean isSavedConversionData(AdcAdData data, AdcConfig config) {
		// Tells an entry saved as unsent apart from an article that was never recorded, which
		// isSendedConversionData cannot do.
		return getPreferences(config).contains(data.getArticleId());
	}

	/**
	 * 成果データを未送信として保存します。
	 */
	public static void saveConversionData(AdcAdData data, AdcConfig config) {
		// commit writes synchronously and overwrites any earlier value for the same article,
		// including a true one.
		getPreferences(config).edit().putBoolean(data.getArticleId(), false).commit();
	}
}
