/*
 * Saves and restores the game state held by GameLogic as text in a local file, either a manual
 * save or an autosave. getSaveGameInfo writes scalar fields as name:[value]; blocks, followed by
 * the card sets and gamers through their toString. Loading moves every card to heapMain, then pops
 * cards by id into the hidden set, the putdown, each gamer's hand and tricks, and the table. After
 * that it restores indexes, flags, phase and trump. loadGameType reads only the gameType block,
 * separately from loadGame.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.ParseUI;

class SavedGame {

    private static final String TAG = "__DEBUG__ SavedGame";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    private final GameLogic gameLogic;

    private static final String SAVED_GAME = "saved.txt";
    private static final String SAVED_AUTO = "saved_auto.txt";

    SavedGame(GameLogic gl) {
        this.gameLogic = gl;
    }

    static boolean checkSavedGame() {
        return Gdx.files.local(SavedGame.SAVED_GAME).exists();
    }

    static boolean checkSavedGameAuto() {
        return Gdx.files.local(SavedGame.SAVED_AUTO).exists();
    }

    private String getSaveGameInfo() {
        debug.write("getSaveGameInfo(), формирование инфы для записи...");
        // The block names here must match those read by loadBaseData. The trailing getGamers()
        // text is expected to be the gamers:{...}; block that loadBlockGamers parses line by line.
        return String.format("gameType:[%s]; gamePhase:[%s]; goldenRing:[%s]; distribIndex:[%s]; currentIndex:[%s]; " +
                        "walkerIndex:[%s]; biddingIndex:[%s]; hiddenDealIndex:[%s]; currentTrumpSuitIndex:[%s]; ownerTrumpIndex:[%s]; " +
                        "countPlayDealInRing:[%s]; countRings:[%s]; playerMoveEnabled:[%s]; playerFinishEnabled:[%s]; " +
                        "tableCards:%s; hiddenCards:%s; putdownCards:%s; %s;",
                gameLogic.gameType.toString(), gameLogic.gamePhase.toString(), gameLogic.goldenRing, gameLogic.distribIndex, gameLogic.currentIndex,
                gameLogic.walkerIndex, gameLogic.biddingIndex, gameLogic.hiddenDealIndex, gameLogic.currentTrumpSuitIndex, gameLogic.ownerTrumpIndex,
                gameLogic.countPlayDealInRing, gameLogic.countRings, gameLogic.isPlayerMoveEnabled(), gameLogic.isPlayerFinishEnabled(),
                gameLogic.tableCards.toString(), gameLogic.hiddenCards.toString(), gameLogic.putdownCards.toString(), gameLogic.getGamers().toString());
    }

    private void loadBaseData(String s) {
        // Gathering every card first lets each later block pop its cards from heapMain by id.
        gameLogic.moveAllCardsToHeap();

        // [!!!] парсим в определённой последовательности
        parseBlockCards(s, "hiddenCards", gameLogic.heapMain, gameLogic.hiddenCards);
        parseBlockCards(s, "putdownCards", gameLogic.heapMain, gameLogic.putdownCards);
        // Gamers are rebuilt before the table because parseBlockTableCards asks the gamers for
        // place numbers by index.
        loadBlockGamers(s, gameLogic.heapMain);
        parseBlockTableCards(s, "tableCards", gameLogic.heapMain, gameLogic.tableCards);

        gameLogic.gamePhase = parseGamePhase(s);
        gameLogic.goldenRing = ParseUI.parseBlockBoolean(s, "goldenRing");
        gameLogic.distribIndex = ParseUI.parseBlockInt(s, "distribIndex");
        gameLogic.currentIndex = ParseUI.parseBlockInt(s, "currentIndex");
        gameLogic.walkerIndex = ParseUI.parseBlockInt(s, "walkerIndex");
        gameLogic.biddingIndex = ParseUI.parseBlockInt(s, "biddingIndex");
        gameLogic.hiddenDealIndex = ParseUI.parseBlockInt(s, "hiddenDealIndex");
        gameLogic.currentTrumpSuitIndex = ParseUI.parseBlockInt(s, "currentTrumpSuitIndex");
        gameLogic.ownerTrumpIndex = ParseUI.parseBlockInt(s, "ownerTrumpIndex");
        gameLogic.countPlayDealInRing = ParseUI.parseBlockInt(s, "countPlayDealInRing");
        gameLogic.countRings = ParseUI.parseBlockInt(s, "countRings");
        gameLogic.setPlayerMoveEnabled(ParseUI.parseBlockBoolean(s, "playerMoveEnabled"));
        gameLogic.setPlayerFinishEnabled(ParseUI.parseBlockBoolean(s, "playerFinishEnabled"));
        // Reapplies the trump through the setter once both loaded values are in place; gameType is
        // not restored here.
        gameLogic.setTrumpSuitIndex(gameLogic.currentTrumpSuitIndex, gameLogic.ownerTrumpIndex);
    }

    private void loadBlockGamers(String s, BaseCardsSet heap) {
        debug.write("loadBlockGamers()");
        // DOTALL lets the lazy match span the gamers' lines, up to the first "};".
        Pattern patternGamers = Pattern.compile("gamers:\\{(.*?)\\};", Pattern.DOTALL);
        Pattern patternBlock = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = patternGamers.matcher(s);
        if ((matcher.find())) {
            String s_tmp = matcher.group(1).trim();
            String[] sLines, sRows;
            debug.write("gamers:%s", s_tmp);
            if (!s_tmp.isEmpty()) {
                sLines = s_tmp.split("\n");
                for (int i = 0; i < sLines.length; i++) {
                    // Each gamer line has three colon-separated bracketed parts: settings, hand
                    // cards, then tricks.
                    sRows = sLines[i].split(":");
                    debug.write("sRows[i]:%s", sLines[i]);
                    matcher = patternBlock.matcher(sRows[0]);
                    if (matcher.find()) {
                        String s_tmp2 = matcher.group(1).trim();
                        if (!s_tmp2.isEmpty()) {
                            debug.write("gamer settings s_tmp:%s", s_tmp2);
                            // The settings are comma-separated: 0 name, 2 level, 3 isPlayer, 4 bid
                            // points, 5 deal points, 6 numTryCask, and an optional 7 for flags.
                            // Field 1 is not read.
                            String[] set = s_tmp2.split(",");
                            boolean isPlayer = Boolean.parseBoolean(set[3]);
                            // The gamer is appended, so peekLast below returns the one just built.
                            // A computer is given the line number as its index.
                            if (isPlayer) gameLogic.addPlayer();
                            else
                                gameLogic.addComputer(i, Gamers.GamerLevel.valueOf(set[2]));

                            BaseGamer gamer = gameLogic.getGamers().peekLast();
                            gamer.setName(set[0]);
                            gamer.setPointsBidding(Integer.parseInt(set[4]));
                            gamer.setPointsDeal(Integer.parseInt(set[5]));
                            gamer.setNumTryCask(Integer.parseInt(set[6]));
                            gamer.parseFlags(set.length == 8 ? set[7] : "");
                        }
                    }
                    matcher = patternBlock.matcher(sRows[1]);
                    if (matcher.find()) {
                        String s_tmp2 = matcher.group(1).trim();
                        if (!s_tmp2.isEmpty()) {
                            debug.write("gamer cards s_tmp:%s", s_tmp2);
                            BaseGamer gamer = gameLogic.getGamers().peekLast();
                            String[] sCards = s_tmp2.split(",");
                            for (String sCard : sCards) {
                                // Each listed card id is moved out of the heap into the last
                                // gamer's hand; the tricks block below works the same way.
                                Card card = heap.pop(sCard);
                                gamer.getCards().push(card);
                            }
                        }
                    }
                    matcher = patternBlock.matcher(sRows[2]);
                    if (matcher.find()) {
                        String s_tmp2 = matcher.group(1).trim();
                        if (!s_tmp2.isEmpty()) {
                            debug.write("gamer tricks s_tmp:%s", s_tmp2);
                            BaseGamer gamer = gameLogic.getGamers().peekLast();
                            String[] sCards = s_tmp2.split(",");
                            for (String sCard : sCards) {
                                Card card = heap.pop(sCard);
                                gamer.getTricks().push(card);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads a comma-separated list of card ids and moves each from From to To in listed order. An
     * empty block leaves To unchanged.
     */
    private void parseBlockCards(String s, String pattern, BaseCardsSet From, BaseCardsSet To) {
        Card card;
        String sCards = ParseUI.matchParseBlock(s, pattern);
        if (!sCards.isEmpty()) {
            String[] sStr = sCards.split(",");
            for (String sS : sStr) {
                card = From.pop(sS);
                To.push(card);
            }
        }
    }

    private void parseBlockTableCards(String s, String pattern, BaseCardsSet From, BaseCardsSet To) {
        Card card;
        String sCards = ParseUI.matchParseBlock(s, pattern);
        if (!sCards.isEmpty()) {
            String[] sStr = sCards.split(",");

            for (String sS : sStr) {
                // Each table entry is cardId:gamerIndex. The index gives the origin that
                // addCardFrom records after the push.
                String[] sS_tmp = sS.split(":");
                card = From.pop(sS_tmp[0]);
                int index = Integer.parseInt(sS_tmp[1]);
                debug.write("card:%s, index:%s, numPlace:%s", card.toString(), index, gameLogic.getGamers().getPlaceNumber(index));
                To.push(card);
                gameLogic.tableCards.addCardFrom(index, gameLogic.getGamers().getPlaceNumber(index));
            }
        }
    }

    /**
     * Returns null when the gamePhase block is empty.
     */
    private GameLogic.GamePhase parseGamePhase(String string) {
        String sGamePhase = ParseUI.matchParseBlock(string, "gamePhase");
        if (!sGamePhase.isEmpty()) {
            return GameLogic.GamePhase.valueOf(sGamePhase);
        }
        return null;
    }

    //---------------------------------- external ------------------------------
    void deleteAutoSave() {
        // Failures are only logged, so saveGame still returns true after a manual save even if the
        // autosave stays.
        try {
            Gdx.files.local(SAVED_AUTO).delete();
        } catch (Exception ex) {
            debug.write("deleteAutoSave(), Exception:%s", ex.toString());
        }
    }

    /**
     * The whole file is read into memory and parsed by loadBaseData.
     */
    void loadGame(boolean isAuto) {
        FileHandle handle = isAuto ? Gdx.files.local(SAVED_AUTO) : Gdx.files.local(SAVED_GAME);
        String s = handle.readString();
        loadBaseData(s);
    }

    /**
     * Returns null when the gameType block is empty.
     */
    GameLogic.GameType loadGameType(boolean isAuto) {
        FileHandle handle = isAuto ? Gdx.files.local(SAVED_AUTO) : Gdx.files.local(SAVED_GAME);
        String s = handle.readString();
        String sGT = ParseUI.matchParseBlock(s, "gameType");
        if (!sGT.isEmpty()) {
            GameLogic.GameType gameType = GameLogic.GameType.valueOf(sGT);
            debug.write("loadGameType(), gameType:%s", gameType);
            return gameType;
        }
        return null;
    }

    /**
     * A write error is logged and gives false, and the autosave stays. A manual save removes the
     * autosave so the older auto state is not offered afterwards.
     */
    boolean saveGame(boolean isAuto) {
        debug.write("saveGame(), сохранение данных в файл..., auto:%s", isAuto);
        FileHandle handle = Gdx.files.local(isAuto ? SAVED_AUTO : SAVED_GAME);
        String s = getSaveGameInfo();
        try {
            // The false flag overwrites the file rather than appending to it.
            handle.writeString(s, false);
        } catch (Exception ex) {
            debug.write("saveGame(), auto:%s, Exception:%s", isAuto, ex.toString());
            return false;
        }
        if (!isAuto) deleteAutoSave();
        return true;
    }
}
