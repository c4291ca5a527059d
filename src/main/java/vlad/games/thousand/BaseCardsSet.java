package vlad.games.thousand;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.Collections;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyArrays;

/**
 * An ordered set of cards drawn in its own scene2d group, and the card rules the game and the
 * computer players rest on. Ranks are indexes 0..5 (9 j q k 10 a), suits 0..3 (spades, clubs,
 * diamonds, hearts); suit -1 (Deck.TRUMPLESS) matches no suit.
 */
abstract class BaseCardsSet {
    private static final String TAG = "__DEBUG__ BaseCardsSet";
    // Marriage values by suit index.
    private static final int[] MARRIAGE_POINTS = {GameLogic.SPADES_MARRIAGE, GameLogic.CLUBS_MARRIAGE,
            GameLogic.DIAMONDS_MARRIAGE, GameLogic.HEARTS_MARRIAGE};

    protected final DebugGdx debug = new DebugGdx(false, TAG, true);
    final ArrayList<Card> cards = new ArrayList<>();
    final Group group = new Group();

    /**
     * Sorts in the order the deck is built: by suit, then by rank from the nine up.
     */
    static void sort(ArrayList<Card> list) {
        // Cards are compared by suit first. For example, the ace of spades (0,5) comes before the
        // nine of clubs (1,0).
        Collections.sort(list, (a, b) -> a.getSuitIndex() != b.getSuitIndex()
                ? a.getSuitIndex() - b.getSuitIndex() : a.getRankIndex() - b.getRankIndex());
    }

    // Lays the cards out on screen in the given time.
    protected abstract void reposition(float duration);

    /**
     * The card is added last and is drawn in this set's group (it leaves its old group).
     */
    void push(Card card) {
        cards.add(card);
        group.addActor(card);
    }

    /**
     * Takes the card out of the list; null when there is no card at the index. The card stays in
     * the group until another set pushes it.
     */
    Card pop(int index) {
        // This also covers -1 from find(), so an unknown name gives null.
        return (index >= 0 && index < cards.size()) ? cards.remove(index) : null;
    }

    // By name, e.g. "sa"; null when the set has no such card.
    Card pop(String name) {
        return pop(find(name));
    }

    Card peek(int index) {
        return (index >= 0 && index < cards.size()) ? cards.get(index) : null;
    }

    Card peek(String name) {
        return peek(find(name));
    }

