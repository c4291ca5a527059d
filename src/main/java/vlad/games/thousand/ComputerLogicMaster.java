/*
 * Decides bids, final orders, the two discards and card plays for a computer player, working
 * through GameLogic and the current gamer's GamerCards. Each decision entry point calls
 * calculateBidding with a Phase. It builds a working hand, adding the hidden cards while bidding
 * or judging a reshuffle, lets fillPutdown choose two discards into the shared putdown list, and
 * scores the remaining cards with calculateMaxPoints. That scorer adds up unbeatable per-suit
 * sequences, one marriage, an ace-marriage bonus and an estimate of extra card points, and it also
 * overwrites allMineTricks. The discard search re-runs the scorer on trial hands, so allMineTricks
 * and putdown hold the results of the last evaluation. Card play is a priority chain of GamerCards
 * queries that ends with the lowest card.
 */
package vlad.games.thousand;

import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyArrays;

class ComputerLogicMaster {
    private static final String TAG = "__DEBUG__ ComputerLogicMaster";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    private final ThousandGame game;

    /**
     * Read and sorted only by sortList() and sortReverseList(); nothing in this class adds entries
     * to it.
     */
    private final ArrayList<ComputerLogicMaster.ListCards> listCards;
    /**
     * Holds up to two discard choices. fillPutdown clears and refills it, calculateBidding removes
     * them from the hand it is about to score, and computerThinkPutdown moves them off the hand.
     */
    private final ArrayList<Card> putdown;
    private final GameLogic gameLogic;
    private final ComputerLogic parent;
    /**
     * Set by every calculateMaxPoints call, including the trial runs made while choosing discards.
     */
    private boolean allMineTricks;

    ComputerLogicMaster(ComputerLogic computerLogic, GameLogic gl, ThousandGame t) {
        game = t;
        gameLogic = gl;
        parent = computerLogic;
        allMineTricks = false;
        listCards = new ArrayList<>();
        putdown = new ArrayList<>();
    }

    /**
     * Estimates card points won besides the sequences. It keeps the hand's eight highest point
     * values, removes one copy of each from the full-deck table, and sums the 2*countSeq lowest
     * values left. For example, with hand points {11,10,4} and countSeq 2, the four 0s remain
     * first, giving 0.
     */
    private int calculateAdditionalPoints(int countSeq, ArrayList<Card> cardList) {
        debug.write("   calculateAdditionalPoints(), countSeq:%s, list:%s", countSeq, cardList.toString());
        List<Integer> cardsPts = new ArrayList<>();

        for (Card c : cardList) {
            cardsPts.add(c.getPoints());
        }

        // Trimming to eight cards leaves at least 16 entries in allPts, which is exactly what the
        // loop reads when countSeq is at its cap of 8.
        if (cardsPts.size() > 8) {
            debug.write("   calculateAdditionalPoints(), cardsPts.size():%s", cardsPts.size());
            Collections.sort(cardsPts, Collections.reverseOrder());
            debug.write("   calculateAdditionalPoints(), reverse sort cardsPts:%s", cardsPts.toString());
            cardsPts = cardsPts.subList(0, 8);
        }
        debug.write("   calculateAdditionalPoints(), cardsPts:%s", cardsPts.toString());

        // points of every card in the deck; the ones held by this gamer are removed below
        Integer[] ptsArray = new Integer[]{0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 10, 10, 10, 10, 11, 11, 11, 11};
        ArrayList<Integer> allPts = new ArrayList<>(MyArrays.asList(ptsArray));

        debug.write("   calculateAdditionalPoints(), before allPts:%s", allPts.toString());

        for (int pts : cardsPts) {
            // The cast makes remove(Object) delete one matching value rather than the element at
            // that index.
            allPts.remove((Integer)pts);
        }
        debug.write("   calculateAdditionalPoints(), after allPts:%s", allPts.toString());

        // allPts stays in ascending order after the removals, so each pass takes the next two
        // cheapest cards.
        int i = 0;
        int points = 0;
        int indexList = 0;
        while(i < countSeq) {
            points += allPts.get(indexList) + allPts.get(indexList + 1);
            i++;
            indexList += 2;
        }
        debug.write("   calculateAdditionalPoints(), points:%s", points);

        return points;
    }

