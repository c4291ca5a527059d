package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vlad.games.HeadlessGdx;
import vlad.games.vlibs.myui.GameUI;

import static org.junit.Assert.assertNotNull;

/**
 * Test driver: the game as DesktopLauncher builds it (no platform), under the headless backend,
 * with clicks that go through the stage's hit test as a player's would.
 */
final class GameDriver {
    final ThousandGame game;

    /** A first start: the local files (settings, saves, statistics...) are removed first. */
    GameDriver() {
        this(true);
    }

    /**
     * With clean false the local files stay, so a second driver in the same test acts as the next
     * start of the app, which reads what the first one saved.
     */
    GameDriver(boolean clean) {
        HeadlessGdx.start();
        Gdx.graphics.setForegroundFPS(1000);   // frames follow each other without the 60 fps wait
        // stage() and tap() read the processor back, so it must be kept rather than dropped.
        Gdx.input = new MockInput() {     // the headless input forgets its processor
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        // Only the .txt files at the local root are removed; other files and any directories stay.
        if (clean)
            for (FileHandle file : Gdx.files.local("").list(".txt")) file.delete();
        game = new ThousandGame(null, BuildConfig.VERSION_NAME, false);
        HeadlessGdx.onRenderThread(game::create);
    }

    /** The stage that gets the input now (the menu's, or the game screen's). */
    Stage stage() {
        // With a multiplexer, the first processor is taken as the stage; anything that is not a
        // Stage fails the cast.
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof InputMultiplexer)
            processor = ((InputMultiplexer) processor).getProcessors().first();
        return (Stage) processor;
    }

    /** Lets the game run for the given time, frame by frame, with runnables posted between frames. */
    void run(float seconds) {
        // Each frame is rendered as exactly 0.1 s, and a time that is not a multiple rounds up:
        // run(0.15f) renders two frames. Zero or less renders none.
        for (float t = 0; t < seconds; t += 0.1f)
            HeadlessGdx.onRenderThread(() -> game.getScreen().render(0.1f));
    }

    /** A tap on the middle of the actor: whatever the stage hits there gets touch down and up. */
    void click(Actor actor) {
        run(0.1f);      // lays out what has changed since the last frame
        HeadlessGdx.onRenderThread(() -> {
            Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            Stage stage = actor.getStage();
            // The tap goes to whatever lies on top at that point, which can be another actor than
            // the one given. The assert fails only when nothing is there.
            Actor hit = stage.hit(at.x, at.y, true);
            assertNotNull("nothing to tap at " + actor, hit);
            // Touch down comes before touch up, because a ClickListener counts a click only on an
            // up that follows its own down.
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStageX(at.x);
                event.setStageY(at.y);
                hit.fire(event);
            }
            stage.cancelTouchFocus();  // the fired touch up leaves the focus that a real one clears
        });
    }

    /** Taps the shown button (or label) whose text is the translation of the key. */
    void click(String key) {
        // find asserts, so a key whose translation is not shown fails the test here.
        click(find(GameUI.getTranslate(key)));
    }

    /** The shown button or label with this text on the stage that gets the input. */
    Actor find(String text) {
        Actor actor = find(stage().getRoot(), text);
        assertNotNull("no actor shows " + text, actor);
        return actor;
    }

    /**
     * Depth first in child order, and the first match wins. A hidden actor is skipped with all it
     * holds. The text must match exactly.
     */
    static Actor find(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (!child.isVisible()) continue;
            // && binds tighter than ||. A TextButton is tested before the Label inside it, so the
            // button itself is returned.
            if (child instanceof TextButton && text.equals(((TextButton) child).getText().toString())
                    || child instanceof Label && text.equals(((Label) child).getText().toString()))
                return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The game screen's logic (PlayCards keeps it in a private field). */
    GameLogic logic() {
        // Fails with an AssertionError when the current screen has no such field, for example
        // while the menu shows.
        return field(game.getScreen(), "gameLogic");
    }

    /** A private field of one of the game's objects (the screens keep their widgets private). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only in the runtime class itself, not in its superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown actors of a type, in the order of the stage's tree. */
    static <T extends Actor> List<T> all(Group group, Class<T> type) {
        return all(group, type, true);
    }

    /** The actors of a type (only the shown ones, or all), in the order of the stage's tree. */
    static <T extends Actor> List<T> all(Group group, Class<T> type, boolean shownOnly) {
        // A group is listed before the actors it holds.
        List<T> found = new ArrayList<>();
        for (Actor child : group.getChildren()) {
            if (shownOnly && !child.isVisible()) continue;
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Group) found.addAll(all((Group) child, type, shownOnly));
        }
        return found;
    }

    /** A tap on a card through the game screen's input (PlayCards' touchDown and touchUp), as a finger's. */
    void tap(Actor card) {
        run(0.1f);
        HeadlessGdx.onRenderThread(() -> {
            Stage stage = card.getStage();
            stage.getViewport().update(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT, true);  // the headless screen is 0x0
            Vector2 at = stage.stageToScreenCoordinates(card.localToStageCoordinates(new Vector2(card.getWidth() / 2, card.getHeight() / 2)));
            // The touch goes to the game screen's input processor, not to the card's listeners.
            // The coordinates are cut to int, and pointer 0 and button 0 are used.
            Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
        });
    }
}
