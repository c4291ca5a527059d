/*
 * Holds one gamer's state for a card game: a hand, a pile of taken tricks, a set of flags, bid and
 * deal points, a try counter and a scene2d Group that owns a message label. calculatePointsDeal
 * adds the trick points to bonuses for declared marriages, and setMessageText then formats the
 * name, bid and deal points with colour markup into that label. startAnimation lays out the hand
 * and tricks for one seat and queues timed move, rotate and tint actions, and stopAnimation clears
 * them. The flags can be saved with getStringFlags and restored with parseFlags. Subclasses decide
 * isComputer and isPlayer, which change the layout, tinting and when the label is shown.
 */
package vlad.games.thousand;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;

abstract class BaseGamer {
    protected DebugGdx debug = new DebugGdx(false, TAG, true);
    protected ThousandGame game;
    protected Group group;

    private final static String SEPARATOR_VALUE = " ";
    private final static String TAG = "__DEBUG__ BaseGamer";

    /**
     * The hand. Its card order drives the layout, the z-order and the suit gaps in startAnimation.
     */
    private final GamerCards cards;
    private final GamerTricks tricks;

    /**
     * A white tint, so a card is drawn with its own colours.
     */
    private final Color COLOR_SELECTED;
    /**
     * A mid-grey tint that dims cards which can't be played yet.
     */
    private final Color COLOR_UNSELECTED;

    /**
     * Labels for messages of gamer
     */
    private Label lbGamerMessage;

    private final Skin skin;

    /**
     * Every on/off state of the gamer. clearFlags replaces this set with an empty one, and
     * parseFlags rebuilds it.
     */
    private EnumSet<Flags> flags;

    private int pointsBidding;
    private int pointsDeal;

    /**
     * Reset to 0 by climbOnCask and by throwFromCask.
     */
    private int numTryCask;

    private Gamers.GamerLevel gamerLevel;

    private int number;

    private String name;
    private boolean visiblePicture;

    private enum Flags {
        DARKDEAL,
        HIDDENCARDS,
        OWNGAME,
        DISTRIBUTE,
        CASK,
        PASS_BIDDING,
        DECLARED_SPADES,
        DECLARED_CLUBS,
        DECLARED_DIAMONDS,
        DECLARED_HEARTS,
        DECLARED_ACE
    }

    BaseGamer(ThousandGame game, Skin skin) {
        this.game = game;

        lbGamerMessage = null;

        group = new Group();

        cards = new GamerCards();
        tricks = new GamerTricks();

        this.skin = skin;

        clearFlags();

        pointsBidding = 0;
        pointsDeal = 0;

        numTryCask = 0;

        gamerLevel = null;

        number = 0;

        name = "";

        visiblePicture = true;

        COLOR_SELECTED = new Color(1, 1, 1, 1);
        COLOR_UNSELECTED = new Color(0.5f, 0.5f, 0.5f, 1);

        createLabel();
    }

