/*
 * Runs as the libGDX entry point for the card game. The constructor builds the main menu screen
 * and the settings, contracts and statistics objects. create() then initializes those three, fits
 * the screen size, switches off UI debug output and opens the main menu. The fitted size is
 * written into static fields of PlayCards, which later steps read. Other classes reach the shared
 * ctc, stg and stat fields through this instance, can rebuild the main menu with
 * recreateMainMenu() and can bring it back with showMainMenu().
 */
package vlad.games.thousand;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ParseUI;

public class ThousandGame extends Game {
    private static final String TAG = "__DEBUG__ ThousandGame";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    private final String version;
    final PlatformInterface andrImpl;
    private MainMenuScreen scrMainMenu;
    Contracts ctc;
    Settings stg;
    Statistic stat;

    // Ctor
    public ThousandGame(PlatformInterface andrImpl, String version, boolean isGooleAndroid) {
        this.version = version;
        this.andrImpl = andrImpl;

        // The screen is only constructed here; its create() waits until the libGDX create()
        // callback has run.
        scrMainMenu = new MainMenuScreen(this);
        ctc = new Contracts();
        stg = new Settings(this);
        stat = new Statistic();
        GameUI.setGoogleAndroid(isGooleAndroid);
    }

    // Вычисление параметров экрана.
    private void setScreenParams() {
        // Подгонка размеров экрана под соотношение сторон устройства
        Vector2 vector = GameUI.aspectRatioScreen(
                new Vector2(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT));
        PlayCards.SCREEN_WIDTH  = (int) vector.x;
        PlayCards.SCREEN_HEIGHT = (int) vector.y;
        debug.write("create(), deviceWidth:%s, deviceHeight:%s, SCREEN_WIDTH:%s, SCREEN_HEIGHT:%s",
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
    }

    // Вызывается при создании приложения.
    @Override
    public void create() {
        // Читаем настройки, контракты и статистику
        stg.init();
        ctc.init();
        stat.init();

        setScreenParams();
        GameUI.setDebug(false);
        ParseUI.setDebug(false);
        MyUI.setDebug(false);
        GameUI.setScreenSize(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);

        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        scrMainMenu.create();
        this.setScreen(scrMainMenu);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Game.dispose() only hides the current screen, so the screen is disposed explicitly
        // afterwards.
        this.getScreen().dispose();
    }

    public String getLanguage() {
        return stg.getLanguage();
    }

    String getVersion() { return this.version; }

    // Пересоздание главного меню.
    void recreateMainMenu() {
        debug.write("recreateMainMenu()");
        try {
            // The field is replaced before create() runs, so if create() throws, the new, partly
            // created screen stays in scrMainMenu. The error is only logged, and the screen
            // currently shown is not changed.
            scrMainMenu = new MainMenuScreen(this);
            scrMainMenu.create();
            debug.write("    recreateMainMenu(), after create()");
        } catch (Exception e) {
            debug.write("    recreateMainMenu(), Exception:%s", e.toString());
        }
    }

    @Override
    public void render() {
        super.render();
    }

    // Открытие основного меню
    void showMainMenu() {
        debug.write("showMainMenu()");
        // postRunnable defers setScreen to the render thread on a later frame, where the hide()
        // and show() of the screens are run.
        new Thread(() -> Gdx.app.postRunnable(() -> {   // смена экрана в потоке рендера
            try {
                setScreen(scrMainMenu);
                debug.write("    showMainMenu(), after setScreen");
            } catch (Exception e) {
                debug.write("    showMainMenu(), Exception:%s",
                        e.toString());
            }
        })).start();
    }
}
