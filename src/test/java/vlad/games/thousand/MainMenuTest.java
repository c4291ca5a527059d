package vlad.games.thousand;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import vlad.games.HeadlessGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static vlad.games.thousand.GameDriver.all;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The menu's jobs (1, 7-13) used through the stage, as a player would, and kept over launches. */
public class MainMenuTest {

    // Job 1: the menu opens with its logo and buttons; settings, contracts and statistics are read; a launch is counted.
    @Test
    public void startShowsMenuAndReadsFiles() {
        // A fresh GameDriver is the first launch; GameDriver(false) below is the next launch over
        // the files this one wrote, so the launch counter reads 1 here and 2 there.
        GameDriver d = new GameDriver();
        // Each find stands as the check that the translated button is on the stage; its result is
        // not needed.
        for (String key : new String[]{"btnSingleGame", "btnLanguage", "btnHelp", "btnSettings", "btnContracts", "btnQuit"})
            d.find(GameUI.getTranslate(key));
        assertEquals("tables/table_01.jpg", path(menuTable(d)));
        assertEquals("eng/thousand1.png", path(logo(d)));
        assertEquals("rateApp:[1]\n", Gdx.files.local("rateapp.txt").readString());

        // Tables are numbered from 1 in their file names: index 4 gives table_05, and the default
        // 0 gave table_01.
        d.game.stg.tablesIndex = 4;
        d.game.stg.saveSettings();
        d.game.ctc.aceMarriage = true;
        d.game.ctc.saveContracts();
        // One line per gamer with the game count first, so 7, 7, 7 and 0 come back as totalGames.
        Gdx.files.local("stat.txt").writeString("7,3,4,-1,-1,-1\n7,4,3,7,0,0\n7,0,7,0,7,0\n0,0,0,0,0,0\n", false);
        d = new GameDriver(false);
        assertEquals("tables/table_05.jpg", path(menuTable(d)));
        assertTrue(d.game.ctc.aceMarriage);
        assertArrayEquals(new int[]{7, 7, 7, 0}, d.game.stat.totalGames);
        assertEquals("rateApp:[2]\n", Gdx.files.local("rateapp.txt").readString());
    }

    // Job 7: the language button switches every text to Russian, and the choice is kept.
    @Test
    public void languageSwitchesEveryTextAndIsKept() {
        GameDriver d = new GameDriver();
        d.click("btnLanguage");
        d.run(0.5f);
        JsonValue json = new JsonReader().parse(Gdx.files.internal("languages.json"));
        List<String> english = new ArrayList<>();
        // Only texts that differ between the languages are searched, so a text both languages
        // share cannot fail the check.
        for (JsonValue en = json.get("english").child; en != null; en = en.next)
            if (!text(en).equals(text(json.get("russian").get(en.name))))
                english.add(text(en));
        for (Label label : all(d.stage().getRoot(), Label.class, false))     // hidden panels too
            assertFalse("still English: " + label.getText(), english.contains(label.getText().toString()));
        assertEquals("rus/thousand1.png", path(logo(d)));

        d = new GameDriver(false);
        assertFalse(d.game.stg.isEnglish);
        d.find(text(json.get("russian").get("btnSingleGame")));
    }

    // Job 8: help shows the rules and the version, and Back brings the menu back.
    @Test
    public void helpShowsRulesAndVersion() {
        GameDriver d = new GameDriver();
        d.click("btnHelp");
        d.find(GameUI.getTranslate("lbHelpTitle") + " " + BuildConfig.VERSION_NAME);
        d.find(GameUI.getTranslate("lbHelp").split("\n")[0]);
        // Back is taken as the first ImageButton in stage order; an image button placed before it
        // would break this click and the ones like it below.
        d.click(all(d.stage().getRoot(), ImageButton.class).get(0));
        // Settings opening its panel shows that the menu is back and working.
        d.click("btnSettings");
        d.find(GameUI.getTranslate("btnParams"));
    }

