/*
 * A card set for the putdown area that lays out at most two cards side by side near the screen
 * centre. When the area is empty it shows a centred message label instead. The visiblePicture flag
 * decides whether reposition turns those cards face up or face down. startAnimation just runs
 * reposition with the given duration, and the label is created hidden in the constructor.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

class PutdownCards extends BaseCardsSet {

    private boolean visiblePicture;

    private Label lbMessage;                // label сообщения
    private final Skin skin;

    PutdownCards(Skin skin) {
        this.skin = skin;
        this.visiblePicture = true;
        createLabel();
    }

    private void createLabel() {
        debug.write("createLabel(), PlayCards.INTERFACE_OFFSET_X:%s", PlayCards.INTERFACE_OFFSET_X);
        lbMessage = new Label("", skin, "gamer_message");
        lbMessage.setAlignment(Align.center);
        lbMessage.setFontScale(0.3f);
        lbMessage.setText("");
        lbMessage.setDebug(false);
        lbMessage.toFront();

        // The label starts one card width plus margin and interface offset in from the left and
        // stretches to the right margin. It is vertically centred at card height.
        float xp = PlayCards.CARD_WIDTH + PlayCards.MARGINX + PlayCards.INTERFACE_OFFSET_X;
        float w = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 2f - xp;
        float yp = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2;
        lbMessage.setBounds(xp, yp, w, PlayCards.CARD_HEIGHT);

        // A zero-length fade followed by visible(false) makes the label start out invisible.
        lbMessage.addAction(sequence(fadeOut(0), visible(false)));
        group.addActor(lbMessage);
    }

    void hideMessage() {
        // The fade runs for 0.25 seconds, but the text is cleared at once, so the label fades out
        // empty.
        lbMessage.addAction(sequence(fadeOut(0.25f), visible(false)));
        lbMessage.setText("");
    }

    boolean isVisiblePicture() {
        return visiblePicture;
    }

    @Override
    protected void reposition(float sec) {
        debug.write("PutdownCards.reposition(%s), getSize():%s", sec, getSize());
        if (getSize() == 0)
            return;
        float yp = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2;

        float xpDelta = PlayCards.CARD_WIDTH + PlayCards.MARGINX;
        // Two slots sit one card width plus margin either side of xpStart, matching the two-card
        // limit that PlayerLogic enforces on the putdown.
        float xpStart = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 3) / 2 + PlayCards.INTERFACE_OFFSET_XHALF;
        float[] xpArr = {xpStart - xpDelta, xpStart + xpDelta};

        final float ANGLE = 0f;
        for (int i = 0; i < getSize(); i++) {
            float xp = xpArr[i];
            peek(i).setVisible(true);
            peek(i).setRotation(ANGLE);
            peek(i).setColor(1f, 1f, 1f, 1f);
            peek(i).setZIndex(i + 100);
            // Only cards whose face state differs from visiblePicture are flipped, so repeated
            // repositions do not restart the flip.
            if (visiblePicture && !peek(i).isVisiblePicture()) {
                peek(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            } else if (!visiblePicture && peek(i).isVisiblePicture()) {
                peek(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);
            }
            peek(i).addAction(Actions.moveTo(xp, yp, sec, Interpolation.pow3));
        }
    }

    void setMessageText(String msg) {
        // The message appears only when the putdown is empty and the text is non-empty; any other
        // call hides it.
        if (getSize() == 0 && !msg.isEmpty()) {
            // A fade-out that hideMessage queued just before would otherwise hide this message.
            lbMessage.clearActions();
            lbMessage.addAction(sequence(visible(true), fadeIn(0.25f)));
            lbMessage.setText(msg);
        } else hideMessage();
    }


    void setVisiblePicture(boolean visible) {
        this.visiblePicture = visible;
    }


    @Override
    void startAnimation(float speed) {
        reposition(speed);
    }
}
