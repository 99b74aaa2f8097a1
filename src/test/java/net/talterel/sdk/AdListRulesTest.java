/*
 * Checks the rules for building the ad list by driving AdcController directly against the test ad
 * server. Each helper call resets the list, requests it, waits for the success callback and
 * returns the kept article IDs in order. The tests cover de-duplication, the length cap,
 * conversion records, the wall URL, installed-app and package targeting, and adding the
 * advertising ID to links.
 */
package net.talterel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.talterel.sdk.banner.AdcBanner.BannerType;
import net.talterel.sdk.config.AdcConfig;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.listener.AdcXMLRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 広告リストの取り込み規則（AdcJSONRequest.parse）
 */
@RunWith(RobolectricTestRunner.class)
public class AdListRulesTest extends BannerTestBase {

	/** バナーと同じ手順で広告リストを取得し、記事IDを返します。 */
	private List<String> request(AdcController ctrl) throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		// Without this reset, article IDs loaded earlier would still be remembered by the parser.
		ctrl.resetDataList();
		ctrl.requestDataList(new AdcXMLRequestListener() {
			public void onAdcXMLRequestSucceful() {
				done.set(true);
			}

			public void onAdcXMLRequestTimeout(Exception ex) {
			}

			public void onAdcXMLRequestError(Exception ex) {
			}
		});
		// Only the success callback sets the flag, so a failed request never satisfies this wait.
		waitFor(done::get);
		List<String> ids = new ArrayList<String>();
		ctrl.getAdDataList().forEach(data -> ids.add(data.getArticleId()));
		return ids;
	}

	private AdcController controller(String suffix) {
		AdcConfig config = new AdcConfig();
		// "" selects adc.properties and "2" selects adc2.properties, whose request URL is
		// /ads2.json.
		config.setPropertiesSuffix(suffix);
		AdcController ctrl = new AdcController(config);
		// The banner type is set here because no AdcBanner sets it in these tests.
		ctrl.getXmlController().setBannerType(BannerType.BANNER);
		return ctrl;
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package with Robolectric's package manager, so isPackageInstalled returns
		// true for it.
		shadowOf(host.getPackageManager()).installPackage(info);
	}

	@Test
	public void eachArticleOnceUpToListCountWithConversionRecordAndFirstWallUrlIfAny() throws Exception {
		// Seven entries, including a duplicate a1, give five unique IDs. a6 is cut once the list
		// holds five.
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("a1", ""), TestAdServer.ad("a1", ""),
				TestAdServer.ad("a2", ""), TestAdServer.ad("a3", ""), TestAdServer.ad("a4", ""), TestAdServer.ad("a5", ""),
				TestAdServer.ad("a6", "")));
		AdcController ctrl = controller("");
		assertEquals(List.of("a1", "a2", "a3", "a4", "a5"), request(ctrl));
		assertEquals(TestAdServer.BASE + "/wall", ctrl.getWallImpUrl());
		// One conversion record per kept article, in the file named for MEDIA_ID "test".
		assertEquals(5, host.getSharedPreferences("ADC_CONVERSION_test", Activity.MODE_PRIVATE).getAll().size());

		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("a1", "")).replace("/wall", "/wall2"));
		// The same controller keeps its first wall URL even when the new response names /wall2.
		assertEquals(List.of("a1"), request(ctrl));
		assertEquals(TestAdServer.BASE + "/wall", ctrl.getWallImpUrl());

		// A bare ads array with no wall URL, sent to a new controller, leaves the wall URL null.
		server.serve("/ads.json", 200, "{\"ads\":[" + TestAdServer.ad("a1", "") + "]}");
		AdcController noWallOrConfig = controller("");
		assertEquals(List.of("a1"), request(noWallOrConfig));
		assertNull(noWallOrConfig.getWallImpUrl());
	}

	@Test
	public void installedAppLeftOutUnlessInstalledItemsAreUsed() throws Exception {
		install("com.example.installed");
		String ads = TestAdServer.list(0, TestAdServer.ad("p1", ",\"app_searcher\":\"com.example.installed\""),
				TestAdServer.ad("p2", ",\"app_searcher\":\"com.example.other\""));
		server.serve("/ads.json", 200, ads);
		server.serve("/ads2.json", 200, ads);
		// The default settings drop p1, whose app is installed. The "2" settings keep it.
		assertEquals(List.of("p2"), request(controller("")));
		assertEquals(List.of("p1", "p2"), request(controller("2")));
	}

	@Test
	public void storeAppAndPackageTargetingChecks() throws Exception {
		install("com.example.store");
		install("com.example.target");
		server.serve("/ads.json", 200, TestAdServer.list(0,
				TestAdServer.ad("d1", ",\"store_app_searcher\":\"com.example.store\""),
				TestAdServer.ad("d2", ",\"store_app_searcher\":\"com.example.nostore\""),
				TestAdServer.tagAd("d3", 1).replace("}", ",\"store_app_searcher\":\"com.example.nostore\"}"),
				TestAdServer.ad("d4", ",\"target_packages\":[\"com.example.none\",\"com.example.target\"]"),
				TestAdServer.ad("d5", ",\"target_packages\":[\"com.example.none\"]")));
		// d1 is kept because its store app is installed, and d2 is dropped because its store app
		// is missing. d3, a tag ad, is kept despite the missing store app. d4 matches one target
		// package, and d5 matches none.
		assertEquals(List.of("d1", "d3", "d4"), request(controller("")));
	}

	@Test
	public void advertisingIdIsAddedToLinkUrls() throws Exception {
		Settings.Secure.putString(host.getContentResolver(), "advertising_id", "ad-id-1");
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("l1", "")));
		AdcController ctrl = controller("");
		request(ctrl);
		AdcAdData data = ctrl.getAdDataList().get(0);
		// The advertising ID is added as a raw_idfa query parameter after the existing id
		// parameter.
		assertTrue(data.getLinkUrl().endsWith("/click?id=l1&raw_idfa=ad-id-1"));
	}
}
