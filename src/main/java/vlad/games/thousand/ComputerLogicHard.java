/*
 * Decides a computer player's bids, widow decision, two-card discard, final order and card play
 * for a trick-taking card game. Hand strength comes from calculateMaxPoints, which splits a card
 * list into per-suit invincible sequences, at most one spare marriage and leftover trash cards,
 * then adds estimated extra points and rounds the total. The discard logic reuses that split: it
 * throws away trash first and otherwise tries removing sequence tail cards, keeping the choice
 * that leaves the highest estimate. The putdown list and the allMineTricks flag are shared state,
 * so putdown is only meaningful after fillPutdown has run, and allMineTricks reflects the most
 * recent estimate. Rule switches in game.ctc change bid values, lead choices and trump handling.
 */
package vlad.games.thousand;

import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyArrays;

class ComputerLogicHard
{
    private static final String TAG = "__DEBUG__ ComputerLogicHard";

    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    private final ThousandGame game;
    private final GameLogic gameLogic;
    private final ComputerLogic parent;
    /**
     * Set by every calculateMaxPoints call to whether at least eight cards fell into invincible
     * sequences; isAllMineTricks reports the value left by the latest call.
     */
    private boolean allMineTricks; // все 8 взяток считаются своими
    /**
     * The two cards chosen for discard; cleared and refilled by fillPutdown, then read by
     * calculateBidding in RESHUFFLE and by computerThinkPutdown.
     */
    private final ArrayList<Card> putdown;

    private enum Phase
    {
        BIDDING,    // Торг
        RESHUFFLE,  // Взял прикуп
        PUTDOWN,    // Сброс двух карт
        FINALORDER  // Финальный заказ
    }

    ComputerLogicHard(ComputerLogic parent, GameLogic gameLogic, ThousandGame game)
    {
        this.game = game;
        this.gameLogic = gameLogic;
        this.parent = parent;

        allMineTricks = false;
        putdown = new ArrayList<>();
    }

    /**
     * A group of cards with its estimated point value, used both for per-suit sequences and for
     * candidate discards; withGap keeps the flag returned by filterInvincibleSequence.
     */
    private class ListCards
    {
        boolean withGap;
        ArrayList<Card> cards = new ArrayList<Card>();
        int points = 0;

        @Override
        public String toString() {
            return cards.toString();
        }
    }

    /**
     * Returns the estimate for the given phase; BIDDING uses the hand alone, RESHUFFLE adds the
     * widow and drops the chosen discards, FINALORDER scores the hand as is, and PUTDOWN only
     * fills putdown and returns 0.
     */
    private int calculateBidding(Phase phase)
    {
        debug.write("calculateBidding(), phase:%s", phase.toString());
        int retPts = 0;
        int maxBidding = gameLogic.calculateMaxBidding();
        boolean isCask = gameLogic.getCurrentGamer().isCask();
        GamerCards gc = gameLogic.getCurrentGamer().getCards();
        ArrayList<Card> copyCards = new ArrayList<>(gc.cards);
        debug.write("   calculateBidding(), copyCards:%s", copyCards.toString());

        // добавляем карты из прикупа
        if (!gameLogic.hiddenCards.isEmpty()) if (phase == Phase.RESHUFFLE)
        {
            // Only the RESHUFFLE phase adds the widow; in the other phases the hand is taken as it
            // stands.
            copyCards.addAll(gameLogic.hiddenCards.cards);
        }

        switch (phase) {
            case BIDDING: {
                int pts = calculateMaxPoints(copyCards, null, null);
                // Example: an estimate of 80 becomes 105, 115 on the cask, then capped by
                // maxBidding; with 440 already scored, 115 would reach 555 and drops to 110.
                pts += 25;
                if (isCask) {
                    pts += 10; // на бочке
                    debug.write("   calculateBidding(), isCask==true, retPts:%s", pts);
                }
                retPts = Math.min(pts, maxBidding);
                debug.write("   calculateBidding(), gamerName:%s, retPts:%s", gameLogic.getCurrentGamer().getName(), retPts);

                if (game.ctc.resetToZeroOnReaching555)
                {
                    int lastPoints = gameLogic.getCurrentGamerHistoryLastPoints();
                    if (lastPoints + retPts == 555) retPts -= 5;
                    debug.write("   calculateBidding(), game.ctc.resetToZeroOnReaching555==true, lastPoints:%s, retPts:%s", lastPoints, retPts);
                }
                debug.write("   calculateBidding(), retPts:%s", retPts);
                break;
            }

            case RESHUFFLE: { // убираем две карты для сброса
                // fillPutdown runs its own calculateMaxPoints calls on the full list, so putdown
                // must be filled before the two cards are removed here.
                fillPutdown(copyCards);

                if (putdown.size() == 2) {
                    copyCards.remove(putdown.get(0));
                    copyCards.remove(putdown.get(1));
                    debug.write("   calculateBidding(), putdown.size() == 2, putdown:%s, copyCards:%s"
                            + ", gc.cards:%s", putdown.toString(), copyCards.toString(), gc.cards);
                }
            }
            // далее без брейка
            case FINALORDER: {
                // Reached from RESHUFFLE by fall-through, so this last estimate also sets
                // allMineTricks for the hand after the discard.
                retPts = calculateMaxPoints(copyCards, null, null);
                break;
            }

            case PUTDOWN: {
                fillPutdown(copyCards);
                break;
            }
        }

        return retPts;
    }

