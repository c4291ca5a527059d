/*
 * Holds static state that every screen shares: the current language map, the store flag and the
 * virtual screen size. Each widget factory looks its key up twice, once for the text and once for
 * an optional "_scale" entry that sets the font scale. Call setLanguageHashMap before building
 * widgets, or each key shows as ??key??. Full-screen panels take the size last given to
 * setScreenSize, which aspectRatioScreen can compute. Textures made here are stored in a holder
 * skin supplied by the caller.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;

/**
 * Виджеты игры с переводом (тексты languages.json), размеры виртуального экрана, платформа
 */
public class GameUI {

    private static final String TAG = "__DEBUG__ GameUI";
    /**
     * Logging is off by default, so nothing is written until setDebug(true) replaces this helper.
     */
    private static DebugGdx debug = new DebugGdx(false, TAG);

    /**
     * Example: the key "play" reads its font scale from "play_scale".
     */
    private static final String SCALE_SUFFIX = "_scale";

    /**
     * The map starts empty, so every lookup misses until a language map is set.
     */
    private static HashMap<String, String> language = new HashMap<>();
    /**
     * This defaults to false, so until setGoogleAndroid(true) is called an Android build counts as
     * Huawei.
     */
    private static boolean isGoogleAndroid;
    private static float screenWidth;
    private static float screenHeight;

