/*
 * Holds the cards played to the table in one trick, along with parallel lists for each card's
 * table place, the index it came from and its target x, y and rotation. addCardFrom records a
 * card's place and source index and has calculatePos append its target position. reposition then
 * animates card i to entry i of those lists, so the i-th card in the set must line up with the
 * i-th addCardFrom call. getIndexWhoseTrick picks the winner of a three-card trick. moveAllTo
 * empties the set and clears every list for the next trick.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

class TableCards extends BaseCardsSet {

    // места для карт на столе (позиция)
    final ArrayList<Integer> numberPlaces = new ArrayList<>();

//    куда карта должна встать на столе
    final ArrayList<Float> outDx = new ArrayList<>();
    final ArrayList<Float> outDy = new ArrayList<>();
    final ArrayList<Float> outRotate = new ArrayList<>();
    final ArrayList<Integer> fromCurrentIndex = new ArrayList<>();

    /**
     * Starts with all per-card lists empty, the same state moveAllTo leaves behind.
     */
    TableCards() {
        super();
        clear();
    }

    //    вычисление позиции для карты на столе по номеру
    private void calculatePos(int place) {
        // The place must be 0, 1 or 2, or get(place) throws. For place 1, x is SCREEN_WIDTH/2 -
        // MARGINX - CARD_WIDTH*0.5 plus INTERFACE_OFFSET_XHALF, half a card left of place 0.
        ArrayList<Float> listOutDx = new ArrayList<>();
        listOutDx.add(PlayCards.SCREEN_WIDTH / 2f - PlayCards.MARGINX);
        listOutDx.add(PlayCards.SCREEN_WIDTH / 2f - PlayCards.MARGINX - PlayCards.CARD_WIDTH * 0.5f);
        listOutDx.add(PlayCards.SCREEN_WIDTH / 2f - PlayCards.MARGINX + PlayCards.CARD_WIDTH * 0.5f);

        ArrayList<Float> listOutDy = new ArrayList<>();
        listOutDy.add(PlayCards.SCREEN_HEIGHT / 2f - PlayCards.CARD_HEIGHT / 2f);
        listOutDy.add(PlayCards.SCREEN_HEIGHT / 2f - PlayCards.CARD_HEIGHT / 10f);
        listOutDy.add(PlayCards.SCREEN_HEIGHT / 2f - PlayCards.CARD_HEIGHT / 7f);

        ArrayList<Float> listOutRotate = new ArrayList<>();
        // Place 0 is tilted between -10 and 10 degrees, place 1 between 30 and 60, and place 2
        // between -60 and -30. The random values are drawn again on each call.
        listOutRotate.add(Float.valueOf(MathUtils.random(0, 20)) - 10);
        listOutRotate.add(Float.valueOf(MathUtils.random(30, 60)));
        listOutRotate.add(-Float.valueOf(MathUtils.random(30, 60)));

        this.outDx.add(listOutDx.get(place) + PlayCards.INTERFACE_OFFSET_XHALF);
        this.outDy.add(listOutDy.get(place));
        this.outRotate.add(listOutRotate.get(place));
    }

    //    очистка данных об отображении карт на столе
    private void clear() {
        this.debug.write("clear()");
        this.numberPlaces.clear();
        this.fromCurrentIndex.clear();
        this.outDx.clear();
        this.outDy.clear();
        this.outRotate.clear();
    }

    //    добавляет карту с индексом fromIndex из currentIndex на стол, на позицию place
    void addCardFrom(int fromIndex, int place) {
        this.numberPlaces.add(place);
        this.fromCurrentIndex.add(fromIndex);
        this.calculatePos(place);     //вычисляем позицию карты на столе (по порядковому номеру на столе)
    }

    //    возвращает индекс игрока, забравшего взятку
    int getIndexWhoseTrick(int trump) {
        int indexWhoseTrick;
        // Card 0 is the led card and needs exactly three cards. If only card 1 or only card 2
        // beats it, that card's source index wins. If both beat it, the higher of the two wins. If
        // neither does, card 0's player takes the trick.
        if (peek(1).isHigher(peek(0), trump) && !peek(2).isHigher(peek(0), trump))
            indexWhoseTrick = fromCurrentIndex.get(1);
        else if (peek(2).isHigher(peek(0), trump) && !peek(1).isHigher(peek(0), trump))
            indexWhoseTrick = fromCurrentIndex.get(2);
        else if (peek(1).isHigher(peek(0), trump) && peek(2).isHigher(peek(0), trump))
            if (peek(1).isHigher(peek(2), trump))
                indexWhoseTrick = fromCurrentIndex.get(1);
            else
                indexWhoseTrick = fromCurrentIndex.get(2);
        else
            indexWhoseTrick = fromCurrentIndex.get(0);
        return indexWhoseTrick;
    }

    //    перекладывает все карты со стола в другой набор и очищает данные стола
    @Override
    void moveAllTo(BaseCardsSet destDeck) {
        Card card;
        // Pops from the front until pop returns null, so cards reach destDeck in the order they
        // were played.
        while (true) {
            card = pop(0);
            if (card == null)
                break;
            destDeck.push(card);
        }
        // Clears the lists so stale positions and source indexes do not carry over to the next
        // trick.
        this.clear();
    }

    //    переставляем карты в пакет на свое место
    @Override
    protected void reposition(float duration) {
        for (int i = 0; i < getSize(); i++) {
            // Gives each card a z-index of 100+i, so each later card draws over the earlier ones.
            peek(i).setZIndex(100 + i);
            // Cards still face down are turned face up as they move to the table.
            if (!peek(i).isVisiblePicture())
                peek(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            peek(i).addAction(Actions.parallel(Actions.moveTo(outDx.get(i),  outDy.get(i), duration, Interpolation.pow3),
                              Actions.rotateTo(outRotate.get(i), duration, Interpolation.pow3)));
        }
    }

    @Override
    void startAnimation(float duration) {
        reposition(duration);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("[");
        for (int i = 0; i < getSize(); i++) {
            stringBuilder.append(peek(i).toString()).append(":").append(fromCurrentIndex.get(i));
            if (i < getSize() - 1)
                stringBuilder.append(",");
        }
        return stringBuilder.append("]").toString();
    }
}
