/*
 * Routes each computer decision (bidding, final order, putdown, move, reshuffle) to the easy, hard
 * or master strategy matching the current gamer's level. All three strategies are built once over
 * the same GameLogic and game and hold this object as their parent. The point estimates
 * autoCalcAllMine and autoCalcFinalOrder use the hard strategy whatever the level.
 * searchAceMarriage inspects the current gamer's cards and is called back by the strategies.
 */
package vlad.games.thousand;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;

/* Hands the computer's decisions to the logic matching the current gamer's level. */
class ComputerLogic {
	private static final String TAG = "__DEBUG__ ComputerLogic";
	private final DebugGdx debug = new DebugGdx(false,TAG, true);
	private final ThousandGame game;
	private final GameLogic gameLogic;
	private final ComputerLogicEasy computerLogicEasy;
	private final ComputerLogicHard computerLogicHard;
	private final ComputerLogicMaster computerLogicMaster;

	ComputerLogic(GameLogic gameLogic, ThousandGame game) {
		this.game = game;
		this.gameLogic = gameLogic;
		this.computerLogicEasy = new ComputerLogicEasy(this, gameLogic, game);
		this.computerLogicHard = new ComputerLogicHard(this, gameLogic, game);
		this.computerLogicMaster = new ComputerLogicMaster(this, gameLogic, game);
	}
	
	/**
	 * Caps the hard strategy's estimate at the current bid: estimate 140 with bid 120 gives 120,
	 * while estimate 100 gives 100.
	 */
	int autoCalcAllMine() { 								// WHEN YOU CAN TAKE ALL OF THE TRICKS
		int totalPoints = computerLogicHard.autoCalcCurrentGamer();
		return totalPoints >= gameLogic.currentPointsBidding() ? gameLogic.currentPointsBidding() : totalPoints;
	}

	/**
	 * Floors the estimate at the current bid: estimate 100 with bid 120 gives 120, while estimate
	 * 140 gives 140.
	 */
	int autoCalcFinalOrder() {
		int totalPoints = computerLogicHard.autoCalcCurrentGamer();
		return totalPoints <= gameLogic.currentPointsBidding() ? gameLogic.currentPointsBidding() : totalPoints;
	}

	void computerThinkBidding() {
		debug.write("computerThinkBidding()");
		// The level is read on every call, so a changed level takes effect on the next decision.
		switch (gameLogic.getCurrentGamer().getGamerLevel()) {
        case EASY:
        	computerLogicEasy.computerThinkBidding();
            break;
        case HARD:
        	computerLogicHard.computerThinkBidding();
            break;
        case MASTER:
        	computerLogicMaster.computerThinkBidding();
            break;
    }
	}

	void computerThinkFinalOrder() {
		debug.write("computerThinkFinalOrder()");
		switch (gameLogic.getCurrentGamer().getGamerLevel()) {
        case EASY:
        	computerLogicEasy.computerThinkFinalOrder();
            break;
        case HARD:
        	computerLogicHard.computerThinkFinalOrder();
            break;
        case MASTER:
        	computerLogicMaster.computerThinkFinalOrder();
            break;
    }
	}

	void computerThinkMove() {
		debug.write("computerThinkMove()");
		switch (gameLogic.getCurrentGamer().getGamerLevel()) {
        case EASY:
        	computerLogicEasy.computerThinkMove();
            break;
        case HARD:
        	computerLogicHard.computerThinkMove();
            break;
        case MASTER:
        	computerLogicMaster.computerThinkMove();
            break;
    }
	}

	void computerThinkPutdown() {
		debug.write("computerThinkPutdown()");
		switch (gameLogic.getCurrentGamer().getGamerLevel()) {
        case EASY:
        	computerLogicEasy.computerThinkPutdown();
            break;
        case HARD:
        	computerLogicHard.computerThinkPutdown();
            break;
        case MASTER:
        	computerLogicMaster.computerThinkPutdown();
            break;
    }
	}

	/**
	 * Stays false if the level matches none of the cases.
	 */
	boolean computerThinkReshuffle() {
		boolean reshuffle = false;
		debug.write("computerThinkReshuffle()");
		switch (gameLogic.getCurrentGamer().getGamerLevel()) {
        case EASY:
        	reshuffle = computerLogicEasy.computerThinkReshuffle();
            break;
        case HARD:
        	reshuffle = computerLogicHard.computerThinkReshuffle();
            break;
        case MASTER:
        	reshuffle = computerLogicMaster.computerThinkReshuffle();
            break;
    }
		debug.write("   computerThinkReshuffle(), reshuffle:%s",reshuffle);
		return reshuffle;
	}

	boolean isAllMineTricks() {	return computerLogicHard.isAllMineTricks(); }

	Card searchAceMarriage() {
		debug.write("searchAceMarriage()");
		return searchAceMarriage(this.gameLogic.getCurrentGamer().getCards().cards);
	}

	/**
	 * Acts only when the ace-marriage rule is on and list holds four aces. If trumps cannot be set
	 * from the first move, the first ten in list is returned, or null when there is none. If
	 * trumps can be set from the first move, the first ace is returned. The filters run on list
	 * rather than the whole hand, so a subset can be tested.
	 */
	Card searchAceMarriage(ArrayList<Card> list) {
		debug.write("searchAceMarriage(), list:%s", list.toString());
		GamerCards comp = gameLogic.getCurrentGamer().getCards();
		if (game.ctc.aceMarriage) {
			boolean aces = comp.isExistsFourAces(list);
			boolean acesTen = aces && !game.ctc.youCanSetTrumpsFromTheFirstMove && !comp.filterRank(Deck.TEN, list).isEmpty();
			aces = aces && game.ctc.youCanSetTrumpsFromTheFirstMove;
			if (acesTen) {
				debug.write("   searchAceMarriage(), acesTen!!!");
				return comp.filterRank(Deck.TEN, list).get(0); 	// PUT THE TEN
			} else if (aces) {
				debug.write("   searchAceMarriage(), aces!!!");
				return comp.filterRank(Deck.ACE, list).get(0);
			}
		}
		debug.write("   searchAceMarriage(), return null");
		return null;
	}

}
