package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import vlad.games.HeadlessGdx;
import vlad.games.thousand.Gamers.GamerLevel;
import vlad.games.thousand.HistoryDeal.Values;
import vlad.games.vlibs.myui.GameUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vlad.games.thousand.GameJobsTest.playUntil;
import static vlad.games.thousand.GameJobsTest.save;
import static vlad.games.thousand.GameJobsTest.shown;
import static vlad.games.thousand.GameJobsTest.state;

/** The rules the game's jobs rest on, on the game logic of a three-player game started from the menu. */
public class GameRulesTest {
    private GameDriver d;
    private GameLogic logic;

    /** A new three-player game, before its first deal: all cards lie in the heap. */
    private void start() {
        d = new GameDriver();
        d.click("btnSingleGame");
        d.click("chbThousand4");
        d.click("btnStartSingle");
        logic = d.logic();
        // hand() and lead() take their cards from heapMain, so every card must lie there first.
        logic.moveAllCardsToHeap();
    }

    /**
     * The gamer's old cards go back to the heap first, so a card can be dealt again to another
     * gamer. Each card named must lie in heapMain.
     */
    private void hand(int gamer, String... cards) {
        logic.getGamer(gamer).getCards().moveAllTo(logic.heapMain);
        for (String card : cards)
            logic.getGamer(gamer).getCards().push(logic.heapMain.pop(card));
    }

    /** The player has led the card. */
    private void lead(String card) {
        logic.tableCards.moveAllTo(logic.heapMain);
        logic.tableCards.push(logic.heapMain.pop(card));
        logic.tableCards.addCardFrom(0, 0);
    }

    /** A deal in the history: the points each gamer made; the bidder plays his bid (as marked). */
    private int[] deal(HistoryGame history, int bidder, int bid, String marks, int... made) {
        HistoryDeal deal = new HistoryDeal(d.game, 3);
        for (int i = 0; i < 3; i++) {
            // Only the bidder carries the bid, the distribution and the dark flag. The dark and
            // golden marks are set in every column.
            logic.getGamer(i).setOwnGame(i == bidder);
            deal.set(i, made[i] == 0 ? 0 : 3, made[i], i != bidder, i == bidder ? bid : 0, false,
                    i == bidder && marks.contains("distribute"), i == bidder, i == bidder && marks.contains("dark"),
                    marks.contains("dark"), marks.contains("golden"), logic.getGamer(i).isCask());
        }
        history.add(deal);
        // The running totals after this deal, not the deal's own points.
        return history.peekTotalLast().points;
    }

    private boolean marked(HistoryGame history, int gamer, Values value) {
        return history.peekTotalLast().isContain(gamer, value);
    }

