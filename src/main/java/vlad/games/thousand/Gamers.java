/*
 * Keeps every gamer of the table in one list sorted by gamer number, and keeps each gamer's actor
 * group inside one shared scene group. Most round-based walks start with nextIndex(-1) and repeat
 * nextIndex getLogicalSize() times. That way they visit, in seat order, each gamer who is not
 * flagged as holding the hidden cards. The bidding helpers also skip gamers who passed. Bulk
 * setters reset per-deal state on every gamer, and the animation calls hand each active gamer its
 * place in that order.
 */
package vlad.games.thousand;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vlad.games.vlibs.myui.DebugGdx;

class Gamers {

    private static final String TAG = "__DEBUG__ " + Gamers.class.getSimpleName();
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    protected ThousandGame game;
    private final ArrayList<BaseGamer> gamers;
    private final Group group;

    Gamers(ThousandGame _game) {
        game = _game;
        group = new Group();
        gamers = new ArrayList<>();
    }

    /**
     * Out-of-range indexes return null and change nothing; otherwise the gamer's actors leave the
     * shared group together with the list entry.
     */
    private BaseGamer pop(int i) {
        BaseGamer result = null;

        if (i >= 0 && i < getSize()) {
            result = gamers.remove(i);
            group.removeActor(result.getGroup());
            sort();
        }

        return result;
    }

    /**
     * Re-sorting after each add keeps list index order equal to ascending gamer number, which all
     * index-based walks below depend on.
     */
    private void push(BaseGamer gamer) {
        gamers.add(gamer);
        group.addActor(gamer.getGroup());
        sort();
    }

    private void sort() {
        Collections.sort(gamers, new Comparator<BaseGamer>() {
            @Override
            public int compare(BaseGamer a, final BaseGamer b) {
                // Subtraction works as a comparator here because gamer numbers are small; the
                // Player is number 0, so it sorts before any gamer with a larger number.
                return a.getNumber() - b.getNumber();
            } //compare
        });
    } //sort

    void addComputer(int number, GamerLevel gamerLevel, final Skin mSkin) {
        Computer compGamer = new Computer(game, number, gamerLevel, mSkin);
        push(compGamer);
    } //addComputer

    void addPlayer(final Skin mSkin) {
        Player playerGamer = new Player(game, mSkin);
        push(playerGamer);
    } //addPlayer

    void calculatePointsDeal() {
        // Starts at the first gamer not on the hidden cards and visits exactly the active gamers
        // once each.
        int i = nextIndex(-1);
        for (int countGamers = 0; countGamers < getLogicalSize(); countGamers++) {
            peek(i).calculatePointsDeal();
            debug.write("index:%s, summaPointsCards:%s, summaPointsTricks:%s",
                    i, peek(i).getCards().getSummaPoints(true, true, game.ctc.aceMarriage),
                    peek(i).getPointsDeal());
            i = nextIndex(i);
        }
    } //calculatePointsDeal

    int getGamerIndexMaxPointsBidding() {
        int maxPoints = 0;
        int result = -1;

        // Strict ">" starting from 0 means ties keep the lowest index, and -1 comes back when no
        // one has bid above zero.
        for (int i = 0; i < getSize(); i++) {
            if (peek(i).getPointsBidding() > maxPoints) {
                maxPoints = peek(i).getPointsBidding();
                result = i;
            }
        } //for

        return result;
    } //getGamerIndexMaxPointsBidding

    int getGamerIndexOnHiddenCards() {
        int result = -1;
        for (int i = 0; i < getSize(); i++) {
            if (peek(i).isHiddenCards()) {
                result = i;
                break;
            }
        } //for
        return result;
    } //getGamerIndexOnHiddenCards

    /**
     * Returns the first gamer who is neither on the hidden cards nor passed; this is the winner
     * only once isOneLeftGamerBidding() holds.
     */
    int getGamerIndexWinsBidding() {
        int result = -1;
        for (int i = 0; i < getSize(); i++) {
            if (!peek(i).isHiddenCards() && !peek(i).isPassBidding()) {
                result = i;
                break;
            }
        } //for
        return result;
    } //getGamerIndexWinsBidding

    String getGamerNameOnHiddenCards() {
        // Placeholder text returned when no gamer is flagged as holding the hidden cards.
        String result = "_not found name_";
        int i = getGamerIndexOnHiddenCards();
        if (i != -1)
            result = peek(i).getName();
        return result;
    } //getGamerNameOnHiddenCards

