/*
 * The easy computer strategy. Each think method reads the current gamer from GameLogic and decides
 * from plain point sums and card filters. It then writes the choice back as a bid, a pass, or a
 * played or discarded card. Finally it calls the GameLogic step that advances play, such as
 * middleBidding, endFinalOrder, endMove or beginPutdown. The private helpers estimate points or
 * pick a card, and searchAceMarriage comes from the parent ComputerLogic.
 */
package vlad.games.thousand;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;

class ComputerLogicEasy {
	private static final String TAG = "__DEBUG__ ComputerLogicEasy";
	private final DebugGdx debug = new DebugGdx(false,TAG, true);
	private final ThousandGame game;
	private final GameLogic gameLogic;
	private final ComputerLogic parent;

	ComputerLogicEasy(ComputerLogic parent, GameLogic gameLogic, ThousandGame game) {
		this.game = game;
		this.gameLogic = gameLogic;
		this.parent = parent;
	}

	private int calculateFinalOrder() {
		GamerCards comp = gameLogic.getCurrentGamer().getCards();
		int[] suits = new int[]{3, 2, 1, 0};
		ArrayList<Card> rest = new ArrayList<Card>(comp.cards); 		// CARDS LEFT AFTER TAKING THE SURE TRICKS
		ArrayList<Card> trick = new ArrayList<Card>(); 			// AT THE END OF THE CALCULATION NOTE THE TRICKS!
		// Per suit, counts an unbroken run down from the ace: the ten only with the ace, the king
		// only with both, the queen only with all three. Counted cards leave rest, so a marriage
		// used by the run is not counted again. listSuit is taken before the removals, so the
		// later filters still see every card of the suit.
		for (int s = 0; s < 4; s++) {
			ArrayList<Card> listSuit = comp.filterSuit(rest, suits[s], true); // CARDS OF THE SUIT
			ArrayList<Card> listRank = comp.filterRank(Deck.ACE, listSuit); 	// Extract the aces
			if (!listRank.isEmpty()) {
				trick.add(listRank.get(0));
				rest.remove(listRank.get(0));
				listRank = comp.filterRank(Deck.TEN, listSuit); 				// Extract the ten
				if (!listRank.isEmpty()) {
					trick.add(listRank.get(0));
					rest.remove(listRank.get(0));
					listRank = comp.filterRank(Deck.KING, listSuit); 		// Extract the kings
					if (!listRank.isEmpty()) {
						trick.add(listRank.get(0));
						rest.remove(listRank.get(0));
						listRank = comp.filterRank(Deck.QUEEN, listSuit); 	// Extract the queens
						if (!listRank.isEmpty()) {
							trick.add(listRank.get(0));
							rest.remove(listRank.get(0));
						}}}
			}
		}
		// Points of the run cards, plus the ace-marriage bonus when the parent finds an
		// ace-marriage lead.
		int totalPoints = comp.getSummaPoints(trick, true, true, false);
		if (parent.searchAceMarriage() != null)
			totalPoints = totalPoints + GameLogic.ACE_MARRIAGE;
		int aloneMarriagePoints = 0;
		ArrayList<Card> listSuit;
		ArrayList<Card> listRank;
		ArrayList<Card> listMarriage = new ArrayList<Card>();
		for (int i: suits) {								// COUNT THE FIRST MARRIAGE, STARTING FROM THE HIGHEST SUIT.
			if (comp.isExistsMarriage(rest, i)) {
				listSuit = comp.filterSuit(rest, i, true);
				listRank = comp.filterRank(Deck.KING, listSuit);
				final Card king = listRank.get(0);
				listRank = comp.filterRank(Deck.QUEEN, listSuit); 			// Extract the queen.
				final Card queen = listRank.get(0);
				listMarriage.add(king);
				listMarriage.add(queen);
				// Only the first marriage left in rest counts, worth what getSummaPoints gives for
				// its king and queen less 7.
				aloneMarriagePoints = comp.getSummaPoints(listMarriage, true, true, false) - 7;
				debug.write("   calculateFinalOrder(), aloneMarriage:%s, points:%s", listMarriage.toString(), aloneMarriagePoints);
				break;
			}
		}
		totalPoints = totalPoints + aloneMarriagePoints;
		// This check leaves out the marriage points but still includes any ace-marriage bonus.
		if (!game.ctc.youCanSetTrumpsFromTheFirstMove && totalPoints - aloneMarriagePoints <= 10)
			totalPoints = 0;			// BID NOTHING IF TRUMPS CANNOT BE SET ON THE FIRST MOVE AND THE TRICKS BRING FEW POINTS.

		// 2 is taken off before rounding with PlayCards.roundPoints.
		totalPoints = totalPoints - 2;

		totalPoints = PlayCards.roundPoints(totalPoints);
		debug.write("   calculateFinalOrder(), round totalPoints:%s",totalPoints);
		return totalPoints;
	}

