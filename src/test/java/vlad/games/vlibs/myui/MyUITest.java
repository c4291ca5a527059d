package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.junit.Test;
import vlad.games.HeadlessGdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MyUITest {

    // The RRGGBB strings of the settings and messages become opaque colours.
    @Test
    public void hexColorIsOpaqueRgb() {
        // Each pair of hex digits is divided by 255: 1c is 28, so green is 28/255, about 0.11.
        // Alpha is 1 whatever the string.
        assertEquals(new Color(1, 0x1c / 255f, 0, 1), new Color(MyUI.hexColor("ff1c00")));
        assertEquals(new Color(0x3c / 255f, 0xc6 / 255f, 0xe1 / 255f, 1), new Color(MyUI.hexColor("3cc6e1")));
    }

    // Showing a panel hides the visible actors behind it; hiding it shows again just those, so a
    // dialog that was closed stays closed, and closing a panel that never opened shows nothing.
    @Test
    public void hidingAPanelShowsWhatItsShowingHid() {
        Actor panel = new Actor();
        Actor menu = new Actor();
        Actor closedDialog = new Actor();
        panel.setVisible(false);
        closedDialog.setVisible(false);

        // Hiding before any show has nothing recorded to restore, so an actor already hidden stays
        // hidden.
        MyUI.showActor(false, new Actor(), closedDialog);
        assertFalse(closedDialog.isVisible());

        // A null among the actors to hide is accepted.
        MyUI.showActor(true, panel, menu, closedDialog, null);
        assertTrue(panel.isVisible());
        assertFalse(menu.isVisible());
        // A repeated show must keep the first record; if it recorded the now-hidden menu afresh,
        // the close below would leave the menu hidden.
        MyUI.showActor(true, panel, menu, closedDialog, null);    // shown again while open
        MyUI.showActor(false, panel, menu, closedDialog, null);
        assertFalse(panel.isVisible());
        assertTrue(menu.isVisible());
        assertFalse(closedDialog.isVisible());
    }

    // A disabled button cannot be touched; enabling it restores it.
    @Test
    public void showActorEnabledDisablesAndEnables() {
        HeadlessGdx.onRenderThread(() -> {
            Button button = new Button(new Button.ButtonStyle());
            MyUI.showActorEnabled(false, button, null);
            assertTrue(button.isDisabled());
            // Disabling sets both the disabled flag and the touchability, and enabling must undo
            // both.
            assertEquals(Touchable.disabled, button.getTouchable());
            MyUI.showActorEnabled(true, button);
            assertFalse(button.isDisabled());
            assertEquals(Touchable.enabled, button.getTouchable());
        });
    }

    // A texture has its file's size (the card size) and is loaded once per holder; a missing
    // image gives null.
    @Test
    public void texturesAreLoadedOnceAndMissingImagesAreNull() {
        // Textures are made on the render thread, as libGDX requires.
        HeadlessGdx.onRenderThread(() -> {
            // A 30x40 image, so the size checks below have known numbers to compare.
            Pixmap pixmap = new Pixmap(30, 40, Pixmap.Format.RGBA8888);
            PixmapIO.writePNG(Gdx.files.local("myui_card.png"), pixmap);
            pixmap.dispose();
            Skin holder = new Skin();

            Texture texture = MyUI.createTexture("myui_card.png", holder);
            assertEquals(30, texture.getWidth());
            assertEquals(40, texture.getHeight());
            // The same holder hands back the same Texture object instead of loading the file
            // again.
            assertSame(texture, MyUI.createTexture("myui_card.png", holder));
            // A missing file under a folder prefix gives null rather than an exception.
            assertNull(MyUI.createImage("eng/", "absent.png", holder));
            holder.dispose();
        });
    }
}