    private void createLabel() {
        BitmapFont bitmapFont = skin.get("default-font", BitmapFont.class);
        // Turns on colour markup for the font taken from the skin. The [#colour] tags built in
        // setMessageText need it, or they would show as plain text.
        bitmapFont.getData().markupEnabled = true;

        Label.LabelStyle lbGamerMessageStyle = new Label.LabelStyle(bitmapFont, null);
        lbGamerMessageStyle.background = skin.getDrawable("message_back");

        lbGamerMessage = new Label("", lbGamerMessageStyle);
        lbGamerMessage.setAlignment(Align.center);
        lbGamerMessage.setFontScale(0.3f);
        lbGamerMessage.setText("");
        lbGamerMessage.setDebug(false);
        // The label starts faded out and hidden until a message is drawn.
        lbGamerMessage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(false)));
        group.addActor(lbGamerMessage);
    }

    private void drawMessageText(String message) {
        // An empty message hides the label instead of showing an empty background.
        if (message.isEmpty()) {
            hideMessage();
        } else {
            // A fade-out that hideMessage queued just before would otherwise hide this message.
            lbGamerMessage.clearActions();
            lbGamerMessage.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
            lbGamerMessage.setText(message);
        }
    }

    private boolean isDeclaredAceMarriage() {
        return flags.contains(Flags.DECLARED_ACE);
    }

    private boolean isDeclaredClubsMarriage() {
        return flags.contains(Flags.DECLARED_CLUBS);
    }

    private boolean isDeclaredDiamondsMarriage() {
        return flags.contains(Flags.DECLARED_DIAMONDS);
    }

    private boolean isDeclaredHeartsMarriage() {
        return flags.contains(Flags.DECLARED_HEARTS);
    }

    private boolean isDeclaredSpadesMarriage() {
        return flags.contains(Flags.DECLARED_SPADES);
    }

    private void setCask(boolean enable) {
        if (enable) {
            flags.add(Flags.CASK);
        } else {
            flags.remove(Flags.CASK);
        }
    }

    void calculatePointsDeal() {
        // The three boolean arguments choose which of the trick cards count toward the sum.
        int points = getTricks().getSummaPoints(true, false, false);

        if (isDeclaredSpadesMarriage()) {
            points += GameLogic.SPADES_MARRIAGE;
        }
        if (isDeclaredClubsMarriage()) {
            points += GameLogic.CLUBS_MARRIAGE;
        }
        if (isDeclaredDiamondsMarriage()) {
            points += GameLogic.DIAMONDS_MARRIAGE;
        }
        if (isDeclaredHeartsMarriage()) {
            points += GameLogic.HEARTS_MARRIAGE;
        }
        if (isDeclaredAceMarriage()) {
            points += GameLogic.ACE_MARRIAGE;
        }

        // Rounding through PlayCards.roundPoints happens only when the gamer passed in bidding or
        // the roundPointsOnYourOwnGame option is on. Otherwise the exact sum is stored.
        pointsDeal = (isPassBidding() || game.ctc.roundPointsOnYourOwnGame) ? PlayCards.roundPoints(points) : points;
    }

    void clearFlags() {
        flags = EnumSet.noneOf(Flags.class);
    }

    /**
     * Setting the cask flag also restarts the try counter, so every stay on the cask counts from
     * 0.
     */
    void climbOnCask() {
        setCask(true);
        setNumTryCask(0);
    }

    /**
     * A suit constant from Deck marks that suit's marriage, and -1 marks the ace marriage. Any
     * other value is ignored and leaves the flags unchanged.
     */
    void declareMarriage(int marriage) {
        switch (marriage) {
            case Deck.SPADES:
                flags.add(Flags.DECLARED_SPADES);
                break;
            case Deck.CLUBS:
                flags.add(Flags.DECLARED_CLUBS);
                break;
            case Deck.DIAMONDS:
                flags.add(Flags.DECLARED_DIAMONDS);
                break;
            case Deck.HEARTS:
                flags.add(Flags.DECLARED_HEARTS);
                break;
            case -1:
                flags.add(Flags.DECLARED_ACE);
                break;
        }
    }

    Card getCard(final int index) {
        return getCards().peek(index);
    }

    GamerCards getCards() {
        return cards;
    }

    Gamers.GamerLevel getGamerLevel() {
        return gamerLevel;
    }

    Group getGroup() {
        return group;
    }

    String getName() {
        return name;
    }

    int getNumTryCask() {
        return numTryCask;
    }

    int getNumber() {
        return number;
    }

    int getPointsBidding() {
        return pointsBidding;
    }

    int getPointsDeal() {
        return pointsDeal;
    }

    /**
     * Joins the flag names with single spaces, in the enum's declaration order, because EnumSet
     * iterates that way. For example, DARKDEAL and CASK give "DARKDEAL CASK". An empty set gives
     * an empty string. parseFlags reads this format back.
     */
    String getStringFlags() {
        StringBuilder result = new StringBuilder();
        Iterator<Flags> it = flags.iterator();
        while (it.hasNext()) {
            result.append(String.format("%s%s", it.next(), (it.hasNext() ? SEPARATOR_VALUE : "")));
        }

        return result.toString();
    }

    Card getTrick(final int index) {
        return getTricks().peek(index);
    }

    GamerTricks getTricks() {
        return tricks;
    }

    /**
     * The text is cleared at once, while the fade-out still runs for 0.25 s before the label is
     * made invisible.
     */
    void hideMessage() {
        lbGamerMessage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
        lbGamerMessage.setText("");
    }

    boolean isCask() {
        return flags.contains(Flags.CASK);
    }

    abstract boolean isComputer();

    boolean isDarkDeal() {
        return flags.contains(Flags.DARKDEAL);
    }

    boolean isDistribute() {
        return flags.contains(Flags.DISTRIBUTE);
    }

    boolean isHiddenCards() {
        return flags.contains(Flags.HIDDENCARDS);
    }

    boolean isOwnGame() {
        return flags.contains(Flags.OWNGAME);
    }

    boolean isPassBidding() {
        return flags.contains(Flags.PASS_BIDDING);
    }

    abstract boolean isPlayer();

    boolean isVisiblePicture() {
        return visiblePicture;
    }

    /**
     * Replaces every flag, so a flag that isn't named in values ends up cleared. Splitting on one
     * space can leave empty pieces when spaces repeat, and those pieces are skipped. A piece that
     * isn't an exact Flags name makes Flags.valueOf throw IllegalArgumentException.
     */
    void parseFlags(String values) {
        debug.write("parseFlags(), values:\"%s\"", values);
        clearFlags();

        String[] array = values.trim().split(SEPARATOR_VALUE);
        for (String v : array) {
            if (!v.trim().isEmpty()) {
                flags.add(Flags.valueOf(v));
            }
        }
    }

    void setDarkDeal(boolean enable) {
        if (enable) {
            flags.add(Flags.DARKDEAL);
        } else {
            flags.remove(Flags.DARKDEAL);
        }
    }

    /**
     * Clears only the five marriage flags and leaves the other flags as they are.
     */
    void setDeclaredMarriagesFalse() {
        flags.remove(Flags.DECLARED_SPADES);
        flags.remove(Flags.DECLARED_CLUBS);
        flags.remove(Flags.DECLARED_DIAMONDS);
        flags.remove(Flags.DECLARED_HEARTS);
        flags.remove(Flags.DECLARED_ACE);
    }

    void setDistribute(boolean enable) {
        if (enable) {
            flags.add(Flags.DISTRIBUTE);
        } else {
            flags.remove(Flags.DISTRIBUTE);
        }
    }

    void setGamerLevel(Gamers.GamerLevel gamerLevel) {
        this.gamerLevel = gamerLevel;
    }

    void setHiddenCards(boolean enable) {
        if (enable) {
            flags.add(Flags.HIDDENCARDS);
        } else {
            flags.remove(Flags.HIDDENCARDS);
        }
    }

    void setMessageText(GameLogic.MessageType messageType) {
        /*
            Text and color of bidding points
         */

        String bidding;
        String biddingColor;
        // A gamer who passed shows the translated pass text instead of a number.
        if (isPassBidding()) {
            bidding = GameUI.getTranslate("strPassBidding");
            biddingColor = PlayCards.COLOR_PASS;
        } else {
            bidding = pointsBidding + "";
            biddingColor = PlayCards.COLOR_BIDDING;
        }

        /*
            Color of deal points
         */

        String dealColor;
        // The deal points use the not-done colour only when the gamer bid and is short of it. For
        // example, a bid of 120 with 100 deal points gets COLOR_POINTS_NOTDONE, and 130 gets
        // COLOR_POINTS.
        if (pointsDeal < pointsBidding && !isPassBidding()) {
            dealColor = PlayCards.COLOR_POINTS_NOTDONE;
        } else {
            dealColor = PlayCards.COLOR_POINTS;
        }

        String gamerLevelValue;
        // Only computer gamers get their level appended after the name. The translation key is
        // built from the level's name.
        if (isComputer()) {
            gamerLevelValue = " (" + GameUI.getTranslate("strGamerLevel" + getGamerLevel().toString()) + ")";
        } else {
            gamerLevelValue = "";
        }

        // Builds five lines, each with its own colour tag: the name, the bidding caption, the bid
        // or pass text, the deal caption and the deal points.
        String message = String.format("[#%s]%s\n[#%s]%s\n[#%s]%s\n[#%s]%s\n[#%s]%s",
                PlayCards.COLOR_NAME, getName() + gamerLevelValue,
                PlayCards.COLOR_MESSAGE, GameUI.getTranslate("strOrderBidding"),
                biddingColor, bidding,
                PlayCards.COLOR_MESSAGE, GameUI.getTranslate("strPointsDeal"),
                dealColor, pointsDeal);

        // The message is drawn only when the gamer's hidden-cards flag is off. FOR_ALL then shows
        // it for every gamer, and ONLY_COMPUTER only for computers. Any other case leaves the
        // label as it was.
        if ((isComputer() && !isHiddenCards() && messageType == GameLogic.MessageType.ONLY_COMPUTER)
                || (messageType == GameLogic.MessageType.FOR_ALL && !isHiddenCards())) {
            drawMessageText(message);
        }
    }

    void setName(String name) {
        this.name = name;
    }

    void setNumTryCask(int numTryCask) {
        this.numTryCask = numTryCask;
    }

    void setNumber(int number) {
        this.number = number;
    }

    void setOwnGame(boolean enable) {
        if (enable) {
            flags.add(Flags.OWNGAME);
        } else {
            flags.remove(Flags.OWNGAME);
        }
    }

    void setPassBidding(boolean enable) {
        if (enable) {
            flags.add(Flags.PASS_BIDDING);
        } else {
            flags.remove(Flags.PASS_BIDDING);
        }
    }

    void setPointsBidding(int points) {
        pointsBidding = points;
    }

    void setPointsDeal(int points) {
        pointsDeal = points;
    }

    void setVisiblePicture(boolean visiblePicture) {
        this.visiblePicture = visiblePicture;
    }

    /**
     * Make gamer's sequence.
     *
     * @param animationTime animation time
     * @param seatView      view seat offset
     * @param openedHand    open the gamer's card set
     * @param offTime       off animation time
     * @param isTricks      show the tricks near the gamer's cards
     */
    void startAnimation(final float animationTime, final int seatView, final boolean openedHand, final boolean offTime, final boolean isTricks) {
        /*
            Calculate offset and scale
         */

        int size = getCards().getSize();
        /*
            Gamer's useful area
         */

        float offsetX;
        float offsetY;

        // The height of the strip below the centred card row, one card tall, in the middle of the
        // screen.
        float bottomAreaHeight = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2f;

        /*
            Offset on X coordinate
         */
        offsetX = PlayCards.MARGINX + PlayCards.CARD_WIDTH + PlayCards.INTERFACE_OFFSET_XHALF;

        float tmp;
        // Seat 0 uses the full bottom width, with its cards centred vertically in the bottom
        // strip. Seats 1 and 2 share the row above the middle row, each with half of the reduced
        // width.
        if (seatView == 0) {
            tmp = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 4f - PlayCards.CARD_WIDTH;

            /*
                Offset on Y coordinate
             */
            offsetY = (bottomAreaHeight - PlayCards.CARD_HEIGHT) / 2f;
        } else {
            tmp = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 6f - PlayCards.CARD_WIDTH) / 2f;

            /*
                Offset on X coordinate
             */
            offsetX = offsetX
                    + tmp * (seatView - 1)
                    + 2f * PlayCards.MARGINX * (seatView - 1);

            /*
                Offset on Y coordinate
             */
            offsetY = bottomAreaHeight + PlayCards.CARD_HEIGHT
                    + (PlayCards.SCREEN_HEIGHT - (bottomAreaHeight + PlayCards.CARD_HEIGHT) - PlayCards.CARD_HEIGHT) / 2f;
        }

        float tmpOffsetX = 0;
        float initMargin = PlayCards.CARD_WIDTH * 0.005f;
        float changeSuitMargin = PlayCards.CARD_WIDTH * 0.1f;

        int sizeSuite = 0;

        /*
            Calculate offset of X between suite cards
         */
        if (isPlayer()) {
            // Only a player's hand gets an extra gap wherever two neighbouring cards differ in
            // suit. sizeSuite counts those changes.
            for (int i = 1; i < size; i++) {
                if (getCard(i).getSuitIndex() != getCard(i - 1).getSuitIndex()) {
                    tmpOffsetX += changeSuitMargin;
                    sizeSuite++;
                }
            }
        }

        /*
            General width of card sequence
         */
        float contentCardsWidth =
                PlayCards.CARD_WIDTH * size
                        + (size - 1) * initMargin
                        + tmpOffsetX;

        float smallMarginX;
        // A hand wider than its area gets a margin that is shared out over the non-gap spaces, and
        // that margin goes negative so the cards overlap. For example, with CARD_WIDTH 100,
        // MARGINX 20, tmp 600, 7 cards and one suit change (a gap of 10): the width is 700 + 6×0.5
        // + 10 = 713 > 600, so smallMarginX = (600 − 700 − 20 − 10) / (6 − 1) = −26.
        if (contentCardsWidth > tmp) {
            smallMarginX =
                    (tmp - PlayCards.CARD_WIDTH * size - PlayCards.MARGINX - tmpOffsetX)
                            /
                            ((size - 1) - sizeSuite);
            tmpOffsetX = 0;
        } else {
            // A hand that fits is centred inside its area, with a small fixed margin between
            // cards.
            tmpOffsetX = (tmp - contentCardsWidth) / 2f;
            smallMarginX = initMargin;
        }

        float currentTime = 0;
        float deltaTime = animationTime / size;

        float cardOffsetX = offsetX + tmpOffsetX;
        for (int i = 0; i < size; i++) {
            // With offTime set, every card moves for the full animationTime. Otherwise card i
            // arrives after (i+1)·animationTime/size, so the cards land one after another.
            if (offTime) {
                currentTime = animationTime;
            } else {
                currentTime += deltaTime;
            }

            /*
                Set transparency to the card
             */
            if (openedHand) {
                // Brings this gamer's whole group in front of its sibling actors, so an opened
                // hand isn't covered.
                getGroup().toFront();
                getCard(i).addAction(Actions.color(COLOR_SELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
            } else {
                if (isPlayer() && game.stg.isUnavailCards) {
                    getCard(i).addAction(Actions.color(COLOR_UNSELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
                } else if (!isPlayer() && game.stg.isUnavailCardsComputer) {
                    getCard(i).addAction(Actions.color(COLOR_UNSELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
                } else {
                    getCard(i).addAction(Actions.color(COLOR_SELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
                }
            }

            // Later cards are drawn over earlier ones, which makes overlapping cards stack from
            // left to right.
            getCard(i).setZIndex(i);

            if (!getCard(i).isVisible()) {
                getCard(i).setVisible(true);
            }

            if (getCard(i).getRotation() != 0) {
                getCard(i).addAction(Actions.rotateTo(0, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
            }

            // Turns each card face down or face up to match this gamer's visiblePicture setting.
            if (!visiblePicture && getCard(i).isVisiblePicture()) {
                getCard(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);
            }

            if (visiblePicture && !getCard(i).isVisiblePicture()) {
                getCard(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            }

            getCard(i).addAction(Actions.moveTo(cardOffsetX, offsetY, currentTime, Interpolation.pow3));

            // Steps to the next card. The step adds the suit gap only where the player's hand
            // changes suit, and uses the computed margin everywhere else.
            if (isPlayer() && i < size - 1 && getCard(i).getSuitIndex() != getCard(i + 1).getSuitIndex()) {
                cardOffsetX += PlayCards.CARD_WIDTH + changeSuitMargin;
            } else {
                cardOffsetX += PlayCards.CARD_WIDTH + smallMarginX;
            }
        }

        // The tricks pile is centred on the horizontal middle of the gamer's area.
        float tricksOffsetX = tmp * 0.5f + offsetX - PlayCards.CARD_WIDTH * 0.5f;

        float tricksOffsetY;
        if (isTricks) {
            if (seatView == 0) {
                tricksOffsetY = PlayCards.CARD_HEIGHT * 0.5f;
            } else {
                tricksOffsetY = PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT * 1.5f;
            }
        } else {
            // When the tricks aren't shown, they are sent just beyond the bottom edge for seat 0
            // or the top edge for other seats.
            if (seatView == 0) {
                tricksOffsetY = -1.1f * PlayCards.CARD_HEIGHT;
            } else {
                tricksOffsetY = PlayCards.SCREEN_HEIGHT + PlayCards.CARD_HEIGHT * 1.1f;
            }
        }

        // The trick timing continues from the last card's time
        deltaTime = animationTime / getTricks().getSize();

        // No trick means the loop doesn't run, so the float division above has no effect. Tricks
        // are face down and turned by −90 degrees. When they are shown they arrive one after
        // another, following the cards.
        for (int i = 0; i < getTricks().getSize(); i++) {
            if (isTricks) {
                currentTime += deltaTime;
            } else {
                currentTime = animationTime;
            }

            getTrick(i).setZIndex(i);

            if (!getTrick(i).isVisible()) {
                getTrick(i).setVisible(true);
            }

            if (getTrick(i).isVisiblePicture()) {
                getTrick(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);
            }

            getTrick(i).addAction(
                    Actions.parallel(
                            Actions.moveTo(
                                    tricksOffsetX,
                                    tricksOffsetY,
                                    currentTime,
                                    Interpolation.pow3),
                            Actions.rotateTo(
                                    -90,
                                    currentTime,
                                    Interpolation.pow3
                            )));
        }

        /*
            Set the label to top
         */
        lbGamerMessage.toFront();

        /*
            Set the parameters of lbGamerMessage
         */

        int tmpGInterfaceButtons = 4;
        int tmpGY = 2;

        // The on-screen button layout chooses margin multipliers for the label: 4 and 2 for
        // buttons on the left, 1 and 2 for a left margin, 2 and 1 for the right. With no option
        // set, the left defaults stay.
        if (game.stg.isInterfaceButtonsLeft) {
            tmpGInterfaceButtons = 4;
            tmpGY = 2;
        } else if (game.stg.isInterfaceButtonsLeftMargin) {
            tmpGInterfaceButtons = 1;
            tmpGY = 2;
        } else if (game.stg.isInterfaceButtonsRight) {
            tmpGInterfaceButtons = 2;
            tmpGY = 1;
        }

        switch (seatView) {
            case 0:
                // The player's label at seat 0 goes to the right of the cards when the buttons are
                // on the right, and to their left otherwise.
                if (isPlayer()) {
                    if (game.stg.isInterfaceButtonsRight) {
                        lbGamerMessage.setBounds(offsetX + tmp - PlayCards.MARGINX * 1.5f, offsetY, PlayCards.CARD_WIDTH, offsetY + PlayCards.CARD_HEIGHT - PlayCards.MARGINY * 2);
                    } else {
                        lbGamerMessage.setBounds(PlayCards.MARGINX * tmpGY, offsetY, offsetX - PlayCards.MARGINX * 2, offsetY + PlayCards.CARD_HEIGHT - PlayCards.MARGINY * 2);
                    }
                } else {
                    lbGamerMessage.setBounds(offsetX - PlayCards.MARGINX * tmpGInterfaceButtons, offsetY + PlayCards.CARD_HEIGHT * 0.2f, tmp / 2f, PlayCards.CARD_HEIGHT);
                }
                break;
            case 1:
                lbGamerMessage.setBounds(offsetX - PlayCards.MARGINX * tmpGInterfaceButtons, offsetY + PlayCards.CARD_HEIGHT * 0.2f, tmp / 2f, PlayCards.CARD_HEIGHT);
                break;
            case 2:
                lbGamerMessage.setBounds(offsetX + tmp / 2f + PlayCards.MARGINX * tmpGInterfaceButtons - PlayCards.MARGINX * 1.7f, offsetY + PlayCards.CARD_HEIGHT * 0.2f, tmp / 2f, PlayCards.CARD_HEIGHT);
                break;
        }
    }

    /**
     * Used only for the player. A computer's tricks are left untouched.
     */
    void startAnimationMyTricks(final float animationTime, boolean saveSuit) {
        if (!isPlayer()) {
            return;
        }

        ArrayList<Card> beginList;
        // With saveSuit set, a sorted copy is laid out, so the tricks' own list keeps its order.
        // Without it, the live list is used as it is.
        if (saveSuit) {
            beginList = new ArrayList<>(getTricks().cards);
            BaseCardsSet.sort(beginList);
        } else {
            beginList = getTricks().cards;
        }

        int size = beginList.size();

        float changeSuitMargin = PlayCards.CARD_WIDTH * 0.1f;

        float currentTime = 0;
        float deltaTime = animationTime / size;

        float offsetY = 0;
        float offsetX = 0;

        // Cards move to positions starting at (0, 0) in their parent's coordinates. Card i arrives
        // after (i+1)·animationTime/size and turns back to 0 degrees face up.
        for (int i = 0; i < size; i++) {
            currentTime += deltaTime;

            beginList.get(i).setZIndex(i);

            if (!beginList.get(i).isVisible()) {
                beginList.get(i).setVisible(true);
            }

            if (!beginList.get(i).isVisiblePicture()) {
                beginList.get(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            }

            beginList.get(i).addAction(
                    Actions.parallel(
                            Actions.moveTo(
                                    offsetX,
                                    offsetY,
                                    currentTime,
                                    Interpolation.pow3),
                            Actions.rotateTo(
                                    0,
                                    currentTime,
                                    Interpolation.pow3
                            )));

            // Sorted cards overlap by half a card each. Unsorted cards are grouped in threes, with
            // a full card width plus a gap after every third card.
            if (!saveSuit && (i + 1) % 3 == 0) {
                offsetX += PlayCards.CARD_WIDTH + changeSuitMargin;
            } else {
                offsetX += PlayCards.CARD_WIDTH * 0.5f;
            }
        }
    }

    /**
     * Clears the queued actions of every card and trick, so they stop wherever they were. The
     * message label keeps its own actions.
     */
    void stopAnimation() {
        for (int i = 0; i < getCards().getSize(); i++) {
            getCard(i).getActions().clear();
        }

        for (int i = 0; i < getTricks().getSize(); i++) {
            getTrick(i).getActions().clear();
        }
    }

    /**
     * Clears the cask flag and restarts the try counter, the mirror of climbOnCask.
     */
    void throwFromCask() {
        setCask(false);
        setNumTryCask(0);
    }
}