    // Scoring by the contracts' defaults: the bid won or lost, bolts and their penalties, 555,
    // doubling, distributions, the cask (climb, tries, thrown off) and the victory over 1000.
    @Test
    public void scoringAndPenaltiesByContract() {
        start();
        HistoryGame h = new HistoryGame(logic, d.game);
        // A bid of 120 with 130 made counts 120. The other gamers count what they made.
        assertArrayEquals(new int[]{120, 0, 20}, deal(h, 0, 120, "", 130, 0, 20));
        // A bid of 150 with 100 made: 120 - 150 = -30. Gamer 2 has 20 + 20 = 40.
        assertArrayEquals(new int[]{-30, 0, 40}, deal(h, 0, 150, "", 100, 0, 20));
        // Gamer 1's third zero in a row draws both bolt penalties, -240 in all. Gamer 0 has -30 +
        // 5; gamer 2 has 40 + 105 for the bid made.
        assertArrayEquals(new int[]{-25, -240, 145}, deal(h, 2, 105, "", 5, 0, 110));      // third bolt in a row
        assertTrue(marked(h, 1, Values.PENALTY_3_BOLTS_ROW) && marked(h, 1, Values.PENALTY_3_BOLTS_GAME));

        h = new HistoryGame(logic, d.game);
        // Exactly 555 sets gamer 2 back to 0.
        assertArrayEquals(new int[]{5, 5, 0}, deal(h, 2, 555, "", 5, 5, 555));            // exactly 555
        assertTrue(marked(h, 2, Values.RESET_ZERO_REACH_555));
        // The dark bid is doubled: 5 - 240 = -235.
        assertArrayEquals(new int[]{-235, 105, 20}, deal(h, 0, 120, "dark", 0, 100, 20));  // the dark bidder's x2
        // Golden doubles everyone: -235 + 20, 105 + 240 and 20 + 20.
        assertArrayEquals(new int[]{-215, 345, 40}, deal(h, 1, 120, "golden", 10, 120, 10)); // everybody's x2

        h = new HistoryGame(logic, d.game);
        // The bidder gives up three deals at no cost, while each of the others gets 60 every time.
        for (int i = 0; i < 3; i++)                                                        // the first three are free
            assertEquals(0, deal(h, 1, 120, "distribute", 60, 0, 60)[1]);
        // The fourth one costs the bidder 120; the others reach 4 x 60 = 240.
        assertArrayEquals(new int[]{240, -120, 240}, deal(h, 1, 120, "distribute", 60, 0, 60));

        h = new HistoryGame(logic, d.game);
        // 900 made is held at 880, on the cask.
        assertArrayEquals(new int[]{880, 5, 5}, deal(h, 0, 900, "", 900, 5, 5));         // on the cask
        assertTrue(logic.getGamer(0).isCask() && marked(h, 0, Values.CASK));
        deal(h, 1, 100, "", 5, 100, 5);
        deal(h, 1, 100, "", 5, 100, 5);
        // 880 - 120 = 760 after three tries without leaving the cask. Gamer 1 has 5 + 3 x 100 =
        // 305.
        assertArrayEquals(new int[]{760, 305, 20}, deal(h, 1, 100, "", 5, 100, 5));        // three tries: thrown off
        assertTrue(marked(h, 0, Values.THROW_FROM_CASK_PENALTY) && !logic.getGamer(0).isCask());
        // Gamer 0 climbs back to 760 + 120 = 880.
        deal(h, 0, 120, "", 120, 5, 5);
        // Gamer 2 reaches 20 + 5 + 860, held at 880. Gamer 0 is thrown off again to 760.
        assertArrayEquals(new int[]{760, 315, 880}, deal(h, 2, 860, "", 5, 5, 860));        // another climbs on
        assertTrue(marked(h, 0, Values.THROW_FROM_CASK_PENALTY) && logic.getGamer(2).isCask());
        // Gamer 2 reaches 880 + 125 = 1005, but not as the bidder.
        deal(h, 1, 100, "", 5, 100, 125);
        assertFalse(marked(h, 2, Values.VICTORY));                                         // 1005 not as the bidder
        // Gamer 2 stays at 880 until winning as the bidder: 880 + 125 = 1005.
        assertEquals(1005, deal(h, 2, 125, "", 5, 5, 125)[2]);
        assertTrue(marked(h, 2, Values.VICTORY) && shown(d, "tableVictory"));
    }

    // Bidding: up to 120 without a marriage, 120 plus the marriages or 900 as the contracts say; the
    // steps of the bid and of the final order stay in their bounds.
    @Test
    public void biddingLimits() {
        start();
        // The player is the one bidding.
        logic.currentIndex = 0;
        hand(0, "s9", "sj", "ca", "dt", "h9", "hj", "ht");
        assertEquals(120, logic.calculateMaxBidding());
        logic.getGamer(1).setPointsBidding(110);
        // Gamer 1 bids 110. A raise of 10 from 115 is held at the maximum of 120. A lowering of 10
        // may not reach 110, so 115 stays.
        assertEquals(120, logic.incPointsBidding(115, 10));
        assertEquals(115, logic.decPointsBidding(115, 10));
        d.game.ctc.biddingOver120WithoutMarriage = true;
        assertEquals(900, logic.calculateMaxBidding());
        d.game.ctc.biddingOver120WithoutMarriage = false;
        hand(0, "hk", "hq", "ck", "cq", "ca", "dt", "h9");
        // Two marriages in hand allow up to 900 when marriages do not restrict the bid.
        assertEquals(900, logic.calculateMaxBidding());
        d.game.ctc.biddingRestrictMarriages = true;
        // Restricted, the hearts and clubs marriages add 100 + 60 to 120.
        assertEquals(120 + 100 + 60, logic.calculateMaxBidding());
        // The final order goes from 115 down to 110, and from 895 it is held at 900.
        assertEquals(110, logic.decPointsFinalOrder(115, 10));
        assertEquals(900, logic.incPointsFinalOrder(895, 10));
    }

