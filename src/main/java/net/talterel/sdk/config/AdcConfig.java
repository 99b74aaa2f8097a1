/*
 * Loads settings lazily from a classpath resource whose name includes the current suffix, and
 * keeps them until the suffix changes.
 */
package net.talterel.sdk.config;

import java.io.InputStream;
import java.util.Properties;

import net.talterel.sdk.util.AdcLog;

/**
 * 設定ファイル（クラスパス上の adc{番号}.properties）を読み込みます。
 * キー: MEDIA_ID, REQUEST_URL, LIST_COUNT, USE_INSTALLED_LIST_ITEM, TIMEOUT（ミリ秒）
 */
public class AdcConfig {

	private String propertiesSuffix = "";

	private Properties properties;

	/**
	 * 設定ファイルの番号を設定します。
	 */
	public void setPropertiesSuffix(String propertiesSuffix) {
		this.propertiesSuffix = propertiesSuffix;
		// Clearing the cache makes the next getProperty read the new file, for example suffix "2"
		// reads adc2.properties.
		properties = null;
	}

	/**
	 * 設定値を返します。
	 */
	public synchronized String getProperty(String key) {
		if (properties == null) {
			properties = new Properties();
			String name = "adc" + propertiesSuffix + ".properties";
			// A missing resource gives a null stream, so load throws. The error is logged and the
			// empty Properties stays cached, so every key then returns null until the suffix
			// changes.
			try (InputStream is = AdcConfig.class.getClassLoader().getResourceAsStream(name)) {
				properties.load(is);
			} catch (Exception e) {
				AdcLog.error("properties load error:" + name, e);
			}
		}
		return properties.getProperty(key);
	}
}