	/**
	 * The estimate is the hand's point sum. Hidden cards of an own game join only the ace search,
	 * not the sum. With no ace, when trumps cannot be set from the first move, the estimate is 0,
	 * which always triggers a reshuffle.
	 */
	private int calculateReshuffle() {
		int totalPoints = 0;
		GameLogic gl = gameLogic;
		GamerCards comp = gl.getCurrentGamer().getCards();
		totalPoints = comp.getSummaPoints(true, true, game.ctc.aceMarriage);
		ArrayList<Card> cards = new ArrayList<Card>(comp.cards);
		if (gl.getCurrentGamer().isOwnGame() && !gl.hiddenCards.isEmpty())
			cards.addAll(gl.hiddenCards.cards);

		ArrayList<Card> list = comp.filterRank(Deck.ACE, cards);
		if (!game.ctc.youCanSetTrumpsFromTheFirstMove && list.isEmpty())
			totalPoints = 0;
		return totalPoints;
	}

	/**
	 * Fixed suit priority: hearts, diamonds, clubs, spades. Returns the queen of the first suit
	 * holding a marriage, or null.
	 */
	private Card callMarriage() {
		GamerCards comp = gameLogic.getCurrentGamer().getCards();
		int suit = -1;
		if (comp.isExistsHeartsMarriage()) suit = Deck.HEARTS;
		else if (comp.isExistsDiamondsMarriage()) suit = Deck.DIAMONDS;
		else if (comp.isExistsClubsMarriage()) suit = Deck.CLUBS;
		else if (comp.isExistsSpadesMarriage()) suit = Deck.SPADES;
		Card card = null;
		if (suit != -1) {
			ArrayList<Card> cards = comp.filterRank(Deck.QUEEN, comp.filterSuit(suit, true));
			if (!cards.isEmpty()) card = cards.get(0);
		}
		debug.write("callMarriage(), card:%s", card);
		return card;
	}

	/**
	 * Lead priority: the ace-marriage card; an invincible card if it is trump or no trump is set;
	 * a marriage queen; the invincible card of any suit; under the foreign-trumps rule, the lowest
	 * card from filterSuit with the trump index and false; finally the lowest card in hand.
	 */
	private Card computerFirstMove() {
		debug.write("computerFirstMove()");
		GameLogic gl = gameLogic;
		GamerCards comp = gl.getCurrentGamer().getCards();
		Card card = parent.searchAceMarriage();

		if (card != null) {
			return card;							// THE ACE MARRIAGE GOES FIRST
		}
		card = searchInvincibleSequence();
		if (card == null || (gl.getTrumpSuitIndex() != Deck.TRUMPLESS && card.getSuitIndex() != gl.getTrumpSuitIndex())) {
			card = callMarriage();  	// LEAD THE QUEEN OF A MARRIAGE
		}
		if (card == null) {
			card = searchInvincibleSequence();
		}
		if (card == null && game.ctc.youCannotPlayForeignTrumps) {
			card = comp.minRank(comp.filterSuit(gl.getTrumpSuitIndex(), false));
		}
		if (card == null) {
			card = comp.minRank();
		}

		return card;
	}

