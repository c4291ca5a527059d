package vlad.games.thousand;

import com.badlogic.gdx.Gdx;

import org.junit.Before;
import org.junit.Test;

import vlad.games.HeadlessGdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest {
    private Settings stg;

    @Before
    public void setUp() {
        HeadlessGdx.start();
        // Deleting the three files gives every test the defaults and a launch counter that starts
        // at 1.
        for (String file : new String[]{"settings.txt", "lang.txt", "rateapp.txt"})
            Gdx.files.local(file).delete();
        stg = new ThousandGame(null, "1", false).stg;
    }

    // settings.txt: a file without the newer flags keeps their defaults, a stored speed of 0 is the
    // default 5, and an index past its list drops the whole file for the defaults.
    @Test
    public void settingsFileFallsBackToDefaults() {
        String defaults = stg.getSettingsString();
        // An older-style file: two values changed, two newer flags dropped, and the speed stored
        // as 0.
        String old = defaults.replace("shirtsIndex:[0]", "shirtsIndex:[3]").replace("isSound:[true]", "isSound:[false]")
                .replace("isAutoEndMove:[true]\n", "").replace("isInterfaceButtonsRight:[false]\n", "")
                .replace("animationSpeed:[5]", "animationSpeed:[0]");
        Gdx.files.local("settings.txt").writeString(old, false);
        stg.init();
        assertEquals(3, stg.shirtsIndex);
        assertFalse(stg.isSound);
        assertTrue(stg.isAutoEndMove);
        assertFalse(stg.isInterfaceButtonsRight);
        assertEquals(5, stg.animationSpeed);

        // TABLES.length is one past the last index, so the whole file is dropped, and the 3 and
        // false above are lost too.
        Gdx.files.local("settings.txt").writeString(old.replace("tablesIndex:[0]", "tablesIndex:[" + Settings.TABLES.length + "]"), false);
        stg.init();
        assertEquals(defaults, stg.getSettingsString());
    }

    // lang.txt and rateapp.txt: with no platform and no file the game is in English; a damaged launch
    // counter starts again, and this launch counts as the first.
    @Test
    public void languageAndLaunchCounterFallBack() {
        // "x" is not a number, so the counter starts again and this init counts as launch 1.
        Gdx.files.local("rateapp.txt").writeString("rateApp:[x]\n", false);
        stg.init();
        assertTrue(stg.isEnglish);
        assertEquals("eng/", stg.getLanguage());
        assertEquals("rateApp:[1]\n", Gdx.files.local("rateapp.txt").readString());

        stg.isEnglish = false;
        // The choice is saved, so the next init reads Russian back and counts launch 2.
        stg.changeLanguage();
        stg.init();
        assertFalse(stg.isEnglish);
        assertEquals("rateApp:[2]\n", Gdx.files.local("rateapp.txt").readString());
    }
}