    // Job 9: a table, a font colour and a parameter chosen in the panels are saved, the menu is rebuilt
    // with the new look, and the next launch reads them back.
    @Test
    public void settingsChangeTheLookAndAreKept() {
        GameDriver d = new GameDriver();
        d.click("btnSettings");
        List<ImageButton> pickers = all(d.stage().getRoot(), ImageButton.class);     // tables, skins, font colours
        // Pickers run tables, then skins, then font colours: index 2 is the third table, table_03,
        // and colour 10 sits after every table and skin.
        d.click(pickers.get(2));
        d.click(pickers.get(Settings.TABLES.length + Settings.SKINS.length + 10));
        d.click("btnParams");
        // The click turns sound off; isAutoEndMove is left alone and must keep its default.
        d.click("chbSound");
        d.click("btnOK");
        // The first OK closes the parameters panel, the second the settings panel.
        d.click("btnOK");
        d.run(0.5f);
        assertEquals("tables/table_03.jpg", path(menuTable(d)));
        Color font = new Color(MyUI.hexColor(Settings.FONTCOLORS[10]));
        // The rebuilt menu's buttons carry the chosen colour in their label style.
        assertEquals(font, ((TextButton) d.find(GameUI.getTranslate("btnHelp"))).getLabel().getStyle().fontColor);

        d = new GameDriver(false);
        assertEquals("tables/table_03.jpg", path(menuTable(d)));
        assertEquals(10, d.game.stg.fontColorsIndex);
        assertFalse(d.game.stg.isSound);
        assertTrue(d.game.stg.isAutoEndMove);
    }

    // Job 10: a contract changed in its panel is kept and changes the rules: a cask game ends at 1000.
    @Test
    public void contractsAreKeptAndChangeTheRules() {
        GameDriver d = new GameDriver();
        d.click("btnContracts");
        // The click turns the flag off, so reaching exactly 1000 is enough to win.
        d.click("chbPlayersShouldTakeMoreThan1000ToWin");
        d.click("btnOK");
        d = new GameDriver(false);
        assertFalse(d.game.ctc.playersShouldTakeMoreThan1000ToWin);
        startGame(d, "btnEasy");
        HistoryDeal total = winDeal(d, 2, 1000);
        assertTrue(total.isContain(2, HistoryDeal.Values.VICTORY));
    }

