/*
 * Turns the human player's actions (bidding, final order, card clicks, finishing a phase,
 * reshuffle) into calls on the shared GameLogic, which holds the phase, the current gamer index
 * and the table and putdown card sets. playerMoveCard first disables player moves and dispatches
 * by gamePhase to a private check-and-move helper. On success it hands control to GameLogic
 * through beginPutdown or endMove; on failure it re-enables moves. playerAllMine and
 * playerFinalOrderDistribute set deal points for the current gamer and the two gamers that follow
 * by nextIndex, then close the deal with endPlayDeal.
 */
package vlad.games.thousand;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;

class PlayerLogic {

    private static final String TAG = "__DEBUG__ PlayerLogic";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    private final ThousandGame game;
    private final GameLogic gameLogic;

    PlayerLogic(GameLogic gl, ThousandGame game) {
        this.game = game;
        this.gameLogic = gl;
    }

    /**
     * Applies the follow-suit rule against the first table card. If the hand holds the led suit,
     * any other suit is refused. If it has none of the led suit but holds trumps, any non-trump is
     * refused. Example: hearts led and the hand has a heart, so a spade returns false. When the
     * youCannotPlayForeignTrumps setting is on, leading a trump is allowed only for the trump
     * owner or when only trumps are left.
     */
    private boolean playerMoveCardMove(String cardId) {

        Card card = gameLogic.getCurrentGamer().getCards().peek(cardId);
        if (card == null) return false;
        if (!gameLogic.tableCards.isEmpty()) {
            // для этого конкретного игрока она разрешена, проверяем - разрешена ли она всем в принципе на столе ?
            Card inCard = gameLogic.tableCards.peek(0);
            ArrayList<Card> inCards = gameLogic.getCurrentGamer().getCards().filterSuit(inCard.getSuitIndex(), true);
            ArrayList<Card> trumps = gameLogic.getCurrentGamer().getCards().filterSuit(gameLogic.getTrumpSuitIndex(), true);
            if (card.getSuitIndex() != inCard.getSuitIndex() && !inCards.isEmpty()) return false;
            if (card.getSuitIndex() != gameLogic.getTrumpSuitIndex() && !trumps.isEmpty() && inCards.isEmpty()) return false;
        }
        if (game.ctc.youCannotPlayForeignTrumps && gameLogic.tableCards.isEmpty() && card.getSuitIndex() == gameLogic.getTrumpSuitIndex()) {
            if (!gameLogic.isMyOwnTrumpIndex() && !gameLogic.isOnlyLeftTrumps()) return false;
        }

        gameLogic.moveCard(gameLogic.getCurrentGamer(), gameLogic.tableCards, card);
        // Runs right after the card lands on the table, in the same order SavedGame uses when
        // rebuilding the table. It records the current gamer's index and place number for that
        // card.
        gameLogic.tableCards.addCardFrom(gameLogic.currentIndex, gameLogic.getGamers().getPlaceNumber(gameLogic.currentIndex));
        gameLogic.checkMarriageMove(card);
        return true;
    }
    
    /**
     * Hand-to-putdown moves are accepted only while the putdown holds fewer than two cards, so a
     * third card returns false. Moving a card back from the putdown to the hand is always accepted
     * if the id is found.
     */
    private boolean playerMoveCardPutdown(String cardId, boolean isGamerCards) {
        Card card = isGamerCards ? gameLogic.getCurrentGamer().getCards().peek(cardId) : gameLogic.putdownCards.peek(cardId);
        if (card == null) return false;
        if (gameLogic.putdownCards.getSize() < 2 && isGamerCards)
            gameLogic.moveCard(gameLogic.getCurrentGamer(), gameLogic.putdownCards, card);
        else if (!isGamerCards)
            gameLogic.moveCard(gameLogic.putdownCards, gameLogic.getCurrentGamer(), card);
        else return false;

        return true;
    }


    void finishPlayerAction() {
        debug.write("finishPlayerAction(), isPlayerFinishEnabled():%s", gameLogic.isPlayerFinishEnabled());
        // Checked before the enabled flag, so maximum animation speed is set even when finishing
        // is not currently allowed.
        if (gameLogic.isPlayerOnHiddenCards()) {
            // игрока в игре нет !!!
            debug.write("   finishPlayerAction(), игрока в игре нет, он на прикупе, включаем макс скорость анимации");
            gameLogic.setAnimationSpeedMax();
        }
        if (!gameLogic.isPlayerFinishEnabled())
            return;
        debug.write("   finishPlayerAction(), true...");
        switch (gameLogic.gamePhase) {
            case PUTDOWN:
                gameLogic.endPutdown();
                break;
            case MOVE:
                gameLogic.endRound();
                break;
            case BIDDING:
                gameLogic.endBidding();
                break;
        }
        // Cleared after the phase handler runs, and also for phases that have no case here.
        gameLogic.setPlayerFinishEnabled(false);
    }
    
