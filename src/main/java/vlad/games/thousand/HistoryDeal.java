/*
 * Records one deal's result per gamer: a points value in points[] and a list of marker values
 * (golden, dark deal, bolt, own game and so on). set() derives both from a gamer's deal outcome
 * and the rule flags in game.ctc. setLoad() restores them from stored text. toString() writes
 * "[points,MARK MARK];[...]" per gamer, and that markers text is the same space-separated form
 * parseValues() reads back.
 */
package vlad.games.thousand;

import java.util.ArrayList;
import java.util.Collections;

import vlad.games.vlibs.myui.DebugGdx;

// вспомогательный класс-список - хранит очки и отметки раздачи по каждому игроку
class HistoryDeal {

    private static final String TAG = "__DEBUG__ " + HistoryDeal.class.getSimpleName();
    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    private static final String SEPARATOR_VALUE = " ";
    private final ThousandGame game;
    private final int numGamers;
    private final ArrayList<ArrayList<Values>> myValues;
    /**
     * Package-visible; read directly by other classes.
     */
    int[] points;

    HistoryDeal(final ThousandGame _game, int _numGamers) {
        game = _game;
        numGamers = _numGamers;
        points = new int[numGamers];
        myValues = new ArrayList<>(numGamers);
        init();
    } //HistoryDeal

    private String getStringValues(int index) {
        String str = "";
        if (index >= 0 && index < numGamers) {
            int size = myValues.get(index).size();
            for (int i = 0; i < size; i++) {
                str = str + String.format("%s%s", myValues.get(index).get(i), (i < size - 1) ? SEPARATOR_VALUE : "");
            } //for
        } //if
        return str;
    } //getStringValues

    private void init() {
        for (int i = 0; i < numGamers; i++) {
            points[i] = 0;
            myValues.add(new ArrayList<Values>());
        } //for
    }

    /**
     * Empty text leaves any existing markers untouched; otherwise the list is replaced. An unknown
     * marker name makes Values.valueOf throw.
     */
    private void parseValues(int index, String _values) {
        debug.write("parseValues(), index:%s, values:\"%s\"", index, _values);
        if (index >= 0 && index < numGamers && !_values.isEmpty()) {
            myValues.get(index).clear();

            String[] values = _values.trim().split(SEPARATOR_VALUE);
            for (String value : values) {
                if (!(value.trim().isEmpty())) {
                    myValues.get(index).add(Values.valueOf(value));
                } //if
            } //for
        } //if
    } //parseValues

    void addValue(int index, Values value) {
        if (index >= 0 && index < numGamers)
            myValues.get(index).add(value);
    } //addValue

    /**
     * Counts repeated markers, e.g. two BOLT entries from a doubled bolt.
     */
    int getCount(int index, Values value) {
        int countSpecialValues = 0;
        if (index >= 0 && index < numGamers)
            countSpecialValues = Collections.frequency(myValues.get(index), value);
        return countSpecialValues;
    } //getCount

    boolean isContain(int index, Values value) {
        boolean result = false;
        if (index >= 0 && index < numGamers) {
            result = myValues.get(index).contains(value);
        } //if
        return result;
    } //isContain

    void removeValue(int index, Values value) {
        if (index >= 0 && index < numGamers) {
            myValues.get(index).remove(value);
        } //if
    } //removeValue

    /**
     * Indexes outside 0..numGamers-1 are ignored. The order matters: the own-game result replaces
     * the raw points before doubling, and bolts are added before the avoidance rules remove them.
     */
    void set(int index, int countTricksInDeal, int pointsForDeal, boolean passBidding,
             int capPointsBidding, boolean isHiddenCards, boolean isDistribute,
             boolean isOwnGame, boolean isDarkDeal, boolean isDarkDealBolt, boolean isGoldenDeal,
             boolean isOnCask) {

        if (index >= 0 && index < numGamers) {
            debug.write("set(), index:%s, countTricks:%s, pointsDeal:%s, passBidding:%s, pointsBidding:%s, isHiddenCards:%s, distribute:%s, ownGame:%s",
                    index, countTricksInDeal, pointsForDeal, passBidding, capPointsBidding, isHiddenCards,
                    isDistribute, isOwnGame);

            // Starts from the raw points; the own-game and doubling steps below may override it.
            points[index] = pointsForDeal;
            if (isHiddenCards)
                addValue(index, Values.HIDDENCARDS);
            if (isDistribute)
                addValue(index, Values.DISTRIBUTE);
            if (isOwnGame)
                addValue(index, Values.OWNGAME);
            if (isGoldenDeal)
                addValue(index, Values.GOLDEN);
            if (isDarkDeal)
                addValue(index, Values.DARKDEAL);

            // The declarer scores the bid when points reach it, else loses it. Example: bid 120
            // and 100 taken gives -120.
            if (isOwnGame) {
                if (pointsForDeal >= capPointsBidding) {
                    points[index] = capPointsBidding;
                } else {
                    // A failed 121 bid costs 120, not 121.
                    int _bidding = (capPointsBidding == 121) ? 120 : capPointsBidding;
                    points[index] = -_bidding;
                } //if
            } //if

            if (isGoldenDeal || isDarkDeal) {
                // Golden or dark deal doubles whatever was set above, e.g. -120 becomes -240.
                points[index] = points[index] * 2;
            } //if

            // A bolt is a deal with no tricks and no points, unless the gamer was distributing or
            // held the hidden cards.
            if (countTricksInDeal == 0 && pointsForDeal == 0 && !isDistribute && !isHiddenCards) {
                addValue(index, Values.BOLT);

                if (game.ctc.boltEqualsTwoBoltsDuringGoldenDeal && isGoldenDeal)
                    addValue(index, Values.BOLT);

                if (game.ctc.boltEqualsTwoBoltsDuringDarkDeal && isDarkDealBolt)
                    addValue(index, Values.BOLT);
            } //if

            // Two removals clear up to two BOLT entries, enough for a doubled bolt; each removes
            // one occurrence if present.
            if (game.ctc.boltOnYourOwnGameWillBeAvoided && isOwnGame) {
                removeValue(index, Values.BOLT);
                removeValue(index, Values.BOLT);
            } //if

            if (game.ctc.boltOnCaskWillBeAvoided && isOnCask) {
                debug.write("set(), game.ctc.boltOnCaskWillBeAvoided");
                removeValue(index, Values.BOLT);
                removeValue(index, Values.BOLT);
            } //if

        } //if
    } //set

    void setLoad(int index, int pointsForDeal, String values) {
        if (index >= 0 && index < numGamers) {
            debug.write("setLoad(), index:%s, values:%s", index, values);
            // Loaded points are stored as-is, with none of the scoring rules from set() applied.
            points[index] = pointsForDeal;
            parseValues(index, values);
        } //if
    } //setLoad

    @Override
    public String toString() {
        String result = "";

        for (int i = 0; i < numGamers; i++) {
            result = result + String.format("[%s,%s]%s", points[i], getStringValues(i),
                    (i < numGamers - 1) ? ";" : "");
        } //for

        return result;
    } //toString

    enum Values {
        GOLDEN, DARKDEAL, HIDDENCARDS, OWNGAME, DISTRIBUTE, BOLT, CASK, THROW_FROM_CASK, THROW_FROM_CASK_PENALTY,
        VICTORY, PENALTY_3_BOLTS_ROW, PENALTY_3_BOLTS_GAME, RESET_ZERO_AFTER_3_CASKS,
        RESET_ZERO_REACH_555, RESET_ZERO_REACH_MINUS_555
    }
} //HistoryDeal
