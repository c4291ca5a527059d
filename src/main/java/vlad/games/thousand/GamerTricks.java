/*
 * A card set whose reposition step is empty, so its cards are never laid out by it.
 */
package vlad.games.thousand;

class GamerTricks extends BaseCardsSet {

    @Override protected void reposition(float duration) {

    } //reposition
} //GamerTricks
