/*
 * Prepares each test with a fresh local ad server and a Robolectric host activity, and afterwards
 * stops any banner and the server. Subclasses assign banner themselves. They poll with waitFor or
 * idleFor, which run pending main-looper tasks so posted listener callbacks fire while other
 * threads proceed.
 */
package net.talterel.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.util.AdcUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * テスト用サーバーとホストActivityを用意し、終了時にバナーとサーバーを止めます。
 */
public abstract class BannerTestBase {

	protected TestAdServer server;

	protected TestHostActivity host;

	protected AdcBanner banner;

	/** waitFor と idleFor でメインスレッドのキュー処理に一度にかかった最長の時間（ミリ秒） */
	protected long longestIdleMillis;

	@Before
	public void startServerAndHost() throws Exception {
		server = new TestAdServer();
		// setup() moves the activity through its creation lifecycle, so it is ready before
		// AdcUtils receives it as context.
		host = Robolectric.buildActivity(TestHostActivity.class).setup().get();
		AdcUtils.setContext(host);
	}

	@After
	public void stopBannerAndServer() {
		// A test that never builds a banner leaves it null, so only the server is stopped.
		if (banner != null) {
			banner.stop();
		}
		server.stop();
	}

	/** メインスレッドのキューを処理しながら、条件が満たされるまで（最大10秒）待ちます。 */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// The 20 ms sleep gives background threads time to progress. The loop exits once the
		// condition holds or 10 s pass, and the assertion then fails only if it is still false.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** メインスレッドのキューを処理しながら待ちます。 */
	protected void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
	}

	private void idle() {
		long start = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		longestIdleMillis = Math.max(longestIdleMillis, System.currentTimeMillis() - start);
	}
}
