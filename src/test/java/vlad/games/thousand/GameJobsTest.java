package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import vlad.games.HeadlessGdx;
import vlad.games.thousand.GameLogic.GamePhase;
import vlad.games.thousand.Gamers.GamerLevel;

import static org.junit.Assert.assertEquals;
import static vlad.games.thousand.GameDriver.all;
import static vlad.games.thousand.GameDriver.field;
import static org.junit.Assert.assertTrue;

/** The game's jobs (2-6) used as a player would, through ThousandGame as the desktop start builds it. */
public class GameJobsTest {

    // Job 2: names, three players, levels by a preset and a select box; the game screen deals.
    @Test
    public void singleGameStartsWithNamesAndLevelsAndDeals() {
        GameDriver d = new GameDriver();
        d.click("btnSingleGame");
        d.click("chbThousand4");                                 // three players
        d.click("btnHardest");                                   // bot 1 master, bots 2 and 3 hard
        List<SelectBox> levels = all(d.stage().getRoot(), SelectBox.class);
        // Only two level boxes are shown after the three-player choice; index 1 is the second one.
        assertEquals(2, levels.size());
        // Selecting by ordinal relies on the box listing the levels in the enum's order.
        levels.get(1).setSelectedIndex(GamerLevel.EASY.ordinal());
        // The first shown text field is taken as the player's name.
        all(d.stage().getRoot(), TextField.class).get(0).setText("Vlad");
        d.click("btnStartSingle");
        // Three hidden cards mark the end of the dealing: 3 gamers x 7 cards + 3 = 24 cards.
        playUntil(d, false, () -> d.logic().hiddenCards.getSize() == 3);

        GameLogic logic = d.logic();
        assertEquals(3, logic.getGamersSize());
        assertEquals("Vlad", logic.getPlayer().getName());
        assertEquals(GamerLevel.MASTER, logic.getGamer(1).getGamerLevel());
        assertEquals(GamerLevel.EASY, logic.getGamer(2).getGamerLevel());
        for (int i = 0; i < 3; i++)
            assertEquals(7, logic.getGamer(i).getCards().getSize());
    }

    // Job 3: a whole deal as the bidder: bidding, the hidden cards, putting down, the final order, the
    // tricks, the score in the standings; then the next deal is dealt. A message hidden and shown
    // again at once stays shown.
    @Test
    public void wholeDealIsPlayedAndScored() {
        GameDriver d = new GameDriver();
        d.game.ctc.biddingOver120WithoutMarriage = true;         // the player can always outbid
        d.click("btnSingleGame");
        d.click("chbThousand4");
        d.click("btnStartSingle");
        playUntil(d, true, () -> shown(d, "tableFinalOrder"));  // waits for the player
        BaseGamer player = d.logic().getPlayer();
        player.hideMessage();                                    // as a new deal does, then shown again
        player.setMessageText(GameLogic.MessageType.FOR_ALL);    // before the fade-out ends
        d.run(0.5f);
        // The message is neither doubled nor removed by the hide that was cut short.
        assertEquals(1, all(player.getGroup(), Label.class).size());
        // Ends once the deal is recorded in the history.
        playUntil(d, true, () -> d.logic().getHistoryGame().peekDealLast() != null);

        GameLogic logic = d.logic();
        assertTrue(deals(d).toString(), player.isOwnGame());
        int points = 0, tricks = 0;
        for (int i = 0; i < logic.getGamersSize(); i++) {
            points += logic.getGamer(i).getTricks().getSummaPoints(true, false, false);
            tricks += logic.getGamer(i).getTricks().getSize();
        }
        // getSize counts cards, not tricks: all 24 cards end up in tricks.
        assertEquals(24, tricks);
        // The card points of all tricks together are always 120.
        assertEquals(120, points);
        int bid = player.getPointsBidding();
        // The player's column gets +bid when the bid is made, otherwise -bid. Bid 120 and 110 made
        // gives -120.
        assertEquals(player.getPointsDeal() >= bid ? bid : -bid, logic.getHistoryGame().peekTotalLast().points[0]);
        assertTrue(shown(d, "tableStat"));
        // The next deal is reached once the phase is back to bidding.
        playUntil(d, false, () -> logic.gamePhase == GamePhase.BIDDING);
    }

