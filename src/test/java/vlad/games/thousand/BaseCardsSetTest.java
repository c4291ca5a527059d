package vlad.games.thousand;

import org.junit.Test;

import java.util.ArrayList;

import vlad.games.vlibs.myui.MyArrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BaseCardsSetTest {

    private static Card card(String name) {
        // A name is a suit letter then a rank letter: "sa" is the spade ace. Ranks 9 j q k t a get
        // indexes 0-5 and points 0, 2, 3, 4, 10, 11. Suits s c d h get indexes 0-3. An unknown
        // rank letter gives -1 and an index exception.
        int rank = "9jqkta".indexOf(name.charAt(1));
        Card card = new Card(name.charAt(0), name.charAt(1), "scdh".indexOf(name.charAt(0)), rank,
                new int[]{0, 2, 3, 4, 10, 11}[rank]);
        card.setName(name);
        return card;
    }

    private static GamerTricks set(String names) {
        GamerTricks set = new GamerTricks();
        // Names are comma-separated with no spaces.
        for (String name : names.split(",")) set.push(card(name));
        return set;
    }

    private static String names(Object cards) {
        // Accepts null, one Card or a list of cards.
        return cards == null ? null : cards instanceof Card ? ((Card) cards).getName() : MyArrays.toString((ArrayList<?>) cards);
    }

    // Job 6: a saved game writes each set as [sa,ck,...] and reads it back card by card by name.
    @Test
    public void saveFormIsReadBackByName() {
        GamerTricks heap = set("sa,ck,h9,dt");
        GamerTricks hand = new GamerTricks();
        for (String name : "h9,sa".split(",")) hand.push(heap.pop(name));
        assertEquals("[h9,sa]", hand.toString());
        assertEquals("[ck,dt]", heap.toString());
        // A name no longer in the heap gives null, and so does index 2 in a two-card heap.
        assertNull(heap.pop("h9"));
        assertNull(heap.pop(2));
    }

    // Job 3: the player's hand is drawn in its group and kept sorted, suits grouped, nine up;
    // moveAllTo hands the cards on in their order.
    @Test
    public void handIsSortedAndDrawnInItsGroup() {
        GamerCards hand = new GamerCards();
        // Sorting is turned on before the cards come in. Expected order: spades, clubs, hearts,
        // each rising by rank.
        hand.setSortable(true);
        set("ha,s9,ht,ck,sq").moveAllTo(hand);
        assertEquals("[s9,sq,ck,ht,ha]", hand.toString());
        assertSame(hand.getGroup(), hand.peek(4).getParent());
    }

    // Following suit and the computers' choices: filters, lowest and highest, beating a led card.
    @Test
    public void filtersAndChoices() {
        GamerTricks hand = set("sa,sk,s9,ct,c9,h9");
        assertEquals("[sa,sk,s9]", names(hand.filterSuit(0, true)));
        assertEquals("[ct,c9,h9]", names(hand.filterSuit(0, false)));
        assertEquals("[s9,c9,h9]", names(hand.filterRank(0)));
        assertEquals("s9", names(hand.minRank()));
        assertEquals("c9", names(hand.minRank(hand.filterSuit(0, false))));
        assertEquals("sa", names(hand.maxRankSuit(0, true)));
        // Suit -1 has no cards and the hand holds no diamonds (suit 2), so both give null.
        assertNull(hand.minRankSuit(-1, true));
        assertNull(hand.maxRankSuit(2, true));

        // Led sj: the top spade is sa and the lowest spade above j is sk. Led ca: no club beats
        // it, so both give the lowest club, c9. Led d9: no diamonds, so null.
        assertEquals("sa", names(hand.topRankIncludeSuitHighestRankOrLowest(card("sj"))));
        assertEquals("sk", names(hand.minRankIncludeSuitHigherRankOrLowest(card("sj"))));
        assertEquals("c9", names(hand.topRankIncludeSuitHighestRankOrLowest(card("ca"))));
        assertEquals("c9", names(hand.minRankIncludeSuitHigherRankOrLowest(card("ca"))));
        assertNull(hand.topRankIncludeSuitHighestRankOrLowest(card("d9")));
        assertNull(hand.minRankIncludeSuitHigherRankOrLowest(card("d9")));
    }

    // A card is led as invincible only when the higher cards of its suit are gone in tricks, and
    // never from the suit left out (a foreign trump that may not be led).
    @Test
    public void invincibleCards() {
        GamerTricks hand = set("sk,ct,h9");
        // The ten ranks above the king, so sk is safe only once sa and st are gone. When both sk
        // and ct are safe, ct is chosen. Excluding suit 1 (clubs) brings back sk.
        assertNull(hand.maxRankWithTricks(-1, set("sa").cards));
        assertEquals("sk", names(hand.maxRankWithTricks(-1, set("sa,st").cards)));
        assertEquals("ct", names(hand.maxRankWithTricks(-1, set("sa,st,ca").cards)));
        assertEquals("sk", names(hand.maxRankWithTricks(1, set("sa,st,ca").cards)));

        ArrayList<Card> list = set("ha,ht,hk,hj,sa,d9").cards;
        ArrayList<Card> hearts = new ArrayList<>(), spades = new ArrayList<>(), diamonds = new ArrayList<>();
        assertTrue(hand.filterInvincibleSequence(list, hearts, 3, true));
        assertFalse(hand.filterInvincibleSequence(list, spades, 0, true));
        assertTrue(hand.filterInvincibleSequence(list, diamonds, 2, true));
        assertEquals("[ha,ht,hk] [sa] []", names(hearts) + " " + names(spades) + " " + names(diamonds));
        // Cards placed in the three lists leave list.
        assertEquals("[hj,d9]", names(list));
    }

    // Scoring: card points, marriages (spades 40 .. hearts 100) and the ace marriage (200).
    @Test
    public void marriagesAndPoints() {
        GamerTricks hand = set("hk,hq,sk,sq,ha,sa,ca,da,c9");
        // Points: 4+3+4+3+11·4+0 = 58. Marriages: spades 40 + hearts 100 = 140. All three with the
        // ace marriage: 58+140+200 = 398.
        assertEquals(58, hand.getSummaPoints(true, false, false));
        assertEquals(140, hand.getSummaPoints(false, true, false));
        assertEquals(398, hand.getSummaPoints(true, true, true));
        assertEquals(7 + 40, hand.getSummaPoints(set("sk,sq").cards, true, true, true));
        assertTrue(hand.isExistsHeartsMarriage() && hand.isExistsSpadesMarriage());
        assertFalse(hand.isExistsClubsMarriage() || hand.isExistsDiamondsMarriage());
        assertTrue(hand.isExistsFourAces(hand.cards));

        // Popping hk leaves hq, the half of a hearts marriage (suit 3). ck has no cq, so -1.
        assertEquals(3, hand.getSuitHalfMarriage(hand.pop("hk")));
        assertEquals(-1, hand.getSuitHalfMarriage(card("ck")));
        assertFalse(hand.isExistsRestOfAceMarriage(card("hk")));
        // True for ha while sa, ca and da are held. Once ha is gone, sa fails.
        assertTrue(hand.isExistsRestOfAceMarriage(hand.pop("ha")));
        assertFalse(hand.isExistsRestOfAceMarriage(hand.pop("sa")));
    }

    // The computer puts down neither aces nor marriage cards of the suits it keeps.
    @Test
    public void cardsToPutDown() {
        GamerTricks hand = set("sa,sk,sq,hk,hq,ha,h9,c9,dj,cq");
        // The array lists the suits kept; their aces and marriage cards stay out. cq goes down
        // because there is no ck. With spades not listed, the spade cards can go down.
        assertEquals("[h9,c9,dj,cq]", names(hand.cardsWithoutMarriagesAndAces(new int[]{3, 2, 1, 0})));
        assertEquals("[sa,sk,sq,h9,c9,dj,cq]", names(hand.cardsWithoutMarriagesAndAces(new int[]{3, 2, 1})));
    }
}
