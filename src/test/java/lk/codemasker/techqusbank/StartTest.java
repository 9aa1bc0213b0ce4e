/*
 * Tests the splash activity indru by driving the main looper's fake clock. With the default
 * network state, it must start MainActivity exactly at three seconds and finish. With Wi-Fi and
 * mobile both disconnected, it must start nothing, stay open and show a dialog containing ERROR
 * 404. next, screen and dialogText are inherited from AppTest.
 */
package lk.codemasker.techqusbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Job 1: the splash. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeAfterThreeSecondsWhenConnected() {
        indru splash = Robolectric.buildActivity(indru.class).setup().get();
        // 2900 ms followed by 100 ms brackets the delay: nothing is started just before three
        // seconds, and the hand-off happens at three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), screen(next(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashStaysWithErrorWithoutConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Each network type gets a DISCONNECTED NetworkInfo before the activity is built, so
            // the splash sees this state from its first callback.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        indru splash = Robolectric.buildActivity(indru.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next(splash));
        assertFalse(splash.isFinishing());
        // The dialog text is also the assertion message, so a failure shows what was displayed.
        assertTrue(dialogText(), dialogText().contains("ERROR 404"));
    }
}
