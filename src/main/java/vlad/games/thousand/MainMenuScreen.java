/*
 * Builds and runs the game's main menu with libGDX scene2d. create() loads the chosen skin and
 * font color, then builds one Stage holding the root menu table and a set of overlay panels:
 * settings, card pickers, options, rules, new game, help, statistics, rating prompt and auto-save
 * resume. Buttons move between panels through MyUI.showActor. Most OK handlers copy widget states
 * into the shared game.stg or game.ctc objects and save them. Starting a game, changing language
 * or changing the look disposes this screen's skins, sound and stage; render and resize then skip
 * their work because the stage is null.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import vlad.games.thousand.GameLogic.GameType;
import vlad.games.thousand.Gamers.GamerLevel;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MatrixButtons;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.SoundArray;

/**
 * Main menu screen. The constructor only stores game; every widget is built later in create(),
 * which must run before the screen is shown or rendered.
 */
class MainMenuScreen implements Screen
{
    /**
     * Selects which Settings array, image folder and tint rule setMatrixDrawable uses when it
     * gives a MatrixButtons cell its picture.
     */
    private enum TypeDrawable
    {
        CARDS,
        SHIRTS,
        TABLES,
        SKINS,
        FONTCOLORS
    }

    //region Константы...
    private static final String TAG = "__DEBUG__ MainMenuScreen";
    /**
     * Name of the local-storage text file that holds the player name on its first line and the bot
     * names on the following lines. loadGamerNames reads it and saveGamerNames rewrites it.
     */
    private static final String NAMESCFG = "names.txt";
    /**
     * Number of computer opponents the new-game panel always builds widgets for. A three-player
     * game uses only the first two, but the third set of widgets still exists and is still saved.
     */
    private static final int MAX_BOTS = 3;
    /**
     * The animation-speed slider covers whole values 2 through 12 in steps of 1. The settings OK
     * handler reads the value back as an int.
     */
    private static final float SLIDER_MIN = 2;
    private static final float SLIDER_MAX = 12;
    private static final float SLIDER_STEP = 1;
    /**
     * Maximum number of characters in each name field. setTextFieldFilter also limits which
     * characters can be typed.
     */
    private static final int NAME_MAX_LENGTH = 8;
    //endregion

    //region Объявление переменных...
    private final DebugGdx debug = new DebugGdx(false, TAG);
    /**
     * Shared game object. Its stg (settings), ctc (rules) and stat (statistics) fields fill the
     * widgets, and the OK handlers write back to them.
     */
    private final ThousandGame game;

    /**
     * The stage is built on this FitViewport, so resize updates the stage's viewport and this
     * field through the same object.
     */
    private Viewport viewportMain;
    private Stage uiStage;
    /**
     * Starts as an empty Skin. It is passed to the GameUI and MyUI helpers that create tables and
     * images, and it is disposed together with the screen.
     */
    private Skin skin;
    /**
     * Skin loaded from the JSON file chosen by game.stg.skinsIndex. Nearly every widget style
     * comes from it, so changing the skin requires rebuilding the whole menu.
     */
    private Skin skinFile;

    //region Table...
    private Table tableSingle;
    private Table tableSettings;
    private Table tableSelectCards;
    private Table tableParams;
    private Table tableMore;
    private Table tableStat;
    private Table tableContracts;
    private Table tableHelp;
    private Table tableRateApp;
    private Table tableResetStat;
    private Table tableSavedAuto;
    /**
     * Root menu table that fills the stage. Most panels return to it through MyUI.showActor(false,
     * panel, uiTable).
     */
    private Table uiTable;
    /**
     * Grid of statistics inside tableStat. addStatHeaderTbl only appends to it, so it is cleared
     * before each rebuild.
     */
    private Table tblStatContent;
    //endregion

    //region CheckBox...
    private CheckBox chbSound;
    private CheckBox chbUnavailCards;
    private CheckBox chbUnavailCardsComputer;
    private CheckBox chbVisibleCompsCards;
    private CheckBox chbAutoEndMove;
    private CheckBox chbVisibleFinishActionBtn;
    private CheckBox chbInterfaceButtonsLeft;
    private CheckBox chbInterfaceButtonsLeftMargin;
    private CheckBox chbInterfaceButtonsRight;

    /**
     * The checkboxes from here to the end of this region, except chbThousand4, each mirror the
     * game.ctc field of the same name. createContracts sets them from game.ctc, and only its OK
     * button copies them back.
     */
    private CheckBox chbRoundPointsOnYourOwnGame;
    private CheckBox chbThrowFromCaskIfOtherPlayerGetOnIt;
    private CheckBox chbPlayersCannotGetOnTheCaskSimultaneously;
    private CheckBox chbPlayersShouldTakeMoreThan1000ToWin;
    private CheckBox chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask;
    /**
     * Chooses between a four-player and a three-player game. It is not stored anywhere;
     * createSingle always starts it checked.
     */
    private CheckBox chbThousand4;

    private CheckBox chbMaxPenaltyConsider;
    private CheckBox chbPenaltyFor3BoltsInRow;
    private CheckBox chbPenaltyFor3BoltsInGame;
    private CheckBox chbBoltOnYourOwnGameWillBeAvoided;
    private CheckBox chbBoltOnCaskWillBeAvoided;
    private CheckBox chbBoltEqualsTwoBoltsDuringGoldenDeal;
    private CheckBox chbBoltEqualsTwoBoltsDuringDarkDeal;
    private CheckBox chbResetToZeroOnReaching555;
    private CheckBox chbResetToZeroOnReachingMinus555;
    private CheckBox chbResetToZeroAfter3Casks;
    private CheckBox chbReshuffleIf2NinesInTheHiddenCards;
    private CheckBox chbReshuffleIfHiddenCardsIsLessThan5;
    private CheckBox chbReshuffleIfOnHandsLessThan14;
    private CheckBox chbReshuffleIf4NinesAfterDeal;
    private CheckBox chbReshuffleIf4NinesOnHand;
    private CheckBox chbDistributePointsBy60ForOnePlayer;
    private CheckBox chbPenaltyOnlyAfter3Distribution;
    private CheckBox chbPenaltyEvery3Distribution;
    private CheckBox chbNoPenaltyEvery3Distribution;
    private CheckBox chbCannotDistributeOnGolden;
    private CheckBox chbCannotDistributeOnCask;
    private CheckBox chbGoldenRing;
    private CheckBox chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain;
    private CheckBox chbYouCanIncreaseOrderDuringGoldenDeal;
    private CheckBox chbAllowHiddenGame;
    private CheckBox chbBiddingRestrictMarriages;
    private CheckBox chbBiddingOver120WithoutMarriage;
    private CheckBox chbAceMarriage;
    private CheckBox chbYouCanSetTrumpsFromTheFirstMove;
    private CheckBox chbYouCannotPlayForeignTrumps;
    private CheckBox chbAddMarriageCostInHiddenCards;
    //endregion

    //region Label...
    private Label[] lbStatTotal;
    private Label[] lbStatVictory;
    private Label[] lbStatDefeat;
    private Label[] lbStatNewbie;
    private Label[] lbStatProf;
    private Label[] lbStatMaster;
    //endregion

    //region TextButton...
    private TextButton btnContinueGame;
    //endregion

    //region MatrixButtons...
    private MatrixButtons mtxCards;
    private MatrixButtons mtxShirts;
    private MatrixButtons mtxTables;
    private MatrixButtons mtxSkins;
    private MatrixButtons mtxFontColors;
    //endregion

    //region SelectBox...
    private SelectBox<String>[] sbLevelBots;
    //endregion

    //region Slider...
    private Slider slAnimationSpeed;
    //endregion

    //region TextField...
    private TextField tfPlayer;
    /**
     * Bot name fields, indexed 0 to MAX_BOTS-1. Index 2 is hidden when chbThousand4 is cleared,
     * yet its text is still written to NAMESCFG.
     */
    private TextField[] tfBots;
    //endregion

    private SoundArray sndClickButton;

    /**
     * Snapshot of the table, skin and font-color indexes taken when Settings opens. The pickers
     * overwrite game.stg immediately, so these copies are the only record of the old values. The
     * settings OK handler compares against them to decide whether to rebuild the menu.
     */
    private int oldTableIndex;
    private int oldSkinIndex;
    private int oldFontColorIndex;
    //endregion

    MainMenuScreen(ThousandGame game)
    { this.game = game; }

    /**
     * Fills tblStatContent with a five-column grid. The first row holds the four current names
     * taken from the name fields. Then come six rows (total, victories, defeats and three level
     * counts), each with a translated caption and four values from game.stat. The method reads
     * tfPlayer and tfBots, so createSingle must run before it. It only appends, so callers that
     * rebuild must clear the table first or the new rows land under the old ones.
     */
    private void addStatHeaderTbl()
    {
        // Column order is player, bot 1, bot 2, bot 3. It must match the index order of each
        // game.stat array, which is read at indexes 0 to 3.
        String[] names =
                { tfPlayer.getText(), tfBots[0].getText(), tfBots[1].getText(), tfBots[2].getText() };
        // Translation keys for the row captions, in the same order as the rows of stats and
        // lbStatValues.
        String[] statItemKeys = new String[]
                { "strStatTotal","strStatVictory","strStatDefeat","strStatNewbie","strStatProf","strStatMaster" };
        Label[] lbStatNames = new Label[4];
        Label[] lbStatItems = new Label[6];
        // The row slots start as the label-array fields, but the loop below replaces each slot
        // with a fresh four-label array.
        Label[][] lbStatValues = new Label[][]
        {
            lbStatTotal, lbStatVictory, lbStatDefeat,
            lbStatNewbie, lbStatProf, lbStatMaster
        };
        // Indexed stats[row][player]. Row order matches statItemKeys; player order matches names.
        int[][] stats = new int[][]
        {
            game.stat.totalGames, game.stat.victory, game.stat.defeat,
            game.stat.newbie, game.stat.prof, game.stat.master
        };

        for (int i = 0; i < 4; i++)
        {
            lbStatNames[i] = GameUI.createLabel("lbStatTblNames", skinFile, "stat_header");
            assert lbStatNames[i] != null;
            lbStatNames[i].setAlignment(Align.center);
            lbStatNames[i].setText(names[i]);
        }

        for (int i = 0; i < 6; i++)
        {
            lbStatItems[i] = GameUI.createLabel("lbStatTblItems", skinFile, "stat_item");
            assert lbStatItems[i] != null;
            lbStatItems[i].setAlignment(Align.left);
            lbStatItems[i].setText(GameUI.getTranslate(statItemKeys[i]));
        }

        for (int i = 0; i < 6; i++)
        {
            lbStatValues[i] = new Label[4];
            for (int c = 0; c < 4; c++)
            {
                lbStatValues[i][c] = GameUI.createLabel("lbStatTblValues", skinFile, "stat_value");
                assert lbStatValues[i][c] != null;
                lbStatValues[i][c].setAlignment(Align.center);

                // A stored -1 is shown as a dash instead of a number. For example, stats[1][3] ==
                // -1 shows "-", while 5 shows "5".
                if (stats[i][c] == -1)
                    lbStatValues[i][c].setText("-");
                else
                    lbStatValues[i][c].setText(stats[i][c]);
            }
        }

        // Empty top-left cell, so the four name headers sit over the value columns and not over
        // the caption column.
        tblStatContent.add();

        for (int i = 0; i < 4; i++)
            tblStatContent.add(lbStatNames[i]).width(350).pad(3);
        tblStatContent.row();

        for (int r = 0; r < 6; r++)
        {
            // The caption cell is 370 wide and each value cell is 350. With 3 units of padding on
            // each side of all five cells, a row is 370 + 4 × 350 + 5 × 6 = 1800 units wide.
            tblStatContent.add(lbStatItems[r]).width(370).height(110).pad(3);
            for (int c = 0; c < lbStatValues[r].length; c++)
                tblStatContent.add(lbStatValues[r][c]).width(350).height(110).pad(3);
            tblStatContent.row();
        }

        tblStatContent.setDebug(false);
    }