	private Card computerSecondMove() {
		GameLogic gl = gameLogic;
		debug.write("computerSecondMove()");
		Card card;
		GamerCards comp = gl.getCurrentGamer().getCards();
		Card first = gl.tableCards.peek(0);
		if (gl.tableCards.getSize() == 1) {
			debug.write("   computerSecondMove(), tableCards.getSize() == 1...");
			card = comp.topRankIncludeSuitHighestRankOrLowest(first);
		} else { 															// TWO CARDS ARE ON THE TABLE
			debug.write("   computerSecondMove(), else ...");
			card = comp.topRankIncludeSuitHighestRankOrLowest(first);
			if (card != null) {
				// With two cards down, if the second already beats the chosen card, the lowest
				// card of the led suit is played instead.
				if (gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex())) {
					card = comp.minRankSuit(first.getSuitIndex(), true);		// We can not now take the trick, then lower its card
				}
			}
		}
		if (card == null) {
			card = comp.minRankSuit(gl.getTrumpSuitIndex(), true);
		}
		if (card == null) {
			card = comp.minRank();
		}
		return card;
	}

	private Card searchInvincibleSequence() {
		GameLogic gl = gameLogic;
		GamerCards comp = gl.getCurrentGamer().getCards();
		Card card;
		// Searches every suit (-1) unless the foreign-trumps rule is on, the trump is not this
		// gamer's own and other suits remain; in that case only trumps are searched. This gamer's
		// trick cards are passed to the search.
		if (!game.ctc.youCannotPlayForeignTrumps ||
			gl.isMyOwnTrumpIndex() || (!gl.isMyOwnTrumpIndex() &&
			gl.isOnlyLeftTrumps())) {
			card = comp.maxRankWithTricks(-1, gl.getCurrentGamer().getTricks().cards);
		} else {
			card = comp.maxRankWithTricks(gl.getTrumpSuitIndex(), gl.getCurrentGamer().getTricks().cards);
		}
		debug.write("searchInvincibleSequence(), card:%s", card);
		return card;
	}
	
	void computerThinkBidding() {
		GameLogic gl = gameLogic;
		int summaPoints = gl.getCurrentGamer().getCards().getSummaPoints(true, true, game.ctc.aceMarriage);
		debug.write("computerThinkBidding(), comp:%s, getSummaPoints:%s", gl.getCurrentGamer().getName(), summaPoints);
		int bid = gl.currentPointsBidding();
		// Raises by STEP_POINTS_BIDDING5 whenever the hand's sum reaches the current bid, and
		// clears every gamer's dark-deal flag; otherwise passes. Example: sum 115 with bid 110
		// bids 110 plus the step.
		if (summaPoints >= bid) {
			gl.getGamer(gl.currentIndex).setPointsBidding(bid + GameLogic.STEP_POINTS_BIDDING5);
			gl.getGamers().setAllGamersDarkDealFalse();
		} else {
			gl.getGamer(gl.currentIndex).setPassBidding(true);
		}
		gl.middleBidding(); 			// AFTER THE COMPUTER THOUGHT, A BET WAS MADE OR WE REFUSED.
	}

	void computerThinkFinalOrder() {
		int totalPoints;
		GameLogic gl = gameLogic;
		totalPoints = calculateFinalOrder();
		if (gl.getCurrentGamer().isCask() && totalPoints > 100) {
			// ON THE BARREL BID THE FIXED AMOUNT
			totalPoints = game.ctc.playersShouldTakeMoreThan1000ToWin ? 125 : 120;
		}
		// An estimate of 10 or less asks to redistribute when that is allowed. Otherwise the order
		// is at least the current bid: an estimate of 95 with bid 110 orders 110.
		if (totalPoints <= 10 && gl.isCanDistributeDeal()) {
			gl.getPlayCards().showTableConfirmDistrib("strBot_MessageDistribute", false, gl.isPlayerInDeal());
		} else {
			int bid = gl.currentPointsBidding();
			if (totalPoints <= bid) {
				totalPoints = bid;
			}
			gl.getCurrentGamer().setPointsBidding(totalPoints);
			gl.endFinalOrder();
		}
	}
	
	void computerThinkMove() {
		GameLogic gl = gameLogic;
		debug.write("computerThinkMove()");
		Card card = null;
		GamerCards comp = gl.getCurrentGamer().getCards();
		if (comp.getSize() == 0) {				// NO CARDS LEFT, END THE MOVE
			gl.endMove();
			return;
		}
		if (gl.tableCards.isEmpty()) {			// FIRST MOVE OF THE TRICK
			card = computerFirstMove();
		} else {											// CARDS ARE ALREADY ON THE TABLE
			card = computerSecondMove();
		}
		// The card moves to the table, is placed by the gamer's seat number and is checked for a
		// marriage call; endMove runs even when no card was chosen.
		if (card != null) {
			debug.write("   computerThinkMove(), card:%s",card.getName());
			gl.moveCard(gl.getCurrentGamer(), gl.tableCards, card);
			gl.tableCards.addCardFrom(gl.currentIndex, gl.getGamers().getPlaceNumber(gl.currentIndex));
			gl.checkMarriageMove(card);
		}
		gl.endMove();
	}

	void computerThinkPutdown() {
		debug.write("computerThinkPutdown(), putdownCards.getSize():%s",gameLogic.putdownCards.getSize());
		GameLogic gl = gameLogic;
	    Card card1 = null;
	    Card card2 = null;
		// Acts only while fewer than two cards are put down: two cards are moved, then
		// beginPutdown runs.
		if (gl.putdownCards.getSize() < 2) {
			// PUT DOWN THE LOWEST CARDS THAT ARE NEITHER MARRIAGES NOR ACES
			int[] allSuits = new int[]{3, 2, 1, 0};
			int[] suitsExceptSpades = new int[]{3, 2, 1};
			GamerCards comp = gl.getCurrentGamer().getCards();
			ArrayList<Card> list = comp.cardsWithoutMarriagesAndAces(allSuits);
			// With fewer than two candidates across all four suits, the search is retried over
			// suitsExceptSpades.
			if (list.size() < 2) {
				list = comp.cardsWithoutMarriagesAndAces(suitsExceptSpades);
			}

			debug.write("   computerThinkPutdown(), list:%s", list);
			card1 = comp.minRank(list);
			gl.moveCard(gl.getCurrentGamer(), gl.putdownCards, card1);
			// Removing card1 from the list makes card2 a different card.
			list.remove(card1);
			debug.write("   computerThinkPutdown(), list:%s", list);
			card2 = comp.minRank(list);
			gl.moveCard(gl.getCurrentGamer(), gl.putdownCards, card2);
			debug.write("   computerThinkPutdown(), card1:%s, card2:%s, putdownCards.getSize():%s", card1.getName(),
					card2.getName(), gl.putdownCards.getSize());
			gl.beginPutdown();
		} else {
			// When the putdown is complete, it ends at once unless the player is in the deal; in
			// that case the player's finish control is enabled instead.
			if (!gl.isPlayerInDeal()) {
				gl.endPutdown();
			} else {
				gl.setPlayerFinishEnabled(true);
			}
		}
	}

	boolean computerThinkReshuffle() {
		int summaPoints;
		int bid;
		summaPoints = calculateReshuffle();
		bid = gameLogic.currentPointsBidding();
		// Reshuffles when the estimate is below the bid, with 100 as the floor. Example: estimate
		// 90 with bid 110 compares against 110 and reshuffles; estimate 120 with bid 100 keeps the
		// deal.
		int maxBidding = Math.max(bid, 100);
		debug.write("computerThinkReshuffle(), maxPoints:%s, bid:%s, maxBidding:%s",summaPoints,bid,maxBidding);
		return summaPoints < maxBidding;
	}

}