    /**
     * The auto-calculated score goes to the current gamer, and the next two gamers by nextIndex
     * get zero, covering three seats.
     */
    void playerAllMine() {
        int score = gameLogic.computerLogic.autoCalcAllMine();
        debug.write("playerAllMine(), забирает всё игрок curIndex:%s, name:%s, score:%s", gameLogic.currentIndex, gameLogic.getCurrentGamer().getName(), score);
        int index = gameLogic.currentIndex;
        gameLogic.getGamer(index).setPointsDeal(score);
        int next = gameLogic.getGamers().nextIndex(index);
        gameLogic.getGamer(next).setPointsDeal(0);
        next = gameLogic.getGamers().nextIndex(next);
        gameLogic.getGamer(next).setPointsDeal(0);
        gameLogic.endPlayDeal(false);
    }

    void playerBiddingNewPoints(int points) {
        gameLogic.getPlayer().setPointsBidding(points);
        gameLogic.middleBidding();
    }

    void playerBiddingPass() {
        gameLogic.getPlayer().setPassBidding(true);
        gameLogic.middleBidding();
    }

    void playerFinalOrderDistribute() {
        debug.write("playerFinalOrderDistribute(), расписывает игрок curIndex:%s, name:%s", gameLogic.currentIndex, gameLogic.getCurrentGamer().getName());
        int gmIndex = gameLogic.currentIndex;
        BaseGamer currentGamer = gameLogic.getCurrentGamer();
        // Opponents get 60 each when the setting is on, otherwise half the bid truncated by the
        // int cast. Example: a bid of 125 gives 62 before roundPoints.
        int points = game.ctc.distributePointsBy60ForOnePlayer ? 60 : (int) (currentGamer.getPointsBidding() / 2.0f);
        int score = PlayCards.roundPoints(points);
        int next = gameLogic.getGamers().nextIndex(gmIndex);
        gameLogic.getGamer(next).setPointsDeal(score);
        next = gameLogic.getGamers().nextIndex(next);
        gameLogic.getGamer(next).setPointsDeal(score);
        // No deal points are set for the distributing gamer here; it is only flagged as having
        // distributed.
        currentGamer.setDistribute(true);
        gameLogic.endPlayDeal(false);
    }

    void playerFinalOrderNewPoints(int points) {
        gameLogic.getPlayer().setPointsBidding(points);
        gameLogic.endFinalOrder();
    }

    void playerMoveCard(String cardId, boolean isGamerCards) {
        debug.write("playerMoveCard(), попытка походить картой:%s, fromPlayer:%s", cardId, isGamerCards);
        boolean moved;
        // Moves stay disabled while the click is processed. On success or in any other phase they
        // are left disabled for GameLogic to re-enable.
        gameLogic.setPlayerMoveEnabled(false);
        switch (gameLogic.gamePhase) {
            case PUTDOWN:
                debug.write("   playerMoveCard(), PUTDOWN");
                moved = playerMoveCardPutdown(cardId, isGamerCards);
                if (moved) {
                    gameLogic.beginPutdown();
                    return;
                }
                break;
            case MOVE:
                debug.write("   playerMoveCard(), MOVE");
                // In the move phase only cards from the player's own hand count.
                if (!isGamerCards) break;
                moved = playerMoveCardMove(cardId);
                if (moved) {
                    gameLogic.endMove();
                    return;
                }
                break;
            default:
                return;
        }
        gameLogic.setPlayerMoveEnabled(true);
    }


    void playerReshuffle() {
        debug.write("playerReshuffle()");
        gameLogic.beginNewDeal(false, false);
    }

    void playerTableBidding() {
        int points = gameLogic.getGamers().getGamerPointsMaxBidding();
        // If the increment cannot raise the current maximum bid, the player is made to pass
        // instead of being shown the table bidding controls.
        int nextPoints = gameLogic.incPointsBidding(points, GameLogic.STEP_POINTS_BIDDING5);
        debug.write("playerTableBidding(), points:%s, incPointsBidding:%s", points, nextPoints);
        if (points < nextPoints) {
            // разрешаем игроку набросить !!!
            gameLogic.getPlayCards().showTableBidding();

        } else playerBiddingPass();
    }

}
