/*
 * Starts the game in a 1280x720 window titled Thousand, with a null platform object and false as
 * the game's third argument.
 */
package vlad.games.thousand;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

// Запуск на десктопе: игра без платформы (ни рекламы, ни магазина)
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Thousand");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new ThousandGame(null, BuildConfig.VERSION_NAME, false), config);
    }
}
