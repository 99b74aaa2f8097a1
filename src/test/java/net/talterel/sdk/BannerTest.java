package net.talterel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.banner.AdcBanner.BannerType;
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
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("a1", ""), TestAdServer.ad("a2", "")));
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.load();
		waitFor(() -> host.loaded.size() == 1);

		AdcBannerData data = host.loaded.get(0);
		String id = data.getArticleId();
		assertTrue(id.equals("a1") || id.equals("a2"));
		assertEquals("Title " + id, data.getTitle());
		assertEquals("Desc " + id, data.getDescription());
		assertEquals("Detail " + id, data.getDetail());
		assertEquals(TestAdServer.BASE + "/click?id=" + id, data.getLinkUrl());
		assertArrayEquals(TestAdServer.PNG, data.getImageByteArray());
		assertFalse(data.isAnimatedGIF());
		assertFalse(data.isJS());
		assertTrue(data.getHtml().contains("var chk_size = 320;"));
		assertTrue(data.getHtml().contains("<a href=\"" + data.getLinkUrl() + "\" target=\"_blank\"><img src=\"data:image/png;base64,"
				+ Base64.getEncoder().encodeToString(TestAdServer.PNG) + "\"></a>"));
		assertTrue(server.requests.contains("/img/" + id + ".png"));
		waitFor(() -> server.count("/beacon/" + id) == 1);
		assertEquals(1, server.count("/ads.json"));
	}
}
