/*
 * Checks each failure the banner reports and confirms that no ad is loaded alongside it. The load
 * helper clears earlier failures, starts a new banner, waits for the first failure and stops the
 * banner.
 */
package net.talterel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;
import java.util.List;

import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.banner.AdcBanner.BannerFailResult;
import net.talterel.sdk.banner.AdcBanner.BannerType;
import net.talterel.sdk.exception.AdcContextNullPointerException;
import net.talterel.sdk.util.AdcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * バナーが通知する失敗
 */
@RunWith(RobolectricTestRunner.class)
public class BannerFailureTest extends BannerTestBase {

	private List<BannerFailResult> load() throws Exception {
		host.failures.clear();
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.load();
		waitFor(() -> !host.failures.isEmpty());
		banner.stop();
		assertTrue(host.loaded.isEmpty());
		return host.failures;
	}

	@Test
	public void noActiveNetworkReportsNetworkErrorWithoutRequestAndTheLoopRequestsOnceItIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		// A null active network makes requestDataList return before any HTTP request, which the
		// empty request log confirms.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(List.of(BannerFailResult.ERROR_NETWORK), load());
		assertTrue(server.requests.isEmpty());

		// A saved reload value for media ID "test" lets the second banner keep retrying after its
		// first failure.
		host.getSharedPreferences("ADC_AD_RELOAD", Activity.MODE_PRIVATE).edit().putInt("test", 1).commit();
		server.serve("/ads.json", 200, TestAdServer.list(1, TestAdServer.ad("n1", "")));
		banner = new AdcBanner(host, BannerType.BANNER);
		banner.load();
		// The second failure shows the loop ran again while the network was still down.
		waitFor(() -> host.failures.size() == 2);
		shadowOf(cm).setActiveNetworkInfo(active);
		// 再取得までの300秒を過ぎたことにする
		Field dataLoadCount = AdcBanner.class.getDeclaredField("dataLoadCount");
		dataLoadCount.setAccessible(true);
		dataLoadCount.setInt(banner, 1);
		waitFor(() -> host.loaded.size() == 1);
	}

	@Test
	public void serverSlowerThanTimeoutReportsNetworkError() throws Exception {
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("s1", "")));
		// A 3000 ms delay exceeds the configured timeout, so this reports a network error, not a
		// missing list.
		server.delayMillis = 3000;
		assertEquals(List.of(BannerFailResult.ERROR_NETWORK), load());
	}

	@Test
	public void errorStatusBadJsonAndEmptyListReportNotFound() throws Exception {
		// An error status, a non-JSON body and an empty list all report not found.
		server.serve("/ads.json", 500, TestAdServer.list(0, TestAdServer.ad("e1", "")));
		assertEquals(List.of(BannerFailResult.ERROR_NOT_FOUND), load());
		server.serve("/ads.json", 200, "<html>not json</html>");
		assertEquals(List.of(BannerFailResult.ERROR_NOT_FOUND), load());
		server.serve("/ads.json", 200, TestAdServer.list(0));
		assertEquals(List.of(BannerFailResult.ERROR_NOT_FOUND), load());
	}

	@Test
	public void imageOfOtherTypeOrFailedDownloadReportsNoSupportImage() throws Exception {
		// A .bmp image is rejected because only png, jpeg and gif can become a data URI.
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("i1", "").replace("/img/i1.png", "/img/i1.bmp")));
		assertEquals(List.of(BannerFailResult.ERROR_NO_SUPPORT_IMAGE), load());
		server.serve("/ads.json", 200, TestAdServer.list(0, TestAdServer.ad("i2", "")));
		// A 404 for the image leaves nothing in the cache, which is reported the same way as an
		// unsupported type.
		server.serve("/img/i2.png", 404, "");
		assertEquals(List.of(BannerFailResult.ERROR_NO_SUPPORT_IMAGE), load());
	}

	@Test(expected = AdcContextNullPointerException.class)
	public void callbackThatIsNoActivityWithoutContextThrows() throws Exception {
		// No stored context and a host that is not an Activity make the constructor throw.
		AdcUtils.setContext(null);
		new AdcBanner(new Object(), BannerType.BANNER);
	}
}