    // Bots of every level follow the suit led, trump when they cannot, bid on a strong hand and pass
    // on a weak one, and put down two cards that are no aces or marriage.
    @Test
    public void computerChoices() {
        start();
        BaseGamer bot = logic.getGamer(1);
        for (GamerLevel level : GamerLevel.values()) {
            bot.setGamerLevel(level);
            logic.moveAllCardsToHeap();
            // The bot is both the one to move and the one to bid.
            logic.currentIndex = logic.biddingIndex = 1;
            lead("sq");
            hand(1, "s9", "ha", "c9");
            logic.computerLogic.computerThinkMove();
            assertEquals(level.toString(), "s9", logic.tableCards.peek(1).getName());
            lead("sq");
            logic.setTrumpSuitIndex(3, 2);
            hand(1, "hj", "c9", "d9");
            logic.computerLogic.computerThinkMove();
            assertEquals(level.toString(), "hj", logic.tableCards.peek(1).getName());
            // The trump is cleared so that it does not carry into the bidding or the next level.
            logic.setTrumpSuitIndex(-1, -1);

            // Gamer 0 is at 100, so a bot that bids says 105.
            logic.getGamers().setAllGamersPassBiddingFalse();
            logic.getGamer(0).setPointsBidding(100);
            bot.setPointsBidding(0);
            hand(1, "ha", "ht", "hk", "hq", "da", "dt", "dk", "dq");
            logic.computerLogic.computerThinkBidding();
            assertEquals(level.toString(), 105, bot.getPointsBidding());
            hand(1, "s9", "sj", "c9", "cj", "d9", "dj", "h9");
            logic.computerLogic.computerThinkBidding();
            assertTrue(level.toString(), bot.isPassBidding());

            // Ten cards, as after taking the hidden cards.
            hand(1, "ha", "hk", "hq", "sa", "s9", "sj", "c9", "cj", "d9", "dj");
            logic.computerLogic.computerThinkPutdown();
            assertEquals(level.toString(), 2, logic.putdownCards.getSize());
            for (Card card : logic.putdownCards.cards)
                assertTrue(level + " " + card, card.getRankIndex() < Deck.QUEEN);
        }
    }

    // A game saved in the put-down (one card down) or in the final order comes back as it was; a
    // damaged save leads back to a menu that answers.
    @Test
    public void savedGameInEachPhaseComesBack() {
        String[][] saves = {
                {"PUTDOWN", "[Vlad,0,HARD,true,120,0,0,OWNGAME]:[s9,sj,sq,sk,st,c9,cj,cq,ck]:[]",
                        "[Bot 1,1,HARD,false,0,0,0,PASS_BIDDING]:[ct,ca,d9,dj,dq,dk,dt]:[]",
                        "[Bot 2,2,MASTER,false,110,0,0,PASS_BIDDING]:[da,h9,hj,hq,hk,ht,ha]:[]"},
                {"FINALORDER", "[Vlad,0,HARD,true,120,0,0,OWNGAME]:[s9,sj,sq,sk,st,c9,cj,cq]:[]",
                        "[Bot 1,1,HARD,false,0,0,0,PASS_BIDDING]:[ct,ca,d9,dj,dq,dk,dt,ck]:[]",
                        "[Bot 2,2,MASTER,false,110,0,0,PASS_BIDDING]:[da,h9,hj,hq,hk,ht,ha,sa]:[]"}};
        new GameDriver();
        save("MOVE");
        // This overwrites the saved game with one that has no game type; the history from save()
        // stays.
        Gdx.files.local("saved.txt").writeString("gamePhase:[MOVE];", false);   // no game type
        d = new GameDriver(false);
        d.click("btnContinue");
        GameJobsTest.toMenu(d);
        d.click("btnSingleGame");
        // The menu still answers: the single game opens its start button.
        d.find(GameUI.getTranslate("btnStartSingle"));

        for (String[] saved : saves) {
            // Clears the files left by the previous save.
            new GameDriver();
            save(saved[0], saved[1], saved[2], saved[3]);
            if (saved[0].equals("PUTDOWN"))
                Gdx.files.local("saved.txt").writeString(Gdx.files.local("saved.txt").readString()
                        .replace("putdownCards:[]", "putdownCards:[sa]"), false);
            d = new GameDriver(false);
            d.click("btnContinue");
            playUntil(d, false, () -> Gdx.files.local("saved_auto.txt").exists());    // written as the game resumes
            assertEquals(state("saved.txt"), state("saved_auto.txt"));
        }
    }