    /**
     * Returns a point estimate for the given phase, or 0 for PUTDOWN, where only putdown is
     * filled. It works on a copy, so the gamer's own card list is not changed here.
     */
    private int calculateBidding(ComputerLogicMaster.Phase phase) {
        int retPts = 0;
        debug.write("calculateBidding(), phase:%s", phase);

        GameLogic gl = gameLogic;
        GamerCards gc = gl.getCurrentGamer().getCards();
        boolean isCask = gl.getCurrentGamer().isCask();
        int maxBidding = gl.calculateMaxBidding();

        ArrayList<Card> copyCards = new ArrayList<>(gc.cards);

        // The hidden cards count only during BIDDING and RESHUFFLE, when they are not yet in the
        // hand.
        if (!gl.hiddenCards.isEmpty()) {
            if (phase == Phase.BIDDING || phase == Phase.RESHUFFLE) {
                copyCards.addAll(gl.hiddenCards.cards);
            }
        }
        // The two chosen discards are left out before scoring, so the estimate covers only the
        // cards that would be kept.
        switch (phase) {
            case BIDDING:
            case RESHUFFLE:
                fillPutdown(copyCards);
                if (putdown.size() == 2) {
                    copyCards.remove(putdown.get(0));
                    copyCards.remove(putdown.get(1));
                    debug.write("   calculateBidding(), putdown.size() == 2, putdown:%s, copyCards:%s, gc.cards:%s",
                            putdown.toString(), copyCards.toString(), gc.cards);
                }
        }

        switch(phase) {
            case RESHUFFLE:
            case BIDDING:
                retPts = calculateMaxPoints(copyCards, null, null);
                // A cask gamer gets 10 extra points during bidding, and the result is then capped
                // at calculateMaxBidding().
                if (phase == Phase.BIDDING && isCask) {
                    retPts += 10;
                    debug.write("   calculateBidding(), isCask==true, retPts:%s", retPts);
                }
                if (phase == Phase.BIDDING) {
                    retPts = Math.min(retPts, maxBidding);
                    debug.write("   calculateBidding(), gamerName:%s, retPts:%s", gl.getCurrentGamer().getName(), retPts);
                }

                // Under the 555 rule, a bid that would bring the gamer's last total to exactly 555
                // is lowered by 5. For example, last 455 plus 100 gives 95.
                if (phase == Phase.BIDDING && game.ctc.resetToZeroOnReaching555) {
                    int lastPoints = gl.getCurrentGamerHistoryLastPoints();
                    if (lastPoints + retPts == 555) {
                        retPts -= 5;
                    }
                    debug.write("   calculateBidding(), game.ctc.resetToZeroOnReaching555==true, " +
                            "lastPoints:%s, retPts:%s", lastPoints, retPts);
                }
                break;

            case FINALORDER:
                retPts = calculateMaxPoints(copyCards, null, null);
                break;

            case PUTDOWN:
                fillPutdown(copyCards);
                break;
        }
        return retPts;
    }