    // Job 4: bots of each level bid and play by themselves, also in the deal the player sits out.
    @Test
    public void computersOfEachLevelBidAndPlay() {
        GameDriver d = new GameDriver();
        d.click("btnSingleGame");                                // four players
        List<SelectBox> levels = all(d.stage().getRoot(), SelectBox.class);
        // Box i gets the level with ordinal i, so there must be at least as many boxes as levels.
        for (GamerLevel level : GamerLevel.values())
            levels.get(level.ordinal()).setSelectedIndex(level.ordinal());
        d.click("btnStartSingle");
        playUntil(d, false, () -> deals(d).size() == 4);         // a ring: each one sits out once
        assertEquals(GamerLevel.MASTER, d.logic().getGamer(3).getGamerLevel());
        int bots = 0;
        String sitsOut = "";
        for (String deal : deals(d)) {
            // The first column of a row is the player's.
            if (!deal.split(";")[0].contains("OWNGAME")) bots++;   // a bot won the bidding and played
            // The deal whose player column holds HIDDENCARDS is kept as the one the player sat
            // out.
            if (deal.split(";")[0].contains("HIDDENCARDS")) sitsOut = deal;
        }
        assertTrue(deals(d).toString(), bots >= 3 && !sitsOut.isEmpty());
    }

    // Job 5: the pause shows the standings and my tricks, sorted or in play order; resume goes on;
    // save and exit saves the game and leaves the game screen, also when the app closes at once; a
    // save that cannot be written keeps the pause and the auto-save.
    @Test
    public void pauseShowsStandingsAndTricksThenSavesAndExits() {
        // This first driver only clears the files. The saved game written below is then read by a
        // start that keeps them.
        new GameDriver();
        // Rows are [name,index,level,...]:[hand]:[tricks]. The player holds da, ht and sq and has
        // already taken two tricks.
        save("MOVE", "[Vlad,0,HARD,true,120,0,0,OWNGAME]:[da,ht,sq]:[ha,h9,hj,sa,s9,sk]",
                "[Bot 1,1,EASY,false,0,0,0,PASS_BIDDING]:[d9,dj,dq]:[sj,st,cq,ck,ct,ca,dt,hq,hk]", "[Bot 2,2,EASY,false,0,0,0,PASS_BIDDING]:[dk,c9,cj]:[]");
        GameDriver d = new GameDriver(false);
        d.click("btnContinue");
        playUntil(d, false, () -> d.logic().isPlayerMoveEnabled());
        d.click((Actor) field(d.game.getScreen(), "btnPause"));
        d.find("Vlad");
        d.click("btnMyTricks");
        // In play order the hearts trick comes first; sorted, spades come before hearts, each suit
        // low to high.
        assertEquals("[ha, h9, hj, sa, s9, sk]", byPlace(d, d.logic().getPlayer().getTricks().cards).toString());
        d.click("chbSortTricks");
        assertEquals("[s9, sk, sa, h9, hj, ha]", byPlace(d, d.logic().getPlayer().getTricks().cards).toString());
        d.click("chbSortTricks");
        assertEquals("[ha, h9, hj, sa, s9, sk]", byPlace(d, d.logic().getPlayer().getTricks().cards).toString());
        // The back button is taken as the last child of the tricks table.
        d.click((Actor) ((Group) field(d.game.getScreen(), "tableTricks")).getChildren().peek());   // back
        d.click((Actor) field(d.game.getScreen(), "btnResume"));
        playUntil(d, false, () -> d.logic().isPlayerMoveEnabled());
        d.tap(d.logic().getPlayer().getCards().peek("sq"));
        playUntil(d, false, () -> d.logic().isPlayerMoveEnabled());
        // Nine trick cards, so three tricks: the player took the trick with sq.
        assertEquals(3, d.logic().getPlayer().getTricks().getSize() / 3);

        d.click((Actor) field(d.game.getScreen(), "btnPause"));
        Gdx.files.local("saved.txt").delete();
        Gdx.files.local("saved.txt").mkdirs();                   // the save cannot be written
        d.click("btnSaveExit");
        d.run(0.2f);                                             // the pause stays, the auto-save too
        assertTrue(d.game.getScreen() instanceof PlayCards && Gdx.files.local("saved_auto.txt").exists());
        // The directory is removed so that the next save can write the file.
        Gdx.files.local("saved.txt").deleteDirectory();
        d.click("btnSaveExit");                                  // saves and leaves in the next frame
        // Rendering and disposing in one runnable leaves no frame between the save and the close.
        HeadlessGdx.onRenderThread(() -> {
            d.game.getScreen().render(0.1f);
            d.game.dispose();                                    // the app closes before the menu shows
        });
        toMenu(d);
        // sq was played, so the saved hand is da and ht.
        assertTrue(Gdx.files.local("saved.txt").readString().contains(":[da,ht]:"));
    }

