/*
 * Drives AdcBanner the way a host app does and checks the ads, HTML, images, beacons and saved
 * reload settings it produces. The host records first loads in loaded, later ads in received and
 * failures in failures.
 */
package net.talterel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.banner.AdcBanner.BannerType;
import net.talterel.sdk.config.AdcConfig;
import net.talterel.sdk.data.AdcBannerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ホストアプリと同じ使い方でのバナー広告の表示
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends BannerTestBase {

	@Test
	public void loadShowsBannerOfFetchedAdAndSendsItsBeacon() throws Exception {
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("j1", ""), TestAdServer.ad("j2", "")));
		// The server delay forces the fetches to happen while the main looper keeps running.
		server.delayMillis = 1500;
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.load();
		waitFor(() -> host.loaded.size() == 1);
		// 画像の取得中もメインスレッドは止まらない
		assertTrue(longestIdleMillis < 1000);

		AdcBannerData data = host.loaded.get(0);
		String id = data.getArticleId();
		// Either of the two ads may be shown first.
		assertTrue(id.equals("j1") || id.equals("j2"));
		assertEquals("Title " + id, data.getTitle());
		assertEquals("Desc " + id, data.getDescription());
		assertEquals("Detail " + id, data.getDetail());
		assertEquals(TestAdServer.BASE + "/click?id=" + id, data.getLinkUrl());
		assertArrayEquals(TestAdServer.PNG, data.getImageByteArray());
		assertFalse(data.isAnimatedGIF());
		assertFalse(data.isJS());
		assertTrue(data.getHtml().contains("var chk_size = 320;"));
		// java.util.Base64's basic encoder adds no line breaks, so its output matches the NO_WRAP
		// output inside the data URI.
		assertTrue(data.getHtml().contains("<a href=\"" + data.getLinkUrl() + "\" target=\"_blank\"><img src=\"data:image/png;base64,"
				+ Base64.getEncoder().encodeToString(TestAdServer.PNG) + "\"></a>"));
		waitFor(() -> server.count("/beacon/" + id) == 1);
		// One list fetch and exactly one beacon for the shown ad.
		assertEquals(1, server.count("/ads.json"));
	}

	@Test
	public void rectangleBannerUsesRectangleImages() throws Exception {
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("r1", "")));
		banner = new AdcBanner(host, BannerType.RECTANGLE_BANNER);
		banner.load();
		waitFor(() -> host.loaded.size() == 1);

		assertTrue(host.loaded.get(0).getHtml().contains("var chk_size = 300;"));
		assertTrue(server.requests.contains("/img/r1_rect.png"));
		// A rectangle banner asks only for the _rect image variant.
		assertFalse(server.requests.contains("/img/r1.png"));
	}

	@Test
	public void tagAdIsShownAspCountTimesThenTheNextAdComesFirst() throws Exception {
		// The tag ad's second argument, 2, sets how many times t1 appears in a row before a1.
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.tagAd("t1", 2), TestAdServer.ad("a1", "")));
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.load();
		waitFor(() -> host.loaded.size() == 1);
		// Three reloads plus the first load give four shown ads, enough to see t1, t1, a1 starting
		// from wherever t1 first appears.
		for (int i = 0; i < 3; i++) {
			banner.randomAd();
		}
		waitFor(() -> host.received.size() == 3);

		List<String> shown = new ArrayList<String>();
		shown.add(host.loaded.get(0).getArticleId());
		host.received.forEach(data -> shown.add(data.getArticleId()));
		int first = shown.indexOf("t1");
		assertEquals(List.of("t1", "t1", "a1"), shown.subList(first, first + 3));

		// Maps the index in shown back to its source, where index 0 is the first load and later
		// indexes are received[index - 1].
		AdcBannerData tag = first == 0 ? host.loaded.get(0) : host.received.get(first - 1);
		assertTrue(tag.isJS());
		assertTrue(tag.getHtml().contains("<b>tag t1</b>"));
		assertTrue(tag.getHtml().contains("var chk_asp_name = \"ASP t1\";"));
		// For a tag ad the link URL field holds the base URL, which is passed to the WebView.
		assertEquals(TestAdServer.BASE + "/base/t1", tag.getBaseURL());
		waitFor(() -> server.count("/beacon/t1") >= 2);
	}

	@Test
	public void savedAdReloadShowsNextAdEverySecond() throws Exception {
		// The first run stores the reload value (1) and the display rate (50) under media ID
		// "test", but does not itself start automatic reloads.
		server.serve("/ads.json", 200, TestAdServer.list(1, TestAdServer.ad("a1", ""), TestAdServer.ad("a2", "")));
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.load();
		waitFor(() -> host.loaded.size() == 1);
		assertEquals(1, preferences("ADC_AD_RELOAD").getInt("test", 0));
		assertEquals(50, preferences("ADC_DISPLAY_RATE").getInt("test", 0));
		banner.stop();
		assertTrue(host.received.isEmpty());

		// The second banner reads the saved reload value and shows a different ad after more than
		// 500 ms, without randomAd being called.
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.load();
		waitFor(() -> host.loaded.size() == 2);
		long firstShown = System.currentTimeMillis();
		waitFor(() -> host.received.size() == 1);
		assertTrue(System.currentTimeMillis() - firstShown > 500);
		assertNotEquals(host.loaded.get(1).getArticleId(), host.received.get(0).getArticleId());
	}

	@Test
	public void pauseHaltsTheLoopLoadResumesItAndStopResets() throws Exception {
		preferences("ADC_AD_RELOAD").edit().putInt("test", 1).commit();
		server.serve("/ads.json", 200, TestAdServer.list(1, TestAdServer.ad("a1", ""), TestAdServer.ad("a2", "")));
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.load();
		waitFor(() -> host.loaded.size() == 1);

		// pause halts automatic reloads, and for 2.5 s no new ads arrive.
		banner.pause();
		int received = host.received.size();
		idleFor(2500);
		assertEquals(received, host.received.size());

		banner.load();
		waitFor(() -> host.received.size() > received);

		// stop also halts reloads. A later load fetches the list again, so /ads.json is counted
		// twice.
		banner.stop();
		int afterStop = host.received.size();
		idleFor(2500);
		assertEquals(afterStop, host.received.size());

		int loaded = host.loaded.size();
		banner.load();
		waitFor(() -> server.count("/ads.json") == 2 && host.loaded.size() > loaded);
	}

	@Test
	public void typeTagReachesEveryBannerData() throws Exception {
		// One tag ad and one normal ad, so the first load and the next ad differ in isJS.
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.tagAd("t1", 1), TestAdServer.ad("a1", "")));
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.setTypeTag("x");
		banner.load();
		waitFor(() -> host.loaded.size() == 1);
		banner.randomAd();
		waitFor(() -> host.received.size() == 1);

		assertEquals("x", host.loaded.get(0).getTypeTag());
		assertEquals("x", host.received.get(0).getTypeTag());
		assertTrue(host.loaded.get(0).isJS() != host.received.get(0).isJS());
	}

	@Test
	public void optionalSettingsFileGivesItsRequestUrlAndMediaId() throws Exception {
		server.serve("/ads2.json", 200, TestAdServer.list(0, TestAdServer.ad("b1", "")));
		// OPTIONAL2 reads adc2.properties, so its list comes from /ads2.json and its reload value
		// is stored under "test2".
		banner = new AdcBanner(host, BannerType.BANNER, AdcController.OptionalPropertiesType.OPTIONAL2);
		banner.load();
		waitFor(() -> host.loaded.size() == 1);
		assertEquals("b1", host.loaded.get(0).getArticleId());
		assertTrue(preferences("ADC_AD_RELOAD").contains("test2"));
		assertFalse(preferences("ADC_AD_RELOAD").contains("test"));
		banner.stop();

		AdcConfig config = new AdcConfig();
		// A config built from OPTIONAL_FILE2's suffix reaches the same file, and the default list
		// URL is never requested.
		config.setPropertiesSuffix(AdcConstants.PropertiesNumberEnum.OPTIONAL_FILE2.getSuffix());
		banner = new AdcBanner(host, BannerType.BANNER, config);
		banner.load();
		waitFor(() -> host.loaded.size() == 2);
		assertEquals(2, server.count("/ads2.json"));
		assertFalse(server.requests.contains("/ads.json"));
	}

	private SharedPreferences preferences(String name) {
		return host.getSharedPreferences(name, Activity.MODE_PRIVATE);
	}
}