    // Job 11: a finished game is counted for each gamer by level; reset empties the statistics; the rate
    // and other-game links go to the platform.
    @Test
    public void statisticsCountGamesByLevelAndReset() {
        GameDriver d = new GameDriver();
        startGame(d, "btnHardest");
        winDeal(d, 0, 1005);     // bot 1 master, bots 2 and 3 hard; the player wins
        d.click("btnQuit");
        d.run(0.5f);
        d.click(all(d.stage().getRoot(), ImageButton.class).get(0));      // "..." (more)
        d.click("btnStat");
        Statistic stat = d.game.stat;
        assertArrayEquals(new int[]{1, 1, 1, 1}, stat.totalGames);
        assertArrayEquals(new int[]{1, 0, 0, 0}, stat.victory);
        // The player has no level, hence -1; the two hard bots count under prof.
        assertArrayEquals(new int[]{-1, 1, 0, 0}, stat.master);
        assertArrayEquals(new int[]{-1, 0, 1, 1}, stat.prof);
        assertEquals("1,1,0,-1,-1,-1", Gdx.files.local("stat.txt").readString().split("\n")[0]);
        d.click("btnResetStat");
        d.click("btnResetStat");
        // Reset zeroes the counts but keeps -1 where the player has no level.
        assertEquals("0,0,0,-1,-1,-1", Gdx.files.local("stat.txt").readString().split("\n")[0]);
        assertArrayEquals(new int[]{0, 0, 0, 0}, stat.totalGames);

        List<String> uris = new ArrayList<>();
        Net net = Gdx.net;
        // Only openURI is recorded, so no browser starts; Gdx.net is put back in finally so that
        // later tests get the real one even if a click fails.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class},
                (proxy, method, args) -> method.getName().equals("openURI") && uris.add((String) args[0]));
        try {
            d.click(all(d.stage().getRoot(), ImageButton.class).get(0));     // back to "more"
            d.click("btnRateApp");
            d.click("btn_game_durak");
            d.click("btn_game_solitaires");
        } finally {
            Gdx.net = net;
        }
        // The order of the clicks is the order of the URIs.
        assertEquals(List.of(d.game.stg.getUriApp(), d.game.stg.getUriDurak(), d.game.stg.getUriSolitaires()), uris);
    }

    // Job 12: the rate prompt shows at the third launch; "do not show" keeps it away for good.
    @Test
    public void ratePromptShowsAtThirdLaunchUntilRefused() {
        GameDriver first = new GameDriver();
        String prompt = GameUI.getTranslate(first.game.stg.getRateMessage());
        // Launches 1 and 2 show no prompt; the static find gives null instead of failing.
        assertNull(GameDriver.find(first.stage().getRoot(), prompt));
        assertNull(GameDriver.find(new GameDriver(false).stage().getRoot(), prompt));
        // The third launch brings the counter to its maximum, 3, and the prompt shows.
        GameDriver d = new GameDriver(false);
        d.find(prompt);
        d.click("chbNotShow");
        // The first ImageButton closes the prompt, and the menu is usable again.
        d.click(all(d.stage().getRoot(), ImageButton.class).get(0));
        d.find(GameUI.getTranslate("btnSingleGame"));
        // Over launches 4 to 7, a counter that had only wrapped would go from 0 back up to 3, so
        // the prompt would show again by launch 7 unless it was stopped.
        for (int launch = 4; launch <= 7; launch++)
            assertNull(GameDriver.find(new GameDriver(false).stage().getRoot(), prompt));
    }

    // Job 13: Quit closes the program (a stand-in application takes the exit, the test run goes on).
    @Test
    public void quitClosesTheProgram() {
        GameDriver d = new GameDriver();
        Application app = Gdx.app;
        boolean[] exited = {false};
        // exit only sets the flag; every other call goes to the real application, which is put
        // back in finally.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("exit") ? exited[0] = true : method.invoke(app, args));
        try {
            d.click("btnQuit");
        } finally {
            Gdx.app = app;
        }
        assertTrue(exited[0]);
    }

    /** Starts a game of four from the single-game panel with a level preset. */
    private static void startGame(GameDriver d, String preset) {
        d.click("btnSingleGame");
        d.click(preset);
        d.click("btnStartSingle");
    }

    /** The game's end-of-deal path: the gamer sits on the cask, plays his own game and reaches the points. */
    private static HistoryDeal winDeal(GameDriver d, int gamer, int points) {
        GameLogic logic = d.logic();
        // A deal sized for the game's gamers, with points only for the chosen gamer.
        HistoryDeal deal = new HistoryDeal(d.game, logic.getGamersSize());
        deal.points[gamer] = points;
        // The game's state is changed on the render thread; the total is read after onRenderThread
        // has come back.
        HeadlessGdx.onRenderThread(() -> {
            logic.getGamer(gamer).climbOnCask();
            logic.getGamer(gamer).setOwnGame(true);
            logic.getHistoryGame().add(deal);
        });
        return logic.getHistoryGame().peekTotalLast();
    }

    /**
     * A language entry is either a string or an array whose first item is the text.
     */
    private static String text(JsonValue entry) {
        return entry.isArray() ? entry.asStringArray()[0] : entry.asString();
    }

    private static Image logo(GameDriver d) {
        // The logo is the first Image in the menu table, hidden ones counted.
        return all(menuTable(d), Image.class, false).get(0);
    }

    private static Table menuTable(GameDriver d) {
        // The menu is the root's first child; a panel added before it would be read instead.
        return (Table) d.stage().getRoot().getChildren().first();
    }

    private static String path(Actor actor) {
        // A table's background and an image's drawable must both be TextureRegionDrawables of a
        // texture loaded from a file, or the casts fail.
        TextureRegionDrawable drawable = (TextureRegionDrawable) (actor instanceof Table ? ((Table) actor).getBackground()
                : ((Image) actor).getDrawable());
        return ((FileTextureData) drawable.getRegion().getTexture().getTextureData()).getFileHandle().path();
    }
}
