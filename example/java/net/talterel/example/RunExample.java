/*
 * Starts ExampleActivity under Robolectric and pumps the main looper until an ad is shown, a
 * failure is reported or 15 seconds pass. After an ad it asks for one more ad and then stops the
 * banner.
 */
package net.talterel.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectricをホストにして ExampleActivity を起動し、最初の広告（とその次の広告）か失敗が届くまで
 * （最大15秒）メインスレッドを回します。（mvn -Pexample test）
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void run() throws Exception {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		long end = System.currentTimeMillis() + 15000;
		// Idling the main looper runs callbacks that background threads have posted, and the 50 ms
		// sleep gives those threads time to finish their network work.
		while (activity.shown == 0 && !activity.failed && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		if (activity.shown > 0) {
			// 次の広告（広告リストの次の1件）も表示します
			activity.banner.randomAd();
			shadowOf(Looper.getMainLooper()).idle();
		} else if (!activity.failed) {
			System.out.println("no ad and no failure within 15 s");
		}
		// The banner is null when its constructor threw inside onCreate.
		if (activity.banner != null) {
			activity.banner.stop();
		}
	}
}