    // Index of the card with the name, or -1.
    int find(String name) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getName().equals(name)) return i;
        }
        return -1;
    }

    int getSize() {
        return cards.size();
    }

    boolean isEmpty() {
        return cards.isEmpty();
    }

    Group getGroup() {
        return group;
    }

    void sort() {
        sort(cards);
    }

    // Moves the cards in their order to the other set.
    void moveAllTo(BaseCardsSet destSet) {
        while (!isEmpty()) {
            // Popping from the front keeps the order, so destSet gets the cards as they were here.
            destSet.push(pop(0));
        }
    }

    void moveCardTo(BaseCardsSet destSet, Card card) {
        destSet.push(pop(cards.indexOf(card)));
    }

    void startAnimation(float duration) {
        reposition(duration);
    }

    //---------------------------------- rules ------------------------------

    /**
     * include: the cards of the suit; otherwise the cards of the other suits.
     */
    ArrayList<Card> filterSuit(int suit, boolean include) {
        return filterSuit(cards, suit, include);
    }

    ArrayList<Card> filterSuit(ArrayList<Card> list, int suit, boolean include) {
        ArrayList<Card> result = new ArrayList<>();
        for (Card c : list) {
            // With suit -1, include=true returns nothing and include=false returns every card.
            if ((c.getSuitIndex() == suit) == include) result.add(c);
        }
        return result;
    }

    ArrayList<Card> filterRank(int rank) {
        return filterRank(rank, cards);
    }

    ArrayList<Card> filterRank(int rank, ArrayList<Card> list) {
        ArrayList<Card> result = new ArrayList<>();
        for (Card c : list) {
            if (c.getRankIndex() == rank) result.add(c);
        }
        return result;
    }

    Card minRank() {
        return minRank(cards);
    }

    // The lowest card of the list (the first of equal ones), null for an empty list.
    Card minRank(ArrayList<Card> list) {
        Card result = null;
        for (Card c : list) {
            // The strict < keeps the first card of equal rank.
            if (result == null || c.getRankIndex() < result.getRankIndex()) result = c;
        }
        return result;
    }

    Card minRankSuit(int suit, boolean include) {
        return minRank(filterSuit(suit, include));
    }

    Card maxRankSuit(int suit, boolean include) {
        Card result = null;
        for (Card c : filterSuit(suit, include)) {
            // The strict > keeps the first card of equal rank.
            if (result == null || c.getRankIndex() > result.getRankIndex()) result = c;
        }
        return result;
    }

    /**
     * The highest card that cannot be beaten in its suit: every higher card of the suit is in the
     * tricks or in this set. The cards of the suit given are left out (a foreign trump that may
     * not be led); -1 leaves none out. Null when there is none.
     */
    Card maxRankWithTricks(int suit, ArrayList<Card> tricks) {
        Card result = null;
        for (Card c : filterSuit(suit, false)) {
            boolean invincible = true;
            // For an ace the loop does not run, so an ace counts as unbeaten. Example: a ten of
            // hearts with the heart ace in tricks is unbeaten.
            for (int rank = c.getRankIndex() + 1; rank <= Deck.ACE; rank++) {
                if (!contains(tricks, c.getSuitIndex(), rank) && !contains(cards, c.getSuitIndex(), rank))
                    invincible = false;
            }
            if (invincible && (result == null || c.getRankIndex() > result.getRankIndex())) result = c;
        }
        return result;
    }

    /**
     * Of the cards in the suit of the given card: the highest if it beats the card, else the
     * lowest; null when the set has none of that suit.
     */
    Card topRankIncludeSuitHighestRankOrLowest(Card card) {
        Card top = maxRankSuit(card.getSuitIndex(), true);
        // If the card is a king (3) and the set holds 10 (4) and 9 (0), the 10 beats it and is
        // returned. If the set holds q and 9, the 9 is returned.
        return (top == null || top.getRankIndex() > card.getRankIndex()) ? top : minRankSuit(card.getSuitIndex(), true);
    }

    /**
     * Of the cards in the suit of the given card: the lowest that beats the card, else the lowest;
     * null when the set has none of that suit.
     */
    Card minRankIncludeSuitHigherRankOrLowest(Card card) {
        ArrayList<Card> suit = filterSuit(card.getSuitIndex(), true);
        ArrayList<Card> higher = new ArrayList<>();
        for (Card c : suit) {
            if (c.getRankIndex() > card.getRankIndex()) higher.add(c);
        }
        // If the card is a queen and the set holds k, a and 9 of the suit, the king is returned.
        // If the set holds only j and 9, the 9 is returned.
        return higher.isEmpty() ? minRank(suit) : minRank(higher);
    }

    /**
     * Takes the suit's unbroken run down from the ace (a, 10, k, q, j, 9) out of the list into
     * sequence, highest first; with remove the run leaves the list. Returns true when the suit has
     * cards in the list that the run could not take (a gap above them).
     */
    boolean filterInvincibleSequence(ArrayList<Card> list, ArrayList<Card> sequence, int suit, boolean remove) {
        ArrayList<Card> suitCards = filterSuit(list, suit, true);
        // The loop stops at the first missing rank. With a, 10 and q, it takes a and 10, stops at
        // the king, and returns true for the q left over.
        for (int rank = Deck.ACE; rank >= Deck.NINE; rank--) {
            ArrayList<Card> found = filterRank(rank, suitCards);
            if (found.isEmpty()) break;
            sequence.add(found.get(0));
            suitCards.remove(found.get(0));
            // suitCards is a separate list, so the card has to be taken out of list on its own.
            if (remove) list.remove(found.get(0));
        }
        return !suitCards.isEmpty();
    }

    /**
     * The cards that may be put down: all but the aces of the given suits and the king and queen
     * of their marriages.
     */
    ArrayList<Card> cardsWithoutMarriagesAndAces(int[] suits) {
        // This is a copy, so cards stays unchanged. The marriage check looks at the whole set.
        ArrayList<Card> result = new ArrayList<>(cards);
        for (int suit : suits) {
            result.removeAll(filterRank(Deck.ACE, filterSuit(suit, true)));
            if (isExistsMarriage(cards, suit)) {
                result.removeAll(filterRank(Deck.KING, filterSuit(suit, true)));
                result.removeAll(filterRank(Deck.QUEEN, filterSuit(suit, true)));
            }
        }
        return result;
    }

    int getSummaPoints(boolean cardPoints, boolean marriages, boolean aceMarriage) {
        return getSummaPoints(cards, cardPoints, marriages, aceMarriage);
    }

    /**
     * The sum of what is asked for: the card points, the marriages held (k and q of a suit) and
     * the ace marriage (four aces).
     */
    int getSummaPoints(ArrayList<Card> list, boolean cardPoints, boolean marriages, boolean aceMarriage) {
        int points = 0;
        if (cardPoints) {
            for (Card c : list) points += c.getPoints();
        }
        if (marriages) {
            for (int suit = 0; suit < MARRIAGE_POINTS.length; suit++) {
                // Every suit holding both k and q adds its own value, so two marriages add two
                // values.
                if (isExistsMarriage(list, suit)) points += MARRIAGE_POINTS[suit];
            }
        }
        if (aceMarriage && isExistsFourAces(list)) points += GameLogic.ACE_MARRIAGE;
        return points;
    }

    boolean isExistsMarriage(ArrayList<Card> list, int suit) {
        return contains(list, suit, Deck.KING) && contains(list, suit, Deck.QUEEN);
    }

    boolean isExistsSpadesMarriage() {
        return isExistsMarriage(cards, Deck.SPADES);
    }

    boolean isExistsClubsMarriage() {
        return isExistsMarriage(cards, Deck.CLUBS);
    }

    boolean isExistsDiamondsMarriage() {
        return isExistsMarriage(cards, Deck.DIAMONDS);
    }

    boolean isExistsHeartsMarriage() {
        return isExistsMarriage(cards, Deck.HEARTS);
    }

    boolean isExistsFourAces(ArrayList<Card> list) {
        // The test is for exactly four aces.
        return filterRank(Deck.ACE, list).size() == 4;
    }

    /**
     * For a king or queen just played: its suit when the set still holds the other half of the
     * marriage, else -1.
     */
    int getSuitHalfMarriage(Card card) {
        int rank = card.getRankIndex();
        // && binds tighter than ||, so each rank is checked with its own partner.
        if (rank == Deck.KING && contains(cards, card.getSuitIndex(), Deck.QUEEN)
                || rank == Deck.QUEEN && contains(cards, card.getSuitIndex(), Deck.KING))
            return card.getSuitIndex();
        return -1;
    }

    // For an ace just played: whether the set still holds the other three aces.
    boolean isExistsRestOfAceMarriage(Card card) {
        ArrayList<Card> aces = filterRank(Deck.ACE);
        // The card is removed from the copy, so the count is right whether or not the card is
        // still in the set. A card that is not an ace gives false.
        aces.remove(card);
        return card.getRankIndex() == Deck.ACE && aces.size() == 3;
    }

    private static boolean contains(ArrayList<Card> list, int suit, int rank) {
        for (Card c : list) {
            if (c.getSuitIndex() == suit && c.getRankIndex() == rank) return true;
        }
        return false;
    }

    // The save form: [sa,ck,...]
    @Override
    public String toString() {
        return MyArrays.toString(cards);
    }
}