    // Job 6: continue shows the game as it was saved; at the next start the auto-saved game is offered.
    @Test
    public void continueRestoresTheSavedGameAndTheAutoSaveIsOffered() {
        GameDriver d = new GameDriver();
        d.click("btnSingleGame");
        d.click("btnStartSingle");
        // Fewer than eight cards: the player has already played in this deal.
        playUntil(d, true, () -> d.logic().isPlayerMoveEnabled() && d.logic().getPlayer().getCards().getSize() < 8);
        d.click((Actor) field(d.game.getScreen(), "btnPause"));
        d.click("btnSaveExit");
        toMenu(d);
        d.click("btnContinue");
        playUntil(d, false, () -> Gdx.files.local("saved_auto.txt").exists());   // written as the game resumes
        // Equal apart from the move flags, which state() strips.
        assertEquals(state("saved.txt"), state("saved_auto.txt"));
        assertEquals(state("history.txt"), state("history_auto.txt"));

        String auto = state("saved_auto.txt");
        GameDriver next = new GameDriver(false);                 // the next start
        next.click("btnLoadAuto");
        playUntil(next, false, () -> next.logic().isPlayerMoveEnabled());
        // Loading the auto-save and resuming writes the same content again.
        assertEquals(auto, state("saved_auto.txt"));
    }

    //---------------------------------- helpers ------------------------------

    /**
     * Plays as a plain player until done: bids (or passes) when asked, takes the light deal, answers
     * offers, takes the hidden cards, puts down and plays legal cards by taps (a tap on a table card
     * first), closes the standings.
     */
    static void playUntil(GameDriver d, boolean bid, BooleanSupplier done) {
        for (int frame = 0; ; frame++) {
            // The limit of 2000 loops is at least 200 s of game time, since each loop renders one
            // frame and each click renders one more.
            assertTrue("the game stands still: " + d.logic().gamePhase + " " + d.logic().getGamers(), frame < 2000);
            d.run(0.1f);
            // done is checked after each frame and before any answer, so the game stops in the
            // state asked for.
            if (done.getAsBoolean()) return;
            Object screen = d.game.getScreen();
            GameLogic logic = d.logic();
            // The open dialogs are answered before any card is played.
            if (shown(d, "tableStat")) d.click((Actor) field(screen, "btnResume"));
            else if (shown(d, "tableDarkDeal")) d.click("btnLightDeal");
            else if (shown(d, "tableReshuffle") || shown(d, "tableConfirmDistrib"))
                for (String button : new String[]{"btnResumeTblReshuffle", "btnReshuffleTblReshuffle", "btnDistribConfirmDistrib"}) {
                    if (((Actor) field(screen, button)).isVisible() && ((Actor) field(screen, button)).getParent().isVisible()) {
                        d.click((Actor) field(screen, button));
                        break;
                    }
                }
            else if (shown(d, "tableAllMine")) d.click("btnPlayRound");
            else if (shown(d, "tableBidding")) d.click(bid ? "btnOrderBidding" : "btnPassBidding");
            else if (shown(d, "tableFinalOrder")) d.click("btnPlayDeal");
            else if (logic.isPlayerMoveEnabled() && (logic.gamePhase == GamePhase.MOVE || logic.putdownCards.getSize() < 2)) {
                if (!logic.tableCards.isEmpty() && frame % 2 == 0) d.tap(logic.tableCards.peek(0));
                GamerCards cards = logic.getPlayer().getCards();
                // frame % size moves on to another card in the next loop, so a card that is
                // refused does not block the game. An empty hand would throw here.
                d.tap(cards.peek(frame % cards.getSize()));
            } else if (logic.isPlayerFinishEnabled()) d.click((Actor) field(screen, "btnFinishAction"));
        }
    }