    /**
     * Scores a hand. The optional trashList receives the cards left after sequences and the
     * marriage are taken out, and the optional invListsCards receives the four per-suit sequence
     * lists in suit order 3,2,1,0. fillPutdown relies on those four entries.
     */
    private int calculateMaxPoints(ArrayList<Card> cardList, ArrayList<Card> trashList, ArrayList<ComputerLogicMaster.ListCards> invListsCards) {
        debug.write("calculateMaxPoints(), list:%s", cardList.toString());

        allMineTricks = false;
        GamerCards gc = gameLogic.getCurrentGamer().getCards();

        ArrayList<Card> copyCardsList = new ArrayList<>(cardList);
        // Holds the untouched hand for the extra-points and ace-marriage checks, while
        // copyCardsList loses the marriage cards.
        ArrayList<Card> tmpCardList = new ArrayList<>(cardList);

        int maxPoints = 0;
        int tpSeq = 0;
        int cntSequence = 0;
        int[] suitIdx = new int[]{3, 2, 1, 0};
        ComputerLogicMaster.ListCards[] invSeq = new ComputerLogicMaster.ListCards[4];
        ComputerLogicMaster.ListCards aloneMarriage = new ComputerLogicMaster.ListCards();
        debug.write("   calculateMaxPoints(), copyCards:%s", copyCardsList.toString());
        for (int i = 0; i < 4; i++) {
            invSeq[i] = new ComputerLogicMaster.ListCards();
            invSeq[i].withGap = gc.filterInvincibleSequence(copyCardsList, invSeq[i].cards, suitIdx[i], true);
            invSeq[i].points = gc.getSummaPoints(invSeq[i].cards, true, true, false);
            if (invListsCards != null) invListsCards.add(invSeq[i]);
            tpSeq += invSeq[i].points;
            cntSequence += invSeq[i].cards.size();
            debug.write("   calculateMaxPoints(), invSeq[%s]:%s, withGap:%s, points:%s, countSeq:%s",
                    i, invSeq[i].cards.toString(), invSeq[i].withGap, invSeq[i].points, cntSequence, i);
        }

        // Only the first suit in order 3,2,1,0 that has a marriage counts. It scores its king and
        // queen minus 7, and both cards leave copyCardsList so they do not end up in the trash.
        for (int i = 0; i < 4; i++) {
            int suitIndex = suitIdx[i];
            if (gc.isExistsMarriage(copyCardsList, suitIndex)) {
                ArrayList<Card> suitList = gc.filterSuit(copyCardsList, suitIndex, true);
                ArrayList<Card> rank3Arr = gc.filterRank(Deck.KING, suitList);
                ArrayList<Card> rang2Arr = gc.filterRank(Deck.QUEEN, suitList);
                aloneMarriage.cards.add(rank3Arr.get(0));
                aloneMarriage.cards.add(rang2Arr.get(0));
                aloneMarriage.points = gc.getSummaPoints(aloneMarriage.cards, true, true, false);
                aloneMarriage.points -= 7;
                copyCardsList.remove(rank3Arr.get(0));
                copyCardsList.remove(rang2Arr.get(0));
                debug.write("   calculateMaxPoints(), aloneMarriage:%s, points:%s",
                        aloneMarriage.cards.toString(), aloneMarriage.points);
                break;
            }
        }

        // Sequences longer than 8 cards in total are treated as 8 when estimating extra points.
        int pts = calculateAdditionalPoints(Math.min(cntSequence, 8), tmpCardList);
        tpSeq += pts;
        debug.write("   calculateMaxPoints(), tpSeq:%s, countSeq:%s, additionalPoints:%s", tpSeq,
                cntSequence, pts);

        if (parent.searchAceMarriage(tmpCardList) != null) tpSeq += GameLogic.ACE_MARRIAGE;

        // When the rule forbids setting trumps from the first move and nothing else has scored,
        // the marriage points are not added.
        if (!game.ctc.youCanSetTrumpsFromTheFirstMove && tpSeq == 0) {
            tpSeq = 0;
        }
        else tpSeq += aloneMarriage.points;

        debug.write("   calculateMaxPoints(), Остаток карт copyCards:%s, totalPoints:%s",
                copyCardsList.toString(), tpSeq);

        if (trashList != null) {
            trashList.addAll(copyCardsList);
            debug.write("   calculateMaxPoints(), trashList:%s", trashList.toString());
        }

        // Eight or more sequence cards means the hand is expected to take every trick.
        allMineTricks = (cntSequence >= 8);

        maxPoints = tpSeq;

        // The estimate is lowered by 2 before rounding with PlayCards.roundPoints.
        maxPoints -= 2;

        maxPoints = PlayCards.roundPoints(maxPoints);
        debug.write("   calculateMaxPoints(), round totalPoints:%s, allMineTricks:%s", maxPoints, allMineTricks);
        return maxPoints;
    }

    /**
     * Returns the queen of the first suit with a marriage, checked in the order hearts, diamonds,
     * clubs, spades. Returns null if there is no marriage or the filter finds no queen.
     */
    private Card callMarriage() {
        Card card = null;

        int numSuit = -1;
        GamerCards gc = gameLogic.getCurrentGamer().getCards();

        if (gc.isExistsHeartsMarriage()) {
            numSuit = Deck.HEARTS;
        } else if (gc.isExistsDiamondsMarriage()) {
            numSuit = Deck.DIAMONDS;
        } else if (gc.isExistsClubsMarriage()) {
            numSuit = Deck.CLUBS;
        } else if (gc.isExistsSpadesMarriage()) {
            numSuit = Deck.SPADES;
        }
        if (numSuit != -1) {
            ArrayList<Card> arraySuit = gc.filterSuit(numSuit, true);

            ArrayList<Card> marriageSuit = gc.filterRank(Deck.QUEEN, arraySuit);

            if (!marriageSuit.isEmpty()) {
                card = marriageSuit.get(0);
            }
        }

        debug.write("callMarriage(), card:%s", card);
        return card;
    }

