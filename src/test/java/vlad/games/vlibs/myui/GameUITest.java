/*
 * Tests GameUI's widget factory and screen sizing on the headless backend. The widget test loads a
 * small language map and builds a minimal skin on the render thread, then reads back text and font
 * scale. The screen test swaps Gdx.graphics for a mock device whose size it changes between calls.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import vlad.games.HeadlessGdx;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class GameUITest {

    // A widget shows its key's translation at the key's scale; without a scale the font keeps its
    // size, without a translation the key shows marked; select box items keep the keys' order.
    @Test
    public void widgetsShowTranslationsAtTheirScale() {
        HashMap<String, String> texts = new HashMap<>();
        texts.put("btnOK", "OK");
        texts.put("btnOK_scale", "0.8");
        texts.put("lbStat", "Statistics");
        texts.put("sbBotEasy", "Easy");
        texts.put("sbBotHard", "Hard");
        // Set before any widget is made, as each create call takes its text and its _scale entry
        // from this map.
        GameUI.setLanguageHashMap(texts);
        // Font and textures need a GL context, so they are made on the render thread.
        HeadlessGdx.onRenderThread(() -> {
            Skin skin = new Skin();
            BitmapFont font = new BitmapFont();
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            TextureRegionDrawable white = new TextureRegionDrawable(new Texture(pixmap));
            skin.add("default", new Label.LabelStyle(font, Color.WHITE));
            skin.add("default", new TextButton.TextButtonStyle(null, null, null, font));
            skin.add("default", new SelectBox.SelectBoxStyle(font, Color.WHITE, null,
                    new ScrollPane.ScrollPaneStyle(), new List.ListStyle(font, Color.WHITE, Color.GRAY, white)));

            TextButton button = GameUI.createTextButton("btnOK", skin);
            assertEquals("OK", button.getText().toString());
            // 0.8 comes from the btnOK_scale entry; a delta of 0 demands an exact match.
            assertEquals(0.8f, button.getLabel().getFontScaleX(), 0);

            Label label = GameUI.createLabel("lbStat", skin);
            assertEquals("Statistics", label.getText().toString());
            // With no lbStat_scale entry the scale stays 1.
            assertEquals(1f, label.getFontScaleX(), 0);

            String missing = GameUI.createLabel("lbAbsent", skin).getText().toString();
            assertTrue(missing.contains("lbAbsent"));
            // Contains the key yet differs from it, so the test holds for any marking added around
            // it.
            assertNotEquals("lbAbsent", missing);

            SelectBox<String> levels = GameUI.createSelectBox(skin, "sbBotEasy", "sbBotHard");
            // Index 1 is the second key, sbBotHard, so its translation is the selection.
            levels.setSelectedIndex(1);
            assertEquals("Hard", levels.getSelected());
        });
    }

    // The virtual screen grows on one side to the device's aspect ratio; an unknown (0x0) device
    // leaves it as it is.
    @Test
    public void screenFitsTheDeviceAspectRatio() {
        // 2400x1080 is wider than the 2048x1152 base, so the width grows: 1152 * 2400 / 1080 =
        // 2560, and the height stays.
        int[] device = {2400, 1080};
        Graphics graphics = Gdx.graphics;
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return device[0];
            }

            @Override
            public int getHeight() {
                return device[1];
            }
        };
        try {
            assertEquals(new Vector2(2560, 1152), GameUI.aspectRatioScreen(new Vector2(2048, 1152)));
            // 1024x768 is narrower than the base, so the height grows: 2048 * 768 / 1024 = 1536.
            device[0] = 1024;
            device[1] = 768;
            assertEquals(new Vector2(2048, 1536), GameUI.aspectRatioScreen(new Vector2(2048, 1152)));
            device[0] = 0;
            device[1] = 0;
            assertEquals(new Vector2(2048, 1152), GameUI.aspectRatioScreen(new Vector2(2048, 1152)));
        } finally {
            // Restores the original Gdx.graphics even when an assert fails, so later tests see it.
            Gdx.graphics = graphics;
        }
    }
}
