/*
 * Sends every card in the set off past the right edge of the screen, vertically centred. Each card
 * fades its picture, turns 90 degrees and then becomes invisible. Later cards get longer moves, so
 * they land one after another in a slightly offset stack.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class Heap extends BaseCardsSet {

    @Override
    protected void reposition(float duration) {
        float delay = 0;
        // Target lies 10% of the screen width beyond the visible area, so the cards leave the
        // view.
        float p0_x = PlayCards.MARGINX + PlayCards.SCREEN_WIDTH + PlayCards.SCREEN_WIDTH * 0.1f;
        float p0_y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2f;
        float dx = 0.2f;
        // The last card finishes 0.4 s before the duration ends; with 8 cards and 2.0 s each step
        // adds 0.2 s.
        float delta = (duration - 0.4f) / getSize();

        for (int i = 0; i < getSize(); i++) {
            delay = delay + delta;
            peek(i).setColor(1f, 1f, 1f, 1f);
            peek(i).hidePicture(0.5f);
            // The growing "delay" is used as the move duration, not as a wait: card i travels for
            // (i+1)*delta seconds.
            peek(i).addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(p0_x, p0_y, delay, Interpolation.pow3),
                            Actions.rotateTo(90, delay, Interpolation.pow3)
                    ),
                    Actions.visible(false)
            ));
            p0_x = p0_x + dx;
        } //for
    } //reposition

} //Heap