    /**
     * Chooses the lead card, trying an ace marriage first, then an unbeatable card, then a
     * marriage queen. After that it tries the lowest card from filterSuit on the trump suit with
     * false when foreign trumps may not be played, and finally the lowest card in the hand.
     */
    private Card computerFirstMove() {
        debug.write("computerFirstMove()");
        Card card = null;
        GameLogic gl = gameLogic;
        GamerCards gc = gl.getCurrentGamer().getCards();

        card = parent.searchAceMarriage();
        if (card != null) {
            return card;
        }

        card = searchInvincibleSequence();
        if (card != null) {
            return card;
        }

        if (card == null) {
            card = callMarriage();
        }
        if (card == null) {
            card = searchInvincibleSequence();
        }

        if (card == null) {
            if (game.ctc.youCannotPlayForeignTrumps) {
                card = gc.minRank(gc.filterSuit(gl.getTrumpSuitIndex(), false));
            }
        }

        if (card == null) {
            card = gc.minRank();
        }

        return card;
    }


    /**
     * Chooses a card when the table is not empty. peek(0) is the card to answer, and peek(1) is
     * checked only when two cards are already down.
     */
    private Card computerSecondMove() {
        Card card = null;
        GameLogic gl = gameLogic;
        debug.write("computerSecondMove()");

        Card playCard = gl.tableCards.peek(0);
        GamerCards gc = gl.getCurrentGamer().getCards();

        if (gl.tableCards.getSize() == 1) {
            debug.write("   computerSecondMove(), tableCards.getSize() == 1...");
            card = gc.topRankIncludeSuitHighestRankOrLowest(playCard);
        } else {
            debug.write("   computerSecondMove(), else ...");
            // With two cards down it first tries the cheapest card that answers peek(0). If
            // peek(1) still beats that card, it tries the highest answer, and if that loses too,
            // it plays the lowest card of the led suit.
            card = gc.minRankIncludeSuitHigherRankOrLowest(playCard);
            if (card != null && gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex())) {
                card = gc.topRankIncludeSuitHighestRankOrLowest(playCard);
                if (card != null && gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex()))
                    card = gc.minRankSuit(playCard.getSuitIndex(), true);
            }
        }

        // With nothing from the led-suit logic, it plays the highest trump. If peek(1) would still
        // beat it, it saves that trump by playing the lowest trump instead.
        if (card == null) {
            card = gc.maxRankSuit(gl.getTrumpSuitIndex(), true);
            if (card != null && gl.tableCards.getSize() > 1) {
                if (gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex())) {
                    card = gc.minRankSuit(gl.getTrumpSuitIndex(), true);
                }
            }
        }

        if (card == null) card = gc.minRank();

        return card;
    }


    /**
     * Clears putdown and chooses two cards. Leftover trash cards are taken first, by lowest rank;
     * only what is still missing comes from the unbeatable sequences, choosing the removal that
     * keeps the highest score. The call to calculateMaxPoints also overwrites allMineTricks.
     */
    private void fillPutdown(ArrayList<Card> list) {
        debug.write("fillPutdown(), list:%s", list);
        putdown.clear();

        ArrayList<Card> trashList = new ArrayList<>();
        ArrayList<ComputerLogicMaster.ListCards> invListsCards = new ArrayList<>();
        calculateMaxPoints(list, trashList, invListsCards);
        debug.write("   fillPutdown(), trashList:%s, invListsCards:%s",
                trashList.toString(), toStringArrayListCards(invListsCards));

        long millis = TimeUtils.millis();
        if (trashList.size() >= 2) {
            debug.write("   fillPutdown(), trashList.size() >= 2");
            fillPutdownFromTrash(trashList, 2);
        }
        else if (trashList.size() == 1) {
            debug.write("   fillPutdown(), trashList.size() == 1");
            fillPutdownFromTrash(trashList, 1);
            fillPutdownFromInvincibleTakenOneCard(invListsCards);
        }
        else {
            debug.write("   fillPutdown(), trashList.size() == 0");
            fillPutdownFromInvincibleTakenTwoCards(invListsCards);

        }
        long millis1 = TimeUtils.millis();
        debug.write("   fillPutdown(), time,ms:%s", (millis1 - millis));
    }

    /**
     * Tries taking the last card of each non-empty sequence list and scores what is left of all
     * the sequence lists, ignoring the trash. The highest-scoring candidate becomes the second
     * discard.
     */
    private void fillPutdownFromInvincibleTakenOneCard(ArrayList<ComputerLogicMaster.ListCards> invListsCards ) {
        debug.write("fillPutdownFromInvincibleTakenOneCard, invLists:%s", toStringArrayListCards(invListsCards));

        ArrayList<ComputerLogicMaster.ListCards> tryListsCards = new ArrayList<>();
        // This is a shallow copy, so removing a card changes the shared ListCards objects. The
        // card is appended back, which restores its place because it was the last one.
        ArrayList<ComputerLogicMaster.ListCards> tryInvList = new ArrayList<>(invListsCards);

        for (int i = 0; i < invListsCards.size(); i++) {
            int sizeList = tryInvList.get(i).cards.size();
            if (sizeList <= 0) continue;
            ArrayList<Card> porularList = tryInvList.get(i).cards;
            ArrayList<Card> remainingCards = new ArrayList<>();
            Card porularCardMax = porularList.get(sizeList-1);
            tryInvList.get(i).cards.remove(porularCardMax);

            remainingCards.addAll(getArrayListFromInvincible(tryInvList));

            tryListsCards.add(new ComputerLogicMaster.ListCards());
            int lastIndChild = tryListsCards.size()-1;
            tryListsCards.get(lastIndChild).cards.add(porularCardMax);

            int maxPoints = calculateMaxPoints(remainingCards, null, null);

            tryListsCards.get(lastIndChild).points = maxPoints;

            tryInvList.get(i).cards.add(porularCardMax);
        }

        sortPointsReverse(tryListsCards);

        debug.write("   fillPutdownFromInvincibleTakenOneCard(), tryLists:%s",
                toStringArrayListCards(tryListsCards));

        // tryListsCards.get(0) requires at least one candidate, meaning at least one non-empty
        // sequence list.
        if (putdown.size() < 2 && tryListsCards.get(0).cards.size() > 0) {
            Card c1 = tryListsCards.get(0).cards.get(0);
            putdown.add(c1);
            debug.write("   fillPutdownFromInvincibleTakenOneCard(), card:%s", c1.toString());
        }
    }


    /**
     * Tries ten ways to take two sequence cards and keeps the pair that leaves the highest score.
     * Each plan picks by offset from the end of a list, using the four list entries that
     * calculateMaxPoints supplies.
     */
    private void fillPutdownFromInvincibleTakenTwoCards (ArrayList<ComputerLogicMaster.ListCards> invListsCards) {
        debug.write("fillPutdownFromInvincibleTakenTwoCards, invLists:%s",
                toStringArrayListCards(invListsCards));

        ArrayList<ComputerLogicMaster.ListCards> tryListsCards = new ArrayList<>();
        ArrayList<ComputerLogicMaster.ListCards> tryInvCards = new ArrayList<>(invListsCards);

        // each entry: {first list index, offset from its end, second list index, offset from its end}
        int[][] plans = new int[][]{{0, -1, 0, -2}, {1, -1, 1, -2}, {2, -1, 2, -2}, {3, -1, 3, -2}, {0, -1, 1, -1}, {0, -1, 2, -1}, {0, -1, 3, -1}, {1, -1, 2, -1}, {1, -1, 3, -1}, {2, -1, 3, -1}};

        for (int i = 0; i < plans.length; i++) {

            int index0 = plans[i][0];
            int index1 = plans[i][2];

            int lastIndCard0 = tryInvCards.get(index0).cards.size();
            int lastIndCard1 = tryInvCards.get(index1).cards.size();

            // A plan is skipped when a list is shorter than its offset requires. A same-list plan
            // needs at least two cards, because both checks apply to that one list.
            if (lastIndCard0 < -plans[i][1] || lastIndCard1 < -plans[i][3]) continue;

            tryListsCards.add(new ComputerLogicMaster.ListCards());
            int lastIndChild = tryListsCards.size()-1;
            ArrayList<Card> porularList1 = tryInvCards.get(index0).cards;
            ArrayList<Card> porularList2 = tryInvCards.get(index1).cards;

            ArrayList<Card> remainingCards = new ArrayList<>();

            // Both indices are computed from the sizes before removal. For a 3-card list, plan
            // {0,-1,0,-2} takes indices 2 and 1.
            Card porularCardMax1 = porularList1.get(lastIndCard0 + plans[i][1]);
            Card porularCardMax2 = porularList2.get(lastIndCard1 + plans[i][3]);

            tryListsCards.get(lastIndChild).cards.add(porularCardMax1);
            tryListsCards.get(lastIndChild).cards.add(porularCardMax2);

            tryInvCards.get(index0).cards.remove(porularCardMax1);
            tryInvCards.get(index1).cards.remove(porularCardMax2);

            remainingCards.addAll(getArrayListFromInvincible(tryInvCards));

            int maxPoints = calculateMaxPoints(remainingCards, null, null);
            tryListsCards.get(lastIndChild).points = maxPoints;

            // The second-from-last card is re-added before the last one, which rebuilds a
            // same-list sequence in its original order.
            tryInvCards.get(index1).cards.add(porularCardMax2);
            tryInvCards.get(index0).cards.add(porularCardMax1);
        }

        sortPointsReverse(tryListsCards);

        debug.write("   fillPutdownFromInvincibleTakenTwoCards(), tryLists:%s",
                toStringArrayListCards(tryListsCards));

        if (putdown.size() < 2 && tryListsCards.get(0).cards.size() > 0) {
            Card card1 = tryListsCards.get(0).cards.get(0);
            Card card2 = tryListsCards.get(0).cards.get(1);
            putdown.add(card1);
            putdown.add(card2);
            debug.write("   fillPutdownFromInvincibleTakenTwoCards(), card1:%s, card2:%s",
                    card1.toString(), card2.toString());
        }

    }

    /**
     * Moves up to trashSize lowest-ranked trash cards into putdown and never lets it exceed two.
     * Each pick is removed from trashList so the next minRank call returns a different card.
     */
    private void fillPutdownFromTrash(ArrayList<Card> trashList, int trashSize) {
        debug.write("fillPutdownFromTrash(), trashList:%s, trashSize:%s", trashList.toString(), trashSize);
        GamerCards gc = gameLogic.getCurrentGamer().getCards();
        if (trashList.size() >= trashSize) {
            for (int i = 0; i < trashSize; i++) {
                if (putdown.size() < 2) {
                    Card card = gc.minRank(trashList);
                    putdown.add(card);
                    trashList.remove(card);
                    debug.write("   fillPutdownFromTrash(), card:%s", card.toString());
                }
            }
        }
        debug.write("   fillPutdownFromTrash(), putdown:%s", putdown.toString());
    }

    private ArrayList<Card> getArrayListFromInvincible(ArrayList<ComputerLogicMaster.ListCards> invListsCards) {
        ArrayList<Card> returnList = new ArrayList<>();
        for (int i = 0; i < invListsCards.size(); i++) {
            returnList.addAll(invListsCards.get(i).cards);
        }
        debug.write("getArrayListFromInvincible(), returnList:%s", returnList.toString());
        return returnList;
    }

    /**
     * Looks for an unbeatable card, ranking the hand against every card already taken in all
     * gamers' tricks.
     */
    private Card searchInvincibleSequence() {
        GameLogic gl = gameLogic;
        GamerCards gc = gl.getCurrentGamer().getCards();
        ArrayList<Card> tricksCards = new ArrayList<>();
        for (int i = 0; i < gl.getGamersSize(); i++) {
            tricksCards.addAll(gl.getGamer(i).getTricks().cards);
        }
        Card card;
        // Because the first check requires !isMyOwnTrumpIndex(), the bracketed clause reduces to
        // !isOnlyLeftTrumps(). In that case the search receives the trump suit index, and
        // otherwise -1.
        if (game.ctc.youCannotPlayForeignTrumps && !gl.isMyOwnTrumpIndex()
                && (gl.isMyOwnTrumpIndex() || !gl.isOnlyLeftTrumps())) {
            card = gc.maxRankWithTricks(gl.getTrumpSuitIndex(), tricksCards);
        } else {
            card = gc.maxRankWithTricks(-1, tricksCards);
        }
        // Without the foreign-trump rule and with a trump suit set, a non-trump card is rejected
        // until at least 6 trump-suit cards are among the taken tricks.
        if (card != null && !game.ctc.youCannotPlayForeignTrumps && gl.getTrumpSuitIndex() != Deck.TRUMPLESS
                && card.getSuitIndex() != gl.getTrumpSuitIndex()
                && gc.filterSuit(tricksCards, gl.getTrumpSuitIndex(), true).size() < 6) {
            card = null;
        }
        debug.write("searchInvincibleSequence(), card:%s", card);
        return card;
    }

    /**
     * Sorts listCards in ascending order, counting a withGap entry as 20 points higher. For
     * example, (30, gap) against (45, no gap) gives 30-45+20=5, so the gap entry sorts after.
     */
    private void sortList() {
        Collections.sort(listCards, new Comparator<ComputerLogicMaster.ListCards>() {
            @Override
            public int compare(ComputerLogicMaster.ListCards l1, ComputerLogicMaster.ListCards o2) {
                return l1.points - o2.points + ((l1.withGap ? 20 : 0) - (o2.withGap ? 20 : 0));
            }
        });
    }

    /**
     * Uses the same ascending, gap-weighted order as sortList(), applied to the given list.
     */
    private void sortList(ArrayList<ComputerLogicMaster.ListCards> list) {
        Collections.sort(list, new Comparator<ComputerLogicMaster.ListCards>() {
            @Override
            public int compare(ComputerLogicMaster.ListCards l1, ComputerLogicMaster.ListCards o2) {
                return l1.points - o2.points + ((l1.withGap ? 20 : 0) - (o2.withGap ? 20 : 0));
            }
        });
    }

    /**
     * Sorts in descending order by points only, so index 0 holds the best candidate.
     */
    private void sortPointsReverse(ArrayList<ComputerLogicMaster.ListCards> list) {
        Collections.sort(list, new Comparator<ComputerLogicMaster.ListCards>() {
            @Override
            public int compare(ComputerLogicMaster.ListCards l1, ComputerLogicMaster.ListCards o2) {
                return o2.points - l1.points;
            }
        });
    }

    /**
     * Sorts listCards in descending order, with the same 20-point weight for withGap.
     */
    private void sortReverseList() {
        Collections.sort(listCards, new Comparator<ComputerLogicMaster.ListCards>() {
            @Override
            public int compare(ComputerLogicMaster.ListCards l1, ComputerLogicMaster.ListCards o2) {
                return o2.points - l1.points + ((o2.withGap ? 20 : 0) - (l1.withGap ? 20 : 0));
            }
        });
    }

    /**
     * Builds a string such as "[cards:points;cards:points]" for debug output.
     */
    private String toStringArrayListCards(ArrayList<ComputerLogicMaster.ListCards> invListsCards) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (int i = 0; i < invListsCards.size(); i++) {
            stringBuilder.append(invListsCards.get(i).toString());
            stringBuilder.append(":");
            stringBuilder.append(invListsCards.get(i).points);
            if (i != invListsCards.size() - 1) stringBuilder.append(";");
        }
        stringBuilder.append("]");

        return stringBuilder.toString();
    }

    /**
     * Returns the FINALORDER estimate for the current gamer's own cards.
     */
    int autoCalcCurrentGamer() {
        return calculateBidding(Phase.FINALORDER);
    }

    /**
     * Raises the bid by one STEP_POINTS_BIDDING5 step if the estimate beats the current bid. A
     * raise also clears every gamer's dark-deal flag. Otherwise it passes, and in both cases
     * bidding then continues with middleBidding().
     */
    void computerThinkBidding() {
        GameLogic gl = gameLogic;
        debug.write("computerThinkBidding(), currentIndex:%s, biddingIndex:%s, comp:%s",
                gl.currentIndex, gl.biddingIndex, gl.getCurrentGamer().getName());
        int retPts = calculateBidding(Phase.BIDDING);
        debug.write("computerThinkBidding(), comp:%s, maxPoints:%s",
                gameLogic.getGamer(gl.biddingIndex).getName(), retPts);
        if (retPts > gameLogic.currentPointsBidding()) {
            gameLogic.getGamer(gameLogic.biddingIndex).setPointsBidding(gameLogic.currentPointsBidding() + GameLogic.STEP_POINTS_BIDDING5);
            gameLogic.getGamers().setAllGamersDarkDealFalse();
        } else {
            gameLogic.getGamer(gameLogic.biddingIndex).setPassBidding(true);
        }

        gameLogic.middleBidding();

    }


    /**
     * Sets the final order. A cask gamer with an estimate above 100 bids a fixed 125 or 120,
     * depending on the over-1000 win rule. An estimate of 10 or less asks to redistribute when the
     * game allows it.
     */
    void computerThinkFinalOrder() {
        debug.write("computerThinkFinalOrder()");
        GameLogic gl = gameLogic;
        int retPts = calculateBidding(Phase.FINALORDER);
        if (gl.getCurrentGamer().isCask() && retPts > 100) {
            if (game.ctc.playersShouldTakeMoreThan1000ToWin) retPts = 125;
            else retPts = 120;
        }
        if (retPts <= 10 && gameLogic.isCanDistributeDeal()) {
            gl.getPlayCards().showTableConfirmDistrib("strBot_MessageDistribute", false, gl.isPlayerInDeal());
        } else {
            // The order is never lower than the current bid.
            if (retPts <= gl.currentPointsBidding())
                retPts = gl.currentPointsBidding();
            debug.write("   computerThinkFinalOrder(), points:%s", retPts);

            if (game.ctc.resetToZeroOnReaching555) {
                int lastPoints = gl.getCurrentGamerHistoryLastPoints();
                // If the order would make the last total exactly 555, it is lowered by 5. If that
                // falls below the bid, the bid plus 5 is used instead. For example, with last 435
                // and order 120 against a bid of 120, 115 becomes 125.
                if (lastPoints + retPts == 555) {
                    retPts -= 5;
                    if (retPts < gl.currentPointsBidding())
                        retPts = gl.currentPointsBidding() + 5;
                }
                debug.write("   computerThinkFinalOrder(), lastPoints:%s, points:%s", lastPoints, retPts);
            }

            gl.getCurrentGamer().setPointsBidding(retPts);
            gl.endFinalOrder();
        }
    }


    /**
     * Plays one card, or ends the move at once if the hand is empty. The card goes onto the table,
     * its source place is recorded, and a marriage declaration is checked. endMove() is called on
     * every path.
     */
    void computerThinkMove() {
        GameLogic gl = gameLogic;
        debug.write("computerThinkMove()");

        if (gl.getCurrentGamer().getCards().getSize() == 0) {
            gl.endMove();
        } else {
            Card card = null;

            if (gl.tableCards.isEmpty()) {
                card = computerFirstMove();
            } else {
                card = computerSecondMove();
            }

            if (card != null) {
                debug.write("   computerThinkMove(), card:%s", card.getName());
                gl.moveCard(gl.getCurrentGamer(), gl.tableCards, card);
                gl.tableCards.addCardFrom(gl.currentIndex, gl.getGamers().getPlaceNumber(gl.currentIndex));
                gl.checkMarriageMove(card);
            }

            gl.endMove();
        }
    }

    /**
     * While fewer than two cards are put down, it fills putdown from the gamer's own cards and
     * moves both cards. This requires putdown to hold two cards. Once two are down, it ends the
     * putdown unless the human player is in the deal, in which case that player's finish control
     * is enabled.
     */
    void computerThinkPutdown() {
        GameLogic gl = gameLogic;
        debug.write("computerThinkPutdown(), putdownCards.getSize():%s", gl.putdownCards.getSize());
        if (gl.putdownCards.getSize() < 2) {
            calculateBidding(Phase.PUTDOWN);
            debug.write("   computerThinkPutdown(), putdown:%s", putdown.toString());
            Card card1 = putdown.get(0);
            Card card2 = putdown.get(1);
            gl.moveCard(gl.getCurrentGamer(), gl.putdownCards, card1);
            gl.moveCard(gl.getCurrentGamer(), gl.putdownCards, card2);
            debug.write("   computerThinkPutdown(), card1:%s, card2:%s, gl.putdownCards.getSize():%s",
                    card1.toString(), card2.toString(), gl.putdownCards.getSize());
            gl.beginPutdown();
        } else {
            if (!gl.isPlayerInDeal())
                gl.endPutdown();
            else
                gl.setPlayerFinishEnabled(true);
        }
    }

    /**
     * Returns true when the estimate with the hidden cards is below the larger of the current bid
     * and 100. For example, an estimate of 95 with a bid of 80 gives a limit of 100, so the result
     * is true.
     */
    boolean computerThinkReshuffle() {
        int maxPoints = calculateBidding(Phase.RESHUFFLE);
        int bid = gameLogic.currentPointsBidding();
        int maximumLimit = Math.max(bid, 100);
        debug.write("computerThinkReshuffle(), maxPoints:%s, bid:%s, maxBidding:%s",
                maxPoints, bid, maximumLimit);
        return maxPoints < maximumLimit;
    }

    /**
     * Reflects the most recent calculateMaxPoints call, which may be a trial run made while
     * choosing discards.
     */
    boolean isAllMineTricks() {
        return allMineTricks;
    }

    private enum Phase {
        BIDDING,
        RESHUFFLE,
        PUTDOWN,
        FINALORDER
    }

    /**
     * A scored group of cards. withGap comes from filterInvincibleSequence and weights the
     * gap-aware sorts, and points holds either a sequence value or a candidate's resulting score.
     */
    private class ListCards {
        boolean withGap;
        ArrayList<Card> cards = new ArrayList<>();
        int points = 0;

        @Override
        public String toString() {
            return cards.toString();
        }
    }
}
