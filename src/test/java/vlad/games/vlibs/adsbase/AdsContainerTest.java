package vlad.games.vlibs.adsbase;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsContainerTest {
    // Commands the ads got, as name + command number (2 prepare, 1 show), and closes seen.
    private final List<String> log = new ArrayList<>();
    private int closed = 0;

    // An ad that fills or fails at once, and closes at once when shown.
    private class Ad extends AdBase {
        private final boolean fills;

        Ad(String sid, boolean fills) {
            super(false, "Ad", sid, 0, true, null);
            this.fills = fills;
        }

        @Override
        public void requestNew() {}

        @Override
        public void handleMessage(Message msg) {
            // "a2" means ad a got prepare, and "a1" means it got show.
            log.add(sid + msg.what);
            if (msg.what == CMD_PREPARE) {
                prepared = fills;
                // A failed ad hands back to the container, which moves on to the next ad.
                if (!fills) container.prepareWhenFailed();
            } else if (msg.what == CMD_SHOW) {
                prepared = false;
                // Closing at once calls the caller back, which is counted in closed.
                container.executeCallback();
            }
        }
    }

    // Show timeout 1 s (the wall clock), retry after a network error 60 s (the looper's clock).
    private AdsContainer container(AdsContainer.TypeContainer type, Ad... ads) {
        AdsContainer container = new AdsContainer(false, type, 1, 60, () -> closed++);
        for (Ad ad : ads) container.add(ad);
        container.init(null, null);
        return container;
    }

    private void runFor(int seconds) {
        // idleFor moves the looper clock on and runs what falls due; 0 runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertLog(String... expected) {
        assertEquals(Arrays.asList(expected), log);
        log.clear();
    }

    // A cascade falls through to the next ad when one fails and shows the one that filled.
    @Test
    public void cascadeShowsTheFirstAdThatFills() {
        AdsContainer ads = container(AdsContainer.TypeContainer.CASCADE, new Ad("a", false), new Ad("b", true));
        ads.prepare();
        runFor(0);
        assertLog("a2", "b2");
        ads.show();
        runFor(0);
        assertLog("b1");
        assertEquals(1, closed);
    }

    // When every ad fails, the cascade starts again from the first one after the network timeout;
    // meanwhile a show shows nothing and the caller is called back at once.
    @Test
    public void cascadeRetriesFromTheFirstAfterTheNetworkTimeout() {
        AdsContainer ads = container(AdsContainer.TypeContainer.CASCADE, new Ad("a", false), new Ad("b", false));
        ads.prepare();
        // 59 s stays short of the 60 s retry; the 2 s after pass it.
        runFor(59);
        assertLog("a2", "b2");
        ads.show();
        // With no ad ready, the caller is called back at once, before the looper runs.
        assertEquals(1, closed);
        runFor(2);
        assertLog("a2", "b2");
    }

    // A rotator prepares the next ad at each call, and after the last one waits the network
    // timeout before it starts from the first again.
    @Test
    public void rotatorTakesTheAdsInTurn() {
        AdsContainer ads = container(AdsContainer.TypeContainer.ROTATOR, new Ad("a", true), new Ad("b", true));
        ads.prepare();
        runFor(0);
        ads.show();
        runFor(0);
        ads.prepare();
        // The first prepare takes b; the second, past the last ad, waits the network timeout, so
        // only a2 follows after 61 s.
        ads.prepare();
        runFor(59);
        assertLog("a2", "a1", "b2");
        runFor(2);
        assertLog("a2");
    }

    // Within the show timeout of the last show nothing is shown, and the caller is still called back.
    @Test
    public void showWaitsForTheShowTimeout() throws InterruptedException {
        AdsContainer ads = container(AdsContainer.TypeContainer.CASCADE, new Ad("a", true));
        ads.prepare();
        runFor(0);
        ads.show();
        runFor(0);
        ads.prepare();
        runFor(0);
        ads.show();
        runFor(0);
        // The second show falls within 1 s of the first and shows nothing, yet closed still
        // reaches 2.
        assertLog("a2", "a1", "a2");
        assertEquals(2, closed);
        // The show timeout runs on the wall clock, so idleFor cannot pass it; the test sleeps past
        // 1 s instead.
        Thread.sleep(1100);
        ads.show();
        runFor(0);
        assertLog("a1");
    }
}