    // The dark deal is offered to the player who bids first and starts his bid at 120; the offer
    // of a reshuffle (two nines in the hidden cards) deals again at the same seat, or goes on.
    @Test
    public void darkDealAndReshuffleOffers() {
        d = new GameDriver();
        // Dark deals are allowed.
        d.game.ctc.allowHiddenGame = true;
        d.click("btnSingleGame");
        d.click("chbThousand4");
        d.click("btnStartSingle");
        logic = d.logic();
        logic.hiddenDealIndex = 1;                               // the first deal's seat is 2: the player bids first
        playUntil(d, false, () -> shown(d, "tableDarkDeal"));
        d.click("btnDarkDeal");
        playUntil(d, false, () -> logic.hiddenCards.getSize() == 3);
        assertTrue(logic.getPlayer().isDarkDeal());
        // The dark deal starts the player's bid at 120.
        assertEquals(120, logic.getPlayer().getPointsBidding());

        for (String answer : new String[]{"btnResumeTblReshuffle", "btnReshuffleTblReshuffle"}) {
            logic.moveAllCardsToHeap();
            // 21 cards dealt, plus d9, h9 and ha hidden, makes 24. The two nines among the hidden
            // cards bring the offer of a reshuffle.
            hand(0, "s9", "sj", "sq", "sk", "st", "sa", "cj");
            hand(1, "c9", "cq", "ck", "ct", "ca", "dj", "dq");
            hand(2, "dk", "dt", "da", "hj", "hq", "hk", "ht");
            for (String card : new String[]{"d9", "h9", "ha"})
                logic.hiddenCards.push(logic.heapMain.pop(card));
            // Both bots pass, so middleBidding finds the player as the winner.
            logic.gamePhase = GameLogic.GamePhase.BIDDING;
            logic.getGamer(1).setPassBidding(true);
            logic.getGamer(2).setPassBidding(true);
            HeadlessGdx.onRenderThread(logic::middleBidding);    // the player won the bidding
            playUntil(d, false, () -> shown(d, "tableReshuffle"));
            d.click(GameDriver.<Actor>field(d.game.getScreen(), answer));
            if (answer.contains("Resume"))                       // the player takes the hidden cards
                playUntil(d, false, () -> logic.getPlayer().getCards().peek("ha") != null);
        }
        // After the reshuffle the deal is dealt again and comes back to bidding.
        playUntil(d, false, () -> logic.hiddenCards.getSize() == 3 && logic.gamePhase == GameLogic.GamePhase.BIDDING);
        // The seat of the deal stays 2.
        assertEquals(2, logic.hiddenDealIndex);
        // In this deal the player's bid starts at 100, not at the dark 120.
        assertEquals(100, logic.getPlayer().getPointsBidding());
    }

    /** Continues a saved final order of the player's on the cask (880) with eight sure tricks. */
    private void continueOnTheCask() {
        new GameDriver();
        save("FINALORDER", "[Vlad,0,HARD,true,125,0,0,OWNGAME CASK]:[ha,ht,hk,hq,hj,h9,da,dt]:[]",
                "[Bot 1,1,EASY,false,0,0,0,PASS_BIDDING]:[sa,st,sk,sq,sj,s9,ca,ct]:[]",
                "[Bot 2,2,EASY,false,0,0,0,PASS_BIDDING]:[ck,cq,cj,c9,dk,dq,dj,d9]:[]");
        Gdx.files.local("history.txt").writeString("current:{[0,0,1];[0,0,0];[0,0,0]};\n"
                + "historyDeals:{\n[880,OWNGAME];[0,];[0,]};\nhistoryTotal:{\n[880,CASK];[0,];[0,]};", false);
        d = new GameDriver(false);
        d.click("btnContinue");
        playUntil(d, false, () -> shown(d, "tableFinalOrder"));
    }

    // The end of a deal and of the game, from a saved final order of the player's on the cask: giving
    // up the deal; all the tricks his ("all mine"), the victory, then quit to the menu (the auto-save
    // is gone) or a new game.
    @Test
    public void givingUpAllMineVictoryQuitAndNewGame() {
        continueOnTheCask();
        d.click("btnDistribute");
        d.click("btnDistribute");                                // confirmed: each bot gets 60
        playUntil(d, false, () -> GameJobsTest.deals(d).size() == 2);
        // The player's row gets 0, and each bot gets 60.
        assertEquals("[0,DISTRIBUTE OWNGAME];[60,];[60,]", GameJobsTest.deals(d).get(1));

        for (String end : new String[]{"btnNewGame", "btnQuit"}) {
            continueOnTheCask();
            d.click("btnPlayDeal");
            playUntil(d, false, () -> shown(d, "tableAllMine"));
            d.click("btnTakeAllMine");
            // Waits until the victory shows and the standings are closed.
            playUntil(d, false, () -> shown(d, "tableVictory") && !shown(d, "tableStat"));
            // 880 + 125 = 1005.
            assertEquals("[1005,VICTORY];[0,];[0,]", d.logic().getHistoryGame().peekTotalLast().toString());
            d.click(end);
            if (end.equals("btnNewGame")) {
                playUntil(d, false, () -> d.logic().hiddenCards.getSize() == 3);   // the new game deals
                assertTrue(GameJobsTest.deals(d).isEmpty());
            }
        }
        GameJobsTest.toMenu(d);
        // Quitting removes the auto-save.
        assertFalse(Gdx.files.local("saved_auto.txt").exists());
    }
}