    /**
     * Every button handler calls this first. The null check lets handlers keep working after
     * dispose() has released and cleared the sound.
     */
    private void clickButtonSound()
    {
        if (sndClickButton != null)
            sndClickButton.play();
    }

    /**
     * Builds the rules panel: a scrolling list of checkboxes under six section labels, each box
     * set from its game.ctc field. Toggling a box writes nothing. OK is the panel's only button;
     * it copies every box back, saves, and closes the panel. A new rule therefore needs its box
     * created, laid out, and copied in the OK handler.
     */
    private void createContracts()
    {
        tableContracts = GameUI.createTable("shadow", .9f, skin);

        // Content table inside the scroll pane. Rows go into this table, and the pane itself is
        // what goes into tableContracts.
        final Table tableScroll = new Table();
        final ScrollPane scrollPane = new ScrollPane(tableScroll, skinFile);
        scrollPane.setFadeScrollBars(true);

        final Label lbRestrictions = GameUI.createLabel("lbRestrictions", skinFile);
        final Label lbPenalties = GameUI.createLabel("lbPenalties", skinFile);
        final Label lbReshuffle = GameUI.createLabel("lbReshuffle", skinFile);
        final Label lbDistribution = GameUI.createLabel("lbDistribution", skinFile);
        final Label lbHiddenGoldenGame = GameUI.createLabel("lbHiddenGoldenGame", skinFile);
        final Label lbTrumps = GameUI.createLabel("lbTrumps", skinFile);

        //region Restrictions...
        chbRoundPointsOnYourOwnGame = GameUI.createCheckBox("chbRoundPointsOnYourOwnGame", skinFile);
        // Each box in these regions is built the same way: create it from its translation key,
        // assert that it exists, then set it from the game.ctc field of the same name.
        assert chbRoundPointsOnYourOwnGame != null;
        chbRoundPointsOnYourOwnGame.setChecked(game.ctc.roundPointsOnYourOwnGame);

        chbThrowFromCaskIfOtherPlayerGetOnIt = GameUI.createCheckBox("chbThrowFromCaskIfOtherPlayerGetOnIt", skinFile);
        assert chbThrowFromCaskIfOtherPlayerGetOnIt != null;
        chbThrowFromCaskIfOtherPlayerGetOnIt.setChecked(game.ctc.throwFromCaskIfOtherPlayerGetOnIt);

        chbPlayersCannotGetOnTheCaskSimultaneously = GameUI.createCheckBox("chbPlayersCannotGetOnTheCaskSimultaneously",
                skinFile);
        assert chbPlayersCannotGetOnTheCaskSimultaneously != null;
        chbPlayersCannotGetOnTheCaskSimultaneously.setChecked(game.ctc.playersCannotGetOnTheCaskSimultaneously);

        chbPlayersShouldTakeMoreThan1000ToWin = GameUI.createCheckBox("chbPlayersShouldTakeMoreThan1000ToWin",
                skinFile);
        assert chbPlayersShouldTakeMoreThan1000ToWin != null;
        chbPlayersShouldTakeMoreThan1000ToWin.setChecked(game.ctc.playersShouldTakeMoreThan1000ToWin);

        chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask = GameUI.createCheckBox("chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask",
                skinFile);
        assert chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask != null;
        chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask.setChecked(game.ctc.playerTakeHiddenCardsOnTurnIfSeatOnCask);
        //endregion

        //region Penalty...
        chbMaxPenaltyConsider = GameUI.createCheckBox("chbMaxPenaltyConsider", skinFile);
        assert chbMaxPenaltyConsider != null;
        chbMaxPenaltyConsider.setChecked(game.ctc.maxPenaltyConsider);

        chbPenaltyFor3BoltsInRow = GameUI.createCheckBox("chbPenaltyFor3BoltsInRow", skinFile);
        assert chbPenaltyFor3BoltsInRow != null;
        chbPenaltyFor3BoltsInRow.setChecked(game.ctc.penaltyFor3BoltsInRow);

        chbPenaltyFor3BoltsInGame = GameUI.createCheckBox("chbPenaltyFor3BoltsInGame", skinFile);
        assert chbPenaltyFor3BoltsInGame != null;
        chbPenaltyFor3BoltsInGame.setChecked(game.ctc.penaltyFor3BoltsInGame);

        chbBoltOnYourOwnGameWillBeAvoided = GameUI.createCheckBox("chbBoltOnYourOwnGameWillBeAvoided", skinFile);
        assert chbBoltOnYourOwnGameWillBeAvoided != null;
        chbBoltOnYourOwnGameWillBeAvoided.setChecked(game.ctc.boltOnYourOwnGameWillBeAvoided);

        chbBoltOnCaskWillBeAvoided = GameUI.createCheckBox("chbBoltOnCaskWillBeAvoided", skinFile);
        assert chbBoltOnCaskWillBeAvoided != null;
        chbBoltOnCaskWillBeAvoided.setChecked(game.ctc.boltOnCaskWillBeAvoided);

        chbBoltEqualsTwoBoltsDuringGoldenDeal = GameUI.createCheckBox("chbBoltEqualsTwoBoltsDuringGoldenDeal",
                skinFile);
        assert chbBoltEqualsTwoBoltsDuringGoldenDeal != null;
        chbBoltEqualsTwoBoltsDuringGoldenDeal.setChecked(game.ctc.boltEqualsTwoBoltsDuringGoldenDeal);

        chbBoltEqualsTwoBoltsDuringDarkDeal = GameUI.createCheckBox("chbBoltEqualsTwoBoltsDuringDarkDeal", skinFile);
        assert chbBoltEqualsTwoBoltsDuringDarkDeal != null;
        chbBoltEqualsTwoBoltsDuringDarkDeal.setChecked(game.ctc.boltEqualsTwoBoltsDuringDarkDeal);

        chbResetToZeroOnReaching555 = GameUI.createCheckBox("chbResetToZeroOnReaching555", skinFile);
        assert chbResetToZeroOnReaching555 != null;
        chbResetToZeroOnReaching555.setChecked(game.ctc.resetToZeroOnReaching555);

        chbResetToZeroOnReachingMinus555 = GameUI.createCheckBox("chbResetToZeroOnReachingMinus555", skinFile);
        assert chbResetToZeroOnReachingMinus555 != null;
        chbResetToZeroOnReachingMinus555.setChecked(game.ctc.resetToZeroOnReachingMinus555);

        chbResetToZeroAfter3Casks = GameUI.createCheckBox("chbResetToZeroAfter3Casks", skinFile);
        assert chbResetToZeroAfter3Casks != null;
        chbResetToZeroAfter3Casks.setChecked(game.ctc.resetToZeroAfter3Casks);
        //endregion

        //region Reshuffle...
        chbReshuffleIf2NinesInTheHiddenCards = GameUI.createCheckBox("chbReshuffleIf2NinesInTheHiddenCards", skinFile);
        assert chbReshuffleIf2NinesInTheHiddenCards != null;
        chbReshuffleIf2NinesInTheHiddenCards.setChecked(game.ctc.reshuffleIf2NinesInTheHiddenCards);

        chbReshuffleIfHiddenCardsIsLessThan5 = GameUI.createCheckBox("chbReshuffleIfHiddenCardsIsLessThan5", skinFile);
        assert chbReshuffleIfHiddenCardsIsLessThan5 != null;
        chbReshuffleIfHiddenCardsIsLessThan5.setChecked(game.ctc.reshuffleIfHiddenCardsIsLessThan5);

        chbReshuffleIf4NinesAfterDeal = GameUI.createCheckBox("chbReshuffleIf4NinesAfterDeal", skinFile);
        assert chbReshuffleIf4NinesAfterDeal != null;
        chbReshuffleIf4NinesAfterDeal.setChecked(game.ctc.reshuffleIf4NinesAfterDeal);

        chbReshuffleIf4NinesOnHand = GameUI.createCheckBox("chbReshuffleIf4NinesOnHand", skinFile);
        assert chbReshuffleIf4NinesOnHand != null;
        chbReshuffleIf4NinesOnHand.setChecked(game.ctc.reshuffleIf4NinesOnHand);

        chbReshuffleIfOnHandsLessThan14 = GameUI.createCheckBox("chbReshuffleIfOnHandsLessThan14", skinFile);
        assert chbReshuffleIfOnHandsLessThan14 != null;
        chbReshuffleIfOnHandsLessThan14.setChecked(game.ctc.reshuffleIfOnHandsLessThan14);
        //endregion

        //region Distribution...
        chbDistributePointsBy60ForOnePlayer = GameUI.createCheckBox("chbDistributePointsBy60ForOnePlayer", skinFile);
        assert chbDistributePointsBy60ForOnePlayer != null;
        chbDistributePointsBy60ForOnePlayer.setChecked(game.ctc.distributePointsBy60ForOnePlayer);

        chbPenaltyOnlyAfter3Distribution = GameUI.createCheckBox("chbPenaltyOnlyAfter3Distribution", skinFile);
        assert chbPenaltyOnlyAfter3Distribution != null;
        chbPenaltyOnlyAfter3Distribution.setChecked(game.ctc.penaltyOnlyAfter3Distribution);

        chbPenaltyEvery3Distribution = GameUI.createCheckBox("chbPenaltyEvery3Distribution", skinFile);
        assert chbPenaltyEvery3Distribution != null;
        chbPenaltyEvery3Distribution.setChecked(game.ctc.penaltyEvery3Distribution);

        chbNoPenaltyEvery3Distribution = GameUI.createCheckBox("chbNoPenaltyEvery3Distribution", skinFile);
        assert chbNoPenaltyEvery3Distribution != null;
        chbNoPenaltyEvery3Distribution.setChecked(game.ctc.noPenaltyEvery3Distribution);

        chbCannotDistributeOnGolden = GameUI.createCheckBox("chbCannotDistributeOnGolden", skinFile);
        assert chbCannotDistributeOnGolden != null;
        chbCannotDistributeOnGolden.setChecked(game.ctc.cannotDistributeOnGolden);

        chbCannotDistributeOnCask = GameUI.createCheckBox("chbCannotDistributeOnCask", skinFile);
        assert chbCannotDistributeOnCask != null;
        chbCannotDistributeOnCask.setChecked(game.ctc.cannotDistributeOnCask);
        //endregion

        //region Golden, Hidden game...
        chbGoldenRing = GameUI.createCheckBox("chbGoldenRing", skinFile);
        assert chbGoldenRing != null;
        chbGoldenRing.setChecked(game.ctc.goldenRing);

        chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain = GameUI.createCheckBox("chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain", skinFile);
        assert chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain != null;
        chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain.setChecked(game.ctc.resetZeroWhenNobodyWinsGoldenDealAndBeginAgain);

        chbYouCanIncreaseOrderDuringGoldenDeal = GameUI.createCheckBox("chbYouCanIncreaseOrderDuringGoldenDeal", skinFile);
        assert chbYouCanIncreaseOrderDuringGoldenDeal != null;
        chbYouCanIncreaseOrderDuringGoldenDeal.setChecked(game.ctc.youCanIncreaseOrderDuringGoldenDeal);

        chbAllowHiddenGame = GameUI.createCheckBox("chbAllowHiddenGame", skinFile);
        assert chbAllowHiddenGame != null;
        chbAllowHiddenGame.setChecked(game.ctc.allowHiddenGame);
        //endregion

        //region Trumps...
        chbBiddingRestrictMarriages = GameUI.createCheckBox("chbBiddingRestrictMarriages", skinFile);
        assert chbBiddingRestrictMarriages != null;
        chbBiddingRestrictMarriages.setChecked(game.ctc.biddingRestrictMarriages);

        chbBiddingOver120WithoutMarriage = GameUI.createCheckBox("chbBiddingOver120WithoutMarriage", skinFile);
        assert chbBiddingOver120WithoutMarriage != null;
        chbBiddingOver120WithoutMarriage.setChecked(game.ctc.biddingOver120WithoutMarriage);

        chbAceMarriage = GameUI.createCheckBox("chbAceMarriage", skinFile);
        assert chbAceMarriage != null;
        chbAceMarriage.setChecked(game.ctc.aceMarriage);

        chbYouCanSetTrumpsFromTheFirstMove = GameUI.createCheckBox("chbYouCanSetTrumpsFromTheFirstMove", skinFile);
        assert chbYouCanSetTrumpsFromTheFirstMove != null;
        chbYouCanSetTrumpsFromTheFirstMove.setChecked(game.ctc.youCanSetTrumpsFromTheFirstMove);

        chbYouCannotPlayForeignTrumps = GameUI.createCheckBox("chbYouCannotPlayForeignTrumps", skinFile);
        assert chbYouCannotPlayForeignTrumps != null;
        chbYouCannotPlayForeignTrumps.setChecked(game.ctc.youCannotPlayForeignTrumps);

        chbAddMarriageCostInHiddenCards = GameUI.createCheckBox("chbAddMarriageCostInHiddenCards", skinFile);
        assert chbAddMarriageCostInHiddenCards != null;
        chbAddMarriageCostInHiddenCards.setChecked(game.ctc.addMarriageCostInHiddenCards);
        //endregion

        final ButtonGroup bgPenalty = new ButtonGroup<>(chbPenaltyOnlyAfter3Distribution,
                chbPenaltyEvery3Distribution, chbNoPenaltyEvery3Distribution);
        // At most one of the three penalty-after-distribution boxes can be checked. With a minimum
        // of 0, the user may also clear all three, so game.ctc can end up with all three false.
        bgPenalty.setMaxCheckCount(1);
        bgPenalty.setMinCheckCount(0);
        final ButtonGroup bgBiddingRestrictMarriages = new ButtonGroup<>(chbBiddingRestrictMarriages,
                chbBiddingOver120WithoutMarriage);
        // The same rule applies to the two bidding restrictions: zero or one may be checked, never
        // both at once.
        bgBiddingRestrictMarriages.setMaxCheckCount(1);
        bgBiddingRestrictMarriages.setMinCheckCount(0);

        final TextButton btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        assert btnOK != null;
        // Copies every checkbox into game.ctc, persists the result with saveContracts, then hides
        // the panel over the main table. If a box is added above but not here, the user can edit
        // it but the change is never stored.
        btnOK.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();

                //region Restrictions...
                game.ctc.roundPointsOnYourOwnGame = chbRoundPointsOnYourOwnGame.isChecked();
                game.ctc.throwFromCaskIfOtherPlayerGetOnIt = chbThrowFromCaskIfOtherPlayerGetOnIt.isChecked();
                game.ctc.playersCannotGetOnTheCaskSimultaneously = chbPlayersCannotGetOnTheCaskSimultaneously.isChecked();
                game.ctc.playersShouldTakeMoreThan1000ToWin = chbPlayersShouldTakeMoreThan1000ToWin.isChecked();
                game.ctc.playerTakeHiddenCardsOnTurnIfSeatOnCask = chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask.isChecked();
                //endregion

                //region Penalty...
                game.ctc.maxPenaltyConsider = chbMaxPenaltyConsider.isChecked();
                game.ctc.penaltyFor3BoltsInRow = chbPenaltyFor3BoltsInRow.isChecked();
                game.ctc.penaltyFor3BoltsInGame = chbPenaltyFor3BoltsInGame.isChecked();
                game.ctc.boltOnYourOwnGameWillBeAvoided = chbBoltOnYourOwnGameWillBeAvoided.isChecked();
                game.ctc.boltOnCaskWillBeAvoided = chbBoltOnCaskWillBeAvoided.isChecked();
                game.ctc.boltEqualsTwoBoltsDuringGoldenDeal = chbBoltEqualsTwoBoltsDuringGoldenDeal.isChecked();
                game.ctc.boltEqualsTwoBoltsDuringDarkDeal = chbBoltEqualsTwoBoltsDuringDarkDeal.isChecked();
                game.ctc.resetToZeroOnReaching555 = chbResetToZeroOnReaching555.isChecked();
                game.ctc.resetToZeroOnReachingMinus555 = chbResetToZeroOnReachingMinus555.isChecked();
                game.ctc.resetToZeroAfter3Casks = chbResetToZeroAfter3Casks.isChecked();
                //endregion

                //region Reshuffle...
                game.ctc.reshuffleIf2NinesInTheHiddenCards = chbReshuffleIf2NinesInTheHiddenCards.isChecked();
                game.ctc.reshuffleIfHiddenCardsIsLessThan5 = chbReshuffleIfHiddenCardsIsLessThan5.isChecked();
                game.ctc.reshuffleIf4NinesAfterDeal = chbReshuffleIf4NinesAfterDeal.isChecked();
                game.ctc.reshuffleIf4NinesOnHand = chbReshuffleIf4NinesOnHand.isChecked();
                game.ctc.reshuffleIfOnHandsLessThan14 = chbReshuffleIfOnHandsLessThan14.isChecked();
                //endregion

                //region Distribution...
                game.ctc.distributePointsBy60ForOnePlayer = chbDistributePointsBy60ForOnePlayer.isChecked();
                game.ctc.penaltyOnlyAfter3Distribution = chbPenaltyOnlyAfter3Distribution.isChecked();
                game.ctc.penaltyEvery3Distribution = chbPenaltyEvery3Distribution.isChecked();
                game.ctc.noPenaltyEvery3Distribution = chbNoPenaltyEvery3Distribution.isChecked();
                game.ctc.cannotDistributeOnGolden = chbCannotDistributeOnGolden.isChecked();
                game.ctc.cannotDistributeOnCask = chbCannotDistributeOnCask.isChecked();
                //endregion

                //region Golden, Hidden game...
                game.ctc.goldenRing = chbGoldenRing.isChecked();
                game.ctc.resetZeroWhenNobodyWinsGoldenDealAndBeginAgain = chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain.isChecked();
                game.ctc.youCanIncreaseOrderDuringGoldenDeal = chbYouCanIncreaseOrderDuringGoldenDeal.isChecked();
                game.ctc.allowHiddenGame = chbAllowHiddenGame.isChecked();
                //endregion

                //region Trumps...
                game.ctc.biddingRestrictMarriages = chbBiddingRestrictMarriages.isChecked();
                game.ctc.biddingOver120WithoutMarriage = chbBiddingOver120WithoutMarriage.isChecked();
                game.ctc.aceMarriage = chbAceMarriage.isChecked();
                game.ctc.youCanSetTrumpsFromTheFirstMove = chbYouCanSetTrumpsFromTheFirstMove.isChecked();
                game.ctc.youCannotPlayForeignTrumps = chbYouCannotPlayForeignTrumps.isChecked();
                game.ctc.addMarriageCostInHiddenCards = chbAddMarriageCostInHiddenCards.isChecked();
                //endregion

                game.ctc.saveContracts();
                MyUI.showActor(false, tableContracts, uiTable);
            }
        });

        // The layout order below is the on-screen order and differs slightly from the creation
        // order. For example, the less-than-14-on-hands box is listed before the two four-nines
        // boxes.
        tableScroll.add(lbRestrictions).align(Align.center).pad(20);
        tableScroll.row();

        tableScroll.add(chbRoundPointsOnYourOwnGame).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbThrowFromCaskIfOtherPlayerGetOnIt).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbPlayersCannotGetOnTheCaskSimultaneously).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbPlayersShouldTakeMoreThan1000ToWin).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask).pad(10).align(Align.left);
        tableScroll.row();

        tableScroll.add(lbPenalties).align(Align.center).pad(20);
        tableScroll.row();

        tableScroll.add(chbMaxPenaltyConsider).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbPenaltyFor3BoltsInRow).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbPenaltyFor3BoltsInGame).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbBoltOnYourOwnGameWillBeAvoided).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbBoltOnCaskWillBeAvoided).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbBoltEqualsTwoBoltsDuringGoldenDeal).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbBoltEqualsTwoBoltsDuringDarkDeal).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbResetToZeroOnReaching555).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbResetToZeroOnReachingMinus555).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbResetToZeroAfter3Casks).pad(10).align(Align.left);
        tableScroll.row();

        tableScroll.add(lbReshuffle).align(Align.center).pad(20);
        tableScroll.row();

        tableScroll.add(chbReshuffleIf2NinesInTheHiddenCards).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbReshuffleIfHiddenCardsIsLessThan5).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbReshuffleIfOnHandsLessThan14).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbReshuffleIf4NinesAfterDeal).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbReshuffleIf4NinesOnHand).pad(10).align(Align.left);
        tableScroll.row();

        tableScroll.add(lbDistribution).align(Align.center).pad(20);
        tableScroll.row();

        tableScroll.add(chbDistributePointsBy60ForOnePlayer).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbPenaltyOnlyAfter3Distribution).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbPenaltyEvery3Distribution).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbNoPenaltyEvery3Distribution).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbCannotDistributeOnGolden).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbCannotDistributeOnCask).pad(10).align(Align.left);
        tableScroll.row();

        tableScroll.add(lbHiddenGoldenGame).align(Align.center).pad(20);
        tableScroll.row();

        tableScroll.add(chbGoldenRing).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbYouCanIncreaseOrderDuringGoldenDeal).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbAllowHiddenGame).pad(10).align(Align.left);
        tableScroll.row();

        tableScroll.add(lbTrumps).align(Align.center).pad(20);
        tableScroll.row();

        tableScroll.add(chbBiddingRestrictMarriages).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbBiddingOver120WithoutMarriage).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbAceMarriage).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbYouCanSetTrumpsFromTheFirstMove).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbYouCannotPlayForeignTrumps).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbAddMarriageCostInHiddenCards).pad(10).align(Align.left);

        // Left-aligns the checkbox column inside the scroll pane.
        tableScroll.align(Align.left);

        // The pane's width is fixed at 85% of the design width PlayCards.SCREEN_WIDTH. OK sits
        // under the pane, right-aligned.
        tableContracts.add(scrollPane).width(PlayCards.SCREEN_WIDTH * 0.85f).padTop(10).align(Align.left);
        tableContracts.row();
        tableContracts.add(btnOK).padTop(40).padBottom(40).align(Align.right);

        MyUI.setTableParams(tableContracts, false, false);

        // Added to the stage when the menu is built. btnContracts brings it up later through
        // MyUI.showActor.
        uiStage.addActor(tableContracts);
    }

    /**
     * Builds the help panel. The translated help text is split on newline characters, and each
     * line becomes its own left-aligned label in a scroll pane, all scaled by the one factor
     * GameUI.getScale returns. The title gets the game version appended when one is known. The
     * back button returns to the main table.
     */
    private void createHelp()
    {
        final Table tableScroll = new Table();

        tableHelp = GameUI.createTable("shadow", .9f, skin);

        final ScrollPane scrollPane = new ScrollPane(tableScroll, skinFile);
        scrollPane.setFadeScrollBars(true);

        final Label lbHelpTitle = GameUI.createLabel("lbHelpTitle", skinFile);
        assert lbHelpTitle != null;
        // Appends a space and the version only when getVersion() is non-null; otherwise the
        // translated title is shown unchanged.
        if (game.getVersion() != null)
        {
            lbHelpTitle.setText(lbHelpTitle.getText() + " " + game.getVersion());
        }

        final ImageButton btnBack = new ImageButton(skinFile, "back");
        assert btnBack != null;
        btnBack.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(false, tableHelp, uiTable);
            }
        });

        final String text = GameUI.getTranslate("lbHelp");
        final float scale = GameUI.getScale("lbHelp");
        // Splits on the newline character. A text without newlines gives one label, and a trailing
        // newline adds no empty label, because String.split drops trailing empty strings.
        final String[] lines = text.split("\\n");

        debug.write("createHelp(), lines.length:%s", lines.length);

        for (String line : lines)
        {
            Label lbLine = new Label(line, skinFile);
            // One label per line keeps every line left-aligned in its own row. The font scale is
            // applied to each label separately.
            lbLine.setFontScale(scale);

            tableScroll.add(lbLine).align(Align.left);
            tableScroll.row();
        }

        tableHelp.add(lbHelpTitle).pad(10).align(Align.center);
        tableHelp.row();
        tableHelp.add(scrollPane).width(PlayCards.SCREEN_WIDTH * .95f).align(Align.left);
        tableHelp.row();
        tableHelp.add(btnBack).pad(10).padBottom(50).align(Align.center);

        MyUI.setTableParams(tableHelp, false, false);

        uiStage.addActor(tableHelp);
    }

    /**
     * Builds the root menu: a background for the selected table design, a logo stacked from two
     * images, and a two-column grid of eight buttons. Most buttons only raise an overlay panel.
     * Continue, Language and Quit dispose this screen before leaving it.
     */
    private void createMain()
    {
        // The background depends on game.stg.tablesIndex when the menu is built. That is why the
        // settings OK handler rebuilds the menu when this index changes.
        uiTable = GameUI.createTableBackground("tables/" + Settings.TABLES[game.stg.tablesIndex], skin);
        assert uiTable != null;
        uiTable.setFillParent(true);

        // Both logo images are looked up for the current language. The Stack draws img2 over img1,
        // and only img2 is tinted.
        final Image img1 = MyUI.createImage(game.getLanguage(), "thousand1.png", skin);
        final Image img2 = MyUI.createImage(game.getLanguage(), "thousand2.png", skin);
        // Tints with the skin's title_color only when the second image was found.
        if (img2 != null)
            img2.setColor(skinFile.getColor("title_color"));
        final Stack sLogo = new Stack();
        sLogo.add(img1);
        sLogo.add(img2);

        final TextButton btnSingleGame = GameUI.createTextButton("btnSingleGame", skinFile);
        assert btnSingleGame != null;
        btnSingleGame.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(true, tableSingle, uiTable);
            }
        });

        btnContinueGame = GameUI.createTextButton("btnContinue", skinFile);
        assert btnContinueGame != null;
        // Disposes this screen first, then opens PlayCards in CONTINUE mode with null levels and
        // names.
        btnContinueGame.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                dispose();
                game.setScreen(new PlayCards(game, GameType.CONTINUE, null, null));
            }
        });

        final TextButton btnLanguage = GameUI.createTextButton("btnLanguage", skinFile);
        assert btnLanguage != null;
        // Disposes this screen, flips the language flag, lets game.stg apply it, then asks game to
        // build and show a new main menu, so every translated text is created again.
        btnLanguage.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                dispose();
                game.stg.isEnglish = !game.stg.isEnglish;
                game.stg.changeLanguage();
                game.recreateMainMenu();
                game.showMainMenu();
            }
        });

        final TextButton btnHelp = GameUI.createTextButton("btnHelp", skinFile);
        assert btnHelp != null;
        btnHelp.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(true, tableHelp, uiTable);
            }
        });

        final TextButton btnSettings = GameUI.createTextButton("btnSettings", skinFile);
        assert btnSettings != null;
        btnSettings.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();

                // Records the look indexes before any picker changes them; the OK handler of the
                // settings panel compares against these.
                oldTableIndex = game.stg.tablesIndex;
                oldSkinIndex = game.stg.skinsIndex;
                oldFontColorIndex = game.stg.fontColorsIndex;

                // Logs the font-color grid's selected position for debugging; it has no effect on
                // layout.
                debug.write("btnSettings clicked, mtxFontColors.getImgSelectVector():%s,%s",
                        mtxFontColors.getSelectPosition().x, mtxFontColors.getSelectPosition().y);

                MyUI.showActor(true, tableSettings, uiTable);

                // Each picker scrolls to its current selection when the panel opens. The settings
                // OK handler scrolls them back to the beginning on close.
                mtxTables.scrollToSelected();
                mtxSkins.scrollToSelected();
                mtxFontColors.scrollToSelected();
            }
        });

        final TextButton btnContracts = GameUI.createTextButton("btnContracts", skinFile);
        assert btnContracts != null;
        btnContracts.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(true, tableContracts, uiTable);
            }
        });

        final ImageButton btnDots = new ImageButton(skinFile, "dots");
        assert btnDots != null;
        btnDots.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(true, tableMore, uiTable);
            }
        });

        final TextButton btnQuit = GameUI.createTextButton("btnQuit", skinFile);
        assert btnQuit != null;
        // Releases this screen first, asks libGDX to exit, and also calls quitApp on platforms
        // that supply andrImpl.
        btnQuit.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                dispose();
                Gdx.app.exit();
                if (game.andrImpl != null)
                    game.andrImpl.quitApp();
            }
        });

        // Two-column grid, row by row: Single/Continue, Language/Help, Settings/Rules, More/Quit.
        final Table tblButton = new Table();
        tblButton.add(btnSingleGame).pad(10);
        tblButton.add(btnContinueGame).pad(10);
        tblButton.row();
        tblButton.add(btnLanguage).pad(10);
        tblButton.add(btnHelp).pad(10);
        tblButton.row();
        tblButton.add(btnSettings).pad(10);
        tblButton.add(btnContracts).pad(10);
        tblButton.row();
        tblButton.add(btnDots).pad(10);
        tblButton.add(btnQuit).pad(10);

        // Logo on the left and button grid on the right, in one row of uiTable.
        uiTable.add(sLogo).align(Align.left).padBottom(10);
        uiTable.add(tblButton).pad(10);

        MyUI.setTableParams(uiTable, true, false);

        uiStage.addActor(uiTable);
    }

    /**
     * Builds the "more" panel with rate-the-app and statistics areas side by side, then links to
     * two other games. Each link opens a URI from game.stg through Gdx.net.openURI. The statistics
     * button raises tableStat over this panel, and back returns to the main table.
     */
    private void createMore()
    {
        tableMore = GameUI.createTable("shadow", .9f, skin);

        final Label lbRateApp = GameUI.createLabel("lbRateApp", skinFile);
        final Label lbStat = GameUI.createLabel("lbStat", skinFile);

        final TextButton btnStat = GameUI.createTextButton("btnStat", skinFile);
        assert btnStat != null;
        btnStat.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(true, tableStat, tableMore);
            }
        });

        final TextButton btnRateApp = GameUI.createTextButton("btnRateApp", skinFile);
        assert btnRateApp != null;

        btnRateApp.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                Gdx.net.openURI(game.stg.getUriApp());
            }
        });

        final TextButton btnSendDebugEmail = GameUI.createTextButton("btnSendDebugEmail", skinFile);
        assert btnSendDebugEmail != null;
        // Writes the local and external storage paths to the debug log, then passes the debug
        // log's file name to andrImpl when it exists. Without andrImpl, the click only writes to
        // the log.
        btnSendDebugEmail.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                debug.write("btnSendDebugEmail -> click, getLocalStoragePath:%s", Gdx.files.getLocalStoragePath());
                debug.write("btnSendDebugEmail -> click, getExternalStoragePath:%s", Gdx.files.getExternalStoragePath());
                if (game.andrImpl != null)
                    game.andrImpl.sendDebugEmail(debug.getFilename());
            }
        });

        final Label lbAd = GameUI.createLabel("lbAd", skinFile);

        final ImageTextButton btnAdSolitaires = GameUI.createImageTextButton("btn_game_solitaires",
                skin, skinFile, "blank", "game_solitaires.png", 10, true);

        assert btnAdSolitaires != null;

        final ImageTextButton btnAdDurak = GameUI.createImageTextButton("btn_game_durak",
                skin, skinFile, "blank", "game_durak.png", 10, true);

        assert btnAdDurak != null;

        // The Solitaires and Durak buttons differ only in which game.stg URI getter they open.
        btnAdSolitaires.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                Gdx.net.openURI(game.stg.getUriSolitaires());
            }
        });

        btnAdDurak.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                Gdx.net.openURI(game.stg.getUriDurak());
            }
        });

        final ImageButton btnBack = new ImageButton(skinFile, "back");
        assert btnBack != null;
        btnBack.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(false, tableMore, uiTable);
            }
        });

        final Table tableAnotherApp = new Table();
        final Table tableStatApp = new Table();

        final Table tableAd = new Table();

        tableAnotherApp.add(lbRateApp).pad(10).align(Align.center);
        tableAnotherApp.row();
        tableAnotherApp.add(btnRateApp).pad(10).align(Align.center);

        tableStatApp.add(lbStat).pad(10).align(Align.center);
        tableStatApp.row();
        tableStatApp.add(btnStat).pad(10).align(Align.center);

        tableAd.add(lbAd).colspan(2).pad(10).align(Align.center);
        tableAd.row();
        tableAd.add(btnAdDurak).pad(10).align(Align.center);
        tableAd.add(btnAdSolitaires).pad(10).align(Align.center);
        tableAd.row();

        // The top row holds two cells of 350 units each. The ad table and the back button below
        // span both columns.
        tableMore.add(tableAnotherApp).size(350).align(Align.left).pad(50);
        tableMore.add(tableStatApp).size(350).align(Align.right).pad(50);
        tableMore.row();
        tableMore.add(tableAd).colspan(2).align(Align.center).pad(20);
        tableMore.row();
        tableMore.add(btnBack).colspan(2).align(Align.center).pad(10).padTop(20);

        MyUI.setTableParams(tableMore, false, false);

        uiStage.addActor(tableMore);
    }

    /**
     * Builds the options panel: nine checkboxes in a scroll pane plus the animation-speed slider,
     * all set from game.stg. Its OK button only returns to the settings panel. The settings OK
     * handler copies these values into game.stg and saves them, so they take effect only after
     * that second OK.
     */
    private void createParams()
    {
        tableParams = GameUI.createTable("shadow", .9f, skin);

        final Table tableScroll = new Table();
        final ScrollPane scrollPane = new ScrollPane(tableScroll, skinFile);
        scrollPane.setFadeScrollBars(true);

        //region CheckBoxes...
        chbSound = GameUI.createCheckBox("chbSound", skinFile);
        assert chbSound != null;
        chbSound.setChecked(game.stg.isSound);

        chbUnavailCards = GameUI.createCheckBox("chbUnavailCards", skinFile);
        assert chbUnavailCards != null;
        chbUnavailCards.setChecked(game.stg.isUnavailCards);

        chbUnavailCardsComputer = GameUI.createCheckBox("chbUnavailCardsComputer", skinFile);
        assert chbUnavailCardsComputer != null;
        chbUnavailCardsComputer.setChecked(game.stg.isUnavailCardsComputer);

        chbVisibleCompsCards = GameUI.createCheckBox("chbVisibleCompsCards", skinFile);
        assert chbVisibleCompsCards != null;
        chbVisibleCompsCards.setChecked(game.stg.isVisibleCompsCards);

        chbAutoEndMove = GameUI.createCheckBox("chbAutoEndMove", skinFile);
        assert chbAutoEndMove != null;
        chbAutoEndMove.setChecked(game.stg.isAutoEndMove);

        chbVisibleFinishActionBtn = GameUI.createCheckBox("chbVisibleFinishActionBtn", skinFile);
        assert chbVisibleFinishActionBtn != null;
        chbVisibleFinishActionBtn.setChecked(game.stg.isVisibleFinishActionBtn);

        chbInterfaceButtonsLeft = GameUI.createCheckBox("chbInterfaceButtonsLeft", skinFile);
        assert chbInterfaceButtonsLeft != null;
        chbInterfaceButtonsLeft.setChecked(game.stg.isInterfaceButtonsLeft);

        chbInterfaceButtonsLeftMargin = GameUI.createCheckBox("chbInterfaceButtonsLeftMargin", skinFile);
        assert chbInterfaceButtonsLeftMargin != null;
        chbInterfaceButtonsLeftMargin.setChecked(game.stg.isInterfaceButtonsLeftMargin);

        chbInterfaceButtonsRight = GameUI.createCheckBox("chbInterfaceButtonsRight", skinFile);
        assert chbInterfaceButtonsRight != null;
        chbInterfaceButtonsRight.setChecked(game.stg.isInterfaceButtonsRight);
        // Exactly one button-layout option is always checked. With max 1 and min 1, checking one
        // clears the other two, and clicking the checked one does not clear it.
        final ButtonGroup bgInterfaceButtons = new ButtonGroup<>(chbInterfaceButtonsLeft,
                chbInterfaceButtonsLeftMargin, chbInterfaceButtonsRight);
        bgInterfaceButtons.setMaxCheckCount(1);
        bgInterfaceButtons.setMinCheckCount(1);
        //endregion

        final Label lbAnimationSpeed = GameUI.createLabel("lbAnimationSpeed", skinFile);

        // Horizontal slider from 2 to 12 in steps of 1. setValue clamps and snaps the stored speed
        // into that range; for example, a stored 15 is shown as 12.
        slAnimationSpeed = new Slider(SLIDER_MIN, SLIDER_MAX, SLIDER_STEP, false, skinFile);
        assert slAnimationSpeed != null;
        slAnimationSpeed.setValue(game.stg.animationSpeed);

        //region OK...
        final TextButton btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        assert btnOK != null;
        // Goes back to tableSettings without copying anything into game.stg.
        btnOK.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(false, tableParams, tableSettings);
            }
        });
        //endregion

        tableScroll.add(chbSound).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbInterfaceButtonsLeft).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbInterfaceButtonsLeftMargin).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbInterfaceButtonsRight).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbUnavailCards).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbUnavailCardsComputer).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbVisibleCompsCards).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbAutoEndMove).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(chbVisibleFinishActionBtn).pad(10).align(Align.left);

        tableScroll.align(Align.left);

        tableParams.add(scrollPane).width(PlayCards.SCREEN_WIDTH * 0.85f).padTop(10).align(Align.left);
        tableParams.row();
        tableParams.add(lbAnimationSpeed).padTop(20).align(Align.left);
        tableParams.row();
        // fillX stretches the slider across the column, whose width comes from the 85% scroll pane
        // above.
        tableParams.add(slAnimationSpeed).fillX().padTop(10).padBottom(20).align(Align.left);
        tableParams.row();
        tableParams.add(btnOK).padTop(40).padBottom(40).align(Align.right);

        MyUI.setTableParams(tableParams, false, false);

        uiStage.addActor(tableParams);
    }

    /**
     * Builds the rating prompt that showRateApp may raise. The label is created from the key
     * returned by game.stg.getRateMessage(). The rate button opens the app URI and leaves the
     * panel open.
     */
    private void createRateApp()
    {
        tableRateApp = GameUI.createTable("shadow", .9f, skin);

        final Label lbRateApp = GameUI.createLabel(game.stg.getRateMessage(), skinFile);
        assert lbRateApp != null;

        final CheckBox chbNotShow = GameUI.createCheckBox("chbNotShow", skinFile);
        assert chbNotShow != null;

        final TextButton btnRateApp = GameUI.createTextButton("btnRateApp", skinFile);
        assert btnRateApp != null;
        btnRateApp.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                Gdx.net.openURI(game.stg.getUriApp());
            }
        });

        final ImageButton btnBack = new ImageButton(skinFile, "back");
        assert btnBack != null;
        btnBack.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();

                // The "do not show" box is read only here, when the panel is closed with back.
                // That is when game.stg is told to stop showing the prompt.
                if (chbNotShow.isChecked())
                    game.stg.notShowRateApp();

                MyUI.showActor(false, tableRateApp, uiTable);
            }
        });

        tableRateApp.add(lbRateApp).pad(20).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(chbNotShow).pad(20).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(btnRateApp).pad(20).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(btnBack).pad(20).padTop(30).align(Align.right);

        MyUI.setTableParams(tableRateApp, false, false);

        uiStage.addActor(tableRateApp);
    }

    /**
     * Builds the confirmation panel for clearing statistics, opened from tableStat. Both buttons
     * return to tableStat.
     */
    private void createResetStat()
    {
        tableResetStat = GameUI.createTable("shadow", .9f, skin);

        final Label lbResetStat = GameUI.createLabel("lbResetStat", skinFile);
        assert lbResetStat != null;

        final TextButton btnResetStat = GameUI.createTextButton("btnResetStat", skinFile, "small");
        assert btnResetStat != null;
        btnResetStat.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                // Resets the stored statistics, then clears and rebuilds the grid so the new
                // values and the current names appear. clearChildren is needed because
                // addStatHeaderTbl only appends.
                game.stat.resetStat();
                tblStatContent.clearChildren();
                addStatHeaderTbl();
                MyUI.showActor(false, tableResetStat, tableStat);
            }
        });

        final ImageButton btnBack = new ImageButton(skinFile, "back");
        assert btnBack != null;
        btnBack.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(false, tableResetStat, tableStat);
            }
        });

        tableResetStat.add(lbResetStat).colspan(2).align(Align.center).pad(50);
        tableResetStat.row();
        tableResetStat.add(btnBack).pad(10).padTop(30).align(Align.left);
        tableResetStat.add(btnResetStat).pad(10).padTop(30).align(Align.right);

        MyUI.setTableParams(tableResetStat, false, false);

        uiStage.addActor(tableResetStat);
    }

    /**
     * Builds the panel that offers to resume the auto-saved game. showSavedAuto raises it during
     * create() only when both the auto-saved game and its history exist.
     */
    private void createSavedAuto()
    {
        tableSavedAuto = GameUI.createTable("shadow", .9f, skin);

        final Label lbLoadAuto = GameUI.createLabel("lbLoadAuto", skinFile);
        assert lbLoadAuto != null;

        final TextButton btnLoadAuto = GameUI.createTextButton("btnLoadAuto", skinFile);
        assert btnLoadAuto != null;
        btnLoadAuto.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                dispose();
                // Disposes this screen first, then opens PlayCards in CONTINUE_AUTO mode with null
                // levels and names.
                game.setScreen(new PlayCards(game, GameType.CONTINUE_AUTO, null, null));
            }
        });

        final ImageButton btnBack = new ImageButton(skinFile, "back");
        assert btnBack != null;
        btnBack.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                // Back passes uiTable and tableRateApp to MyUI.showActor, the same pair
                // showSavedAuto passed when raising the panel.
                MyUI.showActor(false, tableSavedAuto, uiTable, tableRateApp);
            }
        });

        tableSavedAuto.add(lbLoadAuto).pad(20).align(Align.center);
        tableSavedAuto.row();
        tableSavedAuto.add(btnLoadAuto).pad(20).align(Align.center);
        tableSavedAuto.row();
        tableSavedAuto.add(btnBack).pad(20).padTop(30).align(Align.right);

        MyUI.setTableParams(tableSavedAuto, false, false);

        uiStage.addActor(tableSavedAuto);
    }

    /**
     * Builds two scrolling pickers: card faces with one button per Settings.CARDS entry, and card
     * backs with one per Settings.SHIRTS entry. setMatrixDrawable gives each button its picture. A
     * click writes the index straight into game.stg; the settings OK handler saves it later.
     */
    private void createSelectCards()
    {
        // Runs on every pick and reads the index back from mtxCards. The lambda refers to the
        // field, so it sees the grid assigned on the next line.
        final Runnable rnbSelectCards = () ->
        {
            clickButtonSound();
            game.stg.cardsIndex = mtxCards.getSelectedIndex();
        };

        mtxCards = new MatrixButtons(skinFile, "select_card", "blank",
                Settings.CARDS.length, 1, -1, 5, rnbSelectCards);
        assert mtxCards != null;
        // foreach runs the lambda for the grid's buttons, and setMatrixDrawable reads the grid's
        // current button and index on each pass.
        mtxCards.foreach(() -> setMatrixDrawable(mtxCards, TypeDrawable.CARDS));

        final Runnable rnbSelectShirts = () ->
        {
            clickButtonSound();
            game.stg.shirtsIndex = mtxShirts.getSelectedIndex();
        };

        mtxShirts = new MatrixButtons(skinFile, "select_card", "blank",
                Settings.SHIRTS.length, 1, -1, 5, rnbSelectShirts);
        assert mtxShirts != null;
        mtxShirts.foreach(() -> setMatrixDrawable(mtxShirts, TypeDrawable.SHIRTS));

        // The initial selection comes from game.stg and is set once the grids and their images
        // exist.
        mtxCards.setSelectedIndex(game.stg.cardsIndex);
        mtxShirts.setSelectedIndex(game.stg.shirtsIndex);

        mtxCards.getScrollPane().setFadeScrollBars(true);
        mtxShirts.getScrollPane().setFadeScrollBars(true);

        //region OK...
        final TextButton btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        assert btnOK != null;
        btnOK.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                // Scrolls back to the start on close. btnCards scrolls to the selection again the
                // next time the panel opens.
                mtxCards.scrollToBegin();
                mtxShirts.scrollToBegin();
                MyUI.showActor(false, tableSelectCards, tableSettings);
            }
        });
        //endregion

        tableSelectCards = GameUI.createTable("shadow", .9f, skin);
        // Each picker may take at most 87% of the design width; wider content scrolls.
        tableSelectCards.add(mtxCards.getScrollPane()).pad(5).maxWidth(PlayCards.SCREEN_WIDTH * 0.87f).align(Align.left);
        tableSelectCards.row();
        tableSelectCards.add(mtxShirts.getScrollPane()).pad(5).maxWidth(PlayCards.SCREEN_WIDTH * 0.87f).align(Align.left);
        tableSelectCards.row();
        tableSelectCards.add(btnOK).pad(5).align(Align.right);

        MyUI.setTableParams(tableSelectCards, false, false);

        uiStage.addActor(tableSelectCards);
    }

    /**
     * Builds the look panel: pickers for table background, skin and font color, a button row for
     * options and cards, and OK. OK is the save point for all of game.stg. It copies the options
     * widgets, saves, updates the click sound, closes, and rebuilds the whole menu if the table,
     * skin or font color changed, because those three are applied only while the menu is built.
     */
    private void createSettings()
    {
        final Runnable rnbSelectTables = () ->
        {
            clickButtonSound();
            game.stg.tablesIndex = mtxTables.getSelectedIndex();
        };

        mtxTables = new MatrixButtons(skinFile, "select_table", "blank",
                Settings.TABLES.length, 1, -1, 5, rnbSelectTables);
        assert mtxTables != null;
        mtxTables.foreach(() -> setMatrixDrawable(mtxTables, TypeDrawable.TABLES));

        final Runnable rnbSelectSkins = () ->
        {
            clickButtonSound();
            game.stg.skinsIndex = mtxSkins.getSelectedIndex();
        };

        mtxSkins = new MatrixButtons(skinFile, "select_table", "blank",
                Settings.SKINS.length, 1, -1, 5, rnbSelectSkins);
        assert mtxSkins != null;
        mtxSkins.foreach(() -> setMatrixDrawable(mtxSkins, TypeDrawable.SKINS));

        final Runnable rnbSelectFontColors = () ->
        {
            clickButtonSound();
            game.stg.fontColorsIndex = mtxFontColors.getSelectedIndex();
        };

        mtxFontColors = new MatrixButtons(skinFile, "select_table", "blank",
                Settings.FONTCOLORS.length, 2, -1, 5, rnbSelectFontColors);
        assert mtxFontColors != null;
        mtxFontColors.foreach(() -> setMatrixDrawable(mtxFontColors, TypeDrawable.FONTCOLORS));

        // Selections come from game.stg after the images are set; the picker callbacks overwrite
        // these values on each click.
        mtxTables.setSelectedIndex(game.stg.tablesIndex);
        mtxSkins.setSelectedIndex(game.stg.skinsIndex);
        mtxFontColors.setSelectedIndex(game.stg.fontColorsIndex);

        mtxTables.getScrollPane().setFadeScrollBars(true);
        mtxSkins.getScrollPane().setFadeScrollBars(true);
        mtxFontColors.getScrollPane().setFadeScrollBars(true);

        final TextButton btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        assert btnOK != null;
        btnOK.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();

                // The options panel only displays these widgets, so their values are copied here,
                // just before saveSettings.
                game.stg.isSound = chbSound.isChecked();
                game.stg.isUnavailCards = chbUnavailCards.isChecked();
                game.stg.isUnavailCardsComputer = chbUnavailCardsComputer.isChecked();
                game.stg.isVisibleCompsCards = chbVisibleCompsCards.isChecked();
                game.stg.isAutoEndMove = chbAutoEndMove.isChecked();
                game.stg.isVisibleFinishActionBtn = chbVisibleFinishActionBtn.isChecked();
                game.stg.isInterfaceButtonsLeft = chbInterfaceButtonsLeft.isChecked();
                game.stg.isInterfaceButtonsLeftMargin = chbInterfaceButtonsLeftMargin.isChecked();
                game.stg.isInterfaceButtonsRight = chbInterfaceButtonsRight.isChecked();
                // The slider's step of 1 keeps its value whole, so the int cast drops only ".0";
                // for example, 7.0f becomes 7.
                game.stg.animationSpeed = (int) slAnimationSpeed.getValue();

                game.stg.saveSettings();

                // Applies the new sound flag to this screen's click sound right away.
                sndClickButton.setSound(game.stg.isSound);

                MyUI.showActor(false, tableSettings, uiTable);

                mtxTables.scrollToBegin();
                mtxSkins.scrollToBegin();
                mtxFontColors.scrollToBegin();

                // Rebuilds only when a look index differs from the snapshot taken when Settings
                // opened. For example, changing the table from 0 to 3 rebuilds; changing only
                // options, cards or card backs does not.
                if (oldTableIndex != game.stg.tablesIndex || oldSkinIndex != game.stg.skinsIndex ||
                        oldFontColorIndex != game.stg.fontColorsIndex)
                    reloadMainMenu();
            }
        });

        final TextButton btnParams = GameUI.createTextButton("btnParams", skinFile, "small");
        assert btnParams != null;
        btnParams.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(true, tableParams, tableSettings);
            }
        });

        final TextButton btnCards = GameUI.createTextButton("btnCards", skinFile, "small");
        assert btnCards != null;
        btnCards.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                mtxShirts.scrollToSelected();
                mtxCards.scrollToSelected();
                MyUI.showActor(true, tableSelectCards, tableSettings);
            }
        });

        // The Options and Cards buttons share the left cell of the last row, and OK takes the
        // right cell.
        final Table tempTable = new Table();
        tempTable.add(btnParams).pad(5).align(Align.left);
        tempTable.add(btnCards).pad(5).align(Align.left);

        final Table buttonsTable = new Table();
        buttonsTable.add(btnOK).pad(5).align(Align.right);

        tableSettings = GameUI.createTable("shadow", .9f, skin);
        tableSettings.add(mtxTables.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH * 0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(mtxSkins.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH * 0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(mtxFontColors.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH * 0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(tempTable).pad(5).align(Align.left);
        tableSettings.add(buttonsTable).pad(5).align(Align.right);

        MyUI.setTableParams(tableSettings, false, false);

        uiStage.addActor(tableSettings);
    }

    /**
     * Builds the new-game panel. It has the player's name field; for each of the three bots a
     * label, a difficulty box and a name field; five level preset buttons; and the
     * three/four-player box. Names are loaded from NAMESCFG once all fields exist. Start saves the
     * names and passes levels and names to PlayCards.
     */
    private void createSingle()
    {
        tableSingle = GameUI.createTable("shadow", .9f, skin);
        assert tableSingle != null;
        tableSingle.setFillParent(true);

        final Table step1Table = new Table();
        final Label lbSingle = GameUI.createLabel("lbTitleSingle", skinFile);

        final Label[] lbBots;

        tfBots = new TextField[MAX_BOTS];
        lbBots = new Label[MAX_BOTS];
        sbLevelBots = new SelectBox[MAX_BOTS];
        final Label lbGamerName = GameUI.createLabel("lbGamerName", skinFile);
        final Label lbGamerPlayer = GameUI.createLabel("sbGamerPlayer", skinFile);
        tfPlayer = GameUI.createTextField("tfGamerName", skinFile);
        assert tfPlayer != null;
        tfPlayer.setMaxLength(NAME_MAX_LENGTH);
        setTextFieldFilter(tfPlayer);
        // The input dialog's title is the translated "enter name" prompt followed by the field's
        // own label text.
        setOnscreenKeyboard(tfPlayer, GameUI.getTranslate("strEnterName") + GameUI.getTranslate("sbGamerPlayer"));

        for (int i = 0; i < MAX_BOTS; i++)
        {
            // Bot labels read the translated computer word followed by 1, 2 or 3;
            // setDefaultGamerNames uses the same text.
            String name = GameUI.getTranslate("sbGamerComputer") + (i + 1);
            lbBots[i] = GameUI.createLabel("sbGamerComputer", skinFile);
            lbBots[i].setText(name);

            // Three entries in this order. Their indexes 0, 1 and 2 serve as GamerLevel ordinals
            // in the level buttons and in startGame.
            sbLevelBots[i] = GameUI.createSelectBox(skinFile, "sbBotEasy", "sbBotHard", "sbBotMaster");
            assert sbLevelBots[i] != null;
            sbLevelBots[i].setMaxListCount(3);

            //noinspection DuplicatedCode
            tfBots[i] = GameUI.createTextField("tfGamerName", skinFile);
            assert tfBots[i] != null;
            tfBots[i].setMaxLength(NAME_MAX_LENGTH);
            setTextFieldFilter(tfBots[i]);
            setOnscreenKeyboard(tfBots[i], GameUI.getTranslate("strEnterName") + name);
        }

        // Called after the loop because it writes into every tfBots entry.
        loadGamerNames();

        chbThousand4 = GameUI.createCheckBox("chbThousand4", skinFile);
        assert chbThousand4 != null;
        chbThousand4.setChecked(true);
        chbThousand4.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                // Hides or shows the whole third bot row. The widgets keep their values, so
                // checking the box again restores them unchanged.
                sbLevelBots[2].setVisible(chbThousand4.isChecked());
                lbBots[2].setVisible(chbThousand4.isChecked());
                tfBots[2].setVisible(chbThousand4.isChecked());
            }
        });

        final TextButton btnEasy = GameUI.createTextButton("btnEasy", skinFile, "small");
        assert btnEasy != null;
        final TextButton btnMedium = GameUI.createTextButton("btnMedium", skinFile, "small");
        assert btnMedium != null;
        final TextButton btnHard = GameUI.createTextButton("btnHard", skinFile, "small");
        assert btnHard != null;
        final TextButton btnHardest = GameUI.createTextButton("btnHardest", skinFile, "small");
        assert btnHardest != null;
        final TextButton btnMaster = GameUI.createTextButton("btnMaster", skinFile, "small");
        assert btnMaster != null;

        // The preset buttons set every bot's box by GamerLevel ordinal. Easy makes all bots EASY;
        // Medium, all EASY with bot 1 HARD; Hard, all HARD; Hardest, all HARD with bot 1 MASTER;
        // Master, all MASTER.
        btnEasy.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                for (int i = 0; i < MAX_BOTS; i++)
                    sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.EASY.ordinal());
            }
        });

        btnMedium.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                for (int i = 0; i < MAX_BOTS; i++)
                    sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.EASY.ordinal());
                // Runs after the loop, so bot 1 ends at HARD while bots 2 and 3 stay EASY.
                sbLevelBots[0].setSelectedIndex(Gamers.GamerLevel.HARD.ordinal());
            }
        });

        btnHard.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                for (int i = 0; i < MAX_BOTS; i++)
                    sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.HARD.ordinal());
            }
        });

        btnHardest.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                for (int i = 0; i < MAX_BOTS; i++)
                    sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.HARD.ordinal());
                // Runs after the loop, so bot 1 ends at MASTER while bots 2 and 3 stay HARD.
                sbLevelBots[0].setSelectedIndex(Gamers.GamerLevel.MASTER.ordinal());
            }
        });

        btnMaster.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                for (int i = 0; i < MAX_BOTS; i++)
                    sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.MASTER.ordinal());
            }
        });

        //noinspection DuplicatedCode
        final TextButton btnStartSingle = GameUI.createTextButton("btnStartSingle", skinFile, "small");
        assert btnStartSingle != null;
        btnStartSingle.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                // Start saves the names and leaves this screen; see startGame.
                startGame();
            }
        });

        //noinspection DuplicatedCode
        final ImageButton btnBack = new ImageButton(skinFile, "back");
        assert btnBack != null;
        btnBack.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(false, tableSingle, uiTable);
            }
        });

        final Table levelTable = new Table();
        levelTable.add(btnEasy).pad(10).align(Align.left);
        levelTable.add(btnMedium).pad(10).align(Align.left);
        levelTable.add(btnHard).pad(10).align(Align.left);
        levelTable.add(btnHardest).pad(10).align(Align.left);
        levelTable.add(btnMaster).pad(10).align(Align.left);

        step1Table.add(lbGamerPlayer).pad(10).align(Align.left);
        // Blank cell so the player row lines up with the bot rows, whose second column holds the
        // level box.
        step1Table.add().pad(10).padRight(30).align(Align.left);
        step1Table.add(lbGamerName).pad(10).align(Align.left);
        step1Table.add(tfPlayer).pad(10).width(600).align(Align.left);
        step1Table.row();

        for (int i = 0; i < MAX_BOTS; i++)
        {
            step1Table.add(lbBots[i]).pad(10).align(Align.left);
            step1Table.add(sbLevelBots[i]).pad(10).padRight(30).align(Align.left);
            // Empty third cell lines up with the name-label column of the player row.
            step1Table.add();
            step1Table.add(tfBots[i]).width(600).pad(10).align(Align.left);
            step1Table.row();
        }

        tableSingle.add(lbSingle).colspan(2).pad(10).padBottom(30).align(Align.center);
        tableSingle.row();
        tableSingle.add(chbThousand4).colspan(2).align(Align.left);
        tableSingle.row();
        tableSingle.add(levelTable).colspan(2).padTop(30).align(Align.center);
        tableSingle.row();
        // The name grid has a fixed width of 1400 units and spans both columns of tableSingle.
        tableSingle.add(step1Table).width(1400).colspan(2).pad(10).padTop(30).align(Align.center);
        tableSingle.row();
        tableSingle.add(btnBack).pad(10).padTop(30).align(Align.left);
        tableSingle.add(btnStartSingle).pad(10).padTop(30).align(Align.right);

        MyUI.setTableParams(tableSingle, false, false);

        uiStage.addActor(tableSingle);
    }

    /**
     * Creates the click sound with the current sound flag. create() calls this before building any
     * panel, so every handler that plays it has a sound to play.
     */
    private void createSounds()
    {
        sndClickButton = new SoundArray(game.stg.isSound, "click_button");

        sndClickButton.setDebug(false);
    }

    /**
     * Builds the statistics panel: a title, the grid from addStatHeaderTbl, a back button to
     * tableMore, and a reset button that opens the confirmation panel.
     */
    private void createStat()
    {
        tableStat = GameUI.createTable("shadow", .9f, skin);

        final Label lbStat = GameUI.createLabel("lbStat", skinFile);
        assert lbStat != null;

        final TextButton btnResetStat = GameUI.createTextButton("btnResetStat", skinFile, "small");
        assert btnResetStat != null;
        btnResetStat.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(true, tableResetStat, tableStat);
            }
        });

        final ImageButton btnBack = new ImageButton(skinFile, "back");
        assert btnBack != null;
        btnBack.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                clickButtonSound();
                MyUI.showActor(false, tableStat, tableMore);
            }
        });

        //region tblStatContent...
        tblStatContent = new Table();
        // Needs the name fields, which is why create() calls createSingle before createStat.
        addStatHeaderTbl();
        //endregion

        tableStat.add(lbStat).colspan(2).align(Align.center).pad(20);
        tableStat.row();
        tableStat.add(tblStatContent).colspan(2).align(Align.right).pad(20);
        tableStat.row();
        tableStat.add(btnBack).pad(20).align(Align.left);
        tableStat.add(btnResetStat).pad(20).align(Align.right);

        MyUI.setTableParams(tableStat, false, false);

        uiStage.addActor(tableStat);
    }

    /**
     * Continue is offered only when both the saved game and its saved history are present.
     */
    private boolean existsSavedGame()
    { return SavedGame.checkSavedGame() && HistoryGame.checkSavedHistory(); }

    /**
     * The auto-save panel needs both the auto-saved game and its auto-saved history.
     */
    private boolean existsSavedGameAuto()
    { return SavedGame.checkSavedGameAuto() && HistoryGame.checkSavedHistoryAuto(); }

    private void loadGamerNames()
    {
        debug.write("loadGamerNames()");
        try
        {
            final FileHandle fileNames = Gdx.files.local(NAMESCFG);
            final String[] names = fileNames.readString().trim().split("\n");

            tfPlayer.setText(names[0].trim());
            for (int i = 1; i < names.length; i++)
                tfBots[i - 1].setText(names[i].trim());
        } catch (Exception e)
        {
            debug.write("loadGamerNames(), Exception:%s", e.toString());
            setDefaultGamerNames();
        }
    }

    /**
     * Asks game to build a fresh menu with the new look and show it, then releases this screen's
     * resources.
     */
    private void reloadMainMenu()
    {
        game.recreateMainMenu();
        game.showMainMenu();
        dispose();
    }

    /**
     * If any of the four names is blank after trimming, all four are reset to defaults before
     * writing. For example, clearing only bot 2 also replaces the player's custom name.
     */
    private void saveGamerNames()
    {
        final FileHandle fileNames = Gdx.files.local(NAMESCFG);

        if (tfPlayer.getText().trim().isEmpty() || tfBots[0].getText().trim().isEmpty() ||
                tfBots[1].getText().trim().isEmpty() || tfBots[2].getText().trim().isEmpty())
            setDefaultGamerNames();

        // Writes four newline-terminated lines and overwrites the file (append false). Bot 3 is
        // written even for a three-player game.
        fileNames.writeString(String.format("%s\n%s\n%s\n%s\n", tfPlayer.getText(),
                tfBots[0].getText(), tfBots[1].getText(), tfBots[2].getText()), false);
    }

    /**
     * Enables or disables Continue from existsSavedGame(); create() calls it once, after the main
     * table exists.
     */
    private void setBtnContinueGameEnabled()
    {
        boolean enable = existsSavedGame();
        debug.write("setBtnContinueGameEnabled(), enable:%s, pathLocal:%s",
                enable, Gdx.files.getLocalStoragePath());
        MyUI.showActorEnabled(enable, btnContinueGame);
    }

    /**
     * Defaults are the translated player word, and the translated computer word plus 1 to 3, the
     * same text as the bot labels.
     */
    private void setDefaultGamerNames()
    {
        debug.write("setDefaultGamerNames()");
        for (int i = 0; i < MAX_BOTS; i++)
        {
            tfBots[i].setText(GameUI.getTranslate("sbGamerComputer") + (i + 1));
        }
        tfPlayer.setText(GameUI.getTranslate("sbGamerPlayer"));
    }

    /**
     * Gives the grid's current button a picture for the current index. For cards, card backs,
     * tables and skins, it loads a preview from cards/, shirts/, tables_mini/ or skins_mini/ named
     * by the matching Settings entry. For font colors, it uses the one shared fontcolor.png tinted
     * with that entry's hex color. The picture becomes imageUp in a new ImageButtonStyle that
     * replaces the button's style.
     */
    private void setMatrixDrawable(final MatrixButtons matrixButtons, final TypeDrawable typeDrawable)
    {
        final int currentIndex = matrixButtons.getCurrentIndexBtn();
        final String path;
        final Image img;

        switch (typeDrawable)
        {
            case CARDS:
                // For an entry X the common file is cards/Xhq.png; if that is absent from internal
                // files, cards/X + language + hq.png is used instead.
                path = "cards/" + Settings.CARDS[currentIndex] + "hq.png";

                // Language-specific deck image when there is no common one
                if (!Gdx.files.internal(path).exists())
                    img = MyUI.createImage("cards/" + Settings.CARDS[currentIndex] + game.getLanguage() + "hq.png", skin);
                else
                    img = MyUI.createImage(path, skin);
                break;
            case SHIRTS:
                path = "shirts/" + Settings.SHIRTS[currentIndex];
                img = MyUI.createImage(path, skin);
                break;
            case TABLES:
                path = "tables_mini/" + Settings.TABLES[currentIndex];
                img = MyUI.createImage(path, skin);
                break;
            case SKINS:
                path = "skins_mini/" + Settings.SKINS[currentIndex];
                img = MyUI.createImage(path, skin);
                break;
            case FONTCOLORS:
                // Every font-color button uses the same picture; only the tint applied below tells
                // them apart.
                path = "fontcolor.png";
                img = MyUI.createImage(path, skin);
                break;
            default:
                // No enum value reaches this branch. The assert below checks img when assertions
                // are enabled.
                img = null;
                break;
        }

        assert img != null;
        final Drawable dwImg = img.getDrawable();

        ImageButton.ImageButtonStyle imgBtnStyle = new ImageButton.ImageButtonStyle();
        imgBtnStyle.imageUp = dwImg;

        assert matrixButtons != null;
        assert matrixButtons.getCurrentBtn() != null;

        // A fresh style holds only imageUp, so the button shows the same picture in every state.
        matrixButtons.getCurrentBtn().setStyle(imgBtnStyle);

        // The tint is applied to the button's image after setStyle, using the hex color decoded by
        // MyUI.hexColor.
        if (typeDrawable == TypeDrawable.FONTCOLORS)
            matrixButtons.getCurrentBtn().getImage().setColor(
                    new Color(MyUI.hexColor(Settings.FONTCOLORS[currentIndex])));
    }

    /**
     * Replaces the field's on-screen keyboard with the platform text-input dialog from
     * Gdx.input.getTextInput. The dialog uses the given title, starts with the field's current
     * text and has an empty hint. Accepted text replaces the field's text; cancel only writes to
     * the debug log.
     */
    private void setOnscreenKeyboard(final TextField tf, final String title)
    {
        assert tf != null;

        tf.setOnscreenKeyboard(new TextField.OnscreenKeyboard()
        {
            @Override
            public void show(boolean visible)
            {
                // Opens the dialog every time the field asks for its keyboard, whatever the
                // visible flag says.
                Gdx.input.getTextInput(
                        new Input.TextInputListener()
                        {
                            @Override
                            public void input(String text)
                            { tf.setText(text); }

                            @Override
                            public void canceled()
                            { debug.write("createSingle(), canceled"); }
                        }, title, tf.getText(), "");
            }
        });
    }

    /**
     * Accepts a typed character only if it is a Latin or Cyrillic letter, ё or Ё, a digit, a
     * parenthesis, '#', '№' or a space. The pattern matches the rejected set through ^, and the
     * result is negated. For example, 'A' and '7' pass, while '-' and '_' are refused.
     */
    private void setTextFieldFilter(final TextField tf)
    {
        tf.setTextFieldFilter(new TextField.TextFieldFilter()
        {
            @Override
            public boolean acceptChar(TextField textField, char c)
            { return !Character.toString(c).matches("[^A-Za-zА-Яа-я0-9ё()Ё#№ ]"); }
        });
    }

    /**
     * May raise the rating prompt during create(). isStop is checked first, so a stopped prompt
     * never shows. Otherwise the prompt appears only when rateApp reports isMax.
     */
    private void showRateApp()
    {
        debug.write("showRateApp(), rateApp:%s", game.stg.rateApp.toString());

        if (game.stg.rateApp.isStop())
            return;

        if (game.stg.rateApp.isMax())
            MyUI.showActor(true, tableRateApp, uiTable);
    }

    /**
     * Raises the resume panel during create() when auto-save files exist. It runs after
     * showRateApp and passes tableRateApp to MyUI.showActor as well.
     */
    private void showSavedAuto()
    {
        debug.write("showSavedAuto()");

        if (existsSavedGameAuto())
            MyUI.showActor(true, tableSavedAuto, uiTable, tableRateApp);
    }

    /**
     * Saves the names first; blanks may be replaced by defaults, so the names passed below are the
     * saved ones. It then disposes this screen and starts either a four-player game with three
     * bots or a three-player game with the first two bots. Each level is GamerLevel.values() at
     * its box's selected index.
     */
    private void startGame()
    {
        saveGamerNames();
        dispose();
        if (chbThousand4.isChecked())
            game.setScreen(new PlayCards(game, GameType.THOUSAND4, new GamerLevel[]{
                    GamerLevel.values()[sbLevelBots[0].getSelectedIndex()],
                    GamerLevel.values()[sbLevelBots[1].getSelectedIndex()],
                    GamerLevel.values()[sbLevelBots[2].getSelectedIndex()]},
                    new String[]{tfPlayer.getText(), tfBots[0].getText(), tfBots[1].getText(), tfBots[2].getText()}));
        else
            game.setScreen(new PlayCards(game, GameType.THOUSAND3, new GamerLevel[]{
                    GamerLevel.values()[sbLevelBots[0].getSelectedIndex()],
                    GamerLevel.values()[sbLevelBots[1].getSelectedIndex()]},
                        new String[]{tfPlayer.getText(), tfBots[0].getText(), tfBots[1].getText()}));

    }

    /**
     * Loads the skin JSON for game.stg.skinsIndex, sets its font_color from the chosen hex color,
     * and turns on linear filtering for the default font texture. Then it builds all panels.
     * createSingle must come before createStat because the stats grid reads the name fields. Last,
     * it enables Continue, may raise the rate and auto-save panels, routes input to the stage and
     * catches the Back key.
     */
    void create()
    {
        // All sizes in this class are in these design units; the FitViewport scales them to the
        // window and keeps the aspect ratio.
        viewportMain = new FitViewport(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
        uiStage = new Stage(viewportMain);
        skin = new Skin();

        skinFile = new Skin(Gdx.files.internal("skins/" + Settings.SKINS_JSON[game.stg.skinsIndex]));
        assert skinFile != null;
        // Sets the skin's stored font_color Color object in place rather than storing a new one.
        skinFile.get("font_color", Color.class)
                .set(new Color(MyUI.hexColor(Settings.FONTCOLORS[game.stg.fontColorsIndex])));
        // Linear min and mag filtering keeps the font smooth when the viewport scales it.
        skinFile.get("default-font", BitmapFont.class).getRegion().getTexture()
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The sound comes first, then the root table, then the panels that the main buttons raise.
        createSounds();

        createMain();
        createSettings();
        createSelectCards();
        createParams();
        createMore();
        createContracts();
        createSingle();
        createHelp();
        createRateApp();
        createSavedAuto();
        createStat();
        createResetStat();

        // Runs after every panel exists, because these calls use btnContinueGame, tableRateApp and
        // tableSavedAuto.
        setBtnContinueGameEnabled();
        showRateApp();
        showSavedAuto();

        Gdx.input.setInputProcessor(uiStage);
        // Catches the Android Back key so the system does not act on it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Releases the sound, both skins and the stage, setting each to null, so a second call does
     * nothing and render and resize skip their work. Handlers call this before switching screens;
     * their later calls only use game.
     */
    @Override
    public void dispose()
    {
        if (sndClickButton != null)
        {
            sndClickButton.dispose();
            sndClickButton = null;
        }

        if (skin != null)
        {
            skin.dispose();
            skin = null;
        }

        if (skinFile != null)
        {
            skinFile.dispose();
            skinFile = null;
        }

        if (uiStage != null)
        {
            uiStage.dispose();
            uiStage = null;
        }
    }

    /**
     * Nothing is released when the screen is hidden; resources stay until dispose().
     */
    @Override
    public void hide()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void render(float delta)
    {
        // Clears only the color buffer each frame before the stage draws.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (uiStage != null)
        {
            // Runs actor actions, then draws. Both steps are skipped once dispose() has cleared
            // the stage.
            uiStage.act(delta);
            uiStage.draw();
        }
    }

    @Override
    public void resize(int width, int height)
    {
        // Nothing to resize before create() or after dispose(), since the stage is null at those
        // times.
        if (uiStage == null)
            return;
        // viewportMain is the stage's viewport, so both lines update the same object; false leaves
        // the camera position as it is.
        viewportMain.update(width, height);
        uiStage.getViewport().update(width, height, false);
    }

    @Override
    public void resume()
    {

    }

    @Override
    public void show()
    {
        // Routes input back to this stage whenever the screen becomes current again, after another
        // screen may have set its own processor.
        Gdx.input.setInputProcessor(uiStage);
    }
}
