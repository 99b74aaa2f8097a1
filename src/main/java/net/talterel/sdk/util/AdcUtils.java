/*
 * Static helpers built around one stored Context. setContext must be called before getIDFARaw,
 * isPackageInstalled and the two targeting checks, and before AdcController and
 * AdcConversionController touch system services. Other helpers read settings keys from an
 * AdcConfig.
 */
package net.talterel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;

import net.talterel.sdk.config.AdcConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK共通の処理
 */
public final class AdcUtils {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Activity activity) {
		context = activity;
	}

	/**
	 * メディアIDを返します。
	 */
	public static String getAppMediaId(AdcConfig config) {
		return config.getProperty("MEDIA_ID");
	}

	/**
	 * 広告リストの最大件数を返します。
	 */
	public static int getAppListCount(AdcConfig config) {
		// Throws NumberFormatException if LIST_COUNT is not numeric. If the key is missing, the
		// trim call throws NullPointerException.
		return Integer.parseInt(config.getProperty("LIST_COUNT").trim());
	}

	/**
	 * インストール済みアプリの広告もリストに含めるかを返します。
	 */
	public static boolean useInstalledListItem(AdcConfig config) {
		// Only "true", in any letter case, gives true. A missing key or any other value gives
		// false.
		return Boolean.parseBoolean(config.getProperty("USE_INSTALLED_LIST_ITEM"));
	}

	/**
	 * 広告IDを返します。（ない場合はnull）
	 */
	public static String getIDFARaw() {
		return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
	}

	/**
	 * 画像データをdata URIにします。（png, jpg, jpeg, gif以外はnull）
	 */
	public static String bitmapToBase64String(byte[] image, String ext) {
		if (image == null || image.length == 0 || ext == null) {
			return null;
		}
		// Letter case is ignored, so "JPG" becomes "jpg" and then "jpeg", giving
		// "data:image/jpeg;base64,...". For "bmp" the method returns null.
		String type = ext.toLowerCase();
		if (type.equals("jpg")) {
			type = "jpeg";
		}
		if (!type.equals("png") && !type.equals("jpeg") && !type.equals("gif")) {
			return null;
		}
		// NO_WRAP keeps the Base64 text on one line, so the result can be placed directly inside
		// an HTML attribute.
		return "data:image/" + type + ";base64," + Base64.encodeToString(image, Base64.NO_WRAP);
	}

	/**
	 * 配信条件のストアアプリがインストールされているかを返します。（指定なしは配信可）
	 */
	public static boolean canDeliveredAdData(String storeAppSearcher) {
		// A null or empty package name means no store requirement, so the ad may be delivered.
		return storeAppSearcher == null || storeAppSearcher.length() == 0 || isPackageInstalled(storeAppSearcher);
	}

	/**
	 * パッケージがインストールされているかを返します。
	 */
	public static boolean isPackageInstalled(String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * target_packagesのいずれかがインストールされているかを返します。（指定なしは配信可）
	 */
	public static boolean checkPackageTargeting(JSONObject ad) {
		// A missing "target_packages" array means no targeting. An empty array has nothing to
		// match, so it returns false.
		JSONArray packages = ad.optJSONArray("target_packages");
		if (packages == null) {
			return true;
		}
		for (int i = 0; i < packages.length(); i++) {
			// Any single installed package is enough. For
			// ["com.example.none","com.example.target"] with only the second installed, the second
			// pass returns true.
			if (isPackageInstalled(packages.optString(i))) {
				return true;
			}
		}
		return false;
	}
}