    public static void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, TAG);
    }

    // Android-сборка для Google Play (иначе Android - это Huawei AppGallery)
    public static void setGoogleAndroid(boolean isGoogle) {
        isGoogleAndroid = isGoogle;
    }

    public static boolean isAndroidApp() {
        // Both store checks require the Android type, so desktop and iOS are neither Google nor
        // Huawei.
        return Gdx.app.getType() == Application.ApplicationType.Android && isGoogleAndroid;
    }

    public static boolean isHuaweiApp() {
        return Gdx.app.getType() == Application.ApplicationType.Android && !isGoogleAndroid;
    }

    public static boolean isIosApp() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    // Тексты текущего языка: ключ -> текст, ключ_scale -> масштаб шрифта
    public static void setLanguageHashMap(HashMap<String, String> hashMap) {
        // The map is kept by reference, so later changes to the caller's map show up in
        // translations.
        language = hashMap;
    }

    // Перевод ключа; ключ без перевода виден на экране как ??ключ??
    public static String getTranslate(String key) {
        String text = language.get(key);
        // A missing key yields a visible marker rather than null, so widgets never receive null
        // text.
        if (text == null) {
            debug.write("getTranslate(), no translation for key:%s", key);
            return "??" + key + "??";
        }
        return text;
    }

    // Масштаб шрифта ключа; без масштаба - обычный размер 1
    public static float getScale(String key) {
        String scale = language.get(key + SCALE_SUFFIX);
        // A value such as "0.8" gives 0.8f; a value that is not a number makes Float.parseFloat
        // throw NumberFormatException.
        return scale == null ? 1f : Float.parseFloat(scale);
    }

    // Размер виртуального экрана (размер панелей и фона)
    public static void setScreenSize(float width, float height) {
        screenWidth = width;
        screenHeight = height;
    }

    // Виртуальный экран, растянутый по одной стороне под соотношение сторон устройства
    public static Vector2 aspectRatioScreen(Vector2 screen) {
        float deviceWidth = Gdx.graphics.getWidth();
        float deviceHeight = Gdx.graphics.getHeight();
        // A copy is made so the caller's vector is never changed.
        Vector2 result = new Vector2(screen);
        // Before the window size is known the width or height can be 0; returning early keeps the
        // original size and avoids dividing by zero.
        if (deviceWidth <= 0 || deviceHeight <= 0)    // размер устройства неизвестен
            return result;
        // The aspect ratios are compared by cross-multiplying. For screen 1280x720 on a 2400x1080
        // device, 1,728,000 > 1,382,400, so x = 720*2400/1080 = 1600, giving 1600x720. At equal
        // aspect the else branch recomputes y unchanged: 1920x1080 gives y = 720.
        if (deviceWidth * screen.y > screen.x * deviceHeight)
            result.x = screen.y * deviceWidth / deviceHeight;   // устройство шире - добавляем ширину
        else
            result.y = screen.x * deviceHeight / deviceWidth;   // устройство уже - добавляем высоту
        debug.write("aspectRatioScreen(), device:%sx%s, screen:%s", deviceWidth, deviceHeight, result);
        return result;
    }

    public static TextButton createTextButton(String key, Skin skin) {
        return createTextButton(key, skin, "default");
    }

    public static TextButton createTextButton(String key, Skin skin, String style) {
        TextButton button = new TextButton(getTranslate(key), skin, style);
        button.getLabel().setFontScale(getScale(key));
        return button;
    }

    public static Label createLabel(String key, Skin skin) {
        return createLabel(key, skin, "default");
    }

    public static Label createLabel(String key, Skin skin, String style) {
        Label label = new Label(getTranslate(key), skin, style);
        label.setFontScale(getScale(key));
        return label;
    }

    // Метка с цветовой разметкой [#RRGGBB]
    public static Label createLabelMarkup(String key, Skin skin) {
        Label label = createLabel(key, skin);
        // markupEnabled belongs to the font data, so it stays on for every widget drawn with that
        // skin font, not only this label.
        label.getStyle().font.getData().markupEnabled = true;
        return label;
    }

    public static CheckBox createCheckBox(String key, Skin skin) {
        CheckBox checkBox = new CheckBox(getTranslate(key), skin);
        checkBox.getLabel().setFontScale(getScale(key));
        return checkBox;
    }

    public static TextField createTextField(String key, Skin skin) {
        // A text field gets no font scale; the translation becomes its initial text.
        return new TextField(getTranslate(key), skin);
    }

    // Список из переводов ключей, в порядке ключей
    public static SelectBox<String> createSelectBox(Skin skin, String... keys) {
        // Item i is the translation of keys[i], so the selected index maps back to the key order.
        String[] items = new String[keys.length];
        for (int i = 0; i < keys.length; i++)
            items[i] = getTranslate(keys[i]);
        SelectBox<String> selectBox = new SelectBox<>(skin);
        selectBox.setItems(items);
        return selectBox;
    }

    /**
     * Кнопка с картинкой из файла и переводом ключа
     * @param holder - хранит текстуру картинки до dispose
     * @param background - drawable скина под кнопкой
     * @param isImageTop - картинка над текстом (иначе слева)
     */
    public static ImageTextButton createImageTextButton(String key, Skin holder, Skin skin, String background,
                                                        String image, float pad, boolean isImageTop) {
        // The font and colour come from the skin's default TextButtonStyle; the background is the
        // only button drawable, so there is no pressed or checked look.
        TextButton.TextButtonStyle textStyle = skin.get(TextButton.TextButtonStyle.class);
        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(
                skin.getDrawable(background), null, null, textStyle.font);
        style.fontColor = textStyle.fontColor;
        style.imageUp = new TextureRegionDrawable(MyUI.createTexture(image, holder));

        ImageTextButton button = new ImageTextButton(getTranslate(key), style);
        button.getLabel().setFontScale(getScale(key));
        // The default layout is removed so the image and label can be re-added with padding. row()
        // puts the label under the image; without it the label sits to the right.
        button.clearChildren();
        button.add(button.getImage()).pad(pad);
        if (isImageTop)
            button.row();
        button.add(button.getLabel()).pad(pad);
        return button;
    }

    /**
     * Затемняющая панель размером с экран
     * @param drawable - имя черной заливки в holder (создается при первом вызове)
     * @param alpha - прозрачность заливки
     */
    public static Table createTable(String drawable, float alpha, Skin holder) {
        // The 1x1 black texture is created once per name and kept in holder; later calls reuse it.
        if (!holder.has(drawable, Texture.class)) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.BLACK);
            pixmap.fill();
            holder.add(drawable, new Texture(pixmap));
            // The Pixmap can be disposed here because the Texture has already uploaded its pixels.
            pixmap.dispose();
        }
        Table table = new Table();
        // Tinting white with the given alpha scales the black fill's opacity; for example, alpha
        // 0.5 dims what lies behind by half.
        table.setBackground(holder.newDrawable(drawable, new Color(1, 1, 1, alpha)));
        // The size is 0x0 until setScreenSize has been called.
        table.setSize(screenWidth, screenHeight);
        return table;
    }

    // Фон размером с экран из картинки
    public static Table createTableBackground(String image, Skin holder) {
        Table table = new Table();
        table.setBackground(new TextureRegionDrawable(MyUI.createTexture(image, holder)));
        table.setSize(screenWidth, screenHeight);
        return table;
    }
}