    int getGamerPointsMaxBidding() {
        // -1 signals that nobody has a positive bid.
        int maxPoints = -1;
        int i = getGamerIndexMaxPointsBidding();
        if (i != -1)
            maxPoints = peek(i).getPointsBidding();
        return maxPoints;
    } //getGamerPointsMaxBidding

    ArrayList<BaseGamer> getGamers() {
        return gamers;
    }

    Group getGroup() {
        return group;
    }

    /**
     * Counts gamers taking part in play, i.e. every gamer except one flagged as holding the hidden
     * cards.
     */
    int getLogicalSize() {
        int result = 0;
        for (BaseGamer c : gamers) {
            if (!c.isHiddenCards())
                result++;
        } //for
        return result;
    } //getLogicalSize

    /**
     * Gives the gamer's position in play order, counted from the first active gamer. Example with
     * 4 gamers and index 0 on hidden cards: the walk goes 1, 2, 3, so index 3 gets place 2. A
     * hidden-cards or unknown index yields -1.
     */
    int getPlaceNumber(int _gamerIndex) {
        int result = -1;
        int i = nextIndex(-1);
        int countGamers = 0;

        while (countGamers < getLogicalSize()) {
            if (i == _gamerIndex) {
                result = countGamers;
                break;
            }
            i = nextIndex(i);
            countGamers++;
        } //while
        return result;
    } //getPlaceNumber

    int getSize() {
        return gamers.size();
    }

    /**
     * Wraps to 0 past the end; incIndex(-1) is 0, which is how walks start from the first seat.
     */
    int incIndex(int i) {
        int _i = i;
        _i++;
        if (_i >= getSize())
            _i = 0;
        return _i;
    } //incIndex

    boolean isAllGamersEmpty() {
        boolean result;
        int i = nextIndex(-1);
        // Seeds the result from the first active gamer; the loop then turns it false as soon as
        // any active gamer still holds cards.
        result = peek(i).getCards().isEmpty();
        for (int countGamers = 0; countGamers < getLogicalSize(); countGamers++) {
            if (!(result && peek(i).getCards().isEmpty()))
                result = false;
            debug.write("isAllGamersEmpty(), index:%s, isEmpty:%s", i, result);
            i = nextIndex(i);
        } //for
        return result;
    } //isAllGamersEmpty

    boolean isAnybodyDarkDeal() {
        boolean result = false;
        for (BaseGamer c : gamers) {
            if (c.isDarkDeal()) {
                result = true;
                break;
            }
        } //for
        return result;
    } //isAnybodyDarkDeal

    boolean isAnybodyOnCask() {
        boolean result = false;
        for (BaseGamer c : gamers) {
            if (c.isCask()) {
                result = true;
                break;
            }
        } //for
        return result;
    } //isAnybodyOnCask

    /**
     * True only when exactly one active gamer has not passed, which ends the bidding.
     */
    boolean isOneLeftGamerBidding() {
        int countGamers = 0;
        boolean result = false;
        for (int i = 0; i < getSize(); i++) {
            if (!peek(i).isHiddenCards() && !peek(i).isPassBidding())
                countGamers++;
        } //for
        if (countGamers == 1)
            result = true;
        return result;
    } //isOneLeftGamerBidding

    void moveAllCardsTo(BaseCardsSet dstSet) {
        for (BaseGamer c : gamers) {
            // Both the hand and the taken tricks go to dstSet, including those of the gamer on the
            // hidden cards.
            c.getCards().moveAllTo(dstSet);
            c.getTricks().moveAllTo(dstSet);
        } //for
    } //moveAllCardsTo

    /**
     * Steps forward with wrap-around, skipping gamers flagged as on the hidden cards. Example:
     * size 4, index 3, gamer 0 on hidden cards gives 0, then 1. At most getSize() seats are tried,
     * and -1 means every gamer was skipped. The result can be the given index itself when it is
     * the only active seat.
     */
    int nextIndex(int index) {
        int i = incIndex(index);
        int countPassGamers = 0;

        while (countPassGamers < getSize()) {
            if (!peek(i).isHiddenCards())
                break;
            i = incIndex(i);
            countPassGamers++;
        } //while

        if (countPassGamers < getSize()) {
            return i;
        } else {
            return -1;
        }
    } //nextIndex

    /**
     * Same wrap-around walk as nextIndex, but it also skips gamers who passed, so it yields the
     * next one still bidding.
     */
    int nextIndexBidding(int index) {
        int i = incIndex(index);
        int countPassGamers = 0;

        while (countPassGamers < getSize()) {
            if (!peek(i).isHiddenCards() && !peek(i).isPassBidding())
                break;
            i = incIndex(i);
            countPassGamers++;
        } //while

        if (countPassGamers < getSize()) {
            return i;
        } else {
            return -1;
        }
    } //nextIndexBidding

