package vlad.games.thousand;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdView;
import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The Android start under Robolectric; the game's create() never runs (no GL surface).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    private AndroidLauncher launcher;

    // Starts the activity and gives the layout of the game view and the two banners.
    private ViewGroup start() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // The content view's first child is the launcher's layout: child 0 is the game view, and 1
        // and 2 are the banner containers.
        return (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle() {
        // Runs the tasks posted to the main looper so far; nothing runs on it until this is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Every ad of a container ended with no fill: the container tries again after 60 s.
    private static void assertRetryIn60s() {
        // The next task on the main looper must be due exactly 60 000 ms from now, so any other
        // task due sooner breaks this check.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 60_000),
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static void assertHidden(ViewGroup layout) {
        // GONE, not INVISIBLE, so hidden banners take no space in the layout.
        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
        assertEquals(View.GONE, layout.getChildAt(2).getVisibility());
    }

    // Job 14: the game runs in the activity's view, above it the AdMob and Yandex banners; the
    // consent was checked.
    @Test
    public void startsWithTheGameViewTheBannersAndTheConsent() {
        ViewGroup layout = start();
        assertSame(launcher.game, Gdx.app.getApplicationListener());
        assertSame(((AndroidGraphics) Gdx.graphics).getView(), layout.getChildAt(0));
        assertTrue(((ViewGroup) layout.getChildAt(1)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) layout.getChildAt(2)).getChildAt(0) instanceof BannerAdView);
        assertNotNull(launcher.adsConsent.consentInformation);
    }

    // Job 15: hide reaches both banners; prepare asks them in turn; with no fill none is shown.
    @Test
    public void bannersArePreparedShownAndHidden() {
        ViewGroup layout = start();
        launcher.hideBanner();
        idle();
        assertHidden(layout);
        launcher.prepareBanner();
        idle();
        // With no ad filled, prepare ends with only the retry scheduled.
        assertRetryIn60s();
        launcher.showBanner();
        idle();
        // Showing with nothing loaded leaves both containers GONE.
        assertHidden(layout);
    }

    // Job 16: with no interstitial ready, the game is told to show the main menu, which it posts
    // to the render thread from a thread of its own.
    @Test
    public void withNoInterstitialReadyTheMainMenuShows() throws InterruptedException {
        start();
        launcher.prepareInterstitial();
        idle();
        assertRetryIn60s();
        launcher.showInterstitial();
        // The answer comes from another thread: polls up to 250 × 20 ms = 5 s for the posted
        // runnable.
        for (int i = 0; i < 250 && launcher.getRunnables().size == 0; i++) Thread.sleep(20);
        // Holds the same lock on the runnables array that posting takes. pop() takes the last
        // runnable posted.
        synchronized (launcher.getRunnables()) {
            launcher.getRunnables().pop().run();
        }
        assertTrue(launcher.game.getScreen() instanceof MainMenuScreen);
    }

    // Job 17: consent to purposes 1 to 10 and to Google (vendor 755) gives personalised ads.
    @Test
    public void storedConsentMakesTheAdsPersonalised() {
        // A TCF vendor string has one character per vendor id from 1, so 755 ones grant vendor
        // 755. Ten ones grant purposes 1 to 10.
        String google = "1".repeat(755);
        // commit() writes synchronously, so the values are stored before the activity starts and
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", "1111111111")
                .putString("IABTCF_VendorConsents", google)
                .putString("IABTCF_VendorLegitimateInterests", google)
                .commit();
        start();
        assertFalse(launcher.adsConsent.isNpa());
    }

    // Job 18: an event goes to the log; the language follows the device's; quit finishes.
    @Test
    public void eventsLanguageAndQuit() {
        start();
        launcher.sendEventQueue(PlatformInterface.EVENT_ACTION, "Single:btnSaveExit");
        assertTrue(ShadowLog.getLogsForTag("__DEBUG__ AndroidLauncher").stream()
                .anyMatch(log -> log.msg.equals("A_action: Single:btnSaveExit")));
        assertTrue(launcher.isEnglish());
        // isEnglish() must read the current configuration on every call for this change to show.
        RuntimeEnvironment.setQualifiers("ru");
        assertFalse(launcher.isEnglish());
        launcher.quitApp();
        assertTrue(launcher.isFinishing());
    }

    // Job 19: the debug file is copied to Download/ and mailed through the FileProvider.
    @Test
    public void debugMailAttachesTheFileThroughTheProvider() throws Exception {
        start();
        // The file goes into internal storage; sendDebugEmail must copy it to the external
        // Download directory checked below.
        Files.writeString(new File(launcher.getFilesDir(), "debug_session.txt").toPath(), "log");
        launcher.sendDebugEmail("debug_session.txt");
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority and the "downloads" segment must match the FileProvider paths the app
        // declares.
        assertEquals("content://vlad.games.thousand.provider/downloads/debug_session.txt", uri.toString());
        File copy = new File(launcher.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "debug_session.txt");
        assertEquals("log", Files.readString(copy.toPath()));
    }
}
