/*
 * Builds and owns a 24-card deck, loading a shared back texture and a face texture for every suit
 * and rank. The card size read from the back texture is written into PlayCards statics that the
 * layout code uses. Shuffling chains a cut, a riffle and a Fisher-Yates pass, repeated until the
 * last card is neither a nine nor a jack. The deck also stores the trump suit and animates itself
 * sliding in from the right when repositioned.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyArrays;
import vlad.games.vlibs.myui.MyUI;

class Deck extends BaseCardsSet {
    /**
     * Rank and suit constants equal character positions in RANK_NAMES and SUITS. For example, 'h'
     * is at index 3 of "scdh", so HEARTS is 3, and 'a' is at index 5 of "9jqkta", so ACE is 5.
     */
    static final int ACE = 5;
    static final int CLUBS = 1;
    static final int DIAMONDS = 2;
    static final int HEARTS = 3;
    static final int JACK = 1;
    static final int KING = 3;
    static final int NINE = 0;
    static final int QUEEN = 2;
    static final int SPADES = 0;
    static final int TEN = 4;
    /**
     * Lies outside the suit range 0..3, so while it is the trump suit, isCardTrump and isSuitTrump
     * are false for every card.
     */
    static final int TRUMPLESS = -1;
    /**
     * Points indexed by rank: nine 0, jack 2, queen 3, king 4, ten 10, ace 11. That is 30 per suit
     * and 120 for the deck.
     */
    private static final int[] POINTS = {0, 2, 3, 4, 10, 11 };
    private static final String RANK_NAMES = "9jqkta";
    private static final String SUITS = "scdh";
    private static final String TAG = "__DEBUG__ Deck";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    private final ThousandGame game;
    private final Skin skin;
    private int suitTrump;
    private final ArrayList<Card> copyOriginalCards;

    /**
     * initDeck must run before recalcInterfaceOffsetX, because it sets PlayCards.CARD_WIDTH, which
     * the offset uses. The copy is taken afterwards so it holds all 24 cards in creation order.
     */
    Deck( ThousandGame game) {
        this.game = game;
        skin = new Skin();
        initDeck();
        recalcInterfaceOffsetX();
        copyOriginalCards = new ArrayList<>(cards);
        debug.write("Deck(), copyOriginalCards:%s", MyArrays.toString(copyOriginalCards));
    }

    /**
     * With 24 cards the radius is 4 and top is 12, so the cut lands between 8 and 16 inclusive.
     */
    private int getMiddleDeck() {
        int radius = getSize() / 6;
        int top = getSize() / 2;
        return MathUtils.random(top - radius, top + radius);
    }

    private void initDeck() {
        debug.write("initDeck()");
        Texture cardTextureShirt = MyUI.createTexture( "shirts/" + Settings.SHIRTS[game.stg.shirtsIndex], skin);
        PlayCards.CARD_WIDTH = cardTextureShirt.getWidth();
        PlayCards.CARD_HEIGHT = cardTextureShirt.getHeight();

        for (int i = 0; i < SUITS.length(); i++) {
            for (int j = 0; j < RANK_NAMES.length(); j++) {
                Card c = new Card(SUITS.charAt(i), RANK_NAMES.charAt(j), SUITS.indexOf(SUITS.charAt(i)), RANK_NAMES.indexOf(RANK_NAMES.charAt(j)), POINTS[j]);
                c.setTextureShirt(cardTextureShirt);
                // For suit 'h' and rank 'a' the name ends in "ha.png". If no such internal asset
                // exists, the same name with the game language inserted before the suit letter is
                // used instead.
                String picture = "cards/" + Settings.CARDS[game.stg.cardsIndex] + SUITS.charAt(i) + RANK_NAMES.charAt(j) + ".png";
                if (!Gdx.files.internal(picture).exists()) {
                    picture = "cards/" + Settings.CARDS[game.stg.cardsIndex] + game.getLanguage() + SUITS.charAt(i) + RANK_NAMES.charAt(j) + ".png";
                }
                c.setTexturePicture( MyUI.createTexture( picture, skin));
                debug.write("    initDeck(), load png:" + SUITS.charAt(i) + RANK_NAMES.charAt(j) + ".png");
                c.setOriginCenter();
                c.setName("" + SUITS.charAt(i) + RANK_NAMES.charAt(j));
                c.setVisible(false);
                c.setVisiblePicture(false);
                push(c);
            }
        }
    }

    /**
     * When none of the three layout flags is set, both offsets keep their previous values.
     */
    private void recalcInterfaceOffsetX() {
        if (game.stg.isInterfaceButtonsLeft || game.stg.isInterfaceButtonsLeftMargin) {
            PlayCards.INTERFACE_OFFSET_X = 0;
            PlayCards.INTERFACE_OFFSET_XHALF = 0;
        } else if (game.stg.isInterfaceButtonsRight) {
            PlayCards.INTERFACE_OFFSET_X = -PlayCards.CARD_WIDTH;
            PlayCards.INTERFACE_OFFSET_XHALF = -(PlayCards.MARGINX + PlayCards.CARD_WIDTH * 0.5F);
        }
    }

    private void shuffleFisherYates(int count) {
        debug.write("shuffleFisherYates(), count:%s", count);
        for (int w = 0; w < count; w++) {
            for (int i = getSize()-1; i >= 1; i--) {
                Collections.swap( cards, i, MathUtils.random(0, i));
            }
        }
        debug.write("   shuffleFisherYates(), cards:%s", MyArrays.toString(cards));
    }

    /**
     * Splits at a random cut and interleaves the halves, top half first. With a cut of 8, the
     * first 16 positions alternate between the 8 top cards and the first 8 bottom cards, and the
     * other 8 bottom cards follow in order.
     */
    private void shuffleRiffle(int count) {
        debug.write("shuffleRiffle(), count:%s", count);
        ArrayList<Card> tmp1 = new ArrayList<>();
        ArrayList<Card> tmp2 = new ArrayList<>();
        for (int w = 0; w < count; w++) {
            int middle = getMiddleDeck(); // can be use in other shuffle
            tmp1.clear();
            tmp2.clear();
            // Both halves are copied before cards is cleared, since peek reads from the list being
            // rebuilt.
            for (int i = 0; i < middle; i++) {
                tmp1.add(peek(i));
            }
            for (int i = middle; i < getSize(); i++) {
                tmp2.add(peek(i));
            }
            cards.clear();
            int size = Math.max(tmp1.size(), tmp2.size());
            for (int i = 0; i < size; i++) {
                if (i < tmp1.size()) {
                    cards.add(tmp1.get(i));
                }
                if (i < tmp2.size()) {
                    cards.add(tmp2.get(i));
                }
            }
            debug.write("   shuffleRiffle(), middle:%s, rest:%s, tmp1:%s, tmp2:%s", middle, getSize() - middle, MyArrays.toString(tmp1), MyArrays.toString(tmp2));
            debug.write("   shuffleRiffle(), cards:%s", MyArrays.toString(cards));
        }
    }

    /**
     * A cut that moves the cards from the split point onward to the front. Splitting at 10 gives
     * old positions 10..23 followed by 0..9.
     */
    private void shuffleShift(int count) {
        debug.write("shuffleShift(), count:%s", count);
        ArrayList<Card> tmp1 = new ArrayList<>();
        ArrayList<Card> tmp2 = new ArrayList<>();
        for (int w = 0; w < count; w++) {
            int middle = getMiddleDeck();
            tmp1.clear();
            tmp2.clear();
            for (int i = 0; i < middle; i++) {
                tmp1.add(peek(i));
            }
            for (int i = middle; i < getSize(); i++) {
                tmp2.add(peek(i));
            }
            cards.clear();
            cards.addAll(tmp2);
            cards.addAll(tmp1);
            debug.write("   shuffleShift(), middle:%s, rest:%s, tmp1:%s, tmp2:%s", middle, getSize() - middle, MyArrays.toString(tmp1), MyArrays.toString(tmp2));
            debug.write("   shuffleShift(), cards:%s", MyArrays.toString(cards));
        }
    }

    void dispose() {
        skin.dispose();
    }

    String getRankNames() {
        return RANK_NAMES;
    }

    int getSuitTrump() {
        return suitTrump;
    }

    boolean isCardTrump(Card c) {
        return c.getSuitIndex() == getSuitTrump();
    }

    boolean isSuitTrump(int suit) {
        return suit == getSuitTrump();
    }

    /**
     * The third moveTo argument is the move's duration, and it grows by time for each card. With
     * duration 1 and 24 cards, time is 0.8/24, so the first card takes about 0.033 s and the last
     * 0.8 s. Each card sits 0.4 px right of and above the one before.
     */
    @Override
    protected void reposition(float duration) {
        float x = PlayCards.MARGINX;
        float y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2;
        float delay = 0.0F;
        float distance = duration * 0.2F;
        float time = (duration - distance) / cards.size();

        for (int i = 0; i < getSize(); i++) {
            peek(i).setColor(1, 1, 1, 1);
            peek(i).setVisiblePicture(false);
            peek(i).setVisible(true);
            peek(i).setRotation(0);
            peek(i).setPosition(PlayCards.SCREEN_WIDTH + x, y);
            delay += time;
            peek(i).addAction(Actions.moveTo(x, y, delay, Interpolation.pow3));
            peek(i).setZIndex(i + 1);

            x += 0.4F;
            y += 0.4F;
        }
    }

    void setSuitTrump(int suitTrump) {
        this.suitTrump = suitTrump;
    }

    /**
     * Replaces MathUtils.random, which every later MathUtils.random call in the program also uses.
     * Since 8 of the 24 cards are nines or jacks, a pass repeats about one time in three.
     */
    void shuffle() {
        debug.write("shuffle(), getSize():%s", getSize());
        MathUtils.random = new RandomXS128();

        long start = TimeUtils.millis();

        int count = 0;
        // reshuffle while the bottom card is a nine or a jack
        do {
            count++;

            shuffleShift(1);
            shuffleRiffle(1);
            shuffleFisherYates(1);

            debug.write("   shuffle(), getSize():%s,  copyOriginalCards:%s", getSize(), MyArrays.toString(copyOriginalCards));
            debug.write("   shuffle(), getSize():%s, after shuffle deck:%s", getSize(), MyArrays.toString(cards));
            // Only written to the debug log; it does not affect the loop.
            boolean checkIdentity = MyArrays.checkIdentity(copyOriginalCards, cards, true);
            debug.write("   shuffle(), checkIdentity:%s", checkIdentity);
            debug.write("   shuffle(), count:%s, deck:%s", count, this.toString());
        } while (peek(getSize() - 1).getRankIndex() == NINE || peek(getSize() - 1).getRankIndex() == JACK);

        long end = TimeUtils.millis();
        debug.write("   shuffle(), count:%s", count);
        debug.write("   shuffle(), time,ms:%s", end - start);
    }
}
