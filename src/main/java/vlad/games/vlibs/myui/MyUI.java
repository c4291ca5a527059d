package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

/**
 * Картинки, цвета и показ/скрытие актеров scene2d
 */
public class MyUI {

    private static final String TAG = "__DEBUG__ MyUI";
    private static DebugGdx debug = new DebugGdx(false, TAG);

    public static void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, TAG);
    }

    // Текстура из assets; holder хранит ее (одну на путь) до своего dispose
    public static Texture createTexture(String path, Skin holder) {
        // One texture per path. A repeat call returns the stored one, so the filter and the debug
        // line apply only on the first load.
        if (holder.has(path, Texture.class))
            return holder.get(path, Texture.class);
        Texture texture = new Texture(Gdx.files.internal(path));
        // Linear filtering for both shrinking and enlarging smooths pictures drawn at another
        // size.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        holder.add(path, texture);
        debug.write("createTexture(), path:%s, %sx%s", path, texture.getWidth(), texture.getHeight());
        return texture;
    }

    // Картинка из assets; null, если файла нет
    public static Image createImage(String path, Skin holder) {
        // Checked first so that a missing file gives null instead of failing inside Texture.
        if (!Gdx.files.internal(path).exists()) {
            debug.write("createImage(), no file:%s", path);
            return null;
        }
        return new Image(createTexture(path, holder));
    }

    // Картинка из папки языка (eng/, rus/)
    public static Image createImage(String languageFolder, String name, Skin holder) {
        // languageFolder must end with a separator: "eng/" + "menu.png" gives "eng/menu.png".
        return createImage(languageFolder + name, holder);
    }

    // Картинка из drawable скина, вписанная в свой размер с сохранением пропорций
    public static Image createImageFit(Skin skin, String drawable) {
        return new Image(skin.getDrawable(drawable), Scaling.fit);
    }

    // RRGGBB -> RGBA8888 (непрозрачный) для new Color(int)
    public static int hexColor(String hex) {
        // "ff8000" gives 0xff8000 << 8 | 0xff = 0xff8000ff. Only six hex digits fit; the shift
        // drops anything above them.
        return Integer.parseInt(hex, 16) << 8 | 0xff;
    }

    public static void setTableParams(Table table, boolean isVisible, boolean isDebug) {
        table.setVisible(isVisible);
        table.setDebug(isDebug);
    }

    /**
     * Показ (скрытие) актера. Показ прячет видимых актеров behind и запоминает их в актере;
     * скрытие снова показывает тех, кого спрятал его показ. Null пропускается.
     */
    @SuppressWarnings("unchecked")
    public static void showActor(boolean isShow, Actor actor, Actor... behind) {
        if (actor == null)
            return;
        actor.setVisible(isShow);
        // The user object holds the actors hidden by the last show. Showing replaces any other
        // user object, and hiding always clears it to null.
        Array<Actor> hidden = actor.getUserObject() instanceof Array
                ? (Array<Actor>) actor.getUserObject() : new Array<>();
        if (isShow) {
            // A second show adds to the same list. Actors it already hid are not visible any more,
            // so they are not added twice.
            for (Actor a : behind)
                if (a != null && a.isVisible()) {
                    a.setVisible(false);
                    hidden.add(a);
                }
            actor.setUserObject(hidden);
        } else {
            // Every actor hidden since the last hide comes back, and the list is dropped, so a
            // second hide restores nothing.
            for (Actor a : hidden)
                a.setVisible(true);
            actor.setUserObject(null);
        }
    }

    // Доступность актеров: недоступные не нажимаются и затемнены
    public static void showActorEnabled(boolean isEnabled, Actor... actors) {
        for (Actor actor : actors) {
            if (actor == null)
                continue;
            // A Button is also set disabled so that it draws its disabled style;
            // Touchable.disabled alone only stops touch events.
            if (actor instanceof Button)
                ((Button) actor).setDisabled(!isEnabled);
            actor.setTouchable(isEnabled ? Touchable.enabled : Touchable.disabled);
            // Enabling resets the colour to plain white, which overwrites any tint set elsewhere.
            if (isEnabled)
                actor.setColor(1, 1, 1, 1);
            else
                actor.setColor(0.5f, 0.5f, 0.5f, 0.7f);
        }
    }
}