    /** Waits for the menu that the game screen hands on to (posted from another thread). */
    static void toMenu(GameDriver d) {
        // At most 100 frames, 10 s of game time.
        for (int frame = 0; !(d.game.getScreen() instanceof MainMenuScreen); frame++) {
            assertTrue(frame < 100);
            d.run(0.1f);
        }
    }

    static boolean shown(GameDriver d, String table) {
        // The field must exist on the current screen, or the lookup fails.
        return ((Actor) field(d.game.getScreen(), table)).isVisible();
    }

    /** A saved three-player game (saved.txt and history.txt) as Save and exit writes them. */
    static void save(String phase, String... gamers) {
        // currentIndex 0 with the flags false: the game resumes in the player's seat, and the
        // input flags are set again by the game.
        Gdx.files.local("saved.txt").writeString("gameType:[THOUSAND3]; gamePhase:[" + phase + "]; goldenRing:[false]; "
                + "distribIndex:[0]; currentIndex:[0]; walkerIndex:[0]; biddingIndex:[0]; hiddenDealIndex:[2]; "
                + "currentTrumpSuitIndex:[-1]; ownerTrumpIndex:[-1]; countPlayDealInRing:[1]; countRings:[0]; "
                + "playerMoveEnabled:[false]; playerFinishEnabled:[false]; tableCards:[]; hiddenCards:[]; putdownCards:[]; "
                + "gamers:{\n" + String.join("\n", gamers) + "};", false);
        // All scores and marks at zero, with no deals played yet.
        Gdx.files.local("history.txt").writeString("current:{[0,0,0];[0,0,0];[0,0,0]};\nhistoryDeals:{\n};\nhistoryTotal:{\n};", false);
    }

    /** The cards as they lie from left to right, once they have moved. */
    static List<Card> byPlace(GameDriver d, List<Card> cards) {
        // 1.5 s is 15 frames, for the cards to finish moving.
        d.run(1.5f);
        List<Card> sorted = new ArrayList<>(cards);
        sorted.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        return sorted;
    }

    /** The deals of the game's history, one row a deal: [points,marks];[points,marks];... */
    static List<String> deals(GameDriver d) {
        String history = d.logic().getHistoryGame().toString();
        // 15 is the length of "historyDeals:{\n": 14 characters plus the newline.
        String deals = history.substring(history.indexOf("historyDeals:{\n") + 15, history.indexOf("};\nhistoryTotal"));
        // Arrays.asList is fixed in size; callers only read it.
        return deals.isEmpty() ? new ArrayList<>() : Arrays.asList(deals.split("\n"));
    }

    /** A saved file without the flags of the moment (whose turn the input waits for). */
    static String state(String file) {
        // This removes, for example, "playerMoveEnabled:[false]", leaving its separators in place.
        return Gdx.files.local(file).readString().replaceAll("player\\w+Enabled:\\[\\w+\\]", "");
    }
}
