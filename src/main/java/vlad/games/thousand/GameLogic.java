/*
 * Runs one game of Thousand as a chain of scene2d actions on the main stage. Each phase method
 * clears the stage root's actions and queues a SequenceAction whose steps move cards between the
 * shared card sets, change the gamer indexes, start card animations and then call the next phase.
 * Deals run from beginRing and beginNewDeal through dealing, bidding, taking the hidden cards,
 * putdown, final order and tricks to endPlayDeal, which records the deal and starts the next deal
 * or ring. Steps that wait for a human or computer decision hand control to PlayCards, PlayerLogic
 * or ComputerLogic and queue nothing further. The package-level phase methods then resume the
 * chain. Saving is enabled only while waiting in PUTDOWN, FINALORDER or MOVE, and enabling it
 * writes an autosave.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.SoundArray;

class GameLogic {
    private static final String TAG = "__DEBUG__ " + GameLogic.class.getSimpleName();
    /**
     * setAnimationSpeed divides BASE_SPEED by the chosen speed. At speed 4 the durations equal
     * their CONST_ values, and at MAX_SPEED 40 they shrink to a tenth.
     */
    private static final int MAX_SPEED = 40;
    private static final int BASE_SPEED = 4;
    /**
     * Base durations at speed BASE_SPEED. The mutable copies below are always recomputed from
     * these, so repeated speed changes do not compound.
     */
    private static final float CONST_MOVE_DECK = 1.f;
    private static final float CONST_MOVE_CARDS_DISTRIB = 1.5f;
    private static final float CONST_MOVE_CARDS_BIDDING = 1.f;
    private static final float CONST_MOVE_CARDS_END_GAME = 3.f;
    private static final float CONST_MOVE_ENDDEAL = 2.f;
    private static final float CONST_MOVE_CARDS_TRICK = 1.f;
    private static final float CONST_MOVE_CARD_TABLE = .5f;
    private static final float CONST_MOVE_CARD_PUTDOWN = .5f;
    private static final float CONST_MOVE_CARDS_ENDPUTDOWN = 1.f;
    private static final float CONST_MOVE_SHOW_PICTURE = .25f;
    private static final float CONST_MOVE_HIGHLIGHT_PLAYER = .25f;
    private static final float CONST_STEP_CHECK_ANIMATION = .1f;
    /**
     * This field is static, unlike the other durations. A speed change on any GameLogic instance
     * rescales it for all of them.
     */
    static float MOVE_SHOW_PICTURE = CONST_MOVE_SHOW_PICTURE;
    enum MessageType {ONLY_COMPUTER, FOR_ALL}
    static final int POINTS_WIN_1005 = 1005;
    static final int POINTS_WIN_1000 = 1000;
    /**
     * Bidding step sizes. nextPointsBidding raises the current maximum bid by the 5-point step.
     */
    static final int STEP_POINTS_BIDDING10 = 10;
    static final int STEP_POINTS_BIDDING5 = 5;

    static final int DIAMONDS_MARRIAGE = 80;
    static final int HEARTS_MARRIAGE = 100;
    static final int SPADES_MARRIAGE = 40;
    static final int ACE_MARRIAGE = 200;
    static final int CLUBS_MARRIAGE = 60;

    static final int INIT_SPEED = 5;
    static final int POINTS_CASK = 880;
    /**
     * The base of the maximum bid in calculateMaxBidding().
     */
    static final int POINTS_PENALTY = 120;
    /**
     * The ceiling for both bidding and the final order.
     */
    static final int MAX_BIDDING = 900;
    /**
     * This is a negated character class. setGamerNames deletes every character that is not listed
     * inside the brackets.
     */
    static final String GAMER_NAMES_PATTERN = "[^A-Za-z\u0410-\u042F\u0430-\u044F0-9\u0451\u0401\u2116#() ]";
    enum GameType {THOUSAND3, THOUSAND4, CONTINUE, CONTINUE_AUTO}
    /**
     * The flow moves NEWDEAL, BIDDING, PREPUTDOWN, PUTDOWN, FINALORDER, MOVE. checkContracts and
     * continueAfterContracts switch on this value to decide which reshuffle checks run and where
     * play resumes.
     */
    enum GamePhase {
        NEWDEAL,//сдача карт
        BIDDING,//торги
        PREPUTDOWN,//до прикупа(вспомогательная)
        PUTDOWN,//прикуп
        FINALORDER,//заказ после прикупа
        MOVE//игра
    }
    /**
     * Scaled durations used by the animation calls. setAnimationSpeed recomputes them as the
     * CONST_ value times BASE_SPEED / speed.
     */
    private float MOVE_ENDDEAL = CONST_MOVE_ENDDEAL;
    private float MOVE_CARDS_TRICK = CONST_MOVE_CARDS_TRICK;
    private float MOVE_CARD_TABLE = CONST_MOVE_CARD_TABLE;
    private float MOVE_CARDS_DISTRIB = CONST_MOVE_CARDS_DISTRIB;
    private float MOVE_CARD_PUTDOWN = CONST_MOVE_CARD_PUTDOWN;
    private float MOVE_CARDS_ENDPUTDOWN = CONST_MOVE_CARDS_ENDPUTDOWN;
    private float MOVE_CARDS_BIDDING = CONST_MOVE_CARDS_BIDDING;
    private float MOVE_HIGHLIGHT_PLAYER = CONST_MOVE_HIGHLIGHT_PLAYER;
    private float MOVE_DECK = CONST_MOVE_DECK;
    private float MOVE_CARDS_END_GAME = CONST_MOVE_CARDS_END_GAME;
    private float STEP_CHECK_ANIMATION = CONST_STEP_CHECK_ANIMATION;
    private final float TECH_DELAY = 3;

    private HistoryGame historyGame;
    private final ThousandGame game;
    private final DebugGdx debug;
    private final Group group;
    private final Stage stageMain;
    /**
     * These indexes hold -1 until initNewGame and initNewDeal set them. getCurrentGamer reads
     * currentIndex, and the checkContracts helpers and distribPutdownCards move it for a while and
     * then restore it.
     */
    int distribIndex;//кому сдаётся карта
    int currentIndex;//текущий
    int walkerIndex;//ходил
    int biddingIndex;//заказ
    int hiddenDealIndex;//прикуп
    int currentTrumpSuitIndex;
    int ownerTrumpIndex;
    /**
     * endPlayDeal advances this count with gamers.incIndex. endRing treats a return to 0 as the
     * end of a ring.
     */
    int countPlayDealInRing;
    int countRings;
    /**
     * Set in beginRing and true only during the first ring (countRings == 0) when the golden-ring
     * rule is on. It changes the opening bid, the final order and the dark-deal offer.
     */
    boolean goldenRing;
    GamePhase gamePhase;
    private boolean playerMoveEnabled;//текущий ход игрока
    private boolean playerFinishEnabled;//кнопка завершения действия
    private boolean paused;//игра на паузе
    GameType gameType;
    /**
     * True only in the PUTDOWN, FINALORDER and MOVE waiting states. setPaused also uses it to
     * decide whether to restart a phase.
     */
    private boolean canSaveGame;//сохранять или нет

    private SoundArray sndMoveCard;
    private SoundArray sndShuffle;
    private SoundArray sndToHeap;
    private SoundArray sndTake;
    private SoundArray sndMarriage;

    private final PlayCards playCards;
    private final SavedGame savedGame;
    Heap heapMain;
    private final Deck deckMain;
    private final Gamers gamers;
    TableCards tableCards;
    HiddenCards hiddenCards;
    PutdownCards putdownCards;
    ComputerLogic computerLogic;
    private final PlayerLogic playerLogic;

    /**
     * Builds the card containers and the two logic helpers, then sets up gamers either from the
     * arguments for a new game or from the saved game for CONTINUE types. gLevel and gamerName are
     * read only for new games. gLevel must hold 2 levels for THOUSAND3 and 3 for THOUSAND4.
     */
    GameLogic(PlayCards playCards, final ThousandGame game, GameType gT, Gamers.GamerLevel
            gLevel[], String gamerName[], final Stage stageMainTmp) {
        debug = new DebugGdx(false, TAG, true);
        this.game = game;
        this.group = new Group();
        // -1 marks the indexes as unset until initNewGame and initNewDeal give them real
        // positions.
        this.distribIndex = -1;
        this.currentIndex = -1;
        this.walkerIndex = -1;
        this.biddingIndex = -1;
        this.hiddenDealIndex = -1;
        this.currentTrumpSuitIndex = -1;
        this.ownerTrumpIndex = -1;
        this.countPlayDealInRing = 0;
        this.countRings = 0;
        this.goldenRing = false;
        this.gamePhase = null;

        // SavedGame and both logic helpers receive this object while the rest of the constructor
        // has not yet run.
        this.savedGame = new SavedGame(this);
        this.heapMain = new Heap();
        this.deckMain = new Deck(game);
        this.gamers = new Gamers(game);
        this.tableCards = new TableCards();
        this.hiddenCards = new HiddenCards(playCards.getSkinFile());
        this.putdownCards = new PutdownCards(playCards.getSkinFile());
        this.computerLogic = new ComputerLogic(this, game);
        this.playerLogic = new PlayerLogic(this, game);

        this.gameType = gT;
        this.stageMain = stageMainTmp;
        this.playCards = playCards;
        this.paused = false;
        this.playerMoveEnabled = false;
        this.playerFinishEnabled = false;
        this.canSaveGame = false;

        // Sounds must exist before the CONTINUE branch below can call dispose(), which disposes
        // every sound array.
        createSounds();
        // scene2d draws children in the order they were added. The heap is at the bottom and the
        // putdown cards are drawn over everything else.
        group.addActor(heapMain.getGroup());
        group.addActor(deckMain.getGroup());
        group.addActor(gamers.getGroup());
        group.addActor(tableCards.getGroup());
        group.addActor(hiddenCards.getGroup());
        group.addActor(putdownCards.getGroup());
        switch (gT) {
            case CONTINUE:
            case CONTINUE_AUTO:
                // The loaded type replaces gT, so later switches see THOUSAND3 or THOUSAND4 rather
                // than CONTINUE.
                this.gameType = savedGame.loadGameType(gT == GameType.CONTINUE_AUTO);
                //сохранённой игры нет - возврат в главное меню
                if (this.gameType == null) {
                    game.recreateMainMenu();
                    game.showMainMenu();
                    // The early return skips createHistoryGame and the speed setup, so this object
                    // cannot run a game after a failed load.
                    dispose();
                    return;
                }
                break;
            case THOUSAND3:
                //добавляем BOT и PLAYER
                addPlayer();
                addComputer(1, gLevel[0]);
                addComputer(2, gLevel[1]);
                setGamerNames(gamerName);
                break;
            case THOUSAND4:
                //добавляем BOT и PLAYER
                addPlayer();
                addComputer(1, gLevel[0]);
                addComputer(2, gLevel[1]);
                addComputer(3, gLevel[2]);
                setGamerNames(gamerName);
                break;
        }
        // The history is created after the gamers exist, because HistoryGame receives this object.
        createHistoryGame();
        setAnimationSpeedCurrent();
    }

    /**
     * Queues a polling step that runs task only after every card animation has ended. While cards
     * still move, it appends a delay of STEP_CHECK_ANIMATION that wraps the same step, so the
     * check repeats. At speed 4 that is every 0.1 s. Because each step appends to the running
     * sequence, the sequence grows while it runs.
     */
    private void addActionWithDelay(final SequenceAction seq, final Action task) {
        debug.write("addActionWithDelay()");
        seq.addAction(new Action(){
            @Override
            public boolean act(float v) {
                //добавим задержку на время пока не закончится анимация
                if (isFinishedAnimation())
                    seq.addAction(task);
                else
                    seq.addAction(Actions.delay(STEP_CHECK_ANIMATION, this));
                return true;
            }
        });
    }

    /**
     * Builds one HistoryDeal row per gamer from tricks, deal points, bidding and status flags. It
     * appends the rows to the game history and refreshes the current info and the standings table.
     */
    private void addHistoryDeal() {
        debug.write("addHistoryDeal()");
        final int gamersSize = getGamersSize();
        final HistoryDeal dealInfo = new HistoryDeal(game, gamersSize);
        // Computed once for the whole deal and passed into every gamer's row next to that gamer's
        // own dark-deal flag.
        final boolean isDarkDeal = getGamers().isAnybodyDarkDeal();
        for (int i = 0; i < gamersSize; ++i) {
            final BaseGamer gamer = getGamer(i);
            dealInfo.set(i, gamer.getTricks().getSize(), gamer.getPointsDeal(),
                    gamer.isPassBidding(), gamer.getPointsBidding(),
                    gamer.isHiddenCards(), gamer.isDistribute(), gamer.isOwnGame(),
                    gamer.isDarkDeal(), isDarkDeal, goldenRing, gamer.isCask());
        }
        historyGame.add(dealInfo);
        historyGame.updateCurrentInfo();
        historyGame.updateStandings();
        debug.write("   addHistoryDeal(), historyGame:%s", historyGame.toString());
    }

    /**
     * moveIndexes is true when bidding moves on to the next bidder. loadLastGame passes false so
     * the loaded biddingIndex is kept.
     */
    private void beginBidding(final boolean moveIndexes) {
        debug.write("beginBidding(), начало торговли, moveIndexes:%s", moveIndexes);
        setCanSaveGame(false);
        setGamePhase(GamePhase.BIDDING);
        // With a single bidder left, bidding is over, so control goes straight to middleBidding,
        // which settles the winner.
        if (gamers.isOneLeftGamerBidding()) {
            middleBidding();
        } else {
            debug.write("   beginBidding(), actions1:%s", stageMain.getRoot().getActions().toString());
            // Clears any chain still queued on the stage root so two phase chains never run side
            // by side.
            stageMainClearActions();
            debug.write("   beginBidding(), actions2:%s", stageMain.getRoot().getActions().toString());

            final SequenceAction seq = new SequenceAction();

            // This step only hands the turn to the dialog or the computer and queues nothing after
            // it. The chain continues when one of them calls back into a phase method.
            final Action act1 = new Action() {
                @Override
                public boolean act(float v) {
                    debug.write("   beginBidding(), act1");
                    if (getGamer(biddingIndex).isPlayer()) {
                        //вывод диалога для ставки
                        playerLogic.playerTableBidding();
                    } else
                        computerLogic.computerThinkBidding();
                    return true;
                }
            };

            seq.addAction(new Action() {
                @Override
                public boolean act(float v) {
                    debug.write("   beginBidding(), act0");
                    // currentIndex follows biddingIndex so that highlighting and getCurrentGamer
                    // refer to the bidder.
                    if (moveIndexes) {
                        biddingIndex = gamers.nextIndexBidding(biddingIndex);
                        currentIndex = biddingIndex;
                    }
                    //пересчитать и показать очки игроков в сдаче
                    calculateGamersPointsDeal();
                    setMessagesGamers();
                    writeDebug("стадия начала торговли...");

                    startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);

                    addActionWithDelay(seq, act1);
                    return true;
                }
            });

            stageMain.addAction(seq);
        }
    }

    /**
     * Phase and save flag are set before the pause check, so setPaused(false) can restart this
     * phase later. setCanSaveGame(true) also writes an autosave.
     */
    private void beginFinalOrder() {
        debug.write("beginFinalOrder()");
        setGamePhase(GamePhase.FINALORDER);
        setCanSaveGame(true);
        //Если сейчас пауза, то выходим
        if (isPaused())
            return;
        debug.write("   beginFinalOrder(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   beginFinalOrder(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginFinalOrder(), act0");
                writeDebug("финальный заказ...");
                // In a golden ring without permission to raise, the order is left as bid and play
                // goes straight to endFinalOrder.
                if (!goldenRing || game.ctc.youCanIncreaseOrderDuringGoldenDeal) {
                    // When the cask rule is on and the current gamer is on the cask, no dialog is
                    // shown. The order is fixed at 125 if winning needs more than 1000 points,
                    // otherwise 120.
                    if (!(game.ctc.playerTakeHiddenCardsOnTurnIfSeatOnCask && getCurrentGamer().isCask())) {
                        if (getCurrentGamer().isPlayer())
                            playCards.showTableFinalOrder();
                        else
                            computerLogic.computerThinkFinalOrder();
                        return true;
                    }
                    //на бочке заказ фиксирован
                    if (game.ctc.playersShouldTakeMoreThan1000ToWin)
                        getCurrentGamer().setPointsBidding(125);
                    else
                        getCurrentGamer().setPointsBidding(120);
                }
                endFinalOrder();
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Like beginFinalOrder, the phase is recorded before the pause check so that unpausing can
     * call this method again.
     */
    private void beginMove() {
        debug.write("beginMove()");
        setGamePhase(GamePhase.MOVE);
        setCanSaveGame(true);
        //Если сейчас пауза, то выходим
        if (isPaused())
            return;
        // Three cards on the table count as a finished trick. endMove, and later endRound, handle
        // it instead of a new move.
        if (tableCards.getSize() == 3) {
            endMove();
            return;
        }

        debug.write("   beginMove(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   beginMove(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginMove(), act0");
                writeDebug("начинается ход...");
                // For the player, this only enables input. The chain resumes when the player's
                // move calls back into this class.
                if (getCurrentGamer().isPlayer()) {
                    //текущий ход игрока
                    setPlayerMoveEnabled(true);
                } else {
                    //если компьютер
                    computerLogic.computerThinkMove();
                }
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Plays the deal once the final order is set. If PlayCards reports that it showed its dialog
     * to the human current gamer, the chain waits, and otherwise the first round starts at once.
     */
    private void beginPlayDeal() {
        debug.write("beginPlayDeal()");
        setCanSaveGame(false);
        debug.write("   beginPlayDeal(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   beginPlayDeal(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginPlayDeal(), act0");
                //если игрок и показан диалог - ждём его, иначе начинаем розыгрыш
                if (!(getCurrentGamer().isPlayer() && playCards.showTableAllMine()))
                    beginRound();
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Starts a ring of deals. goldenRing is recomputed inside the action so it sees the countRings
     * value set by endRing.
     */
    private void beginRing(final boolean firstDeal) {
        debug.write("beginRing(), first:%s", firstDeal);
        setCanSaveGame(false);
        debug.write("   beginRing(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   beginRing(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginRing(), act0");
                // Only the first ring (countRings 0) can be golden.
                goldenRing = countRings == 0 && game.ctc.goldenRing;
                beginNewDeal(firstDeal, true);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Проверка условий пересдачи для текущей стадии игры.
     */
    private boolean checkContracts() {
        debug.write("checkContracts()");
        boolean contractPerformed = false;

        // FINALORDER and MOVE have no checks, so they always return false.
        switch (gamePhase) {
            case BIDDING:
                contractPerformed = checkContractsBidding();
                break;
            case PUTDOWN:
            case PREPUTDOWN:
                contractPerformed = checkContractsPutdown();
                break;
            case NEWDEAL:
                contractPerformed = checkContractsNewDeal();
                break;
        }

        return contractPerformed;
    }

    /**
     * Checks the hidden cards once the bidding has a winner.
     */
    private boolean checkContractsBidding() {
        debug.write("checkContractsBidding()");
        boolean contractPerformed = false;

        //в прикупе две и более девяток
        if (game.ctc.reshuffleIf2NinesInTheHiddenCards && hiddenCards.filterRank(Deck.NINE).size() >= 2) {
            contractPerformed = true;
            debug.write("   checkContractsBidding(), reshuffleIf2NinesInTheHiddenCards");
            // The player is always shown the reshuffle dialog. A computer only shows it when
            // computerThinkReshuffle chooses to reshuffle.
            if (getCurrentGamer().isPlayer())
                playCards.showTableReshuffle("strTwoNinesInHiddenCards", true, true);
            else if (computerLogic.computerThinkReshuffle())
                playCards.showTableReshuffle("strBot_TwoNinesInHiddenCards", false, isPlayerInDeal());
            else contractPerformed = false;
        }
        //сумма очков в прикупе <5
        else if (game.ctc.reshuffleIfHiddenCardsIsLessThan5 && hiddenCards.getSummaPoints(true, true, false) < 5) {
            contractPerformed = true;
            debug.write("   checkContractsBidding(), reshuffleIfHiddenCardsIsLessThan5");
            if (getCurrentGamer().isPlayer())
                playCards.showTableReshuffle("strSummaHiddenCardsLess5", true, true);
            else if (computerLogic.computerThinkReshuffle())
                playCards.showTableReshuffle("strBot_SummaHiddenCardsLess5", false, isPlayerInDeal());
            else contractPerformed = false;
        }

        return contractPerformed;
    }

    /**
     * getCurrentGamer and the dialogs read currentIndex, so it is stepped through the gamers,
     * starting from nextIndex(-1), for getLogicalSize turns. The original value is restored
     * afterwards. The loop stops at the first gamer for whom a reshuffle is offered.
     */
    private boolean checkContractsNewDeal() {
        debug.write("checkContractsNewDeal()");
        boolean contractPerformed = false;

        final int savedIndex = currentIndex;
        currentIndex = gamers.nextIndex(-1);
        for (int i = 0; i < getGamers().getLogicalSize(); ++i) {
            //сумма очков на руках меньше 14
            if (game.ctc.reshuffleIfOnHandsLessThan14 &&
                    getCurrentGamer().getCards().getSummaPoints(true, true, game.ctc.aceMarriage) < 14) {
                debug.write("   checkContractsNewDeal(), reshuffleIfOnHandsLessThan14");
                contractPerformed = true;
                if (getCurrentGamer().isPlayer())
                    playCards.showTableReshuffle("strSummaCardsLess14", true, true);
                else {
                    if (computerLogic.computerThinkReshuffle())
                        playCards.showTableReshuffle("strBot_SummaCardsLess14", false, isPlayerInDeal());
                    else contractPerformed = false;
                }
            }
            //с четырьмя девятками
            if (!contractPerformed && game.ctc.reshuffleIf4NinesAfterDeal
                    && getCurrentGamer().getCards().filterRank(Deck.NINE).size() >= 4) {
                debug.write("   checkContractsNewDeal(), reshuffleIf4NinesAfterDeal");
                contractPerformed = true;
                if (getCurrentGamer().isPlayer())
                    playCards.showTableReshuffle("str4NinesOnHand", true, true);
                else {
                    if (computerLogic.computerThinkReshuffle())
                        playCards.showTableReshuffle("strBot_4NinesOnHand", false, isPlayerInDeal());
                    else contractPerformed = false;
                }
            }

            //если контракты не выполнены пробуем следующего игрока
            if (contractPerformed)
                break;
            else
                currentIndex = gamers.nextIndex(currentIndex);
        }
        // Restored even when a reshuffle dialog was opened for another gamer.
        currentIndex = savedIndex;

        return contractPerformed;
    }

    /**
     * Same walk over the gamers as checkContractsNewDeal, but with the single four-nines rule that
     * applies after the hidden cards were taken.
     */
    private boolean checkContractsPutdown() {
        debug.write("checkContractsPutdown()");
        boolean contractPerformed = false;

        final int savedIndex = currentIndex;
        currentIndex = gamers.nextIndex(-1);
        for (int i = 0; i < getGamers().getLogicalSize(); ++i) {
            //с четырьмя девятками
            if (game.ctc.reshuffleIf4NinesOnHand && getCurrentGamer().getCards().filterRank(Deck.NINE).size() >= 4) {
                debug.write("   checkContractsPutdown(), reshuffleIf4NinesOnHand");
                contractPerformed = true;
                if (getCurrentGamer().isPlayer())
                    playCards.showTableReshuffle("str4NinesOnHand", true, true);
                else {
                    if (computerLogic.computerThinkReshuffle())
                        playCards.showTableReshuffle("strBot_4NinesOnHand", false, isPlayerInDeal());
                    else
                        contractPerformed = false;
                }
            }

            //если контракты не выполнены пробуем следующего игрока
            if (contractPerformed)
                break;
            else
                currentIndex = gamers.nextIndex(currentIndex);
        }
        currentIndex = savedIndex;

        return contractPerformed;
    }

    private void createHistoryGame() {
        debug.write("createHistoryGame(), gameType:%s", gameType);
        historyGame = new HistoryGame(this, game);
    }

    /**
     * Each SoundArray gets its list of clip names. Whether it plays follows the sound setting read
     * here, at construction.
     */
    private void createSounds() {
        sndMoveCard = new SoundArray(game.stg.isSound, new String[]{
                "card01", "card02", "card03", "card04",
                "card05", "card06", "card07", "card08",
                "card09", "card10", "card11"
        });
        sndShuffle = new SoundArray(game.stg.isSound, new String[]{"shuffle"});
        sndToHeap = new SoundArray(game.stg.isSound, new String[]{
                "to_heap01", "to_heap02", "to_heap03", "to_heap04"
        });
        sndTake = new SoundArray(game.stg.isSound, new String[]{
                "take01", "take02", "take03"
        });
        sndMarriage = new SoundArray(game.stg.isSound, new String[]{"marriage"});

        sndMoveCard.setDebug(false);
        sndShuffle.setDebug(false);
        sndToHeap.setDebug(false);
        sndTake.setDebug(false);
        sndMarriage.setDebug(false);
    }

    /**
     * Deals the whole deck. The position of each popped card in the table chooses its target: 0
     * goes to the gamer at distribIndex, who then advances, and 1 goes to the hidden cards. Each
     * table has three 1 entries.
     */
    private void distribCardsToGamers() {
        debug.write("distribCardsToGamers(), раздача карт");
        int distribCards3[] = new int[]{
                0,0,0,0, 0,0,0,0,
                1, // для стопки карт "ПРИКУП"
                0,0,0,1,0,0,0,1,0,0,0,0,0,0,0
        };
        int distribCards4[] = new int[]{
                0,0,0,0, 0,0,0,0, 0,
                1, // для стопки карт "ПРИКУП"
                0,0,0,1,0,0,0,1,0,0,0,0,0,0
        };
        int distribCards[] = null;//0 - сдаем, 1-кладем в стопку

        switch (gameType) {
            case THOUSAND3:
                distribCards = distribCards3;
                break;
            case THOUSAND4:
                distribCards = distribCards4;
                break;
            default:
                // CONTINUE types must already have been replaced by a loaded THOUSAND3 or
                // THOUSAND4.
                throw new RuntimeException("gameType not defined");
        }
        // Dealing starts with the gamer after hiddenDealIndex.
        distribIndex = gamers.nextIndex(hiddenDealIndex);

        // The size is read once because pop(0) shrinks the deck. i stays the original card
        // position used to index the table.
        int m = deckMain.getSize();
        for (int i = 0; i < m; ++i) {
            Card card = deckMain.pop(0);
            // A missing card still uses up its table position.
            if (card == null) continue;

            //заполним массивы
            if (distribCards[i] == 0) {
                getGamer(distribIndex).getCards().push(card);
                distribIndex = gamers.nextIndex(distribIndex);
            }
            else
                hiddenCards.push(card);
        }
    }

    /**
     * Hands the putdown cards one by one to the gamers following currentIndex. With currentIndex 0
     * and two cards, the first goes to nextIndex(0) and the second to the gamer after that.
     * walkerIndex is overwritten to hold currentIndex, which is then restored.
     */
    private void distribPutdownCards() {
        walkerIndex = currentIndex;
        while (putdownCards.getSize() > 0) {
            final Card card = putdownCards.pop(0);
            currentIndex = gamers.nextIndex(currentIndex);
            getCurrentGamer().getCards().push(card);
        }
        currentIndex = walkerIndex;
    }

    /**
     * After each deal, the action starts either a new ring or the next deal of the current ring.
     */
    private void endRing() {
        debug.write("endRing()");
        setCanSaveGame(false);
        debug.write("   endRing(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   endRing(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endRing(), act0");
                //конец кольца
                if (countPlayDealInRing == 0) {
                    countRings++;
                    beginRing(false);
                } else {
                    beginNewDeal(false, true);
                }
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    private void hideMessagesBidding() {
        for (int i = 0; i < getGamersSize(); ++i) {
            getGamer(i).hideMessage();
        }
        // Only the four-player game shows a message on the hidden cards.
        if (gameType == GameType.THOUSAND4)
            hiddenCards.hideMessage();
    }

    private void hideMessagesPutdown() {
        putdownCards.hideMessage();
    }

    /**
     * Начальная инициализация торгов после раздачи.
     */
    private void initBidding() {
        // Every gamer's pass, bid, distribute and own-game flags are reset before the opening bid
        // is placed.
        debug.write("initBidding()");
        hiddenCards.setVisiblePicture(false);
        gamers.setAllGamersPassBiddingFalse();
        gamers.setAllGamersBiddingZero();
        gamers.setAllGamersDistributesFalse();
        gamers.setAllGamersOwnGameFalse();
        //следующий за тем кто в прикупе
        biddingIndex = gamers.nextIndexBidding(hiddenDealIndex);
        //первоначальный заказ
        getGamer(biddingIndex).setPointsBidding(100);
        //в тёмную заказ 120
        if (getGamer(biddingIndex).isDarkDeal()) {
            getGamer(biddingIndex).setPointsBidding(120);
        }

        //проверим особые условия(золотое кольцо и бочка)
        //правило
        if (goldenRing) {
            //сразу + 20
            getGamer(biddingIndex).setPointsBidding(120);

            int nextIndex = gamers.incIndex(biddingIndex);
            getGamer(nextIndex).setPassBidding(true);//пропуск след игрока от торгов
            int nextIndex2 = gamers.incIndex(nextIndex);
            getGamer(nextIndex2).setPassBidding(true);//пропуск след игрока от торгов
        }
        //правило
        if (game.ctc.playerTakeHiddenCardsOnTurnIfSeatOnCask &&
                getGamer(biddingIndex).isCask()) {
            //сразу + 25
            if (game.ctc.playersShouldTakeMoreThan1000ToWin)
                getGamer(biddingIndex).setPointsBidding(125);
            else
                getGamer(biddingIndex).setPointsBidding(120);

            int nextIndex = gamers.incIndex(biddingIndex);
            getGamer(nextIndex).setPassBidding(true);//пропуск след игрока от торгов
            int nextIndex2 = gamers.incIndex(nextIndex);
            getGamer(nextIndex2).setPassBidding(true);//пропуск след игрока от торгов
        }
    }

    /**
     * newDeal true moves the hidden-cards seat on by one. A reshuffle passes false to redeal with
     * the same seat. currentIndex is then the gamer after that seat.
     */
    private void initNewDeal(final boolean newDeal) {
        // Any trump from the previous deal is cleared, with no owner.
        setTrumpSuitIndex(Deck.TRUMPLESS, -1);//убрать козырь
        gamers.setAllGamersHiddenCardsFalse();
        gamers.setAllGamersPointsDealZero();
        gamers.setAllGamersDeclaredMarriagesFalse();
        gamers.setAllGamersDarkDealFalse();
        hiddenDealIndex = newDeal ? gamers.incIndex(hiddenDealIndex) : hiddenDealIndex;
        currentIndex = gamers.incIndex(hiddenDealIndex);//следующий за тем кто в прикупе
        if (gameType == GameType.THOUSAND4)
            getGamer(hiddenDealIndex).setHiddenCards(true);
        setVisibleCompsCards();
        debug.write("initNewDeal(), hiddenDealIndex:%s", hiddenDealIndex);
    }

    /**
     * Resets ring counters and flags and picks a random seat for the hidden cards. The seat is
     * stepped back by one because the first initNewDeal(true) steps it forward again. For example,
     * a random 2 becomes 1 here and returns to the next index of 1 when the deal starts.
     */
    private void initNewGame() {
        debug.write("initNewGame()");
        countPlayDealInRing = 0;
        countRings = 0;
        goldenRing = false;
        gamers.setAllGamersFlagsFalse();
        // This replaces libGDX's shared generator, so it affects every caller of MathUtils.random,
        // not only this class.
        MathUtils.random = new RandomXS128(); //чтоб менялись карты при каждой новой игре
        switch (gameType) {
            case THOUSAND3:
                // MathUtils.random(int, int) includes both bounds, so 0..2 covers the three seats.
                hiddenDealIndex = MathUtils.random(0, 2);
                break;
            case THOUSAND4:
                hiddenDealIndex = MathUtils.random(0, 3);
                getGamer(hiddenDealIndex).setHiddenCards(true);
                break;
        }

        hiddenDealIndex--;//в начале сдачи индекс будет увеличен
        debug.write("   initNewGame(), hiddenDealIndex (-1):%s", hiddenDealIndex);
    }

    private boolean isCanSaveGame() {
        return canSaveGame;
    }

    /**
     * Если ничего на сцене не двигается, то возвращаем true.
     */
    private boolean isFinishedAnimation() {
        // Adds up the queued actions on every card actor in the deck, heap, table, hidden,
        // putdown, hand and trick sets. Gamer groups and dialogs are not counted.
        int count = 0;
        //deck
        for (int i = 0; i < deckMain.getSize(); ++i) {
            count += deckMain.peek(i).getActions().size;
        }
        //Heap
        for (int i = 0; i < heapMain.getSize(); ++i) {
            count += heapMain.peek(i).getActions().size;
        }
        //Table
        for (int i = 0; i < tableCards.getSize(); ++i) {
            count += tableCards.peek(i).getActions().size;
        }
        //Hidden
        for (int i = 0; i < hiddenCards.getSize(); ++i) {
            count += hiddenCards.peek(i).getActions().size;
        }
        //Putdown
        for (int i = 0; i < putdownCards.getSize(); ++i) {
            count += putdownCards.peek(i).getActions().size;
        }
        for (int i = 0; i < getGamersSize(); ++i) {
            for (int j = 0; j < gamers.peek(i).getCards().getSize(); ++j) {
                count += getGamer(i).getCard(j).getActions().size;
            }
        }
        //tricks
        for (int i = 0; i < getGamersSize(); ++i) {
            for (int j = 0; j < gamers.peek(i).getTricks().getSize(); ++j) {
                count += getGamer(i).getTrick(j).getActions().size;
            }
        }

        return count == 0;
    }

    /**
     * Looks only at the latest totals row of the history. Any gamer with a VICTORY mark ends the
     * game.
     */
    private boolean isWinnerExists() {
        final int gamersSize = getGamersSize();
        for (int i = 0; i < gamersSize; ++i) {
            if (historyGame.peekTotalLast().isContain(i, HistoryDeal.Values.VICTORY)) {
                debug.write("isWinnerExists(), WINNER!!! i:%s", i);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the history and game to the auto slot, but only while saving is allowed.
     */
    private void saveGameAuto() {
        debug.write("saveGameAuto(), автосохранение...");
        if (isCanSaveGame()) {
            historyGame.saveHistory(true);
            savedGame.saveGame(true);
        }
    }

    /**
     * All durations are scaled by kMoveTime = BASE_SPEED / speed. At speed 5 the factor is 0.8, so
     * MOVE_DECK becomes 0.8 and MOVE_CARDS_END_GAME becomes 2.4. Speed must be positive, because 0
     * gives an infinite factor in float division.
     */
    private void setAnimationSpeed(final int speed) {
        debug.write("setAnimationSpeed(), speed:%s", speed);
        final float kMoveTime = (float) BASE_SPEED / speed;
        debug.write("   speed before MOVE_DECK:%s, MOVE_CARDS_DISTRIB:%s, MOVE_CARD_PUTDOWN:%s, " +
                "MOVE_CARDS_BIDDING:%s, MOVE_CARDS_END_GAME:%s, MOVE_CARDS_ENDPUTDOWN:%s, " +
                "MOVE_ENDDEAL:%s, MOVE_CARDS_TRICK:%s, " +
                "MOVE_CARD_TABLE:%s, MOVE_HIGHLIGHT_PLAYER:%s, " +
                "MOVE_SHOW_PICTURE:%s, STEP_CHECK_ANIMATION:%s",
                MOVE_DECK, MOVE_CARDS_DISTRIB, MOVE_CARD_PUTDOWN,
                MOVE_CARDS_BIDDING, MOVE_CARDS_END_GAME, MOVE_CARDS_ENDPUTDOWN,
                MOVE_ENDDEAL, MOVE_CARDS_TRICK,
                MOVE_CARD_TABLE, MOVE_HIGHLIGHT_PLAYER,
                MOVE_SHOW_PICTURE, STEP_CHECK_ANIMATION);

        MOVE_DECK = CONST_MOVE_DECK * kMoveTime;
        MOVE_CARDS_DISTRIB = CONST_MOVE_CARDS_DISTRIB * kMoveTime;
        MOVE_CARD_PUTDOWN = CONST_MOVE_CARD_PUTDOWN * kMoveTime;
        MOVE_CARDS_BIDDING = CONST_MOVE_CARDS_BIDDING * kMoveTime;
        MOVE_CARDS_END_GAME = CONST_MOVE_CARDS_END_GAME * kMoveTime;
        MOVE_CARDS_ENDPUTDOWN = CONST_MOVE_CARDS_ENDPUTDOWN * kMoveTime;
        MOVE_ENDDEAL = CONST_MOVE_ENDDEAL * kMoveTime;
        MOVE_CARDS_TRICK = CONST_MOVE_CARDS_TRICK * kMoveTime;
        MOVE_CARD_TABLE = CONST_MOVE_CARD_TABLE * kMoveTime;
        MOVE_HIGHLIGHT_PLAYER = CONST_MOVE_HIGHLIGHT_PLAYER * kMoveTime;
        MOVE_SHOW_PICTURE = CONST_MOVE_SHOW_PICTURE * kMoveTime;
        // The polling interval of addActionWithDelay scales too, so at high speed the checks run
        // more often.
        STEP_CHECK_ANIMATION = CONST_STEP_CHECK_ANIMATION * kMoveTime;

        debug.write("   speed after MOVE_DECK:%s, MOVE_CARDS_DISTRIB:%s, MOVE_CARD_PUTDOWN:%s, " +
                "MOVE_CARDS_BIDDING:%s, MOVE_CARDS_END_GAME:%s, MOVE_CARDS_ENDPUTDOWN:%s " +
                "MOVE_ENDDEAL:%s, MOVE_CARDS_TRICK:%s, " +
                "MOVE_CARD_TABLE:%s, MOVE_HIGHLIGHT_PLAYER:%s, " +
                "MOVE_SHOW_PICTURE:%s, STEP_CHECK_ANIMATION:%s",
                MOVE_DECK, MOVE_CARDS_DISTRIB, MOVE_CARD_PUTDOWN,
                MOVE_CARDS_BIDDING, MOVE_CARDS_END_GAME, MOVE_CARDS_ENDPUTDOWN,
                MOVE_ENDDEAL, MOVE_CARDS_TRICK,
                MOVE_CARD_TABLE, MOVE_HIGHLIGHT_PLAYER,
                MOVE_SHOW_PICTURE, STEP_CHECK_ANIMATION);
    }

    private void setAnimationSpeedCurrent() {
        setAnimationSpeed(game.stg.animationSpeed);
    }

    /**
     * Also enables or disables the PlayCards buttons. Every call with true writes an autosave at
     * once.
     */
    private void setCanSaveGame(final boolean canSaveGame) {
        this.canSaveGame = canSaveGame;
        if (playCards != null)
            playCards.setButtonsEnabled(canSaveGame);
        if (this.canSaveGame)
            saveGameAuto();
    }

    private void setGamePhase(GamePhase gamePhase) {
        this.gamePhase = gamePhase;
    }

    /**
     * Empty entries keep the gamer's current name. A name that becomes empty after cleaning is
     * replaced by a translated default: index 0 gets the player label, and others get the computer
     * label followed by the index, such as the label plus 2 for index 2.
     */
    private void setGamerNames(final String gamerName[]) {
        if (gamerName == null)
            return;
        debug.write("setGamerNames(), gamerName:%s", debug.toString(gamerName));
        for (int i = 0; i < gamerName.length; ++i) {
            if (!gamerName[i].isEmpty()) {
                // Removes every character outside GAMER_NAMES_PATTERN's class, then trims spaces.
                final String gn = gamerName[i].replaceAll(GAMER_NAMES_PATTERN, "").trim();//cleaned
                final String clearGamerName =
                        gn.isEmpty() ?
                        (i==0? GameUI.getTranslate("sbGamerPlayer") : GameUI.getTranslate("sbGamerComputer") + i) :
                        gn;
                getGamer(i).setName(clearGamerName);
            }
        }
    }

    /**
     * Refreshes every gamer's on-screen message. In the four-player game it also labels the hidden
     * cards with the name of the gamer sitting on them.
     */
    private void setMessagesGamers() {
        for (int i = 0; i < getGamersSize(); ++i) {
            getGamer(i).setMessageText(MessageType.FOR_ALL);
        }
        if (gameType == GameType.THOUSAND4)
            hiddenCards.setMessageText(gamers.getGamerNameOnHiddenCards());
    }

    private void setMessagesPutdown() {
        putdownCards.setMessageText(GameUI.getTranslate("strPutdownCards"));
    }

    /**
     * Игре вчетвером: очки за карты прикупа получает тот, кто сидит на прикупе.
     */
    private void setPointsDealHiddenCardsGamer() {
        // Only the four-player game has a seat on the hidden cards. -1 means no gamer holds it.
        // The sum may include marriage cost when the rule asks for it, and is then rounded by
        // PlayCards.roundPoints.
        if (gameType == GameType.THOUSAND4) {
            final int gI = gamers.getGamerIndexOnHiddenCards();
            if (gI == -1)
                return;
            int hiddenCardsSumma = game.ctc.addMarriageCostInHiddenCards ?
                    hiddenCards.getSummaPoints(true, true, false) :
                    hiddenCards.getSummaPoints(true,false, false);

            final int points = PlayCards.roundPoints(hiddenCardsSumma);
            getGamer(gI).setPointsDeal(points);
            debug.write("setPointsDealHiddenCardsGamer(), points:%s", points);
        }
    }

    /**
     * Computer cards are face up only when the setting is on and the player sits out this deal.
     * The call then reveals every gamer's cards.
     */
    private void setVisibleCompsCards() {
        gamers.setAllGamersVisiblePicture(false);
        if (game.stg.isVisibleCompsCards && !isPlayerInDeal()) {
            gamers.setAllGamersVisiblePicture(true);
        }
    }

    void  addComputer(final int gIndex, final Gamers.GamerLevel gLevel) {
        gamers.addComputer(gIndex, gLevel, playCards.getSkinFile());
    }

    void addPlayer() {
        gamers.addPlayer(playCards.getSkinFile());
    }

    /**
     * Collects all cards into the heap, shuffles them back into the deck, and then either offers a
     * dark deal or deals. firstDeal uses the unscaled end-game duration for the first gather and
     * hides the loading screen. newDeal false marks a reshuffle that keeps the same hidden-cards
     * seat.
     */
    void beginNewDeal(final boolean firstDeal, final boolean newDeal) {
        debug.write("beginNewDeal(), начало новой раздачи, firstDeal:%s, newDeal:%s",
                firstDeal, newDeal);
        setAnimationSpeedCurrent();
        setCanSaveGame(false);
        setGamePhase(GamePhase.NEWDEAL);
        debug.write("   beginNewDeal(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   beginNewDeal(), actions2:%s", stageMain.getRoot().getActions().toString());
        // The first deal uses the constant duration rather than the scaled one.
        final float firstCardTime = firstDeal? CONST_MOVE_CARDS_END_GAME : MOVE_CARDS_END_GAME;
        final SequenceAction seq = new SequenceAction();

        final Action act2 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginNewDeal(), act2");
                playCards.setBtnFinishActionEnabled(true);
                // A reshuffle (not first, not new) closes the reshuffle dialog. Any non-first deal
                // closes the distribution dialog. Both clear the pause flag the dialogs left set.
                if (!firstDeal && !newDeal) {
                    playCards.hideTableReshuffle();
                    paused = false;
                }
                if (!firstDeal) {
                    playCards.hideTableConfirmDistrib();
                    paused = false;
                }
                //предложить тёмную раздачу
                if (game.ctc.allowHiddenGame && !goldenRing && getCurrentGamer().isPlayer() && !getCurrentGamer().isCask())
                    playCards.showTableDarkDeal();
                else
                    middleNewDeal();
                return true;
            }
        };

        //собрать карты в колоду и перетасовать
        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginNewDeal(), act1");
                heapMain.moveAllTo(deckMain);
                deckMain.shuffle();
                if (firstDeal)
                    playCards.hideLoading();
                sndShuffle.play();
                startAnimationDeck(MOVE_DECK);
                addActionWithDelay(seq, act2);
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginNewDeal(), act0");
                playCards.setBtnFinishActionEnabled(false);
                // initNewDeal runs first so currentIndex is valid before startAnimationGamers
                // highlights a gamer.
                initNewDeal(newDeal);
                setPlayerMoveEnabled(false);
                setPlayerFinishEnabled(false);
                hideMessagesBidding();
                moveAllCardsToHeap();
                startAnimationGamers(firstCardTime);
                startAnimationHeap(firstCardTime);

                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * A first game adds the standings header. A restart clears the history and the standings table
     * instead. Both then start a fresh ring.
     */
    void beginNewGame(final boolean firstDeal) {
        initNewGame();

        if (firstDeal)
            playCards.addHeaderTblStandings();
        else {
            historyGame.clearAll();
            historyGame.updateCurrentInfo();
            playCards.clearTblStandings();
        }
        beginRing(firstDeal);
    }

    /**
     * A short phase between bidding and putdown that runs the PREPUTDOWN reshuffle check. It goes
     * on to putdown when no reshuffle is offered.
     */
    void beginPrePutdown() {
        debug.write("beginPrePutdown()");
        setGamePhase(GamePhase.PREPUTDOWN);
        setCanSaveGame(false);
        debug.write("   beginPrePutdown(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   beginPrePutdown(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginPrePutdown(), act0");
                //если контракты не выполнены, тогда
                // putdown
                if (!checkContracts())
                    beginPutdown();
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Shows the putdown area and waits for two cards to be put down. endPutdown calls back here
     * while fewer than two are there. As in the other waiting phases, the phase is stored before
     * the pause check.
     */
    void beginPutdown() {
        debug.write("beginPutdown()");
        setGamePhase(GamePhase.PUTDOWN);
        setCanSaveGame(true);
        //Если сейчас пауза, то выходим
        if (isPaused())
            return;
        debug.write("   beginPutdown(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   beginPutdown(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginPutdown(), act1");
                setMessagesPutdown();
                if (getCurrentGamer().isPlayer()) {
                    //текущий ход игрока
                    setPlayerMoveEnabled(true);
                    setPlayerFinishEnabled(true);
                } else {
                    //если компьютер
                    computerLogic.computerThinkPutdown();
                }
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginPutdown(), act0");
                putdownCards.setVisiblePicture(true);
                writeDebug("стадия сноса карт...");
                startAnimationPutdownCards(MOVE_CARD_PUTDOWN);
                startAnimationGamers(MOVE_CARD_PUTDOWN);
                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Starts one trick. It clears queued actions and defers beginMove to the next stage update.
     */
    void beginRound() {
        debug.write("beginRound()");
        setCanSaveGame(false);
        debug.write("   beginRound(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   beginRound(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   beginRound(), act0");
                beginMove();
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    void calculateGamersPointsDeal() {
        gamers.calculatePointsDeal();
    }

    /**
     * Максимальная ставка текущего игрока с учётом его мариажей и правил торговли.
     */
    int calculateMaxBidding() {
        int bidding;
        // Points from the marriages the gamer can lay. Without restrictions, any nonzero value
        // allows bids up to MAX_BIDDING.
        int canLay = getCurrentGamer().getCards().getSummaPoints(false, true, game.ctc.aceMarriage);
        if (canLay == 0 )
            bidding = POINTS_PENALTY;
        else
            bidding = POINTS_PENALTY + canLay;

        final int maxBiddingByMarriages = (canLay != 0) ? MAX_BIDDING : POINTS_PENALTY;
        // Only with biddingRestrictMarriages on and biddingOver120WithoutMarriage off is the cap
        // POINTS_PENALTY + canLay: 60 gives 180 and 0 gives 120. With the over-120 rule on, the
        // cap is always 900. Otherwise it is 900 when canLay is nonzero and 120 when it is zero.
        if (game.ctc.biddingOver120WithoutMarriage)
            bidding = MAX_BIDDING;
        else if (!game.ctc.biddingRestrictMarriages)
            bidding = maxBiddingByMarriages;

        debug.write("calculateMaxBidding(), gamer:%s, gamerIndex:%s, maxBid:%s",
                getCurrentGamer().getName(), getCurrentGamerIndex(), bidding);
        return bidding;
    }

    /**
     * Runs after the card is on the table, so a size of 1 means the card led the trick. Marriages
     * count only from a gamer who already holds a trick, unless the rule allows trumps from the
     * first move.
     */
    void checkMarriageMove(final Card card) {
        debug.write("checkMarriageMove()");
        if (tableCards.getSize() != 1)
            return;

        if (!getCurrentGamer().getTricks().isEmpty() || game.ctc.youCanSetTrumpsFromTheFirstMove) {
            debug.write("   checkMarriageMove(), ищем мариажы...");
            //находим мариаж для сыгранной карты
            int suitIndex = getCurrentGamer().getCards().getSuitHalfMarriage(card);
            if (suitIndex != -1) {
                debug.write("   checkMarriageMove(), мариаж найден!!!, объявлен козырь:%s", suitIndex);
                getCurrentGamer().declareMarriage(suitIndex);
                setTrumpSuitIndex(suitIndex, currentIndex);

                //проиграть звук мариажа
                sndMarriage.play();
            }
            //проверка заключительной части мариажа на тузах
            if (game.ctc.aceMarriage && getCurrentGamer().getCards().isExistsRestOfAceMarriage(card)) {
                getCurrentGamer().declareMarriage(-1);
                setTrumpSuitIndex(Deck.TRUMPLESS, -1);

                //проиграть звук мариажа
                sndMarriage.play();
            }
        }
    }

    /**
     * Продолжение игры, если пересдачи не было.
     */
    void continueAfterContracts() {
        // Resumes after a declined reshuffle at the step each check site would have taken. For
        // BIDDING this goes straight to endBidding, without middleBidding's wait for the player's
        // finish button.
        switch(gamePhase) {
            case BIDDING:
                endBidding();
                break;
            case PUTDOWN:
                beginFinalOrder();
                break;
            case NEWDEAL:
                beginBidding(true);
                break;
            case PREPUTDOWN:
                beginPutdown();
                break;
        }
    }

    int currentPointsBidding() {
        return getGamers().getGamerPointsMaxBidding();
    }

    /**
     * Уменьшаем ставку, но не ниже следующей допустимой (nextPointsBidding()).
     */
    int decPointsBidding(final int points, final int step) {
        // Example with a maximum bid of 120 and a step of 10: 140 gives 130, but 130 gives 120,
        // which is not above the maximum, so the result is 125.
        int v = points - step;
        return  v > getGamers().getGamerPointsMaxBidding() ?
                v :
                nextPointsBidding();
    }

    /**
     * Уменьшаем заказ, но не ниже текущей максимальной ставки.
     */
    int decPointsFinalOrder(final int points, final int step) {
        // Unlike the bid, the order may equal the current maximum. With a maximum of 120, 125
        // minus 10 gives 120.
        int v = points - step;
        return  v >= getGamers().getGamerPointsMaxBidding() ?
                v :
                currentPointsBidding();
    }

    /**
     * Deletes both the autosaved history and the autosaved game.
     */
    void deleteAutoSave() {
        debug.write("deleteAutoSaved(), удалить автосохранения");
        historyGame.deleteAutoHistory();
        savedGame.deleteAutoSave();
    }

    void dispose() {
        // Sound arrays are disposed without null checks, which is why the constructor creates them
        // first.
        if (deckMain != null)
            deckMain.dispose();
        sndMoveCard.dispose();
        sndShuffle.dispose();
        sndToHeap.dispose();
        sndTake.dispose();
        sndMarriage.dispose();
    }

    /**
     * Gives the hidden cards to the bidding winner, then goes to the pre-putdown phase.
     */
    void endBidding() {
        debug.write("endBidding()");
        setCanSaveGame(false);
        debug.write("   endBidding(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   endBidding(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endBidding(), act1");
                beginPrePutdown();
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endBidding(), act0");
                // Must run before the cards move, since it sums the hidden cards that are about to
                // leave the hidden set.
                setPointsDealHiddenCardsGamer();
                hiddenCards.moveAllTo(getCurrentGamer().getCards());
                sndTake.play();
                startAnimationGamers(MOVE_CARDS_BIDDING);
                //показываем сообщения
                setMessagesGamers();
                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Refreshes messages with the final order, then starts play.
     */
    void endFinalOrder() {
        debug.write("endFinalOrder()");
        setCanSaveGame(false);
        debug.write("   endFinalOrder(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   endFinalOrder(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endFinalOrder(), act0");
                writeDebug("конец финального заказа...");
                //показываем сообщения
                setMessagesGamers();
                beginPlayDeal();
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Animates the just-played card onto the table, passes the turn, and then either starts the
     * next move or closes the trick. With a full trick and the player in the deal, the trick waits
     * for the finish button unless auto end is on.
     */
    void endMove() {
        debug.write("endMove()");
        setCanSaveGame(false);
        debug.write("   endMove(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   endMove(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        final Action act2 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endMove(), act2");
                if (tableCards.getSize() == 3) {
                    if (isPlayerInDeal() && !game.stg.isAutoEndMove)
                        setPlayerFinishEnabled(true);
                    else
                        endRound();
                } else
                    beginMove();
                return true;
            }
        };

        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endMove(), act1");
                // After the third card the turn goes to the player (index 0) when the player is in
                // the deal. endRound then sets it to the trick winner.
                currentIndex = gamers.nextIndex(currentIndex);
                //после последнего хода - ход у игрока, если он в сдаче
                if (tableCards.getSize() == 3 && isPlayerInDeal())
                    currentIndex = 0;
                startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);
                addActionWithDelay(seq, act2);
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endMove(), act0");
                //пересчитать и показать очки игроков в сдаче
                calculateGamersPointsDeal();
                //показываем сообщения
                setMessagesGamers();
                writeDebug("заканчиваем ход игрока...");
                startAnimationGamers(MOVE_CARD_TABLE);
                startAnimationTable(MOVE_CARD_TABLE);
                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Counts the finished deal within the ring, shows stats and records the history. The chain
     * stops when a winner exists, otherwise the next deal or ring follows. animation false skips
     * the shuffle sound and the end-of-deal animation.
     */
    void endPlayDeal(final boolean animation) {
        debug.write("endPlayDeal()");
        setCanSaveGame(false);
        debug.write("   endPlayDeal(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   endPlayDeal(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endPlayDeal(), act1");
                playCards.showStat();
                addHistoryDeal();
                //проверим завершилась ли игра(да/нет)
                if (isWinnerExists())
                    return true;
                endRing();
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endPlayDeal(), act0");
                countPlayDealInRing = gamers.incIndex(countPlayDealInRing);
                if (animation) {
                    sndShuffle.play();
                    startAnimationGamersEndDeal(MOVE_ENDDEAL);
                }
                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    void endPutdown() {
        debug.write("endPutdown()");
        //нужно снести две карты
        if (putdownCards.getSize() < 2) {
            beginPutdown();
            return;
        }

        setCanSaveGame(false);
        debug.write("   endPutdown(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   endPutdown(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endPutdown(), act1");
                writeDebug("после сноса 2-х карт...");
                //начальное значение финального заказа
                playCards.pointsFinalOrder = currentPointsBidding();
                hideMessagesPutdown();
                // In PUTDOWN phase this runs the four-nines check on the new hands. Only without a
                // reshuffle does the final order begin.
                if (!checkContracts())
                    beginFinalOrder();
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endPutdown(), act0");
                setPlayerMoveEnabled(false);
                setPlayerFinishEnabled(false);
                distribPutdownCards();
                sndTake.play();
                writeDebug("конец сноса...");

                startAnimationGamers(MOVE_CARDS_ENDPUTDOWN);
                startAnimationPutdownCards(MOVE_CARDS_ENDPUTDOWN);

                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Gives a full trick to its winner, who leads next. When every hand is empty the deal ends,
     * otherwise another round starts. With fewer than three table cards the move simply continues.
     */
    void endRound() {
        debug.write("endRound()");
        setCanSaveGame(false);
        debug.write("   endRound(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   endRound(), actions2:%s", stageMain.getRoot().getActions().toString());

        if (tableCards.getSize() < 3) {
            beginMove();
            return;
        }
        final SequenceAction seq = new SequenceAction();

        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endRound(), act1");
                if (gamers.isAllGamersEmpty())
                    endPlayDeal(true);
                else
                    beginRound();
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   endRound(), act0");
                //найдем индекс того, кто взял
                final int indexWhoseTrick = tableCards.getIndexWhoseTrick(getTrumpSuitIndex());

                //отдать взятку ему
                tableCards.moveAllTo(getGamer(indexWhoseTrick).getTricks());
                sndTake.play();
                debug.write("   endRound(), act0, getIndexWhoseTrick():%s", indexWhoseTrick);

                // walkerIndex and currentIndex both become the winner, so the next beginMove asks
                // that gamer to lead.
                walkerIndex = indexWhoseTrick;

                //ставим текущим(тот кто взял)
                currentIndex = indexWhoseTrick;
                //пересчитать и показать очки игроков в сдаче
                calculateGamersPointsDeal();
                //показываем сообщения
                setMessagesGamers();
                startAnimationGamers(MOVE_CARDS_TRICK);
                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Returns -1 when the current gamer, their hand or the card is missing. Otherwise it returns
     * the card's position from GamerCards.find.
     */
    int findCardCurrentGamer(final String name) {
        int m = -1;
        if (gamers != null) {
            final BaseGamer cPlayer = getCurrentGamer();
            if (cPlayer != null) {
                final GamerCards cards = cPlayer.getCards();
                if (cards != null)
                    m = cards.find(name);
            }
        }
        return m;
    }

    /**
     * Returns 0 if the card is in the table, putdown or hidden set, and -1 otherwise. The result
     * is a presence flag, not a position.
     */
    int findCardGameTable(final String name) {
        boolean present = false;
        if (tableCards.find(name) != -1)
            present = true;
        if (putdownCards.find(name) != -1)
            present = true;
        if (hiddenCards.find(name) != -1)
            present = true;

        return present? 0 : -1;
    }

    BaseGamer getCurrentGamer() {
        return gamers.peek(currentIndex);
    }

    /**
     * Reads the current gamer's total from the latest history row, or 0 when there is no history
     * or no row yet.
     */
    int getCurrentGamerHistoryLastPoints() {
        return historyGame != null && historyGame.peekTotalLast() != null ?
                historyGame.peekTotalLast().points[currentIndex]:
                0;
    }

    int getCurrentGamerIndex() {
        return currentIndex;
    }

    BaseGamer getGamer(final int index) {
        return getGamers().peek(index);
    }

    Gamers getGamers() {
        return gamers;
    }

    int getGamersSize() {
        return getGamers().getSize();
    }

    int getGamersSizeByGameType() {
        // CONTINUE types give 0 until a loaded type replaces them.
        return gameType == GameType.THOUSAND3? 3 : gameType == GameType.THOUSAND4? 4 : 0;
    }

    Group getGroup() {
        return group;
    }

    HistoryGame getHistoryGame() {
        return historyGame;
    }

    int getOwnerTrumpIndex() {
        return ownerTrumpIndex;
    }

    PlayCards getPlayCards() {
        return playCards;
    }

    /**
     * Index 0 is the player, because the constructor adds the player before the computers.
     */
    BaseGamer getPlayer() {
        return getGamers().peek(0);
    }

    PlayerLogic getPlayerLogic() {
        return playerLogic;
    }

    SavedGame getSavedGame() {
        return savedGame;
    }

    int getTrumpSuitIndex() {
        return currentTrumpSuitIndex;
    }

    /**
     * The player must be a Player, since getPlayer is cast. Adding each trick actor back to the
     * player's group takes it out of the tricks table, and the tricks animate back into place.
     */
    void hideMyTricks() {
        if (isPlayerInDeal()) {
            final Player player = (Player) getPlayer();
            for (int i = 0; i < player.getTricks().getSize(); ++i)
                player.getGroup().addActor(player.getTrick(i));
            //остановить анимацию
            player.stopAnimation();
            startAnimationGamers(MOVE_CARDS_TRICK);
        }
    }

    /**
     * The raised bid never exceeds calculateMaxBidding. With a cap of 220, 215 plus 10 gives 220.
     */
    int incPointsBidding(final int points, final int step) {
        return Math.min(points + step, calculateMaxBidding());
    }

    int incPointsFinalOrder(final int points, final int step) {
        return Math.min(points + step, MAX_BIDDING);
    }

    /**
     * Можно ли расписать раздачу с учётом правил золотого кольца и бочки.
     */
    boolean isCanDistributeDeal() {
        final boolean anybodyOnCask = getGamers().isAnybodyOnCask();
        debug.write("isCanDistributeDeal(), goldenRing:%s, cannotDistributeOnGolden:%s, anybodyOnCask:%s, cannotDistributeOnCask:%s",
                goldenRing, game.ctc.cannotDistributeOnGolden, anybodyOnCask, game.ctc.cannotDistributeOnCask);
        // The golden-ring ban is checked before the cask ban. Either one forbids distributing the
        // deal.
        if (goldenRing && game.ctc.cannotDistributeOnGolden) {
            debug.write("isCanDistributeDeal(), cannotDistributeOnGolden, запрет росписи на золотом");
            return false;
        }
        else if (anybodyOnCask && game.ctc.cannotDistributeOnCask) {
            debug.write("isCanDistributeDeal(), cannotDistributeOnCask, запрет росписи если кто-то сидит на бочке");
            return false;
        }
        else
            return true;
    }

    /**
     *  Возвращаем true, если текущий ходящий игрок сам установил козырь.
     */
    boolean isMyOwnTrumpIndex() {
        return ownerTrumpIndex == currentIndex;
    }

    /**
     * True, если у текущего игрока на руках остались только козыри.
     */
    boolean isOnlyLeftTrumps() {
        // An empty hand also returns true, since 0 equals 0.
        final ArrayList<Card> list = getCurrentGamer().getCards().filterSuit(getTrumpSuitIndex(), true);
        return (getCurrentGamer().getCards().getSize() == list.size());
    }

    boolean isPaused() {
        return paused;
    }

    boolean isPlayerFinishEnabled() {
        return playerFinishEnabled;
    }

    /**
     * True, если игрок играет в сдаче (не сидит на прикупе).
     */
    boolean isPlayerInDeal() {
        return !getPlayer().isHiddenCards();
    }

    boolean isPlayerMoveEnabled() {
        return playerMoveEnabled;
    }

    boolean isPlayerOnHiddenCards() {
        if (getGamers() == null || getPlayer() == null)
            return false;
        return getPlayer().isHiddenCards();
    }

    /**
     * Reloads a save in four queued steps. It waits, gathers every card into the deck, loads the
     * game and history and animates the cards into their loaded places, then restarts the stored
     * phase. auto chooses the autosave slot.
     */
    void loadLastGame(final boolean auto) {
        debug.write("loadLastGame(), auto:%s", auto);
        setCanSaveGame(false);
        debug.write("   loadLastGame(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   loadLastGame(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        final Action act3 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   loadLastGame(), act3");
                playCards.setBtnFinishActionEnabled(true);

                //правим состояния и вид
                calculateGamersPointsDeal();
                setMessagesGamers();

                // Only these phases are restarted. Bidding restarts with moveIndexes false so the
                // loaded bidder keeps the turn.
                switch (gamePhase) {
                    case BIDDING:
                        beginBidding(false);
                        break;
                    case PUTDOWN:
                        beginPutdown();
                        break;
                    case FINALORDER:
                        beginFinalOrder();
                        break;
                    case MOVE:
                        beginMove();
                        break;
                }
                return true;
            }
        };

        final Action act2 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   loadLastGame(), act2");
                savedGame.loadGame(auto);
                setPlayerMoveEnabled(false);
                setPlayerFinishEnabled(false);
                playCards.addHeaderTblStandings();
                historyGame.loadHistory(auto);
                writeDebug("   loadLastGame(), загружаемся...");
                startAnimationGamersDistrib(MOVE_CARDS_DISTRIB);
                startAnimationPutdownCards(MOVE_CARDS_DISTRIB);
                startAnimationHiddenCards(MOVE_CARDS_DISTRIB);
                startAnimationTable(MOVE_CARDS_DISTRIB);
                setVisibleCompsCards();
                addActionWithDelay(seq, act3);
                return true;
            }
        };

        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   loadLastGame(), act1");
                moveAllCardsToHeap();
                heapMain.moveAllTo(deckMain);
                sndShuffle.play();
                startAnimationDeck(MOVE_DECK);
                playCards.hideLoading();
                addActionWithDelay(seq, act2);
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   loadLastGame(), act0");
                playCards.setBtnFinishActionEnabled(false);
                setPlayerMoveEnabled(false);
                setPlayerFinishEnabled(false);

                // The half-second delay is queued before the polling step, so the reload starts no
                // sooner than 0.5 s later.
                seq.addAction(Actions.delay(0.5f));
                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Either passes the turn to the next bidder or, with one bidder left, makes that gamer the
     * declarer. It then opens the hidden cards and runs the BIDDING reshuffle checks. With no
     * reshuffle, a player in the deal must press finish, and otherwise endBidding runs.
     */
    void middleBidding() {
        debug.write("middleBidding()");
        setCanSaveGame(false);
        if (!gamers.isOneLeftGamerBidding())
            beginBidding(true);
        else {
            debug.write("   middleBidding(), actions1:%s", stageMain.getRoot().getActions().toString());
            stageMainClearActions();
            debug.write("   middleBidding(), actions2:%s", stageMain.getRoot().getActions().toString());

            final SequenceAction seq = new SequenceAction();

            final Action act2 = new Action() {
                @Override
                public boolean act(float v) {
                    debug.write("   middleBidding(), act2");
                    if (!checkContracts()) {
                        if (isPlayerInDeal())
                            setPlayerFinishEnabled(true);
                        else
                            endBidding();
                    }
                    return true;
                }
            };

            final Action act1 = new Action() {
                @Override
                public boolean act(float v) {
                    debug.write("   middleBidding(), act1");
                    //открыть прикуп, если ещё закрыт
                    if (!hiddenCards.isVisiblePicture()) {
                        hiddenCards.setVisiblePicture(true);
                        startAnimationHiddenCards(MOVE_CARDS_DISTRIB);
                    }
                    setMessagesGamers();
                    addActionWithDelay(seq, act2);
                    return true;
                }
            };

            seq.addAction(new Action() {
                @Override
                public boolean act(float v) {
                    debug.write("   middleBidding(), act0");
                    //пересчитать и показать очки игроков в сдаче
                    calculateGamersPointsDeal();
                    //индекс того кто выиграл торги
                    currentIndex = gamers.getGamerIndexWinsBidding();
                    getCurrentGamer().setOwnGame(true);
                    //показываем сообщения
                    setMessagesGamers();

                    writeDebug("стадия конца торговли...");
                    startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);
                    addActionWithDelay(seq, act1);
                    return true;
                }
            });
            stageMain.addAction(seq);
        }
    }

    /**
     * Deals the cards, sets up bidding, animates the deal and then runs the NEWDEAL reshuffle
     * checks. Bidding starts only when no reshuffle is offered.
     */
    void middleNewDeal() {
        debug.write("middleNewDeal()");
        setCanSaveGame(false);
        debug.write("   middleNewDeal(), actions1:%s", stageMain.getRoot().getActions().toString());
        stageMainClearActions();
        debug.write("   middleNewDeal(), actions2:%s", stageMain.getRoot().getActions().toString());

        final SequenceAction seq = new SequenceAction();

        final Action act1 = new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   middleNewDeal(), act1");
                writeDebug("   middleNewDeal(), начинаем торговлю...");
                //если контракты не выполнены, тогда
                // начинаем торги
                if (!checkContracts())
                    beginBidding(true);
                return true;
            }
        };

        seq.addAction(new Action() {
            @Override
            public boolean act(float v) {
                debug.write("   middleNewDeal(), act0");
                distribCardsToGamers();
                initBidding();
                startAnimationGamersDistrib(MOVE_CARDS_DISTRIB);
                startAnimationHiddenCards(MOVE_CARDS_DISTRIB);
                addActionWithDelay(seq, act1);
                return true;
            }
        });
        stageMain.addAction(seq);
    }

    /**
     * Empties every card set into the heap, including the deck itself, before the heap is moved
     * back and shuffled.
     */
    void moveAllCardsToHeap() {
        //все карты собираем в кучу
        hiddenCards.moveAllTo(heapMain);
        putdownCards.moveAllTo(heapMain);
        tableCards.moveAllTo(heapMain);
        deckMain.moveAllTo(heapMain);
        gamers.moveAllCardsTo(heapMain);
    }

    /**
     * Игрок берет карту из набора карт (прикуп, снос).
     */
    void moveCard(final BaseCardsSet cards, final BaseGamer gamer, final Card card) {
        cards.moveCardTo(gamer.getCards(), card);
        sndMoveCard.play();
    }

    /**
     * Игрок откладывает карту в набор карт (снос, стол).
     */
    void moveCard(final BaseGamer gamer, final BaseCardsSet cards, final Card card) {
        gamer.getCards().moveCardTo(cards, card);
        sndMoveCard.play();
    }

    int nextPointsBidding() {
        // The next allowed bid is the highest bid plus 5, so 120 gives 125.
        return currentPointsBidding() + STEP_POINTS_BIDDING5;
    }

    boolean saveGame() {
        debug.write("saveGame(), сохранение данных в файл...");
        if (isCanSaveGame()) {
            // The history is saved first. The game is saved only if that succeeds. Outside a
            // savable phase nothing is written and false is returned.
            if (!historyGame.saveHistory(false)) return false;
            return savedGame.saveGame(false);
        }
        return false;
    }

    void setAnimationSpeedMax() {
        setAnimationSpeed(MAX_SPEED);
    }

    void setPaused(final boolean state) {
        debug.write("setPaused(), paused:%s, gamePhase:%s", state, gamePhase);
        this.paused = state;
        // Waiting phases return early while paused, so unpausing restarts the stored phase. This
        // happens only when saving is allowed, which holds only in those phases.
        if (isCanSaveGame() && !state) {
            switch (gamePhase) {
                case PUTDOWN:
                    beginPutdown();
                    break;
                case FINALORDER:
                    beginFinalOrder();
                    break;
                case MOVE:
                    beginMove();
                    break;
            }
        }
    }

    void setPlayerFinishEnabled(final boolean state) {
        playerFinishEnabled = state;
    }

    void setPlayerMoveEnabled(final boolean state) {
        playerMoveEnabled = state;
    }

    /**
     * Every trump change also refreshes the trump display in PlayCards.
     */
    void setTrumpSuitIndex(final int trumpSuitIndex, final int ownerTrump) {
        currentTrumpSuitIndex = trumpSuitIndex;
        ownerTrumpIndex = ownerTrump;
        playCards.showTrump();
    }

    void showCurrentGamerCards() {
        getCurrentGamer().setVisiblePicture(true);
        startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);
    }

    /**
     * Moves the player's trick actors into the tricks table and lays them out there. Like
     * hideMyTricks, it does nothing when the player is not in the deal.
     */
    void showMyTricks(boolean animation) {
        if (isPlayerInDeal()) {
            final Player player = (Player) getPlayer();
            for (int i = 0; i < player.getTricks().getSize(); ++i) {
                playCards.getTblCardsMyTricks().add(player.getTrick(i));
            }
            player.stopAnimation();
            player.startAnimationMyTricks(MOVE_CARDS_TRICK, animation);
        }
    }

    void sortMyTricks(boolean animation) {
        if (isPlayerInDeal()) {
            final Player player = (Player) getPlayer();
            player.stopAnimation();
            player.startAnimationMyTricks(MOVE_CARD_TABLE, animation);
        }
    }

    /**
     * Only the root's own actions are cleared. Animations queued on card actors keep running.
     */
    void stageMainClearActions() {
        stageMain.getRoot().clearActions();
    }

    void startAnimationDeck(float speed) {
        deckMain.startAnimation(speed);
    }

    /**
     * The three gamer variants differ only in the two flags passed to Gamers.startAnimation. Each
     * highlights currentIndex.
     */
    void startAnimationGamers(float speed) {
        gamers.startAnimation(speed, currentIndex, true, false);
    }

    void startAnimationGamersDistrib(float speed) {
        gamers.startAnimation(speed, currentIndex, false, false);
    }

    void startAnimationGamersEndDeal(float speed) {
        gamers.startAnimation(speed, currentIndex, true, true);
    }

    void startAnimationHeap(float speed) {
        heapMain.startAnimation(speed);
    }

    void startAnimationHiddenCards(float speed) {
        hiddenCards.startAnimation(speed);
    }

    void startAnimationPutdownCards(float speed) {
        putdownCards.startAnimation(speed);
    }

    void startAnimationTable(float speed) {
        tableCards.startAnimation(speed);
    }

    /**
     * Does nothing, so the phase messages passed to it are dropped.
     */
    void writeDebug(final String msg) {}
}
