/*
 * Keeps the deal-by-deal score history of a Thousand game, builds the running total after each
 * deal, applies the optional rule penalties chosen in game.ctc, and saves or restores all of it as
 * text. add() appends a deal and computes the next total from the previous total plus the deal's
 * points, while updating the per-player counters bolts, distributes and casks. It then runs
 * checkBolts, checkTipper, checkVictory, checkCask (skipped after a win) and checkGolden in that
 * fixed order, each editing the same new total and the gamers' cask flags in GameLogic. The two
 * lists and three counter arrays are shared state written by toString() and read back by
 * loadHistory(), with the UI refreshed through the PlayCards table.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;

class HistoryGame {

    private final DebugGdx debug = new DebugGdx(false, "__DEBUG__ HistoryGame", true);
    private final ThousandGame game;
    private final GameLogic gameLogic;

    private final static String HISTORY_GAME = "history.txt";
    private final static String HISTORY_AUTO = "history_auto.txt";

    private final static String CURRENT_PATTERN = "current:\\{(.*?)\\};";
    private final static String DEALS_PATTERN = "historyDeals:\\{(.*?)\\};";
    private final static String TOTAL_PATTERN = "historyTotal:\\{(.*?)\\};";
    static final String SEPARATOR_VALUE = ",";
    static final String SEPARATOR_ROW = "\n";
    static final String SEPARATOR_BLOCK = ";";

    /**
     * Taken from getGamersSizeByGameType() and fixed for the object's life; every per-player array
     * below has this length, while the index guards in checkAfter3Casks and doCaskPenalty compare
     * against getGamersSize() instead.
     */
    private final int numGamers;

    /**
     * Running count of BOLT marks per player, raised in add() and lowered by 3 or reset to 0 when
     * checkBolts applies a penalty.
     */
    private final int[] bolts;
    /**
     * Number of deals in which each player was marked DISTRIBUTE; add() uses it to decide whether
     * that deal's points count under the distribution options.
     */
    private final int[] distributes;
    /**
     * How many times each player has climbed onto the cask; checkAfter3Casks compares it against 3
     * and resets it to 0.
     */
    private final int[] casks;
    /**
     * Deals and totals are kept in step: index i of historyTotal is the running total after deal
     * i, which loadHistory and updateStandings rely on when pairing rows.
     */
    private final ArrayList<HistoryDeal> historyDeals;
    private final ArrayList<HistoryDeal> historyTotal;

    /**
     * Collects the levels of gamers 1 to getGamersSize()-1, skipping index 0, and hands them with
     * the game type and winner index to game.stat; with 3 gamers the list holds the levels of
     * gamers 1 and 2.
     */
    private void addStat(int indexVictory) {

        final String TAG = "addStat(), ";
        int n =  gameLogic.getGamersSize();
        ArrayList<Gamers.GamerLevel> arrLevels = new ArrayList<>();
        for (int i = 1; i < n; i++) {
            Gamers.GamerLevel level = gameLogic.getGamer(i).getGamerLevel();
            arrLevels.add(level);
        }
        debug.write(TAG + "index:%s, levels:%s", indexVictory, debug.toString(arrLevels));
        game.stat.addStat(gameLogic.gameType, indexVictory, arrLevels);
    }


    /**
     * The arrays are allocated once here, and clearAll() then zeroes the counters and empties both
     * lists.
     */
    HistoryGame(GameLogic gameLogic, ThousandGame game)
    {
        this.game = game;
        this.gameLogic = gameLogic;
        this.numGamers = gameLogic.getGamersSizeByGameType();
        historyDeals = new ArrayList<>();
        historyTotal = new ArrayList<>();
        bolts = new int[numGamers];
        distributes = new int[numGamers];
        casks = new int[numGamers];
        clearAll();
    }

    /**
     * Does nothing for an out-of-range index, a null total or a total already at 0; otherwise,
     * with the option on and three or more climbs recorded, it swaps the CASK mark for
     * RESET_ZERO_AFTER_3_CASKS and zeroes both the score and the climb counter.
     */
    private void checkAfter3Casks(int indexGamer, HistoryDeal newTotalDeal) {

        final String TAG = "checkAfter3Casks(), ";
        debug.write(TAG + "index:%s", indexGamer);
        if (indexGamer < 0) return;
        if (indexGamer >= gameLogic.getGamersSize()) return;
        if (newTotalDeal == null) return;
        if (newTotalDeal.points[indexGamer] == 0) return;

        // После трех бочек счет обнуляется.
        // After three casks, the score is reset to 0
        if (game.ctc.resetToZeroAfter3Casks) {
            if (casks[indexGamer] >= 3) {
                debug.write("   " + TAG + "бочек больше 3-х, скидываем до 0 !!!, casks[%s]:%s, Name:%s",
                        indexGamer, casks[indexGamer], gameLogic.getGamer(indexGamer).getName());
                // записать, что счет был обнулен
                newTotalDeal.addValue(indexGamer, HistoryDeal.Values.RESET_ZERO_AFTER_3_CASKS);
                newTotalDeal.removeValue(indexGamer, HistoryDeal.Values.CASK);
                // обнулим счет
                newTotalDeal.points[indexGamer] = 0;
                // Clearing the counter makes the next three climbs count again from scratch; e.g.
                // casks[i]=3 and a drop to 760 gives a total of 0 and casks[i]=0.
                casks[indexGamer] = 0;
            }
        }
    }

    /**
     * Relies on add() having already appended the current deal and added its bolts to the counter,
     * so peekDealLast() is never null here.
     */
    private void checkBolts(HistoryDeal newTotalDeal)  {

        final String TAG = "checkBolts(), ";
        debug.write("checkBolts()");
        HistoryDeal lastDeal = peekDealLast();
        for (int numGamer = 0; numGamer < numGamers; numGamer++)
        {
            // Only players whose counter has reached 3 are examined; others keep accumulating
            // bolts across deals.
            if (bolts[numGamer] >= 3)
            {
                debug.write("   " + TAG + "bolts[%s] >= 3", numGamer);
                // Если за 3 раздачи подряд набралось 3 болта, то штраф 120 очков.
                // If there are 3 bolts over 3 rounds in a row, then you will take 120 penalty points.
                HistoryDeal prelastDeal = peekDealPrelast();
                HistoryDeal preprelastDeal = peekDealPrePrelast();
                int countPrelast = 0;
                int countPreprelast = 0;
                if (preprelastDeal != null) {
                    countPreprelast = preprelastDeal.getCount(numGamer, HistoryDeal.Values.BOLT);
                }
                if (prelastDeal != null) {
                    countPrelast = prelastDeal.getCount(numGamer, HistoryDeal.Values.BOLT);
                }
                int countLast = lastDeal.getCount(numGamer, HistoryDeal.Values.BOLT);
                boolean sitCountInRow = false;
                // за последние три раздачи 3 болта, и в предпоследней раздаче был болт
                if ((countLast + countPrelast + countPreprelast >= 3) && (countPrelast > 0)) {
                    if (game.ctc.penaltyFor3BoltsInRow) {
                        debug.write("   " + TAG + "penaltyFor3BoltsInRow");
                        newTotalDeal.addValue(numGamer, HistoryDeal.Values.PENALTY_3_BOLTS_ROW);
                        newTotalDeal.points[numGamer] -= GameLogic.POINTS_PENALTY;
                        sitCountInRow = true;
                    }
                }
                // The whole-game rule fires whenever the counter is at 3 or more, whether or not
                // the bolts were consecutive, and may stack with the row penalty in the same
                // total.
                if (game.ctc.penaltyFor3BoltsInGame) {
                    debug.write("   " + TAG + "penaltyFor3BoltsInGame");
                    newTotalDeal.addValue(numGamer, HistoryDeal.Values.PENALTY_3_BOLTS_GAME);
                    newTotalDeal.points[numGamer] -= GameLogic.POINTS_PENALTY;
                }
                else if (!sitCountInRow) continue;

                // Если штраф только за болты подряд и в последней раздаче был один болт,
                // счетчик болтов сбрасывается полностью, иначе вычитаются 3 болта
                if ((game.ctc.penaltyFor3BoltsInRow) && (!game.ctc.penaltyFor3BoltsInGame) && (countLast == 1)) {
                    bolts[numGamer] = 0;
                }
                else {
                    bolts[numGamer] -= 3;
                }
            }
        }
    }

    /**
     * Works on flags and points in the new total; a player whose total reaches POINTS_CASK is
     * clamped to it, and one flagged on the cask who falls short is thrown off.
     */
    private void checkCask(HistoryDeal newTotalDeal) {

        final String TAG = "checkCask(), ";
        debug.write("checkCask()");

        GameLogic gl = gameLogic;
        // Both lists are snapshots taken before the loop changes any flags, so climbOnCask() or
        // throwFromCask() calls made for one player do not change who counts as sitting or
        // climbing for the others.
        ArrayList<Integer> arrWhoSit = new ArrayList<>();
        ArrayList<Integer> arrWhoClimb = new ArrayList<>();
        // 1. посчитаем на бочке
        for (int i = 0; i < numGamers; i++) {
            if (gl.getGamer(i).isCask()) {
                arrWhoSit.add(i);
            }
        }
        // 2. посчитаем, кто на нее хочет взлезть
        for (int i = 0; i < numGamers; i++) {
            if (gl.getGamer(i).isCask() == false && newTotalDeal.points[i] >= GameLogic.POINTS_CASK) {
                arrWhoClimb.add(i);
            }
        }
        debug.write("   " + TAG + "whoSit:%s, whoClimb:%s", debug.toString(arrWhoSit), debug.toString(arrWhoClimb));

        for (int i = 0; i < numGamers; i++) {

            debug.write("   " + TAG + "проверяем игрока... newTotal.points[%s]=%s", i, newTotalDeal.points[i]);
            if (newTotalDeal.points[i] >= GameLogic.POINTS_CASK) {
                debug.write("   " + TAG + "на бочке index:%s, points[%s]:%s", i, i, newTotalDeal.points[i]);
                // ограничим очки бочкой
                newTotalDeal.points[i] = GameLogic.POINTS_CASK;

                // запишем значение
                newTotalDeal.addValue(i, HistoryDeal.Values.CASK);
                debug.write("   " + TAG + "after points[%s]:%s", i, newTotalDeal.points[i]);

                // A first arrival increments the climb counter and sets the flag, which is why a
                // later drop can trigger checkAfter3Casks.
                if (gl.getGamer(i).isCask() == false) {
                    debug.write("   " + TAG + "новенький влез на бочку, index:%s", i);
                    casks[i]++;
                    gl.getGamer(i).climbOnCask();
                }
                else {
                    // на бочке own cask
                    if (gl.getGamer(i).isHiddenCards()) {
                        // темнила залез на бочку
                    }
                    else {
                        // отыгранный игрок на бочке, началась нумерация попыток
                        int numTry = gl.getGamer(i).getNumTryCask() + 1;
                        gl.getGamer(i).setNumTryCask(numTry);
                        debug.write("   " + TAG + "на бочке index:%s, колво попыток getNumTryCask():%s", i, gl.getGamer(i).getNumTryCask());

                        if (gl.getGamer(i).getNumTryCask() >= 3) {
                            // попыток 3 и больше - штраф за сброс с бочки

                            debug.write("   " + TAG + "попыток больше 3-х - штраф за сброс с бочки, index:%s, getNumTryCask():%s, casks[%s]:%s, Name:%s",
                                    i, gl.getGamer(i).getNumTryCask(), i, casks[i], gl.getGamer(i).getName());
                            doCaskPenalty(i, newTotalDeal);
                        }
                    }
                }

                /* добавим, в настройках расширенного чекбокса
                    "Если на бочке втыкнул и на ней страдает, а какой-то болезный игрок "715"
                    заезжает на бочку, то висельнику "-120" очков"

                 */
                if (game.ctc.throwFromCaskIfOtherPlayerGetOnIt && arrWhoClimb.size() > 0) {
                    debug.write("   " + TAG + "'Сброс с бочки, если на нее влез другой', i:%s", i);
                    if (arrWhoSit.contains(i)) {
                        // Ок, я на бочке был и опа - еще игрок на нее пошел... первого - ШТРАФ -120
                        doCaskPenalty(i, newTotalDeal);
                    }
                }

                /*
                добавим, в настройках расширенного чекбокса
                "Нельзя одновременно влезать на бочку"
                 */
                if (game.ctc.playersCannotGetOnTheCaskSimultaneously && arrWhoClimb.size() > 1) {
                    debug.write("   " + TAG + "'Нельзя одновременно влезать на бочку', i:%s", i);
                    // Ой - двое одновременно вышли... штраф обоим
                    if (arrWhoClimb.contains(i)) {
                        doCaskPenalty(i, newTotalDeal);
                    }
                }
            }
            else {
                // Points below POINTS_CASK while the flag is still set means the player fell off
                // in this deal, so the flag is cleared and the mark replaced.
                if (gl.getGamer(i).isCask() == true) {
                    debug.write("   checkCask() else, по очкам игрок слетел с бочки, но по флагу игрок на бочке, newTotal.points[%s]=%s", i, newTotalDeal.points[i]);
                    // Пользователь упал с бочки... очков недостаточно для постановки
                    gl.getGamer(i).throwFromCask();
                    newTotalDeal.addValue(i, HistoryDeal.Values.THROW_FROM_CASK);
                    newTotalDeal.removeValue(i, HistoryDeal.Values.CASK);

                    // добавим, в настройках расширенного чекбокса
                    // 'Максимальный штраф учитывается 1 раз'
                    if (game.ctc.maxPenaltyConsider) {
                        /* добавим, в настройках расширенного чекбокса
                            "Если на бочке втыкнул и на ней страдает, а какой-то болезный игрок "715"
                            заезжает на бочку, то висельнику "-120" очков"

                         */
                        if (game.ctc.throwFromCaskIfOtherPlayerGetOnIt && arrWhoClimb.size() > 0) {
                            debug.write("   checkCask() else, 'Сброс с бочки, если на нее влез другой', i:%s", i);
                            if (arrWhoSit.contains(i)) {
                                // Ок, я на бочке был и опа - еще игрок на нее пошел... первого - ШТРАФ -120
                                doCaskPenalty(i, newTotalDeal);
                            }
                        }

                        /*
                        добавим, в настройках расширенного чекбокса
                        "Нельзя одновременно влезать на бочку"
                         */
                        if (game.ctc.playersCannotGetOnTheCaskSimultaneously && arrWhoClimb.size() > 1) {
                            debug.write("   checkCask() else, 'Нельзя одновременно влезать на бочку', i:%s", i);
                            // Ой - двое одновременно вышли... штраф обоим
                            if (arrWhoClimb.contains(i)) {
                                doCaskPenalty(i, newTotalDeal);
                            }
                        }
                    }

                    // после этого еще надо проверить, может быть после всех вычетов он слетел на 0
                    checkAfter3Casks(i, newTotalDeal);
                }
            }
        }
    }

    /**
     * Only acts when both golden options are on, player 0's entry of the last deal is marked
     * GOLDEN, and both ring counters in GameLogic are 0.
     */
    private void checkGolden(HistoryDeal newTotal) {

        debug.write("checkGolden(), gameLogic.countPlayDealInRing:%s", gameLogic.countPlayDealInRing);
        HistoryDeal lastDeal = peekDealLast();
        // 1
        if (game.ctc.goldenRing) {
            if (game.ctc.resetZeroWhenNobodyWinsGoldenDealAndBeginAgain) {
                if (lastDeal.isContain(0, HistoryDeal.Values.GOLDEN)) {
                    // последняя игра была голден
                    if ((gameLogic.countRings == 0) && (gameLogic.countPlayDealInRing == 0)) {
                        // голден закончился, ни одного победитея
                        // алгоритм поиска, если хоть один человек выиграл в голден на плюсе,
                        // то все обнулений нет
                        int numReverseGame = 0;
                        // Looks back over the last numGamers deals; with 3 players and 10 deals it
                        // checks indices 9, 8 and 7. The counter is raised before the null check,
                        // so a short history cannot loop forever.
                        while (numReverseGame < numGamers) {
                            numReverseGame++;
                            int indexReverse = historyDeals.size() - numReverseGame;            // -1 - последний элемент в списке
                            HistoryDeal deal = peekDeal(indexReverse);
                            if (deal == null)
                                continue;

                            for (int i = 0; i < numGamers; i++) {
                                // A single positive result by a player who both played the golden
                                // deal and owned the game is enough to cancel the reset for
                                // everyone.
                                if (deal.isContain(i, HistoryDeal.Values.GOLDEN)) {
                                    // ок, этот человек играл в голден
                                    if (deal.isContain(i, HistoryDeal.Values.OWNGAME)) {
                                        // отыграный игрок
                                        if (deal.points[i] > 0) {
                                            // плюс! Обнуления не будет.
                                            debug.write("   checkGolden(), zero false");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // ок, никто не выиграл в голдене, все обнуляем!
                        debug.write("   checkGolden(), zero true!!!");
                        // Every player's total is zeroed, not just the golden players'.
                        for (int i = 0; i < numGamers; i++) {
                            newTotal.points[i] = 0;
                        }
                        // -1, so that the increment in GameLogic.endRing brings the count back to 0
                        // and the next ring is golden again.
                        gameLogic.countRings = -1;
                        gameLogic.countPlayDealInRing = 0;
                    }
                }
            }
        }
    }

    /**
     * True when the manual save file exists in libGDX local storage; loadHistory(false) reads that
     * file.
     */
    static boolean checkSavedHistory()  {

        return Gdx.files.local(HISTORY_GAME).exists();
    }

    /**
     * Same check for the autosave file read by loadHistory(true).
     */
    static boolean checkSavedHistoryAuto()  {

        return Gdx.files.local(HISTORY_AUTO).exists();
    }

    /**
     * Only exact values trigger a reset: 555 becomes 0 but 560 stays; the two options are checked
     * independently for each player.
     */
    private void checkTipper(HistoryDeal newTotalDeal) {

        debug.write("checkTipper()");

        // При достижении ровно 555 (или -555) очков счет обнуляется.
        // On reaching exactly 555 (or -555) points, the score is reset to zero.
        for (int i = 0; i < numGamers; i++) {
            if (game.ctc.resetToZeroOnReaching555) {
                if (newTotalDeal.points[i] == 555) {
                    debug.write("   add(), resetToZeroOnReaching555");
                    newTotalDeal.addValue(i, HistoryDeal.Values.RESET_ZERO_REACH_555);
                    newTotalDeal.points[i] = 0;
                }
            }
            if (game.ctc.resetToZeroOnReachingMinus555) {
                if (newTotalDeal.points[i] == -555) {
                    debug.write("   add(), resetToZeroOnReachingMinus555");
                    newTotalDeal.addValue(i, HistoryDeal.Values.RESET_ZERO_REACH_MINUS_555);
                    newTotalDeal.points[i] = 0;
                }
            }
        }
    }

    /**
     * The threshold depends on the option (POINTS_WIN_1000 or POINTS_WIN_1005), and the player
     * must also be flagged on the cask and owning this game. Because checkCask runs after this,
     * the cask flag still reflects the state before the deal.
     */
    private boolean checkVictory(HistoryDeal newTotal)  {

        final String TAG = "checkVictory(), ";
        debug.write("checkVictory()");
        int winner = -1;
        for (int i = 0; i < numGamers; i++) {

            // проверить может кто-то победил

            // 1. победа, если мы собрали 1000 и больше
            if (game.ctc.playersShouldTakeMoreThan1000ToWin == false) {
                if (newTotal.points[i] >= GameLogic.POINTS_WIN_1000) {
                    if (gameLogic.getGamer(i).isCask()) {
                        if (gameLogic.getGamer(i).isOwnGame()) {
                            debug.write(TAG + "1000 !!!");
                            winner = i;
                            // The lowest qualifying index wins; later players are not examined.
                            break;
                        }
                    }
                }
            }

            // 2. победа, если мы собрали больше 1000 очков
            if (game.ctc.playersShouldTakeMoreThan1000ToWin) {
                if (newTotal.points[i] >= GameLogic.POINTS_WIN_1005) {
                    if (gameLogic.getGamer(i).isCask()) {
                        if (gameLogic.getGamer(i).isOwnGame()) {
                            debug.write(TAG + "1005 !!!");
                            winner = i;
                            break;
                        }
                    }
                }
            }
        }

        if (winner != -1) {

            // Read before throwFromCask() changes the gamer, then passed to the victory table.
            boolean isPlayer = gameLogic.getGamer(winner).isPlayer();
            gameLogic.getGamer(winner).throwFromCask();
            newTotal.addValue(winner, HistoryDeal.Values.VICTORY);
            addStat(winner);
            gameLogic.getPlayCards().showTableVictory(isPlayer);
            // Returning true makes add() skip checkCask, which would otherwise clamp the winning
            // total down to POINTS_CASK.
            return true;
        }
        return false;
    }

    /**
     * Applies at most once per total: the THROW_FROM_CASK_PENALTY mark blocks a second deduction
     * when several cask rules hit the same player in one deal.
     */
    private void doCaskPenalty(int indexPlayer, HistoryDeal newTotalDeal) {

        final String TAG = "doCaskPenalty(), ";
        debug.write(TAG + "index:%s", indexPlayer);
        if (indexPlayer < 0) return;
        if (indexPlayer >= gameLogic.getGamersSize()) return;
        if (newTotalDeal == null) return;
        // A total of 0 is left alone, so a player already reset receives no further penalty.
        if (newTotalDeal.points[indexPlayer] == 0) return;

        if (newTotalDeal.isContain(indexPlayer, HistoryDeal.Values.THROW_FROM_CASK_PENALTY) == false) {
            debug.write("   " + TAG + "штраф на сброс с бочки для игрока, index:%s, Name:%s", indexPlayer, gameLogic.getGamer(indexPlayer).getName());
            gameLogic.getGamer(indexPlayer).throwFromCask();
            newTotalDeal.addValue(indexPlayer, HistoryDeal.Values.THROW_FROM_CASK_PENALTY);
            newTotalDeal.removeValue(indexPlayer, HistoryDeal.Values.CASK);
            newTotalDeal.points[indexPlayer] -= GameLogic.POINTS_PENALTY;
            debug.write("   " + TAG + "newTotal.points[%s]:%s", indexPlayer, newTotalDeal.points[indexPlayer]);
            // A penalty can follow a third climb, so the three-cask reset is checked right after
            // the deduction and may zero the result.
            checkAfter3Casks(indexPlayer, newTotalDeal);
        }
    }

    /**
     * Failures are only logged; the caller is not told whether the file was removed.
     */
    void deleteAutoHistory() {
        final String METHOD = "deleteAutoHistory(), ";
        try {
            Gdx.files.local(HISTORY_AUTO).delete();
        }
        catch (Exception e) {
            debug.write(METHOD + "Exception:%s", e.toString());
        }
    }

    /**
     * Restores the counters from a block like current:{[1,5,0];[0,2,1]};, whose fields are bolts,
     * distributes and casks in the order toString() writes them. The arrays are not cleared first,
     * so a missing block leaves the old values.
     */
    private void parseCurrentBlock(String txt) {

        // DOTALL lets the lazy group span line breaks between the braces.
        Pattern patternCurrent = Pattern.compile(CURRENT_PATTERN, Pattern.DOTALL);
        Matcher matcherCurrent = patternCurrent.matcher(txt);
        Pattern patternRow = Pattern.compile("\\[(.*?)\\]");
        int numRow = 0;
        if (matcherCurrent.find()) {                // находим наш блок current:{};
            String strCurrent = matcherCurrent.group(1).trim();         // [0,4,2];[0,4,0];[0,4,0];[0,5,0];
            if (!strCurrent.isEmpty()) {
                String[] rows = strCurrent.split(SEPARATOR_BLOCK);      // сплитим по [], раздельно получаем текущие значения для каждого игрока

                for (String row : rows) {
                    Matcher matcherRow = patternRow.matcher(row);
                    if (matcherRow.find()) {                // находим наш блок
                        String strRow = matcherRow.group(1).trim();          // 6,3,4
                        String[] numbers = strRow.split(SEPARATOR_VALUE);
                        bolts[numRow] = Integer.parseInt(numbers[0]);
                        distributes[numRow] = Integer.parseInt(numbers[1]);
                        casks[numRow] = Integer.parseInt(numbers[2]);
                    }
                    // The index advances even for a piece without brackets, keeping entries
                    // aligned to player positions; the block must not list more entries than
                    // numGamers.
                    numRow++;
                }
            }
        }
    }

    /**
     * Empties the list first, then rebuilds one HistoryDeal per line. Within a line, the position
     * of each bracketed block is the player index, and its content is points optionally followed
     * by one value name; e.g. [120,CASK] gives points 120 with CASK. A non-numeric point field
     * throws NumberFormatException.
     */
    private void parseHistory(String txt, String pattern, ArrayList<HistoryDeal> list){

        list.clear();
        Pattern patternCurrent = Pattern.compile(pattern, Pattern.DOTALL);
        Matcher matcherCurrent = patternCurrent.matcher(txt);
        Pattern patternRow = Pattern.compile("\\[(.*?)\\]");

        if (matcherCurrent.find()) {                // находим наш блок
            // trim() drops the line break that toString() writes right after the opening brace.
            String strCurrent = matcherCurrent.group(1).trim();
            if (!strCurrent.isEmpty()) {
                String[] rows = strCurrent.split(SEPARATOR_ROW);      // сплитим на раздачи по /n
                for (int numRow = 0; numRow < rows.length; numRow++) {
                    String[] blocks = rows[numRow].split(SEPARATOR_BLOCK);      // сплитим на блоки по ;
                    HistoryDeal deal = new HistoryDeal(game, numGamers);        // новая раздача

                    for (int numBlock = 0; numBlock < blocks.length; numBlock++) {
                        Matcher matcherRow = patternRow.matcher(blocks[numBlock]);
                        if (matcherRow.find()) {                // находим наш блок
                            String strRow = matcherRow.group(1).trim();          // 120,CASK
                            String[] values = strRow.split(SEPARATOR_VALUE);        // сплитим на значения по ,
                            // Anything after the second comma-separated element is ignored.
                            if (values.length > 1) {
                                deal.setLoad(numBlock, Integer.parseInt(values[0]), values[1]);
                            }
                            else {
                                deal.setLoad(numBlock, Integer.parseInt(values[0]), "");
                            }
                        }
                    }
                    list.add(deal);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing for any index outside the list, so callers such as
     * checkBolts and checkGolden can probe past the start of a short history.
     */
    private HistoryDeal peekDeal(int index){

        if ((index < 0) || (index >= historyDeals.size())) return null;
        return historyDeals.get(index);
    }

    private HistoryDeal peekTotal(int index){

        if ((index < 0) || (index >= historyTotal.size())) return null;
        return historyTotal.get(index);
    }

    /**
     * The deal is appended first so that peekDealLast() and the checks see it.
     */
    void add(HistoryDeal deal){

        historyDeals.add(deal);

        // создать новый итог

        HistoryDeal prevTotal;

        if (historyTotal.isEmpty()) {
            // At game start the previous total is a fresh HistoryDeal, so the first total equals
            // the first deal's points.
            prevTotal = new HistoryDeal(game, numGamers);         // Если это старт игры!!!, нужно создать пустой итог
        }
        else {
            prevTotal = peekTotalLast();
        }

        HistoryDeal nextTotal = new HistoryDeal(game, numGamers);
        HistoryDeal lastDeal = peekDealLast();

        for (int i = 0; i < numGamers; i++){

            // The distribution options zero this deal's points in the stored deal itself. With
            // penaltyEvery3Distribution only every third distribution counts (1st and 2nd zeroed,
            // 3rd kept); noPenaltyEvery3Distribution zeroes the 3rd, 6th and so on;
            // penaltyOnlyAfter3Distribution zeroes the first three.
            if (lastDeal.isContain(i, HistoryDeal.Values.DISTRIBUTE)) {
                distributes[i]++;
                if (game.ctc.penaltyOnlyAfter3Distribution) {
                    if (distributes[i] <= 3) {
                        lastDeal.points[i] = 0;
                    }
                }
                if (game.ctc.penaltyEvery3Distribution) {
                    if (distributes[i] % 3 != 0) {
                        lastDeal.points[i] = 0;
                    }
                }
                if (game.ctc.noPenaltyEvery3Distribution) {
                    if (distributes[i] % 3 == 0) {
                        lastDeal.points[i] = 0;
                    }
                }
            }

            // GOLDEN and DARKDEAL marks are copied from the deal onto the new total.
            if (lastDeal.isContain(i, HistoryDeal.Values.GOLDEN)) {
                nextTotal.addValue(i, HistoryDeal.Values.GOLDEN);
            }
            if (lastDeal.isContain(i, HistoryDeal.Values.DARKDEAL)) {
                nextTotal.addValue(i, HistoryDeal.Values.DARKDEAL);
            }
            // For example, a previous total of 340 plus a deal of 120 gives 460.
            nextTotal.points[i] = prevTotal.points[i] + lastDeal.points[i];        // ~!!!!! определяем текущий итог
            // Bolts are added before checkBolts runs, so a third bolt gained in this deal can
            // trigger a penalty right away.
            bolts[i] += lastDeal.getCount(i, HistoryDeal.Values.BOLT);
        }

        // добавим обработку данных
        checkBolts(nextTotal);
        checkTipper(nextTotal);
        boolean isVictory = checkVictory(nextTotal);
        if (!isVictory) checkCask(nextTotal);          // После виктори не имеет смысла проверять бочки
        checkGolden(nextTotal);

        // The total is stored only after every check, keeping both lists the same length.
        historyTotal.add(nextTotal);
    }


    /**
     * Resets only this history and its counters; the gamers' cask flags and try counts in
     * GameLogic are untouched.
     */
    void clearAll(){
        historyDeals.clear();
        historyTotal.clear();
        for(int i = 0; i < numGamers; i++){
            bolts[i] = 0;
            distributes[i] = 0;
            casks[i] = 0;
        }
    }

    HistoryDeal peekDealLast() {

        // Returns null while no deal has been added.
        return peekDeal(historyDeals.size() - 1);
    }

    HistoryDeal peekDealPrePrelast() {
        // Third-from-last deal, or null when fewer than three exist.
        return peekDeal(historyDeals.size() - 3);
    }

    HistoryDeal peekDealPrelast() {
        return peekDeal(historyDeals.size() - 2);
    }

    HistoryDeal peekTotalLast() {

        return peekTotal(historyTotal.size() - 1);
    }

    /**
     * Reads the whole file; it should exist, as checkSavedHistory or checkSavedHistoryAuto report.
     * The counters are parsed before the lists, and parseHistory clears each list itself.
     */
    void loadHistory(boolean auto) {

        String txt = auto ?
                Gdx.files.local(HISTORY_AUTO).readString() :
                Gdx.files.local(HISTORY_GAME).readString();
        debug.write("loadHistory(), txt:%s", txt);

        debug.write("   loadHistory(), before load:%s", toString());

        parseCurrentBlock(txt);
        parseHistory(txt, DEALS_PATTERN, historyDeals);
        parseHistory(txt, TOTAL_PATTERN, historyTotal);

        // обновить гамера текущими значениями
        updateCurrentInfo();
        int deals = historyDeals.size();
        // Rows are sent in pairs, deal then total, matching the order updateStandings uses after
        // each new deal.
        for (int i = 0; i < deals; i++) {
            HistoryDeal deal = peekDeal(i);
            gameLogic.getPlayCards().addRowTblStandings(deal, false);

            HistoryDeal total = peekTotal(i);
            gameLogic.getPlayCards().addRowTblStandings(total, true);
        }
        debug.write("   loadHistory(), after load:%s", toString());
    }

    /**
     * Overwrites the chosen file with toString() output and returns false if writing throws,
     * leaving any autosave in place. A successful manual save deletes the autosave file.
     */
    boolean saveHistory(boolean auto)  {

        final String TAG = "saveHistory(), ";
        debug.write(TAG + "сохранение истории в файл..., auto:%s", auto);
        FileHandle handle = Gdx.files.local(auto ? HISTORY_AUTO : HISTORY_GAME);
        String txt = toString();
        try {
            handle.writeString(txt, false);
        }
        catch (Exception e) {
            debug.write(TAG + "auto:%s, Exception:%s", auto, e.toString());
            return false;
        }
        if (!auto) {
            deleteAutoHistory();
        }
        return true;
    }

    /**
     * Writes the three blocks parsed by loadHistory; with two players it looks like
     * current:{[1,0,0];[0,2,1]}; then historyDeals:{ and historyTotal:{ each followed by a line
     * break, one HistoryDeal per line and a closing };. No separator follows the last entry of
     * each block, which keeps the split in the parsers from producing an empty trailing row.
     */
    @Override
    public String toString() {

        String txt = "current:{";
        for (int i = 0; i < numGamers; i++){
            txt += String.format("[%s,%s,%s]%s",
                    bolts[i], distributes[i], casks[i], i < numGamers - 1 ? SEPARATOR_BLOCK : "");
        }
        txt += "};\n";

        txt += "historyDeals:{\n";
        int size = historyDeals.size();
        for(int i = 0; i < size; i++){
            txt += String.format("%s%s", historyDeals.get(i).toString(),
                    i < size - 1 ? SEPARATOR_ROW : "");
        }
        txt += "};\n";

        txt += "historyTotal:{\n";
        size = historyTotal.size();
        for(int i = 0; i < historyTotal.size(); i++){
            txt += String.format("%s%s", historyTotal.get(i).toString(),
                    i < size - 1 ? SEPARATOR_ROW : "");
        }
        txt += "};";

        return txt;
    }

    /**
     * Pushes bolts, distributes and casks for each player to the on-screen gamer info; loadHistory
     * calls it after restoring the counters.
     */
    void updateCurrentInfo() {
        for (int i = 0; i < numGamers; i++) {
            gameLogic.getPlayCards().updateGamerInfo(i, bolts[i], distributes[i], casks[i]);
        }
    }

    /**
     * Adds the newest deal and total to the standings table; it expects add() to have run at least
     * once, since otherwise both peeks return null.
     */
    void updateStandings() {

        // обновить таблицу результатов последней раздачей и итогом
        HistoryDeal deal = peekDealLast();
        gameLogic.getPlayCards().addRowTblStandings(deal, false);
        HistoryDeal total = peekTotalLast();
        gameLogic.getPlayCards().addRowTblStandings(total, true);
    }
}