    /**
     * Chooses two discards: the lowest-ranked trash cards come first, and when trash runs short,
     * cards are taken from the ends of the invincible sequences found by calculateMaxPoints.
     */
    private void fillPutdown(ArrayList<Card> copyCards)
    {
        debug.write("fillPutdown(), list:%s", copyCards);
        putdown.clear();
        ArrayList<Card> trashList = new ArrayList<>();
        ArrayList<ListCards> invListsCards = new ArrayList<>();

        // Used only to fill trashList and invListsCards; the returned points are not needed here.
        calculateMaxPoints(copyCards, trashList, invListsCards);
        debug.write("   fillPutdown(), trashList:%s, invListsCards:%s", trashList.toString(), toStringArrayListCards(invListsCards));

        long tm1 = TimeUtils.millis();

        if (trashList.size() >= 2)
        {
            debug.write("   fillPutdown(), trashList.size() >= 2");
            fillPutdownFromTrash(trashList, 2);
        } else if (trashList.size() == 1)
        {
            debug.write("   fillPutdown(), trashList.size() == 1");
            fillPutdownFromTrash(trashList, 1);
            fillPutdownFromInvincibleTakenOneCard(invListsCards);
        } else
        {
            debug.write("   fillPutdown(), trashList.size() == 0");
            fillPutdownFromInvincibleTakenTwoCards(invListsCards);
        }

        long tm2 = TimeUtils.millis();
        debug.write("   fillPutdown(), time,ms:%s", tm2 - tm1);

    }