    BaseGamer peek(int i) {
        BaseGamer result = null;
        if (i >= 0 && i < getSize()) {
            result = gamers.get(i);
        }
        return result;
    }

    /**
     * The gamer with the largest number, given the sort order; on an empty list both this and
     * pop() yield null via index -1.
     */
    BaseGamer peekLast() {
        return peek(getSize() - 1);
    }

    BaseGamer pop() {
        return pop(getSize() - 1);
    }

    void setAllGamersBiddingZero() {
        for (BaseGamer c : gamers)
            c.setPointsBidding(0);
    } //setAllGamersBiddingZero

    void setAllGamersDarkDealFalse() {
        for (BaseGamer c : gamers)
            c.setDarkDeal(false);
    } //setAllGamersDarkDealFalse

    void setAllGamersDeclaredMarriagesFalse() {
        for (BaseGamer c : gamers)
            c.setDeclaredMarriagesFalse();
    } //setAllGamersDeclaredMarriagesFalse

    void setAllGamersDistributesFalse() {
        for (BaseGamer c : gamers)
            c.setDistribute(false);
    } //setAllGamersDistributesFalse

    /**
     * Besides the flags, this zeroes deal points, bidding points and cask tries, making it the
     * fullest per-deal reset here.
     */
    void setAllGamersFlagsFalse() {
        for (BaseGamer c : gamers) {
            c.clearFlags();
            c.setPointsDeal(0);
            c.setPointsBidding(0);
            c.setNumTryCask(0);
        } //for
    } //setAllGamersFlagsFalse

    void setAllGamersHiddenCardsFalse() {
        for (BaseGamer c : gamers)
            c.setHiddenCards(false);
    } //setAllGamersHiddenCardsFalse

    void setAllGamersOwnGameFalse() {
        for (BaseGamer c : gamers)
            c.setOwnGame(false);
    } //setAllGamersOwnGameFalse

    void setAllGamersPassBiddingFalse() {
        for (BaseGamer c : gamers)
            c.setPassBidding(false);
    } //setAllGamersPassBiddingFalse

    void setAllGamersPointsDealZero() {
        for (BaseGamer c : gamers)
            c.setPointsDeal(0);
    } //setAllGamersPointsDealZero

    /**
     * Only computer gamers are touched; the Player keeps its own picture visibility.
     */
    void setAllGamersVisiblePicture(boolean visible) {
        for (BaseGamer c : gamers) {
            if (c.isComputer())
                c.setVisiblePicture(visible);
        }
    } //setAllGamersVisiblePicture

    void startAnimation(float duration, int indexGamerOnTurn, boolean myIsStartLogic, boolean tricksToGamer) {
        int i = nextIndex(-1);
        for (int countGamers = 0; countGamers < getLogicalSize(); countGamers++) {
            // countGamers passes the gamer's place in play order, and the boolean marks the gamer
            // whose turn it is.
            peek(i).startAnimation(duration, countGamers,
                    (i == indexGamerOnTurn),
                    myIsStartLogic, tricksToGamer);
            i = nextIndex(i);
        } //for
    } //startAnimation

    void stopAnimation() {
        // Stops every gamer, including one on the hidden cards that startAnimation skipped.
        for (int i = 0; i < getSize(); i++)
            gamers.get(i).stopAnimation();
    } //stopAnimation

    @Override
    public String toString() {
        // Each gamer becomes
        // "[name,number,level,isPlayer,bidding,deal,caskTries,flags]:cards:tricks", one per line.
        String result = "gamers:{\n";

        for (int i = 0; i < getSize(); i++) {
            BaseGamer gamer = peek(i);
            result = result + String.format("[%s,%s,%s,%s,%s,%s,%s,%s]:%s:%s%s",
                    gamer.getName(), gamer.getNumber(), gamer.getGamerLevel(), gamer.isPlayer(),
                    gamer.getPointsBidding(), gamer.getPointsDeal(), gamer.getNumTryCask(),
                    gamer.getStringFlags(),
                    gamer.getCards().toString(), gamer.getTricks().toString(),
                    ((i < getSize() - 1) ? "\n" : ""));
        } //for

        return result + "}";
    }

    enum GamerLevel {EASY, HARD, MASTER}
} //Gamers
