/*
 * A player's cards, straightened as they arrive and optionally kept sorted; reposition does no
 * layout.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class GamerCards extends BaseCardsSet {
    private boolean sortable = false;

    public boolean isSortable() {
        return sortable;
    }

    /**
     * Re-sorts the whole set after every insert while sortable is on.
     */
    @Override
    public void push(Card card) {
        if (card.getRotation() != 0) {
            card.addAction(Actions.rotateTo(0, 0.5f, Interpolation.pow3));
        }

        super.push(card);

        if (sortable) {
            sort();
        }
    }

    @Override
    protected void reposition(float duration) {
    }

    void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

}