    private String toStringArrayListCards(ArrayList<ListCards> lists)
    {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < lists.size(); ++i)
        {
            sb.append(lists.get(i).toString()).append(":").append(lists.get(i).points);
            if (i != lists.size() - 1) sb.append(";");
        }
        sb.append("]");
        return sb.toString();
    }

    private void sortPointsReverse(ArrayList<ListCards> inList)
    {
        // Descending by points; Collections.sort is stable, so equal scores keep the order in
        // which the candidates were tried.
        Collections.sort(inList, (e1, e2) -> e2.points - e1.points); // reverse sort
    }

    /**
     * Tries ten ways of removing two cards from the four sequences, scores the rest of the cards
     * for each, and puts the pair with the highest remaining score into putdown.
     */
    private void fillPutdownFromInvincibleTakenTwoCards(ArrayList<ListCards> invListsCards)
    {
        debug.write("fillPutdownFromInvincibleTakenTwoCards, invLists:%s", toStringArrayListCards(invListsCards));

        ArrayList<ListCards> tryLists = new ArrayList<>();
        // A shallow copy: it holds the same ListCards objects, so cards are removed from the real
        // sequence lists and must be put back after each trial.
        ArrayList<ListCards> copyInvLists = new ArrayList<>(invListsCards);

        // {список первой карты, смещение от конца, список второй карты, смещение от конца}
        int[][] plans = {
                {0, -1, 0, -2},
                {1, -1, 1, -2},
                {2, -1, 2, -2},
                {3, -1, 3, -2},
                {0, -1, 1, -1},
                {0, -1, 2, -1},
                {0, -1, 3, -1},
                {1, -1, 2, -1},
                {1, -1, 3, -1},
                {2, -1, 3, -1}
        };
        // The first four plans take the last two cards of one suit's sequence; the other six take
        // the last card of two different sequences. Indices 0 to 3 rely on calculateMaxPoints
        // always adding exactly four lists.
        for (int i = 0; i < plans.length; i++)
        {
            int ls1 = plans[i][0];
            int ls2 = plans[i][2];
            int ns1 = copyInvLists.get(ls1).cards.size();
            int ns2 = copyInvLists.get(ls2).cards.size();
            // Skips a plan when a list has too few cards, for example a one-card sequence for a
            // plan that needs its last two.
            if (ns1 < -plans[i][1] || ns2 < -plans[i][3]) continue;

            tryLists.add(new ListCards());
            int idx = tryLists.size() - 1;
            Card card1 = copyInvLists.get(ls1).cards.get(ns1 + plans[i][1]);
            Card card2 = copyInvLists.get(ls2).cards.get(ns2 + plans[i][3]);
            tryLists.get(idx).cards.add(card1);
            tryLists.get(idx).cards.add(card2);
            copyInvLists.get(ls1).cards.remove(card1);
            copyInvLists.get(ls2).cards.remove(card2);

            int tp = calculateMaxPoints(getArrayListFromInvincible(copyInvLists), null, null);

            tryLists.get(idx).points = tp;

            // Re-adding card2 before card1 restores the original tail order, because card1 was the
            // last card and card2 the one before it.
            copyInvLists.get(ls2).cards.add(card2);
            copyInvLists.get(ls1).cards.add(card1);
        }

        sortPointsReverse(tryLists);
        debug.write("   fillPutdownFromInvincibleTakenTwoCards(), tryLists:%s", toStringArrayListCards(tryLists));

        // Takes the best pair only while putdown still has room for two cards.
        if ((putdown.size() < 2) && (tryLists.get(0).cards.size() > 0))
        {
            Card card1 = tryLists.get(0).cards.get(0);
            Card card2 = tryLists.get(0).cards.get(1);
            putdown.add(card1);
            putdown.add(card2);
            debug.write("   fillPutdownFromInvincibleTakenTwoCards(), card1:%s, card2:%s",
                    card1.toString(), card2.toString());
        }
    }

    /*
    * Пробуем убрать последнюю карту из каждой непобедимой последовательности
    * и берем в сброс ту, без которой остается больше всего очков.
    * */

    private void fillPutdownFromInvincibleTakenOneCard(ArrayList<ListCards> invListsCards)
    {
        debug.write("fillPutdownFromInvincibleTakenOneCard, invLists:%s", toStringArrayListCards(invListsCards));

        ArrayList<ListCards> tryLists = new ArrayList<>();
        ArrayList<ListCards> copyInvLists = new ArrayList<>(invListsCards);

        for (int i = 0; i < invListsCards.size(); ++i)
        {
            int num = copyInvLists.get(i).cards.size();
            if (num > 0) // перебираем каждый
            {
                Card card = copyInvLists.get(i).cards.get(num - 1);
                tryLists.add(new ListCards());
                int idx = tryLists.size() - 1;
                tryLists.get(idx).cards.add(card);

                copyInvLists.get(i).cards.remove(card);
                int maxPoints = calculateMaxPoints(getArrayListFromInvincible(copyInvLists), null, null);

                tryLists.get(idx).points = maxPoints;
                copyInvLists.get(i).cards.add(card);
            }
        }

        sortPointsReverse(tryLists);
        debug.write("   fillPutdownFromInvincibleTakenOneCard(), tryLists:%s", toStringArrayListCards(tryLists));

        if ((putdown.size() < 2) && (tryLists.get(0).cards.size() > 0))
        {
            Card card = tryLists.get(0).cards.get(0);
            putdown.add(card);
            debug.write("   fillPutdownFromInvincibleTakenOneCard(), card:%s", card.toString());
        }
    }

    /**
     * Flattens the sequences back into one card list so calculateMaxPoints can score what is left
     * after a trial removal.
     */
    private ArrayList<Card> getArrayListFromInvincible(ArrayList<ListCards> invListsCards)
    {
        ArrayList<Card> returnList = new ArrayList<Card>();
        for (int i = 0; i < invListsCards.size(); ++i) returnList.addAll(invListsCards.get(i).cards);
        debug.write("getArrayListFromInvincible(), returnList:%s", returnList.toString());
        return returnList;
    }


    /**
     * Moves up to trashSize of the lowest-ranked trash cards into putdown, never letting putdown
     * exceed two; nothing happens if trash holds fewer cards than asked for.
     */
    private void fillPutdownFromTrash(ArrayList<Card> trashList, int trashSize)
    {
        debug.write("fillPutdownFromTrash(), trashList:%s, trashSize:%s", trashList.toString(), trashSize);
        Card card;
        GamerCards gc = gameLogic.getCurrentGamer().getCards();

        if (trashList.size() >= trashSize)
        {
            for (int i = 0; i < trashSize; ++i) if (putdown.size() < 2)
            {
                card = gc.minRank(trashList);
                putdown.add(card);
                trashList.remove(card);
                debug.write("   fillPutdownFromTrash(), card:%s", card.toString());
            }
        }
        debug.write("   fillPutdownFromTrash(), putdown:%s", putdown.toString());
    }


    /**
     * The estimate is the invincible-sequence points, plus extra points per sure trick, plus the
     * ace-marriage bonus and any spare marriage, minus 2, then rounded by PlayCards.roundPoints.
     * trashList and invListsCards are optional outputs and are skipped when null.
     */
    private int calculateMaxPoints(ArrayList<Card> inList, ArrayList<Card> trashList, ArrayList<ListCards> invListsCards)
    {
        debug.write("calculateMaxPoints(), list:%s", inList.toString());

        allMineTricks = false;

        GamerCards gc = gameLogic.getCurrentGamer().getCards();
        int tp = 0;

        ListCards[] invSeq = new ListCards[4]; // непобедимые последовательности по четырем мастям
        // Suits are scanned from index 3 down to 0, and the spare marriage search below uses the
        // same order.
        int[] suits = {3, 2, 1, 0};
        ListCards invSeqMarr = new ListCards(); // отдельный марьяж

        // origList keeps the full input for the extra-point and ace-marriage checks, while
        // copyList is what the sequence and marriage steps work on; whatever it holds at the end
        // becomes trash.
        ArrayList<Card> origList = new ArrayList<Card>(inList);
        ArrayList<Card> copyList = new ArrayList<Card>(inList);

        debug.write("   calculateMaxPoints(), copyCards:%s", copyList.toString());

        int invPt = 0; // сумма очков непобедимых последовательностей
        int countSeq = 0; // количество непобедимых взяток

        for (int i = 0; i < 4; ++i) // выбираем все непобедимые последовательности
        {
            invSeq[i] = new ListCards();
            invSeq[i].withGap = gc.filterInvincibleSequence(copyList, invSeq[i].cards, suits[i], true);
            invSeq[i].points = gc.getSummaPoints(invSeq[i].cards, true, true, false);
            // The same ListCards objects are handed out, so discard trials that edit them change
            // these sequences directly.
            if (invListsCards != null) invListsCards.add(invSeq[i]);
            invPt += invSeq[i].points;
            countSeq += invSeq[i].cards.size();
            debug.write("   calculateMaxPoints(), invSeq[%s]:%s, withGap:%s, points:%s, countSeq:%s", i,
                    invSeq[i].cards.toString(), invSeq[i].withGap, invSeq[i].points, countSeq);
        }

        // Only the first marriage found is counted; its king and queen are taken out of copyList
        // so they never land in trash.
        for (int i = 0; i < suits.length; ++i) // выбираем первый марьяж из оставшихся карт
        {
            if (gc.isExistsMarriage(copyList, suits[i]))
            {
                ArrayList<Card> filterList = gc.filterSuit(copyList, suits[i], true);
                ArrayList<Card> cardsRank3 = gc.filterRank(Deck.KING, filterList);
                ArrayList<Card> cardsRank2 = gc.filterRank(Deck.QUEEN, filterList);
                invSeqMarr.cards.add(cardsRank3.get(0));
                invSeqMarr.cards.add(cardsRank2.get(0));
                invSeqMarr.points = gc.getSummaPoints(invSeqMarr.cards, true, true, false);
                // The marriage is counted at its card sum minus 7.
                invSeqMarr.points -= 7;
                copyList.remove(cardsRank3.get(0));
                copyList.remove(cardsRank2.get(0));
                debug.write("   calculateMaxPoints(), aloneMarriage:%s, points:%s", invSeqMarr.cards.toString(), invSeqMarr.points);
                break;
            }
        }

        // The trick count is capped at 8, which keeps calculateAdditionalPoints inside its table
        // of values.
        int addPts = calculateAdditionalPoints(Math.min(countSeq, 8), origList);
        tp = invPt + addPts;
        debug.write("   calculateMaxPoints(), tpSeq:%s, countSeq:%s, additionalPoints:%s", tp, countSeq, addPts);

        // туз с марьяжем дает еще 200
        if (parent.searchAceMarriage(origList) != null) tp += GameLogic.ACE_MARRIAGE;

        // When leading trumps on the first move is not allowed and the sum is still zero, the
        // spare marriage is not added.
        if ((game.ctc.youCanSetTrumpsFromTheFirstMove == false) && (tp == 0)) tp = 0;
        else tp = tp + invSeqMarr.points;

        debug.write("   calculateMaxPoints(), Остаток карт copyCards:%s, totalPoints:%s", copyList.toString(), tp);
        if (trashList != null)
        {
            trashList.addAll(copyList);
            debug.write("   calculateMaxPoints(), trashList:%s", trashList.toString());
        }

        allMineTricks = countSeq >= 8;

        // Example: 40 sequence points and 2 extra points give 42, which becomes 40 before
        // rounding.
        tp -= 2;
        tp = PlayCards.roundPoints(tp);
        debug.write("   calculateMaxPoints(), round totalPoints:%s, allMineTricks:%s", tp, allMineTricks);

        return tp;
    }


    /*
    * Дополнительные очки: на каждую взятку добавляем две самые мелкие карты
    * из тех, что не входят в восемь старших карт руки.
    * */
    private int calculateAdditionalPoints(int countSeq, ArrayList<Card> origList)
    {
        debug.write("   calculateAdditionalPoints(), countSeq:%s, list:%s", countSeq, origList.toString());
        int points = 0;
        List<Integer> list = new ArrayList<Integer>();

        for (Card c : origList) list.add(c.getPoints());
        if (list.size() > 8)
        {
            debug.write("   calculateAdditionalPoints(), cardsPts.size():%s", list.size());
            Collections.sort(list, Collections.reverseOrder());
            debug.write("   calculateAdditionalPoints(), reverse sort cardsPts:%s", list.toString());
            // Only the eight highest values are removed from the table below, so at least sixteen
            // values remain and k+1 stays within range for up to eight tricks.
            list = list.subList(0, 8);
        }
        debug.write("   calculateAdditionalPoints(), cardsPts:%s", list.toString());

        Integer[] arr = {0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 10, 10, 10, 10, 11, 11, 11, 11};
        ArrayList<Integer> allCardsPts = new ArrayList<Integer>(MyArrays.asList(arr));
        debug.write("   calculateAdditionalPoints(), before allPts:%s", allCardsPts.toString());
        // remove(Object) deletes one matching entry per value, and the table stays in ascending
        // order, so each trick adds the two smallest values left.
        for (Integer i : list) allCardsPts.remove(i);
        debug.write("   calculateAdditionalPoints(), after allPts:%s", allCardsPts.toString());

        for (int i = 0, k = 0; i < countSeq; ++i, k = k + 2) points += allCardsPts.get(k) + allCardsPts.get(k + 1);
        debug.write("   calculateAdditionalPoints(), points:%s", points);

        return points;
    }


    /**
     * Leads in a fixed order: an ace-marriage card, an invincible card, a marriage queen, an
     * invincible card again, then under the foreign-trump rule the lowest card from the filtered
     * list, and finally the lowest card.
     */
    private Card computerFirstMove()
    {
        debug.write("computerFirstMove()");
        GameLogic gl = gameLogic;
        Card card;
        GamerCards gc = gl.getCurrentGamer().getCards();

        card = parent.searchAceMarriage();
        if (card != null) return card;

        card = searchInvincibleSequence();
        if (card == null) card = callMarriage();
        if (card == null) card = searchInvincibleSequence();
        if (card == null && game.ctc.youCannotPlayForeignTrumps)
            card = gc.minRank(gc.filterSuit(gl.getTrumpSuitIndex(), false));

        if (card == null)
        {
            card = gc.minRank();
        }

        return card;
    }

    /**
     * Second seat plays the highest card that fits the led card; third seat first tries the lowest
     * card that beats the led card and goes higher only if the second table card still wins.
     * Trumps and then the lowest card are fallbacks.
     */
    private Card computerSecondMove()
    {
        debug.write("computerSecondMove()");
        Card card;

        GameLogic gl = gameLogic;
        Card card1 = gl.tableCards.peek(0); // первая карта на столе
        GamerCards gc = gl.getCurrentGamer().getCards();

        if (gl.tableCards.getSize() == 1) // второй
        {
            debug.write("   computerSecondMove(), tableCards.getSize() == 1...");
            card = gc.topRankIncludeSuitHighestRankOrLowest(card1);
        } else // третий
        {
            debug.write("   computerSecondMove(), else ...");
            card = gc.minRankIncludeSuitHigherRankOrLowest(card1);
            if (card != null) if (gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex()))
            {
                card = gc.topRankIncludeSuitHighestRankOrLowest(card1);
                if (card != null) if (gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex()))
                {
                    // не перебить, отдаем младшую в масти
                    card = gc.minRankSuit(card1.getSuitIndex(), true);
                }
            }
        }

        if (card == null) // бьем козырем
        {
            card = gc.maxRankSuit(gl.getTrumpSuitIndex(), true);
            // In third seat, a highest trump that still loses to the second table card is swapped
            // for the lowest trump.
            if (card != null) if (gl.tableCards.getSize() > 1) if (gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex()))
                card = gc.minRankSuit(gl.getTrumpSuitIndex(), true);
        }

        if (card == null)
        {
            card = gc.minRank();
        }

        return card;
    }

    // Дама марьяжа, начиная с червей
    private Card callMarriage()
    {

        GamerCards gc = gameLogic.getCurrentGamer().getCards();
        int suitIndex = -1;
        if (gc.isExistsHeartsMarriage()) suitIndex = Deck.HEARTS;
        else
        {
            if (gc.isExistsDiamondsMarriage()) suitIndex = Deck.DIAMONDS;
            else if (gc.isExistsClubsMarriage()) suitIndex = Deck.CLUBS;
            else if (gc.isExistsSpadesMarriage()) suitIndex = Deck.SPADES;
        }

        Card card = null;
        if ((suitIndex != -1) && (gc.filterRank(Deck.QUEEN, gc.filterSuit(suitIndex, true)).isEmpty() == false)) card = gc.filterRank(Deck.QUEEN, gc.filterSuit(suitIndex, true)).get(0);

        debug.write("callMarriage(), card:%s", card);
        return card;
    }

    /**
     * Finds a card that cannot be beaten, given every card already taken in tricks by all players;
     * null means no such card.
     */
    private Card searchInvincibleSequence()
    {
        GameLogic gl = gameLogic;
        GamerCards gc = gl.getCurrentGamer().getCards();
        Card card = null;

        // все взятые карты всех игроков
        ArrayList<Card> existingCards = new ArrayList<Card>();
        for (int i = 0; i < gl.getGamersSize(); ++i)
            existingCards.addAll(gl.getGamer(i).getTricks().cards);

        if (game.ctc.youCannotPlayForeignTrumps)
        {
            // The condition reduces to both isMyOwnTrumpIndex and isOnlyLeftTrumps being false;
            // only then is the search limited to the trump suit, otherwise all suits are searched
            // with -1.
            if ((gl.isMyOwnTrumpIndex() == false) && ((gl.isMyOwnTrumpIndex() == true) || (gl.isOnlyLeftTrumps() == false)))
            {
                card = gc.maxRankWithTricks(gl.getTrumpSuitIndex(), existingCards);
            } else card = gc.maxRankWithTricks(-1, existingCards);
        } else card = gc.maxRankWithTricks(-1, existingCards);

        // не козырная карта, пока вышло меньше 6 козырей
        if (card != null)
            if (game.ctc.youCannotPlayForeignTrumps == false) if (gl.getTrumpSuitIndex() != Deck.TRUMPLESS)
                if (card.getSuitIndex() != gl.getTrumpSuitIndex())
                    if (gc.filterSuit(existingCards, gl.getTrumpSuitIndex(), true).size() < 6) card = null;

        debug.write("searchInvincibleSequence(), card:%s", card);

        return card;
    }


    /**
     * Scores the current hand as a final order would, without any side effects on the bidding.
     */
    int autoCalcCurrentGamer()
    {
        return calculateBidding(Phase.FINALORDER);
    }

    /**
     * Raises the bid by one step when the estimate is above the current bid, which also clears the
     * dark-deal flag for all gamers; otherwise passes. Either way middleBidding moves the auction
     * on.
     */
    void computerThinkBidding()
    {
        GameLogic gl = gameLogic;
        debug.write("computerThinkBidding(), currentIndex:%s, biddingIndex:%s, comp:%s", gl.currentIndex, gl.biddingIndex, gl.getCurrentGamer().getName());
        int retPts = calculateBidding(Phase.BIDDING);
        debug.write("computerThinkBidding(), comp:%s, maxPoints:%s", gl.getGamer(gl.biddingIndex).getName(), retPts);

        int bid = gl.currentPointsBidding();

        if (retPts > bid)
        {
            gl.getGamer(gl.biddingIndex).setPointsBidding(bid + GameLogic.STEP_POINTS_BIDDING5);
            gameLogic.getGamers().setAllGamersDarkDealFalse();
        } else
        {
            gl.getGamer(gl.biddingIndex).setPassBidding(true);
        }

        gl.middleBidding();
    }

    /**
     * Sets the final order from the estimate, clamped by cask, current bid and the 555 rule, then
     * calls endFinalOrder.
     */
    void computerThinkFinalOrder()
    {
        debug.write("computerThinkFinalOrder()");
        GameLogic gl = gameLogic;
        int maxPoints = calculateBidding(Phase.FINALORDER);
        // On the cask a strong hand orders exactly 120, or 125 when the rule requires going past
        // 1000 to win.
        if ((gl.getCurrentGamer().isCask() == true) && (maxPoints > 100))
        {
            if (game.ctc.playersShouldTakeMoreThan1000ToWin) maxPoints = 120 + 5;
            else maxPoints = 120;
        }

        // A very weak hand asks to redeal, if that is allowed, and returns without setting an
        // order or calling endFinalOrder.
        if ((maxPoints <= 10) && (gameLogic.isCanDistributeDeal() == true))
        {
            gl.getPlayCards().showTableConfirmDistrib("strBot_MessageDistribute", false, gl.isPlayerInDeal());
            return;
        }

        if (maxPoints <= gl.currentPointsBidding()) maxPoints = gl.currentPointsBidding();
        debug.write("   computerThinkFinalOrder(), points:%s", maxPoints);

        if (game.ctc.resetToZeroOnReaching555)
        {
            int lastPoints = gl.getCurrentGamerHistoryLastPoints();
            if (lastPoints + maxPoints == 555)
            {
                maxPoints -= 5;
                // Example: bid 110, 445 already scored and an estimate of 110 reach 555, so the
                // order drops to 105, which is below the bid and becomes 115.
                if (maxPoints < gl.currentPointsBidding()) maxPoints = gl.currentPointsBidding() + 5;
            }
            debug.write("   computerThinkFinalOrder(), lastPoints:%s, points:%s", lastPoints, maxPoints);
        }

        gl.getCurrentGamer().setPointsBidding(maxPoints);
        gl.endFinalOrder();
    }

    /**
     * With an empty hand the move ends at once; otherwise the chosen card goes to the table, its
     * seat is recorded, a marriage call is checked, and then endMove is called.
     */
    void computerThinkMove()
    {
        GameLogic gl = gameLogic;
        debug.write("computerThinkMove()");
        Card card = null;
        if (gl.getCurrentGamer().getCards().getSize() == 0)
        {
            gl.endMove();
            return;
        }

        if (gl.tableCards.isEmpty()) card = computerFirstMove();
        else card = computerSecondMove();


        if (card != null)
        {
            debug.write("   computerThinkMove(), card:%s", card.getName());
            gl.moveCard(gl.getCurrentGamer(), gl.tableCards, card);
            gl.tableCards.addCardFrom(gl.currentIndex, gl.getGamers().getPlaceNumber(gl.currentIndex));
            gl.checkMarriageMove(card);
        }

        gl.endMove();
    }

    /**
     * If fewer than two cards are in the discard pile, putdown is rebuilt and both chosen cards
     * are moved there; indices 0 and 1 rely on fillPutdown having chosen two cards. Once two are
     * down, the step ends at once unless the human player is in the deal, in which case the finish
     * button is enabled.
     */
    void computerThinkPutdown()
    {
        GameLogic gl = gameLogic;

        debug.write("computerThinkPutdown(), putdownCards.getSize():%s", gl.putdownCards.getSize());
        Card card1 = null;
        Card card2 = null;

        if (gl.putdownCards.getSize() < 2)
        {
            calculateBidding(Phase.PUTDOWN);
            card1 = putdown.get(0);
            card2 = putdown.get(1);

            gl.moveCard(gl.getCurrentGamer(), gl.putdownCards, card1);
            gl.moveCard(gl.getCurrentGamer(), gl.putdownCards, card2);
            debug.write("   computerThinkPutdown(), card1:%s, card2:%s", card1.getName(), card2.getName(), gl.putdownCards.getSize());

            gl.beginPutdown();
        } else if (gl.isPlayerInDeal() == false) gl.endPutdown();
        else gl.setPlayerFinishEnabled(true);
    }

    /**
     * Returns true when the hand with the widow, after the discard, is estimated below the current
     * bid or 100, whichever is higher; for example bid 120 and estimate 110 give true.
     */
    boolean computerThinkReshuffle()
    {
        int maxPoints = calculateBidding(Phase.RESHUFFLE);
        int bidding = gameLogic.currentPointsBidding();
        int maxBidding = Math.max(bidding, 100);
        debug.write("computerThinkReshuffle(), maxPoints:%s, bid:%s, maxBidding:%s", maxPoints, bidding, maxBidding);
        return maxPoints < maxBidding;
    }

    /**
     * Reflects only the latest calculateMaxPoints call, which may have come from a discard trial
     * rather than from the final estimate.
     */
    boolean isAllMineTricks()
    {
        return allMineTricks;
    }
}
