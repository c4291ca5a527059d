/*
 * Holds the on/off switches for the card game's optional rules. The constructor fills them with
 * built-in defaults, and they are replaced from a local text file only when init is called. Each
 * flag is read under a key equal to its field name. If anything fails during loading, the whole
 * set goes back to the defaults rather than a half-loaded mix. saveContracts writes the current
 * values through getContractsString, one "name:[value]" line per flag, using the same key names
 * that loading reads.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.ParseUI;

@SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted", "unused"})
class Contracts {
    // The path is resolved with Gdx.files.local, so the file lives in the application's local
    // storage rather than among packaged assets. Both loading and saving use it.
    private static final String FILECFG = "contracts.txt";
    private static final transient String TAG = "__DEBUG__ Contracts";
    private final transient DebugGdx debug = new DebugGdx(false, TAG, true);

    // Each of the 36 flags below appears in four places: this field list, loadContracts,
    // setDefaults and getContractsString. A new flag must be added to all four. In
    // getContractsString its key and its argument must sit at the same position, or values will be
    // printed under the wrong names.
    boolean aceMarriage;
    boolean addMarriageCostInHiddenCards;
    boolean allowHiddenGame;
    boolean biddingOver120WithoutMarriage;
    boolean biddingRestrictMarriages;
    boolean boltEqualsTwoBoltsDuringDarkDeal;
    boolean boltEqualsTwoBoltsDuringGoldenDeal;
    boolean boltOnCaskWillBeAvoided;
    boolean boltOnYourOwnGameWillBeAvoided;
    boolean cannotDistributeOnCask;
    boolean cannotDistributeOnGolden;
    boolean distributePointsBy60ForOnePlayer;
    boolean goldenRing;
    boolean maxPenaltyConsider;
    boolean noPenaltyEvery3Distribution;
    boolean penaltyEvery3Distribution;
    boolean penaltyFor3BoltsInGame;
    boolean penaltyFor3BoltsInRow;
    boolean penaltyOnlyAfter3Distribution;
    boolean playerTakeHiddenCardsOnTurnIfSeatOnCask;
    boolean playersCannotGetOnTheCaskSimultaneously;
    boolean playersShouldTakeMoreThan1000ToWin;
    boolean resetToZeroAfter3Casks;
    boolean resetToZeroOnReaching555;
    boolean resetToZeroOnReachingMinus555;
    boolean resetZeroWhenNobodyWinsGoldenDealAndBeginAgain;
    boolean reshuffleIf2NinesInTheHiddenCards;
    boolean reshuffleIf4NinesAfterDeal;
    boolean reshuffleIf4NinesOnHand;
    boolean reshuffleIfHiddenCardsIsLessThan5;
    boolean reshuffleIfOnHandsLessThan14;
    boolean roundPointsOnYourOwnGame;
    boolean throwFromCaskIfOtherPlayerGetOnIt;
    boolean youCanIncreaseOrderDuringGoldenDeal;
    boolean youCanSetTrumpsFromTheFirstMove;
    boolean youCannotPlayForeignTrumps;

    // Defaults are set here so an instance is usable before init; the file is not touched until
    // init runs.
    Contracts() {
        setDefaults();
    }

    // Reads the whole file as one string, then pulls each flag out of it by key through
    // ParseUI.parseBlockBoolean, assigning fields one at a time in the same order
    // getContractsString prints them.
    private void loadContracts() {
        try {
            // If the file does not exist yet, for example before the first saveContracts,
            // readString throws and control goes straight to the catch.
            String data = Gdx.files.local(FILECFG).readString();
            roundPointsOnYourOwnGame = ParseUI.parseBlockBoolean(data, "roundPointsOnYourOwnGame");
            throwFromCaskIfOtherPlayerGetOnIt = ParseUI.parseBlockBoolean(data, "throwFromCaskIfOtherPlayerGetOnIt");
            playersCannotGetOnTheCaskSimultaneously = ParseUI.parseBlockBoolean(data, "playersCannotGetOnTheCaskSimultaneously");
            playersShouldTakeMoreThan1000ToWin = ParseUI.parseBlockBoolean(data, "playersShouldTakeMoreThan1000ToWin");
            playerTakeHiddenCardsOnTurnIfSeatOnCask = ParseUI.parseBlockBoolean(data, "playerTakeHiddenCardsOnTurnIfSeatOnCask");

            maxPenaltyConsider = ParseUI.parseBlockBoolean(data, "maxPenaltyConsider");
            penaltyFor3BoltsInRow = ParseUI.parseBlockBoolean(data, "penaltyFor3BoltsInRow");
            penaltyFor3BoltsInGame = ParseUI.parseBlockBoolean(data, "penaltyFor3BoltsInGame");
            boltOnYourOwnGameWillBeAvoided = ParseUI.parseBlockBoolean(data, "boltOnYourOwnGameWillBeAvoided");
            boltOnCaskWillBeAvoided = ParseUI.parseBlockBoolean(data, "boltOnCaskWillBeAvoided");
            boltEqualsTwoBoltsDuringGoldenDeal = ParseUI.parseBlockBoolean(data, "boltEqualsTwoBoltsDuringGoldenDeal");
            boltEqualsTwoBoltsDuringDarkDeal = ParseUI.parseBlockBoolean(data, "boltEqualsTwoBoltsDuringDarkDeal");

            resetToZeroOnReaching555 = ParseUI.parseBlockBoolean(data, "resetToZeroOnReaching555");
            resetToZeroOnReachingMinus555 = ParseUI.parseBlockBoolean(data, "resetToZeroOnReachingMinus555");
            resetToZeroAfter3Casks = ParseUI.parseBlockBoolean(data, "resetToZeroAfter3Casks");

            reshuffleIf2NinesInTheHiddenCards = ParseUI.parseBlockBoolean(data, "reshuffleIf2NinesInTheHiddenCards");
            reshuffleIfHiddenCardsIsLessThan5 = ParseUI.parseBlockBoolean(data, "reshuffleIfHiddenCardsIsLessThan5");
            reshuffleIf4NinesAfterDeal = ParseUI.parseBlockBoolean(data, "reshuffleIf4NinesAfterDeal");
            reshuffleIf4NinesOnHand = ParseUI.parseBlockBoolean(data, "reshuffleIf4NinesOnHand");
            reshuffleIfOnHandsLessThan14 = ParseUI.parseBlockBoolean(data, "reshuffleIfOnHandsLessThan14");


            distributePointsBy60ForOnePlayer = ParseUI.parseBlockBoolean(data, "distributePointsBy60ForOnePlayer");

            penaltyOnlyAfter3Distribution = ParseUI.parseBlockBoolean(data, "penaltyOnlyAfter3Distribution");
            penaltyEvery3Distribution = ParseUI.parseBlockBoolean(data, "penaltyEvery3Distribution");
            noPenaltyEvery3Distribution = ParseUI.parseBlockBoolean(data, "noPenaltyEvery3Distribution");

            cannotDistributeOnGolden = ParseUI.parseBlockBoolean(data, "cannotDistributeOnGolden");
            cannotDistributeOnCask = ParseUI.parseBlockBoolean(data, "cannotDistributeOnCask");

            goldenRing = ParseUI.parseBlockBoolean(data, "goldenRing");
            resetZeroWhenNobodyWinsGoldenDealAndBeginAgain = ParseUI.parseBlockBoolean(data, "resetZeroWhenNobodyWinsGoldenDealAndBeginAgain");
            youCanIncreaseOrderDuringGoldenDeal = ParseUI.parseBlockBoolean(data, "youCanIncreaseOrderDuringGoldenDeal");
            allowHiddenGame = ParseUI.parseBlockBoolean(data, "allowHiddenGame");

            biddingRestrictMarriages = ParseUI.parseBlockBoolean(data, "biddingRestrictMarriages");
            biddingOver120WithoutMarriage = ParseUI.parseBlockBoolean(data, "biddingOver120WithoutMarriage");
            aceMarriage = ParseUI.parseBlockBoolean(data, "aceMarriage");

            youCanSetTrumpsFromTheFirstMove = ParseUI.parseBlockBoolean(data, "youCanSetTrumpsFromTheFirstMove");
            youCannotPlayForeignTrumps = ParseUI.parseBlockBoolean(data, "youCannotPlayForeignTrumps");

            addMarriageCostInHiddenCards = ParseUI.parseBlockBoolean(data, "addMarriageCostInHiddenCards");
        } catch (Exception e) {
            // An exception partway through would otherwise leave earlier flags loaded and later
            // ones at their old values. setDefaults overwrites every flag, so a failed load always
            // yields the full default rule set, and nothing is logged or rethrown.
            setDefaults();
        }
    }

    // Baseline rules used on construction and whenever loading fails. Of the three
    // every-third-distribution penalty flags, only penaltyOnlyAfter3Distribution starts true. Both
    // 555 reset flags, all five reshuffle flags and both three-bolt penalties start true.
    private void setDefaults() {
        roundPointsOnYourOwnGame = false;
        throwFromCaskIfOtherPlayerGetOnIt = true;
        playersCannotGetOnTheCaskSimultaneously = true;
        playersShouldTakeMoreThan1000ToWin = true;
        playerTakeHiddenCardsOnTurnIfSeatOnCask = false;

        maxPenaltyConsider = false;
        penaltyFor3BoltsInRow = true;
        penaltyFor3BoltsInGame = true;
        boltOnYourOwnGameWillBeAvoided = false;
        boltOnCaskWillBeAvoided = false;
        boltEqualsTwoBoltsDuringGoldenDeal = true;
        boltEqualsTwoBoltsDuringDarkDeal = false;

        resetToZeroOnReaching555 = true;
        resetToZeroOnReachingMinus555 = true;
        resetToZeroAfter3Casks = true;

        reshuffleIf2NinesInTheHiddenCards = true;
        reshuffleIfHiddenCardsIsLessThan5 = true;
        reshuffleIf4NinesAfterDeal = true;
        reshuffleIf4NinesOnHand = true;
        reshuffleIfOnHandsLessThan14 = true;

        distributePointsBy60ForOnePlayer = true;

        penaltyOnlyAfter3Distribution = true;
        penaltyEvery3Distribution = false;
        noPenaltyEvery3Distribution = false;

        cannotDistributeOnCask = false;
        cannotDistributeOnGolden = false;

        goldenRing = false;
        resetZeroWhenNobodyWinsGoldenDealAndBeginAgain = true;
        youCanIncreaseOrderDuringGoldenDeal = false;
        allowHiddenGame= false;

        biddingRestrictMarriages = false;
        biddingOver120WithoutMarriage = false;
        aceMarriage = false;

        youCanSetTrumpsFromTheFirstMove = false;
        youCannotPlayForeignTrumps = false;

        addMarriageCostInHiddenCards = true;
    }


    // Builds one text block with a line per flag in the form key:[value], where %s turns each
    // boolean into true or false. At its default, aceMarriage gives the line aceMarriage:[false].
    // Every line, including the last, ends with a newline, and the order matches loadContracts
    // rather than the field declarations.
    String getContractsString() {
        StringBuilder sb = new StringBuilder();
        sb.append( String.format("roundPointsOnYourOwnGame:[%s]\n"
                      +  "throwFromCaskIfOtherPlayerGetOnIt:[%s]\n"
                      +  "playersCannotGetOnTheCaskSimultaneously:[%s]\n"
                      +  "playersShouldTakeMoreThan1000ToWin:[%s]\n"
                      +  "playerTakeHiddenCardsOnTurnIfSeatOnCask:[%s]\n"
                      +  "maxPenaltyConsider:[%s]\n"
                      +  "penaltyFor3BoltsInRow:[%s]\n"
                      +  "penaltyFor3BoltsInGame:[%s]\n"
                      +  "boltOnYourOwnGameWillBeAvoided:[%s]\n"
                      +  "boltOnCaskWillBeAvoided:[%s]\n"
                      +  "boltEqualsTwoBoltsDuringGoldenDeal:[%s]\n"
                      +  "boltEqualsTwoBoltsDuringDarkDeal:[%s]\n"
                      +  "resetToZeroOnReaching555:[%s]\n"
                      +  "resetToZeroOnReachingMinus555:[%s]\n"
                      +  "resetToZeroAfter3Casks:[%s]\n"
                      +  "reshuffleIf2NinesInTheHiddenCards:[%s]\n"
                      +  "reshuffleIfHiddenCardsIsLessThan5:[%s]\n"
                      +  "reshuffleIf4NinesAfterDeal:[%s]\n"
                      +  "reshuffleIf4NinesOnHand:[%s]\n"
                      +  "reshuffleIfOnHandsLessThan14:[%s]\n"
                      +  "distributePointsBy60ForOnePlayer:[%s]\n"
                      +  "penaltyOnlyAfter3Distribution:[%s]\n"
                      +  "penaltyEvery3Distribution:[%s]\n"
                      +  "noPenaltyEvery3Distribution:[%s]\n"
                      +  "cannotDistributeOnGolden:[%s]\n"
                      +  "cannotDistributeOnCask:[%s]\n"
                      +  "goldenRing:[%s]\n"
                      +  "resetZeroWhenNobodyWinsGoldenDealAndBeginAgain:[%s]\n"
                      +  "youCanIncreaseOrderDuringGoldenDeal:[%s]\n"
                      +  "allowHiddenGame:[%s]\n"
                      +  "biddingRestrictMarriages:[%s]\n"
                      +  "biddingOver120WithoutMarriage:[%s]\n"
                      +  "aceMarriage:[%s]\n"
                      +  "youCanSetTrumpsFromTheFirstMove:[%s]\n"
                      +  "youCannotPlayForeignTrumps:[%s]\n"
                      +  "addMarriageCostInHiddenCards:[%s]\n"

                ,roundPointsOnYourOwnGame
        ,throwFromCaskIfOtherPlayerGetOnIt
        ,playersCannotGetOnTheCaskSimultaneously
        ,playersShouldTakeMoreThan1000ToWin
        ,playerTakeHiddenCardsOnTurnIfSeatOnCask
        ,maxPenaltyConsider
        ,penaltyFor3BoltsInRow
        ,penaltyFor3BoltsInGame
        ,boltOnYourOwnGameWillBeAvoided
        ,boltOnCaskWillBeAvoided
        ,boltEqualsTwoBoltsDuringGoldenDeal
        ,boltEqualsTwoBoltsDuringDarkDeal
        ,resetToZeroOnReaching555
        ,resetToZeroOnReachingMinus555
        ,resetToZeroAfter3Casks
        ,reshuffleIf2NinesInTheHiddenCards
        ,reshuffleIfHiddenCardsIsLessThan5
        ,reshuffleIf4NinesAfterDeal
        ,reshuffleIf4NinesOnHand
        ,reshuffleIfOnHandsLessThan14
        ,distributePointsBy60ForOnePlayer
        ,penaltyOnlyAfter3Distribution
        ,penaltyEvery3Distribution
        ,noPenaltyEvery3Distribution
        ,cannotDistributeOnGolden
        ,cannotDistributeOnCask
        ,goldenRing
        ,resetZeroWhenNobodyWinsGoldenDealAndBeginAgain
        ,youCanIncreaseOrderDuringGoldenDeal
        ,allowHiddenGame
        ,biddingRestrictMarriages
        ,biddingOver120WithoutMarriage
        ,aceMarriage
        ,youCanSetTrumpsFromTheFirstMove
        ,youCannotPlayForeignTrumps
        ,addMarriageCostInHiddenCards));
        return sb.toString();
    }

    // Entry point for loading; until it is called the instance holds only the constructor's
    // defaults.
    void init() {
        loadContracts();
    }

    // Passing false for append replaces the file's contents, so after a save the file holds
    // exactly this one block of settings.
    void saveContracts() {
        Gdx.files.local(FILECFG).writeString(getContractsString(), false);
    }
}
