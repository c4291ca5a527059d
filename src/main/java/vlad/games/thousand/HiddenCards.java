/*
 * Lays out the hidden cards in a centred row and can show a faded message label over them.
 * reposition() places and animates the cards, choosing face up or face down from the
 * visiblePicture flag. It then fits the label over the row. setMessageText() shows the label only
 * while the cards are face down and present.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

class HiddenCards extends BaseCardsSet {

    private Label lbMessage;
    private final Skin skin;
    private boolean visiblePicture;

    HiddenCards(final Skin _skin) {
        skin = _skin;
        visiblePicture = false;
        createLabel();
    } //HiddenCards

    private void createLabel() {
        lbMessage = new Label("", skin, "gamer_message");
        lbMessage.setAlignment(Align.center);
        lbMessage.setFontScale(0.3f);
        lbMessage.setText("");
        lbMessage.setDebug(false);

        // The label starts fully transparent and invisible, so nothing shows until
        // setMessageText() fades it in.
        lbMessage.addAction(Actions.sequence(
                Actions.fadeOut(0),
                Actions.visible(false)
        ));

        group.addActor(lbMessage);
    } //createLabel

    void hideMessage() {
        lbMessage.addAction(Actions.sequence(
                Actions.fadeOut(0.25f),
                Actions.visible(false)
        ));
        lbMessage.setText("");
    } //hideMessage

    boolean isVisiblePicture() {
        return visiblePicture;
    } //isVisiblePicture

    @Override
    protected void reposition(float duration) {
        int activeCards = getSize();
        float delay = 0;
        float cellStartX = PlayCards.MARGINX;
        float finishX = PlayCards.MARGINX + PlayCards.CARD_WIDTH + PlayCards.CARD_WIDTH;
        float p0_y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2f;
        float delta = duration / activeCards;

        float dx = PlayCards.CARD_WIDTH * 0.2f;
        // Row width is cards plus gaps of 20% of a card; for 3 cards that is 3.4 card widths.
        float w = PlayCards.CARD_WIDTH * activeCards + dx * (activeCards - 1);

        // When the row would run past the right margin, the gap is shrunk and can go negative, so
        // cards overlap enough to fit; otherwise the row is centred.
        if (w + finishX >= PlayCards.SCREEN_WIDTH - PlayCards.MARGINX) {
            dx = (PlayCards.SCREEN_WIDTH - finishX - PlayCards.CARD_WIDTH * getSize() - PlayCards.MARGINX) / (activeCards - 1);
        } else {
            finishX = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 6 - PlayCards.CARD_WIDTH - PlayCards.CARD_WIDTH * activeCards) / 2
                    + PlayCards.MARGINX + PlayCards.CARD_WIDTH + PlayCards.INTERFACE_OFFSET_XHALF;
        }

        float startX = finishX - cellStartX;
        float p0_x = startX;

        for (int i = 0; i < getSize(); i++) {
            delay = delay + delta;
            peek(i).setVisible(true);
            peek(i).setRotation(0);
            peek(i).setColor(1f, 1f, 1f, 1f);
            // Rising z-index draws each later card over the earlier one when they overlap.
            peek(i).setZIndex(100 + i);

            if (visiblePicture)
                peek(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            else
                peek(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);

            // Duration grows with i, so cards arrive left to right one after another.
            peek(i).addAction(Actions.moveTo(p0_x, p0_y, delay, Interpolation.pow3));
            p0_x = p0_x + PlayCards.CARD_WIDTH + dx;
        } //for

        lbMessage.toFront();
        // The label spans the laid-out row and covers the middle half of the card height, placed
        // in front of the cards.
        lbMessage.setBounds(startX, p0_y + PlayCards.CARD_HEIGHT / 4f, (p0_x - finishX),
                PlayCards.CARD_HEIGHT / 2f);
    } //reposition

    void setMessageText(String _text) {
        // No message while the faces are shown, when there are no cards, or for empty text.
        if (visiblePicture || getSize() == 0 || _text.isEmpty()) {
            hideMessage();
        } else {
            // A fade-out that hideMessage queued just before would otherwise hide this message.
            lbMessage.clearActions();
            lbMessage.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.fadeIn(0.25f)
            ));
            lbMessage.setText(_text);
        }
    } //setMessageText

    void setVisiblePicture(boolean _visiblePicture) {
        visiblePicture = _visiblePicture;
    } //setVisiblePicture

    @Override
    void startAnimation(float duration) {
        reposition(duration);
    } //startAnimation

} //HiddenCards
