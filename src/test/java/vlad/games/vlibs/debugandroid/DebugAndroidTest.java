/*
 * Under Robolectric, asks for a debug mail naming a file that does not exist, then checks that the
 * application has started no activity.
 */
package vlad.games.vlibs.debugandroid;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugAndroidTest {

    // With no debug file to copy no mail is started.
    @Test
    public void noMailWithoutTheDebugFile() {
        Application app = RuntimeEnvironment.getApplication();
        new DebugAndroid(false, "test").sendDebugEmail(app, app.getPackageName(), "missing.txt", "to@example.com", "subject", "text");
        // The shadow returns null when nothing has been started, so no mail intent went out.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
