/*
 * Tests MatrixButtons, a scroll pane of image buttons with the selected one marked, on the
 * headless render thread. Buttons are reached only through foreach, which sets the current index
 * and button before each callback, so the button helper scans for an index. Clicks are simulated
 * by firing raw touch events at a button.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;
import vlad.games.HeadlessGdx;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MatrixButtonsTest {

    /**
     * Two empty 20x20 textures stand for the selected and unselected marks; the tests tell them
     * apart by identity, not by pixels.
     */
    private static Skin skin() {
        Skin skin = new Skin();
        skin.add("select", new Texture(new Pixmap(20, 20, Pixmap.Format.RGBA8888)));
        skin.add("blank", new Texture(new Pixmap(20, 20, Pixmap.Format.RGBA8888)));
        skin.add("default", new ScrollPane.ScrollPaneStyle());
        return skin;
    }

    /**
     * Gives null when no button has that index.
     */
    private static ImageButton button(MatrixButtons matrix, int index) {
        ImageButton[] found = new ImageButton[1];
        matrix.foreach(() -> {
            if (matrix.getCurrentIndexBtn() == index) found[0] = matrix.getCurrentBtn();
        });
        return found[0];
    }

    /**
     * Fires a bare event of the given type straight at the actor; the tests pair touchDown with
     * touchUp to make a click.
     */
    private static void fire(Actor actor, InputEvent.Type type) {
        InputEvent event = new InputEvent();
        event.setType(type);
        actor.fire(event);
    }

    // foreach visits every button in order; a click selects its button, moves the mark and calls
    // onSelect, while setSelectedIndex selects without the call.
    @Test
    public void clickSelectsAndCallsBack() {
        HeadlessGdx.onRenderThread(() -> {
            Skin skin = skin();
            int[] calls = {0};
            // Five buttons, as the visit list below shows; the last argument is the onSelect
            // callback, counted in calls.
            MatrixButtons matrix = new MatrixButtons(skin, "select", "blank", 5, 2, -1, 5, () -> calls[0]++);
            new Stage().addActor(matrix.getScrollPane());
            ArrayList<Integer> visited = new ArrayList<>();
            matrix.foreach(() -> visited.add(matrix.getCurrentIndexBtn()));
            assertEquals(Arrays.asList(0, 1, 2, 3, 4), visited);

            matrix.setSelectedIndex(1);
            assertEquals(0, calls[0]);

            ImageButton third = button(matrix, 3);
            fire(third, InputEvent.Type.touchDown);
            fire(third, InputEvent.Type.touchUp);
            assertEquals(3, matrix.getSelectedIndex());
            assertEquals(1, calls[0]);
            // The mark is the last child of the button's parent: after clicking 3 it shows select
            // there and blank on the earlier selection 1.
            assertSame(skin.getDrawable("select"), ((Image) third.getParent().getChildren().peek()).getDrawable());
            assertSame(skin.getDrawable("blank"),
                    ((Image) button(matrix, 1).getParent().getChildren().peek()).getDrawable());
        });
    }

    // A panel not yet laid out (never drawn) still scrolls to bring the selected button into view.
    @Test
    public void scrollToSelectedShowsTheSelection() {
        HeadlessGdx.onRenderThread(() -> {
            // Ten 20-pixel buttons side by side in a 50-wide pane, so index 8 lies past the
            // visible width.
            MatrixButtons matrix = new MatrixButtons(skin(), "select", "blank", 10, 1, -1, 5, () -> {});
            Table panel = new Table();
            panel.add(matrix.getScrollPane()).width(50);
            panel.setSize(50, 50);

            matrix.setSelectedIndex(8);
            matrix.scrollToSelected();
            float x = button(matrix, 8).getParent().getX();
            float scroll = matrix.getScrollPane().getScrollX();
            // The selected button's left edge x and its right edge x + 20 must both fall inside
            // the visible window from scroll to scroll + 50.
            assertTrue(scroll > 0 && scroll <= x && x + 20 <= scroll + 50);

            matrix.scrollToBegin();
            // Delta 0: scrollToBegin must land exactly on 0.
            assertEquals(0, matrix.getScrollPane().getScrollX(), 0);
        });
    }
}
