/*
 * Runs the in-game screen of a card game on a scene2d Stage with a fixed 2048 by 1152 virtual
 * area, and turns touches into card moves or finished actions. The constructor calls create(),
 * which first builds sounds, skins and the stage, then a GameLogic holding this screen and the
 * stage, then adds the background, the touch areas, the card group and the hidden dialog tables in
 * that draw order, and finally starts or loads a game. The package-visible show*, hide*, standings
 * and updateGamerInfo methods are the entry points for other classes, while button listeners call
 * back into GameLogic and PlayerLogic. Input passes through a multiplexer of the stage, this
 * screen and a gesture detector. touchDown stores the pressed card and its start point, and
 * touchUp compares them with the release to choose between a card move and a rightward swipe.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.SoundArray;

/**
 * Acts as Screen, GestureListener and InputProcessor at once. Among the input callbacks only
 * touchDown and touchUp do any work. keyDown returns true, and every other gesture or
 * InputProcessor callback returns false.
 */
public class PlayCards implements Screen,
        GestureDetector.GestureListener, InputProcessor {

    private static final String TAG="__DEBUG__ PlayCards";
    private final DebugGdx debug=new DebugGdx(false,TAG, true);

    static int SCREEN_WIDTH=2048;/** 2048 */
    static int SCREEN_HEIGHT=1152;/** 1152 */
    /**
     * Margins derived from the virtual size: 2048 * 0.01 = 20.48 horizontally and 1152 * 0.02 =
     * 23.04 vertically.
     */
    static float MARGINX = SCREEN_WIDTH * 0.01f;
    static float MARGINY = SCREEN_HEIGHT * 0.02f;

    /**
     * Card size in virtual units. Every create* layout reads it when its table is built, so a
     * value set later does not move tables that already exist.
     */
    static int CARD_WIDTH;
    static int CARD_HEIGHT;
    /**
     * Fraction of CARD_WIDTH that a rightward drag must exceed in touchUp to count as a swipe.
     */
    private static final float CARD_WIDTH_PRECISION = 0.5f;
    static float INTERFACE_OFFSET_X;
    static float INTERFACE_OFFSET_XHALF;

    /**
     * Hex colours meant for libGDX label markup of the form [#RRGGBB], as built in
     * showTableAllMine.
     */
    static final String COLOR_NAME = "F0F8FF";
    static final String COLOR_BIDDING = "FF4500";
    static final String COLOR_MESSAGE = "3cc6e1";
    static final String COLOR_POINTS_NOTDONE = "FFD700";//Yellow
    static final String COLOR_POINTS = "32CD32";
    static final String COLOR_PASS = "7B68EE";
    /**
     * Debug switches: DEBUG goes to the sound arrays and the trump label, DEBUGTBL to the debug
     * lines of every table; both are false here.
     */
    public static final boolean DEBUG=false;
    static final boolean DEBUGTBL =false;
    static final boolean DEBUG_VISIBLE_PICS =false;
    /**
     * Length in seconds of the fades in hideLoading.
     */
    static final float PAUSE_MENU_DURATION = 0.25f;
    /**
     * Bottom padding, in virtual units, under the standings scroll pane and under the button
     * column of the statistics table.
     */
    private static final float PAD_BOTTOM_ADS =170f;
    private static final long MEGABYTES =1024 * 1024;

    private SpriteBatch batchFPS;
    private BitmapFont fontFPS;
    private Skin skinMain;
    private Skin skinFile;
    private Stage stageMain;
    private Viewport viewportMain;
    private GameLogic gameLogic;
    private PlayerLogic playerLogic;
    private SoundArray sndClickButton;
    private SoundArray sndVictory;
    private SoundArray sndLose;
    private TextButton btnDistribute;
    private TextButton btnMyTricks;
    private TextButton btnReshuffleTblReshuffle;
    private TextButton btnResume;
    private TextButton btnResumeTblReshuffle;
    private TextButton btnSaveExit;
    private Table tblCardsMyTricks;
    private Table tableAllMine;
    private Table tableBidding;
    private Table tableConfirmDistrib;
    private Table tableDarkDeal;
    private Table tableFinalOrder;
    private Table tableReshuffle;
    private Table tableStat;
    private Table tableTricks;
    private Table tableVictory;
    private Table tblHeaders;
    private Table tblStandings;
    /**
     * Per-gamer counters shown in the standings header. addHeaderTblStandings replaces these
     * arrays and updateGamerInfo writes into them, so valid indexes run from 0 to the gamer count
     * of the last header build.
     */
    private Label lbInfoBolts[];
    private Label lbInfoCasks[];
    private Label lbInfoDistrib[];
    private Label lbLoading;
    private Label lbMessageAllMine;
    private Label lbMessageDistribute;
    private Label lbMessageReshuffle;
    private Label lbMessageVictory;
    private Label lbPointsBidding;
    private Label lbPointsFinalOrder;
    private Image imgVictory;
    /**
     * Where the card named by oldHitCard was found at touchDown: on the game table or in the
     * current gamer's hand.
     */
    private CardFrom cardFrom;
    /**
     * Actor name of the card pressed at touchDown. It is an empty string when the press began on a
     * touch table, and null until touchDown has reached one of those branches. touchUp compares it
     * with the actor under the release point.
     */
    private String oldHitCard;
    /**
     * Name of the touch table on which the last press began.
     */
    private String lastActor;
    private TextButton btnResumeConfirmDistrib;
    private TextButton btnDistribConfirmDistrib;
    private CheckBox chbSortTricks;

    private ScrollPane scrollStandings;
    @SuppressWarnings("FieldCanBeLocal")
    private Image imgTrumpSuit;
    private Label lbTrumpOwner;
    private ImageButton btnFinishAction;
    private ImageButton btnPause;
    /**
     * Stage-space point of the last accepted touchDown, or null when no press is pending. touchUp
     * clears it, so each press is handled once.
     */
    private Vector2 lastTouch;
    private final ThousandGame game;
    /**
     * Vertical position of the reshuffle and confirm-distribute tables when the player raised
     * them. createTableReshuffle sets it to 1.7 card heights; createTableConfirmDistrib and the
     * show methods read it afterwards.
     */
    private static float TBL_PLAYER_Y;
    /**
     * Vertical position used by the same two tables when another gamer raised them.
     */
    private static float TBL_COMPUTER_Y;

    /**
     * Last value chosen in the final-order table. Zero means nothing has been chosen yet, and
     * showTableFinalOrder then starts from the current bid.
     */
    int pointsFinalOrder;

    /**
     * Clears the debug log first, then builds the whole screen and starts or loads the game
     * through create().
     */
    PlayCards(final ThousandGame game, final GameLogic.GameType gameType, final Gamers.GamerLevel[] gamerLevel, final String[] gamerName){
        debug.clearFile();

        this.game=game;
        pointsFinalOrder=0;
        create(gameType,gamerLevel, gamerName);
    }

    /**
     * CONTINUE and CONTINUE_AUTO both load the saved game, passing whether the automatic variant
     * was chosen. Every other type starts a fresh game with beginNewGame(true), while the new-game
     * button on the victory table passes false.
     */
    private void beginNewGame(final GameLogic.GameType gameType) {
        switch(gameType) {
            case CONTINUE:
            case CONTINUE_AUTO:
                gameLogic.loadLastGame(gameType == GameLogic.GameType.CONTINUE_AUTO);

                break;
            default:
                gameLogic.beginNewGame(true);
                break;
        }
    }

    /**
     * The order matters. createScreen makes the skins and stage that every later step uses, and
     * createGameLogic needs that stage. Actors are drawn in the order they are added, so the
     * background and touch tables lie under the card group, which lies under the dialogs added
     * after it. createTableReshuffle must run before createTableConfirmDistrib because it sets
     * TBL_PLAYER_Y. createTableStat comes after both interface buttons because it hides them. The
     * game starts only after input is installed and every widget exists.
     */
    private void create(final GameLogic.GameType gameType, final Gamers.GamerLevel[] gamerLevel, final String[] gamerName){
        debug.write("create(), gameType:%s, gamerLevel:%s, gamerName:%s", gameType, debug.toString(gamerLevel), debug.toString(gamerName));
        debug.write("   create(), contracts:\n%s", game.ctc.getContractsString());
        debug.write("   create(), settings:\n%s", game.stg.getSettingsString());

        createSounds();
        prepareAds();
        createScreen();
        createGameLogic(gameType, gamerLevel, gamerName);
        createTableBackground();
        createTableTouch();
        createTablePlayerTouch();
        createButtonPause();

        sendFirebaseAnalytics(gameType);

        // Added above the touch tables, so stage.hit returns a card rather than a touch area
        // wherever the two overlap.
        stageMain.addActor(gameLogic.getGroup());
        createLabelLoading();
        createTableBidding();
        createTableFinalOrder();
        createTableAllMine();
        createTableReshuffle();
        createTableDarkDeal();
        createTableVictory();
        createTableConfirmDistrib();
        createButtonFinishAction();
        createTrump();
        createTableStat();
        createTableTricks();
        createInput();

        beginNewGame(gameType);
    }

    /**
     * Optional finish-action button, created only when the setting asks for it. Otherwise
     * btnFinishAction stays null, which setBtnFinishActionEnabled and hideLoading check for.
     */
    private void createButtonFinishAction() {
        btnFinishAction=null;
        if(game.stg.isVisibleFinishActionBtn) {
            btnFinishAction = new ImageButton(skinFile, "autocomplete");

            // Horizontal placement follows the interface-side settings, checked in order; with
            // none of them set it stays at MARGINX. On the right side, for example, x = 2048 -
            // width - 61.44.
            float interfaceX=MARGINX;
            if(game.stg.isInterfaceButtonsLeft)
                interfaceX=MARGINX;
            else if(game.stg.isInterfaceButtonsLeftMargin)
                interfaceX=CARD_WIDTH - btnFinishAction.getWidth();
            else if(game.stg.isInterfaceButtonsRight)
                interfaceX=SCREEN_WIDTH - btnFinishAction.getWidth() - MARGINX * 3f;

            // The bottom edge sits CARD_HEIGHT + MARGINY below the top; with a card height of 300
            // that gives 1152 - 300 - 23.04 = 828.96.
            btnFinishAction.setPosition(interfaceX, SCREEN_HEIGHT - CARD_HEIGHT - MARGINY);
            btnFinishAction.setName("autoButton");
            btnFinishAction.addListener(new ClickListener() {
                public void clicked(final InputEvent event, final float x, final float y) {
                    sndClickButton.play();

                    // While GameLogic reports a pause, as it does after showStat, a click only
                    // plays the sound.
                    if (!gameLogic.isPaused())
                        playerLogic.finishPlayerAction();
                }
            });

            btnFinishAction.setVisible(false);
            stageMain.addActor(btnFinishAction);
        }
    }

    /**
     * Pause button that opens the statistics table through showStat. It uses the same horizontal
     * rule as the finish-action button and stays hidden until hideLoading fades it in.
     */
    private void createButtonPause() {
        btnPause = new ImageButton(skinFile, "pause");

        float interfaceX=MARGINX;
        if(game.stg.isInterfaceButtonsLeft)
            interfaceX=MARGINX;
        else if(game.stg.isInterfaceButtonsLeftMargin)
            interfaceX=CARD_WIDTH - btnPause.getWidth();
        else if(game.stg.isInterfaceButtonsRight)
            interfaceX=SCREEN_WIDTH - btnPause.getWidth() - MARGINX * 3f;

        btnPause.setPosition(interfaceX, SCREEN_HEIGHT - btnPause.getHeight() - MARGINY);
        // touchDown returns early for this name and leaves the press to the button's own click
        // listener.
        btnPause.setName("pauseButton");//name of the hit Actor
        btnPause.setVisible(false);
        btnPause.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                showStat();
            }
        });

        stageMain.addActor(btnPause);
    }

    /**
     * GameLogic receives this screen, the game and the stage. PlayerLogic is obtained from that
     * GameLogic rather than created here.
     */
    private void createGameLogic(final GameLogic.GameType gameType, final Gamers.GamerLevel[] gamerLevel, final String[] gamerName) {
        gameLogic = new GameLogic(this,game, gameType, gamerLevel, gamerName,stageMain);
        playerLogic = gameLogic.getPlayerLogic();
    }

    /**
     * The multiplexer offers each event to the stage first, then to this screen, then to the
     * gesture detector, and stops at the first processor that returns true. touchDown returns true
     * only for card presses, so every other press still reaches the gesture detector.
     */
    private void createInput() {
        final InputMultiplexer im=new InputMultiplexer();
        final GestureDetector gd=new GestureDetector(this);

        im.addProcessor (stageMain);//Actors
        im.addProcessor(this);//Player
        im.addProcessor(gd);//Gestures

        Gdx.input.setInputProcessor(im);
    }

    /**
     * Centered loading message half the virtual size, 1024 by 576 at (512, 288); hideLoading fades
     * it out.
     */
    private void createLabelLoading() {
        lbLoading=new Label("",skinFile,"loading_message");
        lbLoading.setAlignment(Align.center);
        lbLoading.setFontScale(GameUI.getScale("lbLoading"));
        lbLoading.setText(GameUI.getTranslate("lbLoading"));
        lbLoading.setName("lbLoading");
        lbLoading.toFront();

        lbLoading.setSize(SCREEN_WIDTH *0.5f,SCREEN_HEIGHT *0.5f);
        lbLoading.setPosition(
                SCREEN_WIDTH *0.5f-SCREEN_WIDTH *0.25f,
                SCREEN_HEIGHT *0.5f-SCREEN_HEIGHT *0.25f);
        lbLoading.setVisible(true);

        stageMain.addActor(lbLoading);
    }

    /**
     * Creates the FPS batch and font, both skins and the stage. skinMain starts empty, while
     * skinFile is loaded from the skin file chosen in settings.
     */
    private void createScreen() {
        batchFPS=new SpriteBatch();
        fontFPS =new BitmapFont(Gdx.files.internal("skins/sb_font.fnt"));
        fontFPS.getRegion().getTexture().setFilter(
                Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        fontFPS.getData().setScale(0.5f);

        skinMain =new Skin();
        skinFile=new Skin(Gdx.files.internal("skins/" +Settings.SKINS_JSON[game.stg.skinsIndex]));

        // Changes the Color object stored in the skin itself rather than a copy, before any widget
        // is built from skinFile.
        Color fontColor=skinFile.get("font_color",Color.class);
        fontColor.set(new Color(MyUI.hexColor(
                Settings.FONTCOLORS[game.stg.fontColorsIndex])));

        // FitViewport keeps the 2048 by 1152 aspect ratio and scales it into the window, adding
        // bars where the two ratios differ.
        viewportMain = new FitViewport(SCREEN_WIDTH, SCREEN_HEIGHT);
        stageMain = new Stage(viewportMain);
    }

    /**
     * Each SoundArray receives the sound setting as a boolean value at creation.
     */
    private void createSounds() {
        sndClickButton=new SoundArray(game.stg.isSound ,new String[]{"click_button"});
        sndVictory=new SoundArray(game.stg.isSound ,new String[]{"victory"});
        sndLose=new SoundArray(game.stg.isSound ,new String[]{"lose"});

        sndClickButton.setDebug(DEBUG);
        sndVictory.setDebug(DEBUG);
        sndLose.setDebug(DEBUG);
    }

    /**
     * Two choices offered after showTableAllMine finds that the player can take the rest:
     * gameLogic.beginRound() or playerLogic.playerAllMine(). Either one closes the table.
     */
    private void createTableAllMine() {
        tableAllMine= GameUI.createTable(
                "shadow",0.8f,skinMain);

        // Placed two card widths plus the interface offset from the left, and ending one card
        // width and two margins short of the right edge. With CARD_WIDTH 200 and no offset that
        // gives x = 400 and width 2048 - 40.96 - 200 - 400 = 1407.04. The bidding and final-order
        // tables use the same bounds.
        float tableX=CARD_WIDTH+CARD_WIDTH+INTERFACE_OFFSET_X;
        tableAllMine.setBounds(
                tableX, CARD_HEIGHT,
                SCREEN_WIDTH-(MARGINX *2f)-CARD_WIDTH-tableX,CARD_HEIGHT*2f);

        TextButton btnPlayRound=GameUI.createTextButton("btnPlayRound",skinFile);
        btnPlayRound.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                gameLogic.beginRound();
                hideTableAllMine();
            }
        });

        TextButton btnTakeAllMine=GameUI.createTextButton("btnTakeAllMine",skinFile);
        btnTakeAllMine.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                playerLogic.playerAllMine();
                hideTableAllMine();
            }
        });

        Label lbCaptionAllMine=GameUI.createLabel("lbCaptionAllMine",skinFile);
        lbMessageAllMine=GameUI.createLabelMarkup("lbMessageAllMine",skinFile);

        // Three-column grid: the caption and the message span all columns, the buttons take the
        // outer cells, and an empty middle cell keeps them apart.
        tableAllMine.add(lbCaptionAllMine).colspan(3).align(Align.center).padBottom(40).row();
        tableAllMine.add(lbMessageAllMine).colspan(3).align(Align.center).row();
        tableAllMine.add(btnPlayRound).align(Align.left).padTop(40);
        tableAllMine.add().align(Align.center).padTop(40);
        tableAllMine.add(btnTakeAllMine).align(Align.right).padTop(40);

        MyUI.setTableParams(tableAllMine, false,DEBUGTBL);
        stageMain.addActor(tableAllMine);
    }

    /**
     * Full-screen background named "table"; touchDown ignores presses on it.
     */
    private void createTableBackground() {
        Table tableBackground = GameUI.createTableBackground(
                "tables/"+ Settings.TABLES[game.stg.tablesIndex], skinMain);
        tableBackground.setName("table");

        MyUI.setTableParams(tableBackground, true,DEBUGTBL);
        stageMain.addActor(tableBackground);
    }

    /**
     * Bid dialog. The label lbPointsBidding is the only store of the bid being chosen. Each step
     * button reads it, lets GameLogic step it by 5 or 10 and writes the result back, and the order
     * button submits the label's value.
     */
    private void createTableBidding() {
        tableBidding= GameUI.createTable(
                "shadow",0.8f,skinMain);
        float tableX=CARD_WIDTH+CARD_WIDTH+INTERFACE_OFFSET_X;
        tableBidding.setBounds(
                tableX,CARD_HEIGHT,
                SCREEN_WIDTH-(MARGINX *2f)-CARD_WIDTH-tableX,CARD_HEIGHT*2f);

        final TextButton btnPass=GameUI.createTextButton("btnPassBidding",skinFile);
        btnPass.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                playerLogic.playerBiddingPass();
                hideTableBidding();
            }
        });

        final TextButton btnOrder=GameUI.createTextButton("btnOrderBidding",skinFile);
        btnOrder.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();
                // parseInt needs the label to hold a plain integer, or it throws
                // NumberFormatException. showTableBidding fills the label from nextPointsBidding
                // before the table appears.
                final int points=Integer.parseInt(lbPointsBidding.getText().toString());
                playerLogic.playerBiddingNewPoints(points);
                hideTableBidding();
            }
        });

        final TextButton btnMinus10=GameUI.createTextButton("btnMinus10",skinFile,"small");
        btnMinus10.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();
                int points=Integer.parseInt(lbPointsBidding.getText().toString());
                // GameLogic sets the limits: the label shows whatever decPointsBidding returns for
                // the current value and step.
                lbPointsBidding.setText(gameLogic.decPointsBidding(points,GameLogic.STEP_POINTS_BIDDING10));
            }
        });

        final TextButton btnMinus5=GameUI.createTextButton("btnMinus5",skinFile,"small");
        btnMinus5.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                int points=Integer.parseInt(lbPointsBidding.getText().toString());
                lbPointsBidding.setText(gameLogic.decPointsBidding(points,GameLogic.STEP_POINTS_BIDDING5));
            }
        });

        final TextButton btnPlus5=GameUI.createTextButton("btnPlus5",skinFile,"small");
        btnPlus5.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                int points=Integer.parseInt(lbPointsBidding.getText().toString());
                lbPointsBidding.setText(gameLogic.incPointsBidding(points,GameLogic.STEP_POINTS_BIDDING5));
            }
        });

        final TextButton btnPlus10=GameUI.createTextButton("btnPlus10",skinFile,"small");
        btnPlus10.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();
                int points=Integer.parseInt(lbPointsBidding.getText().toString());
                lbPointsBidding.setText(gameLogic.incPointsBidding(points,GameLogic.STEP_POINTS_BIDDING10));
            }
        });

        lbPointsBidding =GameUI.createLabel("lbPointsBidding",skinFile);
        lbPointsBidding.setAlignment(Align.center);

        final Label lbBidding=GameUI.createLabel("lbBidding",skinFile);

        // Five-column grid: -10 and -5, the value in a 200-unit cell, then +5 and +10. Below it,
        // pass and order each span two columns.
        tableBidding.add(lbBidding).colspan(5).align(Align.center).padBottom(30).row();
        tableBidding.add(btnMinus10).align(Align.left).pad(10);
        tableBidding.add(btnMinus5).align(Align.left).pad(10);
        tableBidding.add(lbPointsBidding).width(200).align(Align.center);
        tableBidding.add(btnPlus5).align(Align.right).pad(10);
        tableBidding.add(btnPlus10).align(Align.right).pad(10).row();
        tableBidding.add(btnPass).colspan(2).padTop(30).align(Align.left);
        tableBidding.add().align(Align.center).padTop(30);
        tableBidding.add(btnOrder).colspan(2).padTop(30).align(Align.right);

        MyUI.setTableParams(tableBidding, false,DEBUGTBL);
        stageMain.addActor(tableBidding);
    }

    /**
     * Confirmation for distributing the deal; showTableConfirmDistrib positions it and chooses
     * which buttons appear. Distribute closes this table and the final-order table before calling
     * playerFinalOrderDistribute, while Resume only closes this table.
     */
    private void createTableConfirmDistrib() {
        tableConfirmDistrib = GameUI.createTable(
                "shadow",0.8f,skinMain);

        // Starts one card width plus a margin from the left and reaches to two margins from the
        // right edge, 1.7 card heights tall. Its y comes from TBL_PLAYER_Y, so
        // createTableReshuffle must run first.
        float tableX=CARD_WIDTH+MARGINX+ INTERFACE_OFFSET_X;
        tableConfirmDistrib.setBounds(tableX,TBL_PLAYER_Y,
                SCREEN_WIDTH-(MARGINX*2)-tableX,CARD_HEIGHT*1.7f);

        btnResumeConfirmDistrib=GameUI.createTextButton("btnResume",skinFile);
        btnResumeConfirmDistrib.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                hideTableConfirmDistrib();
            }
        });

        btnDistribConfirmDistrib=GameUI.createTextButton("btnDistribute",skinFile);
        btnDistribConfirmDistrib.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                hideTableConfirmDistrib();
                hideTableFinalOrder();
                playerLogic.playerFinalOrderDistribute();
            }
        });

        lbMessageDistribute =GameUI.createLabel("lbMessageDistribute",skinFile);

        tableConfirmDistrib.add(lbMessageDistribute).colspan(3).align(Align.center).row();
        tableConfirmDistrib.add(btnResumeConfirmDistrib).padTop(40).align(Align.left);
        tableConfirmDistrib.add().padTop(40).align(Align.center);
        tableConfirmDistrib.add(btnDistribConfirmDistrib).padTop(40).align(Align.right);

        MyUI.setTableParams(tableConfirmDistrib, false,DEBUGTBL);
        stageMain.addActor(tableConfirmDistrib);
    }

    /**
     * Asks for a light or a dark deal. Each button sets the dark-deal flag on
     * gameLogic.getCurrentGamer() before calling middleNewDeal(), so the flag is already set when
     * the deal continues.
     */
    private void createTableDarkDeal() {
        tableDarkDeal= GameUI.createTable(
                "shadow", 0.8f,skinMain);

        float tableX=CARD_WIDTH+MARGINX+ INTERFACE_OFFSET_X;
        tableDarkDeal.setBounds(
                tableX,CARD_HEIGHT*1.7f,
                SCREEN_WIDTH-(MARGINX*2)-tableX, CARD_HEIGHT*1.7f);

        TextButton btnMediumDeal=GameUI.createTextButton("btnLightDeal",skinFile);
        btnMediumDeal.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                gameLogic.getCurrentGamer().setDarkDeal(false);
                gameLogic.middleNewDeal();
                hideTableDarkDeal();
            }
        });

        TextButton btnDarkDeal=GameUI.createTextButton("btnDarkDeal",skinFile);
        btnDarkDeal.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                gameLogic.getCurrentGamer().setDarkDeal(true);
                gameLogic.middleNewDeal();
                hideTableDarkDeal();
            }
        });

        final Label lbMessageDarkDeal=GameUI.createLabel("lbMessageDarkDeal",skinFile);

        tableDarkDeal.add(lbMessageDarkDeal).colspan(3).align(Align.center).row();
        tableDarkDeal.add(btnMediumDeal).padTop(40).align(Align.left);
        tableDarkDeal.add().align(Align.center).padTop(40);
        tableDarkDeal.add(btnDarkDeal).padTop(40).align(Align.right);

        MyUI.setTableParams(tableDarkDeal, false,DEBUGTBL);
        stageMain.addActor(tableDarkDeal);
    }

    /**
     * Final-order dialog that works like the bidding table. Here pointsFinalOrder mirrors the
     * label, so the chosen value survives closing the table. Auto Calc replaces it with the
     * computer's estimate, Play Deal submits it, and Distribute opens the confirmation.
     */
    private void createTableFinalOrder() {
        tableFinalOrder= GameUI.createTable("shadow",0.8f,skinMain);

        float tableX=CARD_WIDTH+CARD_WIDTH+INTERFACE_OFFSET_X;
        tableFinalOrder.setBounds(
                tableX,CARD_HEIGHT,
                SCREEN_WIDTH-(MARGINX *2f)-CARD_WIDTH-tableX,CARD_HEIGHT*2f);

        btnDistribute=GameUI.createTextButton("btnDistribute", skinFile);
        btnDistribute.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                // Raised as the player's own request with the player in the deal, so both
                // confirmation buttons are shown.
                showTableConfirmDistrib("strMessageDistribute",true,true);
            }
        });

        final TextButton btnAutoCalc=GameUI.createTextButton("btnAutoCalc", skinFile);
        btnAutoCalc.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                // Overwrites both the field and the label, so a following step button starts from
                // the computed value.
                pointsFinalOrder = gameLogic.computerLogic.autoCalcFinalOrder();
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        final TextButton btnOrder=GameUI.createTextButton("btnPlayDeal", skinFile);
        btnOrder.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                // Submits the label text, which every path here keeps equal to pointsFinalOrder.
                final int points=Integer.parseInt(lbPointsFinalOrder.getText().toString());
                playerLogic.playerFinalOrderNewPoints(points);
                hideTableFinalOrder();
            }
        });

        final TextButton btnMinus10=GameUI.createTextButton("btnMinus10", skinFile,"small");
        btnMinus10.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                int points=Integer.parseInt(lbPointsFinalOrder.getText().toString());
                pointsFinalOrder = gameLogic.decPointsFinalOrder(points, GameLogic.STEP_POINTS_BIDDING10);
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        final TextButton btnMinus5=GameUI.createTextButton("btnMinus5", skinFile,"small");
        btnMinus5.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                int points=Integer.parseInt(lbPointsFinalOrder.getText().toString());
                pointsFinalOrder = gameLogic.decPointsFinalOrder(points, GameLogic.STEP_POINTS_BIDDING5);
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        final TextButton btnPlus5 = GameUI.createTextButton("btnPlus5", skinFile, "small");
        btnPlus5.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                int points = Integer.parseInt(lbPointsFinalOrder.getText().toString());
                pointsFinalOrder = gameLogic.incPointsFinalOrder(points, GameLogic.STEP_POINTS_BIDDING5);
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        final TextButton btnPlus10 = GameUI.createTextButton("btnPlus10", skinFile, "small");
        btnPlus10.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                final int points = Integer.parseInt(lbPointsFinalOrder.getText().toString());
                pointsFinalOrder = gameLogic.incPointsFinalOrder(points, GameLogic.STEP_POINTS_BIDDING10);
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        lbPointsFinalOrder = GameUI.createLabel("lbPointsFinalOrder", skinFile);
        lbPointsFinalOrder.setAlignment(Align.center);

        final Label lbFinalOrder=GameUI.createLabel("lbFinalOrder",skinFile);

        // Nested table, so the three action buttons share the width spanned by the five step
        // columns.
        final Table tableButtons=new Table();
        tableButtons.add(btnDistribute).align(Align.left).pad(50);
        tableButtons.add(btnAutoCalc).align(Align.center).pad(50);
        tableButtons.add(btnOrder).align(Align.right).pad(50);

        tableFinalOrder.add(lbFinalOrder).align(Align.center).colspan(5).padBottom(30).row();
        tableFinalOrder.add(btnMinus10).align(Align.left).pad(10);
        tableFinalOrder.add(btnMinus5).align(Align.left).pad(10);
        tableFinalOrder.add(lbPointsFinalOrder).width(200).align(Align.center);
        tableFinalOrder.add(btnPlus5).align(Align.right).pad(10);
        tableFinalOrder.add(btnPlus10).align(Align.right).pad(10).row();
        tableFinalOrder.add(tableButtons).colspan(5).padTop(30).align(Align.center);

        MyUI.setTableParams(tableFinalOrder, false,DEBUGTBL);
        stageMain.addActor(tableFinalOrder);
    }

    /**
     * Background-less touch strip along the bottom, one card tall and nearly as wide as the
     * screen. touchDown recognizes it by name and records the start of a possible swipe. With a
     * card height of 300, y = ((1152 - 300) / 2 - 300) / 2 = 63.
     */
    private void createTablePlayerTouch() {
        Table tablePlayerTouch=new Table();
        tablePlayerTouch.setX(MARGINX);
        tablePlayerTouch.setY(((SCREEN_HEIGHT - CARD_HEIGHT) / 2.0f - (CARD_HEIGHT)) / 2.0f);
        tablePlayerTouch.setSize(SCREEN_WIDTH -MARGINX,CARD_HEIGHT);
        tablePlayerTouch.setName("tablePlayerTouch");

        MyUI.setTableParams(tablePlayerTouch, true,DEBUGTBL);
        stageMain.addActor(tablePlayerTouch);
    }

    /**
     * Reshuffle offer; showTableReshuffle chooses its position and buttons. Resume continues
     * through continueAfterContracts and Reshuffle calls playerReshuffle, and each one closes the
     * table.
     */
    private void createTableReshuffle() {
        tableReshuffle= GameUI.createTable(
                "shadow",0.8f,skinMain);
        // A static value set here and read by later tables and show methods, which is why create()
        // calls this method before createTableConfirmDistrib.
        TBL_PLAYER_Y=CARD_HEIGHT*1.7f;

        float tableX=CARD_WIDTH+MARGINX+ INTERFACE_OFFSET_X;
        tableReshuffle.setBounds(
                tableX,TBL_PLAYER_Y,
                SCREEN_WIDTH-(MARGINX*2)-tableX, CARD_HEIGHT*1.7f);

        btnResumeTblReshuffle = GameUI.createTextButton("btnResume", skinFile);
        btnResumeTblReshuffle.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                gameLogic.continueAfterContracts();
                hideTableReshuffle();
            }
        });

        btnReshuffleTblReshuffle = GameUI.createTextButton("btnReshuffle", skinFile);
        btnReshuffleTblReshuffle.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                playerLogic.playerReshuffle();
                hideTableReshuffle();
            }
        });

        lbMessageReshuffle=GameUI.createLabel("lbMessageReshuffle",skinFile);

        tableReshuffle.add(lbMessageReshuffle).colspan(3).align(Align.center).row();
        tableReshuffle.add(btnResumeTblReshuffle).padTop(40).align(Align.left);
        tableReshuffle.add().align(Align.center).padTop(40);
        tableReshuffle.add(btnReshuffleTblReshuffle).padTop(40).align(Align.right);

        MyUI.setTableParams(tableReshuffle, false,DEBUGTBL);
        stageMain.addActor(tableReshuffle);
    }

    /**
     * Statistics and pause overlay covering the whole virtual screen. Gamer headers stay fixed
     * above a scroll pane that holds the standings rows, and a button column sits on the right.
     * The overlay starts hidden, and showStat opens it.
     */
    private void createTableStat() {
        tblHeaders=new Table();
        tblStandings=new Table();
        final Table tableButtons=new Table();
        final Table tableRight=new Table();

        scrollStandings = new ScrollPane(tableRight,skinFile);
        scrollStandings.setFadeScrollBars(true);
        // The vertical scrollbar is forced on even when the rows fit; horizontal scrolling is not
        // forced.
        scrollStandings.setForceScroll(false, true);

        tableStat= GameUI.createTable(
                "shadow",0.8f,skinMain);
        tableStat.setSize(SCREEN_WIDTH,SCREEN_HEIGHT);

        btnMyTricks=GameUI.createTextButton("btnMyTricks",skinFile);
        btnMyTricks.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                gameLogic.showMyTricks(chbSortTricks.isChecked());
                MyUI.showActor(true, tableTricks,tableStat);
            }
        });

        btnResume=GameUI.createTextButton("btnResume",skinFile);
        btnResume.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                hideStat();
            }
        });

        btnSaveExit=GameUI.createTextButton("btnSaveExit",skinFile);
        btnSaveExit.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                // Save and exit run inside a stage action, so they execute during the next
                // stageMain.act() in render rather than inside the click callback. dispose() there
                // sets stageMain to null, which render checks before drawing.
                stageMain.addAction(Actions.sequence(
                        new Action(){
                            public boolean act(final float delta) {
                                // Only a successful save leads to the exit steps. When saveGame
                                // returns false the action still ends, and the screen stays open.
                                if(gameLogic.saveGame()){
                                    if(game.andrImpl!=null) {
                                        game.andrImpl.sendEventQueue(PlatformInterface.EVENT_ACTION, "Single:btnSaveExit");
                                    }

                                    hideBanner();
                                    showInterstitial();
                                    dispose();
                                }
                                return true;
                            }
                        },
                        new Action(){
                            public boolean act(final float delta) {
                                return true;
                            }
                        }
                ));
            }
        });

        tableButtons.add(btnMyTricks).pad(20);
        tableButtons.row();
        tableButtons.add(btnResume).pad(20);
        tableButtons.row();
        tableButtons.add(btnSaveExit).pad(20);
        tableRight.add(tblStandings).align(Align.top).pad(5);

        final Table tblHeader=new Table();
        tblHeader.add(tblHeaders).align(Align.top).padTop(2);
        tblHeader.row();
        // The scroll pane sits under the fixed header row, and its bottom padding keeps room below
        // the standings.
        tblHeader.add(scrollStandings).align(Align.top).padLeft(10).padBottom(PAD_BOTTOM_ADS);

        // Header and standings take 70 percent of the width, 1433.6 units, and the button column
        // takes the rest.
        tableStat.add(tblHeader).width(SCREEN_WIDTH*0.7f).align(Align.top).padTop(5);
        tableStat.add(tableButtons).align(Align.right).padBottom(PAD_BOTTOM_ADS);

        MyUI.setTableParams(tableStat, false,DEBUGTBL);
        stageMain.addActor(tableStat);

        // Hides the overlay and both interface buttons, which therefore must already have been
        // created.
        MyUI.showActor(false, tableStat,btnPause,btnFinishAction);
    }

    /**
     * Touch area over the middle of the table. It runs from just left of two card widths to the
     * right edge, is 1.15 card heights tall and is centered vertically. With a card height of 300,
     * height = 345 and y = (1152 - 345) / 2 = 403.5.
     */
    private void createTableTouch() {
        Table tableTouch=new Table();
        tableTouch.setX(CARD_WIDTH+CARD_WIDTH-MARGINX);
        tableTouch.setY((SCREEN_HEIGHT-CARD_HEIGHT-(CARD_HEIGHT*0.15f))/2f);
        tableTouch.setSize(SCREEN_WIDTH-(CARD_WIDTH+CARD_WIDTH)+MARGINX,
                CARD_HEIGHT+(CARD_HEIGHT*0.15f));
        tableTouch.setName("tableTouch");

        MyUI.setTableParams(tableTouch,true,DEBUGTBL);
        stageMain.addActor(tableTouch);
    }

    /**
     * Scrollable view of the player's tricks, opened from the statistics table after
     * gameLogic.showMyTricks. getTblCardsMyTricks exposes the inner table, and Back calls
     * hideMyTricks before closing the view.
     */
    private void createTableTricks() {
        tableTricks= GameUI.createTable(
                "shadow",0.8f,skinMain);

        tblCardsMyTricks=new Table();

        ScrollPane scrollCards = new ScrollPane(tblCardsMyTricks,skinFile);
        scrollCards.setFadeScrollBars(true);

        // Spans from one card width in to one card width from the right edge, starting half a card
        // height up and 2.5 card heights tall.
        final float tableX=CARD_WIDTH*1f;
        tableTricks.setBounds(tableX,CARD_HEIGHT*0.5f,
                (SCREEN_WIDTH-(CARD_WIDTH*1f))-tableX,CARD_HEIGHT*2.5f);

        final ImageButton btnBack = new ImageButton(skinFile,"back");
        btnBack.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                gameLogic.hideMyTricks();
                MyUI.showActor(false, tableTricks,tableStat);
            }
        });

        chbSortTricks=GameUI.createCheckBox("chbSortTricks",skinFile);
        chbSortTricks.setChecked(false);
        chbSortTricks.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                // The checkbox state is read both here and when the tricks view opens, so the sort
                // choice carries over between openings.
                final boolean isSort=chbSortTricks.isChecked();
                gameLogic.sortMyTricks(isSort);
            }
        });

        tableTricks.add(scrollCards).colspan(2).minWidth(SCREEN_WIDTH*0.5f).align(Align.center).row();
        tableTricks.add(chbSortTricks).align(Align.left).padTop(100);
        tableTricks.add(btnBack).align(Align.right).padTop(100);

        MyUI.setTableParams(tableTricks, false,DEBUGTBL );
        stageMain.addActor(tableTricks);
    }

    /**
     * End-of-game table inset by 2 * MARGINX = 40.96 on every side, vertical edges included;
     * showTableVictory fills in its image and message.
     */
    private void createTableVictory() {
        tableVictory= GameUI.createTable("shadow",0.8f,skinMain);
        tableVictory.setBounds(MARGINX *2, MARGINX *2,
                SCREEN_WIDTH-(MARGINX*2)-(MARGINX *2),
                SCREEN_HEIGHT-(MARGINX*2)-(MARGINX *2));

        imgVictory=new Image(skinFile,"victory");
        final TextButton btnNewGame=GameUI.createTextButton("btnNewGame",skinFile);
        btnNewGame.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();
                gameLogic.beginNewGame(false);
                hideTableVictory();
            }
        });

        final TextButton btnQuit=GameUI.createTextButton("btnQuit",skinFile);
        btnQuit.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                sndClickButton.play();

                // Quit uses the same stage-action pattern as save and exit, but calls
                // deleteAutoSave where that one calls saveGame, and it exits without any
                // condition.
                stageMain.addAction(Actions.sequence(
                        new Action(){
                            public boolean act(final float delta) {
                                gameLogic.deleteAutoSave();
                                hideBanner();
                                showInterstitial();
                                dispose();
                                return true;
                            }
                        },
                        new Action(){
                            public boolean act(final float delta) {
                                return true;
                            }
                        }
                ));
            }
        });

        lbMessageVictory=GameUI.createLabel("lbMessageVictory",skinFile);

        final Table table = new Table();
        table.add(imgVictory).align(Align.left);
        table.add(lbMessageVictory).align(Align.center).padRight(20);
        tableVictory.add(table).align(Align.center).colspan(2).row();
        tableVictory.add(btnQuit).align(Align.left).padTop(120).padRight(300);
        tableVictory.add(btnNewGame).align(Align.right).padTop(120).padLeft(300);

        MyUI.setTableParams(tableVictory, false, DEBUGTBL);
        stageMain.addActor(tableVictory);
    }

    /**
     * Trump indicator near the left edge at mid height, with the owner's name in a label just
     * below it. Both start hidden and the image has no drawable until showTrump picks a suit
     * image.
     */
    private void createTrump() {
        imgTrumpSuit=new Image(skinFile,"spades");
        float interfaceX=MARGINX *4f;
        if(game.stg.isInterfaceButtonsLeft)
            interfaceX=MARGINX *4f;
        else if(game.stg.isInterfaceButtonsLeftMargin)
            interfaceX=MARGINX *7f;
        else if(game.stg.isInterfaceButtonsRight)
            interfaceX=MARGINX *7f;

        // Centers the image vertically: y = 576 - height / 2.
        float intY=SCREEN_HEIGHT/2.f-imgTrumpSuit.getHeight()/2.f;
        imgTrumpSuit.setPosition(interfaceX, intY);

        imgTrumpSuit.setVisible(false);
        imgTrumpSuit.setName("imgTrumpSuit");
        imgTrumpSuit.toFront();
        imgTrumpSuit.setDrawable(null);

        lbTrumpOwner=GameUI.createLabel("lbTrumpOwner",skinFile);
        // Starts 30 units below the image's bottom edge, is 30 units taller than its natural
        // height and matches the image width, so the centered name sits under the suit.
        lbTrumpOwner.setBounds(
                interfaceX, intY-30, imgTrumpSuit.getWidth(),lbTrumpOwner.getHeight()+30);
        lbTrumpOwner.setAlignment(Align.center);
        lbTrumpOwner.setVisible(false);
        lbTrumpOwner.setName("lbTrumpOwner");
        lbTrumpOwner.setDebug(DEBUG);

        stageMain.addActor(imgTrumpSuit);
        stageMain.addActor(lbTrumpOwner);
        MyUI.showActor(false, imgTrumpSuit);
        MyUI.showActor(false, lbTrumpOwner);
    }

    /**
     * Returns true when player moves are disabled, consuming the release so that nothing else
     * reacts to it. Returns false when the press began on a touch table rather than a card.
     * Otherwise it hands the card name to PlayerLogic together with whether the card came from the
     * current gamer's hand.
     */
    private boolean ctrlPlayerMoveCard(){
        debug.write("ctrlPlayerMoveCard()");

        if(!gameLogic.isPlayerMoveEnabled())
            return true;

        debug.write("   ctrlPlayerMoveCard(), игрок ходит картой...");

        if(oldHitCard.isEmpty() )
            return false;

        playerLogic.playerMoveCard(oldHitCard, cardFrom == CardFrom.PLAYER);

        return true;
    }

    /**
     * Banner and interstitial calls go through game.andrImpl, which may be null. In that case
     * these helpers do nothing, apart from the menu handling in showInterstitial.
     */
    private void hideBanner(){
        debug.write("hideBanner()");
        if(game.andrImpl!=null)
            game.andrImpl.hideBanner();
    }

    private void hideTableAllMine() {
        MyUI.showActor(false, tableAllMine,btnFinishAction,btnPause);
    }

    private void hideTableBidding() {
        MyUI.showActor(false, tableBidding,btnFinishAction);
    }

    private void hideTableDarkDeal(){
        MyUI.showActor(false, tableDarkDeal,btnFinishAction,btnPause);
    }

    private void hideTableFinalOrder() {
        MyUI.showActor(false, tableFinalOrder,btnFinishAction);
    }

    private void prepareAds(){
        prepareBanner();
        prepareInterstitial();
    }

    private void prepareBanner(){
        if(game.andrImpl!=null)
            game.andrImpl.prepareBanner();
    }

    private void prepareInterstitial(){
        if(game.andrImpl!=null) {
            game.andrImpl.prepareInterstitial();
        }
    }

    /**
     * Rounds to a multiple of 5 by adding 2 and then truncating the division: 12 gives 14 / 5 = 2,
     * so 10, and 13 gives 15 / 5 = 3, so 15. Java division truncates toward zero, so -3 gives -1 /
     * 5 = 0.
     */
    static int roundPoints(int points) {
        return ((points + 2)/5) * 5;
    }

    /**
     * Sends the card, shirt and table choices as settings events. It then sends the game type and
     * the language both as their own events and as event names with the value appended, such as
     * "A_game_type_" plus the type. Nothing is sent without a platform implementation.
     */
    private void sendFirebaseAnalytics(GameLogic.GameType gameType) {
        if (game.andrImpl != null) {
            String cards = "cards:" + Settings.CARDS[game.stg.cardsIndex];
            String shirts = "shirt:" + Settings.SHIRTS[game.stg.shirtsIndex];
            String tables = "table:" + Settings.TABLES[game.stg.tablesIndex];

            final String[] queue = new String[]{cards, shirts, tables};
            for (String action : queue) {
                game.andrImpl.sendEventQueue(PlatformInterface.EVENT_SETTINGS, action);
            }

            game.andrImpl.sendEventQueue(PlatformInterface.EVENT_GAMETYPE, gameType.toString());
            game.andrImpl.sendEventQueue(PlatformInterface.EVENT_LANG, game.stg.getLanguageName());
            game.andrImpl.sendEventQueue("A_game_type_" + gameType.toString(), gameType.toString());
            game.andrImpl.sendEventQueue("A_language_" + game.stg.getLanguageName(), game.stg.getLanguageName());
        }
    }

    private void showBanner(){
        debug.write("showBanner()");

        if(game.andrImpl!=null)
            game.andrImpl.showBanner();
    }

    /**
     * With a platform implementation the interstitial is shown and the main menu is only rebuilt.
     * Without one, the menu is rebuilt and shown directly.
     */
    private void showInterstitial(){
        debug.write("showInterstitial()");

        if(game.andrImpl!=null) {
            game.andrImpl.showInterstitial();
            game.recreateMainMenu();
        }else{
            game.recreateMainMenu();
            game.showMainMenu();
        }
    }

    /**
     * Builds one 330-unit column per gamer: a name row, then bolt, distribution and cask rows.
     * Each of those rows holds a small table of icon, caption and a counter starting at "0". The
     * counter labels go into the lbInfo arrays, which are replaced on each call, for
     * updateGamerInfo to write into.
     */
    void addHeaderTblStandings() {
        final int MW=330;
        final int gamersSize=gameLogic.getGamersSize();
        final Label[] lbStandingsName=new Label[gamersSize];
        final Image[] imgBolt=new Image[gamersSize];
        final Image[] imgDistrib=new Image[gamersSize];
        final Image[] imgCask=new Image[gamersSize];
        final Image imgFillInfo=new Image(skinFile,"fill_info");
        final Table[] tblBolt=new Table[gamersSize];
        final Table[] tblDistrib=new Table[gamersSize];
        final Table[] tblCask=new Table[gamersSize];
        final Label[] lbStandingsBolt=new Label[gamersSize];
        final Label[] lbStandingsDistrib=new Label[gamersSize];
        final Label[] lbStandingsCask=new Label[gamersSize];
        lbInfoBolts=new Label[gamersSize];
        lbInfoDistrib=new Label[gamersSize];
        lbInfoCasks=new Label[gamersSize];

        for(int index=0; index<gamersSize; index++) {
            lbStandingsName[index]=GameUI.createLabel("lbStandingsNames",skinFile,"header");
            lbStandingsName[index].setAlignment(Align.center);
            // Computer gamers get their translated level in parentheses after the name; other
            // gamers show the name alone.
            String strGamerLevel="";
            if(gameLogic.getGamer(index).isComputer())
                strGamerLevel=" ("+ GameUI.getTranslate("strGamerLevel"+
                        gameLogic.getGamer(index).getGamerLevel().toString())+")";
            lbStandingsName[index].setText(gameLogic.getGamer(index).getName()+strGamerLevel);

            tblBolt[index]=new Table(skinFile);
            tblDistrib[index]=new Table(skinFile);
            tblCask[index]=new Table(skinFile);
            // All three cells share the drawable of a single fill_info image.
            tblBolt[index].setBackground(imgFillInfo.getDrawable());
            tblDistrib[index].setBackground(imgFillInfo.getDrawable());
            tblCask[index].setBackground(imgFillInfo.getDrawable());

            lbStandingsBolt[index]=GameUI.createLabel("lbStandingsBolts",skinFile);
            lbStandingsDistrib[index]=GameUI.createLabel("lbStandingsDistrib",skinFile);
            lbStandingsCask[index]=GameUI.createLabel("lbStandingsCasks",skinFile);
            lbInfoBolts[index]=GameUI.createLabel("lbStandingsInfo",skinFile);
            lbInfoDistrib[index]=GameUI.createLabel("lbStandingsInfo",skinFile);
            lbInfoCasks[index]=GameUI.createLabel("lbStandingsInfo",skinFile);
            lbInfoBolts[index].setText("0");
            lbInfoDistrib[index].setText("0");
            lbInfoCasks[index].setText("0");
            imgBolt[index]=new Image(skinFile, "bolt");
            imgBolt[index].setScaling(Scaling.fit);
            imgDistrib[index]=new Image(skinFile, "distrib2");
            imgDistrib[index].setScaling(Scaling.fit);
            imgCask[index]=new Image(skinFile, "cask");
            imgCask[index].setScaling(Scaling.fit);

            // Icon box size in virtual units; the distribution icon is 20 units narrower.
            final float width=120;
            final float height=70;
            final int pad=3;

            tblBolt[index].add(imgBolt[index]).height(height).width(width).pad(pad);
            tblBolt[index].add(lbStandingsBolt[index]).pad(pad+2);
            tblBolt[index].add(lbInfoBolts[index]).expand().align(Align.right).pad(pad);

            tblDistrib[index].add(imgDistrib[index]).height(height).width(width-20).pad(pad);
            tblDistrib[index].add(lbStandingsDistrib[index]).pad(pad+2);
            tblDistrib[index].add(lbInfoDistrib[index]).expand().align(Align.right).pad(pad);

            tblCask[index].add(imgCask[index]).height(height).width(width).pad(pad);
            tblCask[index].add(lbStandingsCask[index]).pad(pad+2);
            tblCask[index].add(lbInfoCasks[index]).expand().align(Align.right).pad(pad);

            tblBolt[index].align(Align.left);
            tblDistrib[index].align(Align.left);
            tblCask[index].align(Align.left);

            tblBolt[index].setDebug(DEBUGTBL);
            tblDistrib[index].setDebug(DEBUGTBL);
            tblCask[index].setDebug(DEBUGTBL);
        }

        // Cells are added row by row across the gamers, so column i holds gamer i in every row.
        for(int index=0; index<gamersSize; index++)
            tblHeaders.add(lbStandingsName[index]).width(MW).pad(3f);

        tblHeaders.row();
        for(int index=0; index<gamersSize; index++)
            tblHeaders.add(tblBolt[index]).width(MW).pad(3);

        tblHeaders.row();
        for(int index=0; index<gamersSize; index++)
            tblHeaders.add(tblDistrib[index]).width(MW).pad(3);

        tblHeaders.row();
        for(int index=0; index<gamersSize; index++)
            tblHeaders.add(tblCask[index]).width(MW).pad(3);

        tblHeaders.setDebug(DEBUGTBL);
        tblStandings.setDebug(DEBUGTBL);
    }

    /**
     * Appends one row with a cell per gamer. Total rows show the points stored in the deal, with
     * badges for that gamer's marked events. Deal rows show the points change with a sign, plus
     * badges for own game, hidden cards, distribution and bolts.
     */
    void addRowTblStandings(final HistoryDeal deal, boolean rowTotal) {
        final float MW=330f;
        final int gamersSize=gameLogic.getGamersSize();
        final Label[] lbRow=new Label[gamersSize];

        tblStandings.row();

        for(int index=0; index<gamersSize; index++) {
            String strStyle="totaldeal";
            // Total rows use the *_total fills at a height of 70, and deal rows use the *_deal
            // fills at 50. In both, golden is checked before dark deal, so a deal marked with both
            // gets the gold fill.
            if (rowTotal) {
                Image imgFill;
                // Only a golden result switches this gamer's text style.
                if (deal.isContain(index, HistoryDeal.Values.GOLDEN)) {
                    strStyle = "totaldeal_gold";
                    imgFill = new Image(skinFile, "fill_gold_total");
                } else if (deal.isContain(index, HistoryDeal.Values.DARKDEAL))
                    imgFill = new Image(skinFile, "fill_dark_total");
                else
                    imgFill = new Image(skinFile, "fill_total");

                Table tbl=new Table();
                tbl.setBackground(imgFill.getDrawable());
                tbl.setDebug(false);

                Image imgPenaltyOneRow =MyUI.createImageFit(skinFile,"penalty_3_bolts_row");
                Image imgPenaltyGame =MyUI.createImageFit(skinFile,"penalty_3_bolts_game");
                Image imgVictory =MyUI.createImageFit(skinFile,"victory_row");
                Image imgCask =MyUI.createImageFit(skinFile,"cask");
                Image imgSplash =MyUI.createImageFit(skinFile,"tipper");
                Image img3Casks =MyUI.createImageFit(skinFile,"penalty_3_casks");
                Image img1Cask=MyUI.createImageFit(skinFile,"throw_from_cask");
                Image img1CaskPenalty=MyUI.createImageFit(skinFile,"throw_from_cask_penalty");

                // Badges are added left to right in this fixed order, ahead of the points label,
                // with the cell aligned right.
                if(deal.isContain(index, HistoryDeal.Values.THROW_FROM_CASK))
                    tbl.add(img1Cask).align(Align.right);
                if(deal.isContain(index, HistoryDeal.Values.THROW_FROM_CASK_PENALTY))
                    tbl.add(img1CaskPenalty).align(Align.right);

                if(deal.isContain(index, HistoryDeal.Values.PENALTY_3_BOLTS_ROW))
                    tbl.add(imgPenaltyOneRow).align(Align.right);

                if(deal.isContain(index, HistoryDeal.Values.PENALTY_3_BOLTS_GAME))
                    tbl.add(imgPenaltyGame).align(Align.right);

                // Either reset mark shows the same badge.
                if(deal.isContain(index, HistoryDeal.Values.RESET_ZERO_REACH_MINUS_555)||
                        deal.isContain(index, HistoryDeal.Values.RESET_ZERO_REACH_555))
                    tbl.add(imgSplash).align(Align.right);

                if(deal.isContain(index, HistoryDeal.Values.RESET_ZERO_AFTER_3_CASKS))
                    tbl.add(img3Casks).align(Align.right);

                if(deal.isContain(index, HistoryDeal.Values.CASK))
                    tbl.add(imgCask).align(Align.right);

                if(deal.isContain(index, HistoryDeal.Values.VICTORY))
                    tbl.add(imgVictory).align(Align.right);

                // The total label shows the stored points without any added sign, unlike deal
                // rows.
                lbRow[index]=GameUI.createLabel("lbStandingsRowTotal",skinFile,strStyle);
                lbRow[index].setText(deal.points[index]);

                tbl.add(lbRow[index]).pad(3f);
                tbl.align(Align.right);
                tblStandings.add(tbl).pad(1f).width(MW).height(70);
            } else {
                Image imgFill;
                if (deal.isContain(index, HistoryDeal.Values.GOLDEN)) {
                    strStyle = "totaldeal_gold";
                    imgFill = new Image(skinFile, "fill_gold_deal");
                }else if (deal.isContain(index, HistoryDeal.Values.DARKDEAL)) {
                    imgFill = new Image(skinFile, "fill_dark_deal");
                }else{
                    imgFill = new Image(skinFile, "fill_deal");
                }

                Table tbl=new Table(skinFile);
                tbl.setBackground(imgFill.getDrawable());
                tbl.setDebug(false);

                Image imgBolt=MyUI.createImageFit(skinFile,"bolt");
                Image imgBoltDouble=MyUI.createImageFit(skinFile,"boltdouble");
                Image imgHidden=MyUI.createImageFit(skinFile,"hidden");
                Image imgDistrib=MyUI.createImageFit(skinFile,"distrib2");
                Image imgOwnGame=MyUI.createImageFit(skinFile,"owngame");

                lbRow[index]=GameUI.createLabel("lbStandingsRowDeal",skinFile,strStyle);
                if(deal.isContain(index, HistoryDeal.Values.OWNGAME)) {
                    tbl.add(imgOwnGame).align(Align.right);
                }

                if(deal.isContain(index, HistoryDeal.Values.HIDDENCARDS)) {
                    tbl.add(imgHidden).align(Align.right);
                }

                if(deal.isContain(index, HistoryDeal.Values.DISTRIBUTE)) {
                    tbl.add(imgDistrib).align(Align.right);
                }

                // A count of one shows the single bolt icon and a count of two the double icon;
                // any other count shows none.
                if(deal.getCount(index, HistoryDeal.Values.BOLT) == 1) {
                    tbl.add(imgBolt).align(Align.right);
                }else if(deal.getCount(index, HistoryDeal.Values.BOLT) == 2) {
                    tbl.add(imgBoltDouble).align(Align.right);
                }

                // Positive points get a plus sign, negative points keep their minus, and zero
                // leaves the label empty: 25 shows "+25" and -40 shows "-40".
                String str="";
                if(deal.points[index] > 0){
                    str="+"+deal.points[index];
                }else if(deal.points[index] < 0){
                    str=""+deal.points[index];
                }

                lbRow[index].setText(str);
                tbl.add(lbRow[index]).pad(3f);
                tbl.align(Align.right);
                tblStandings.add(tbl).pad(3f).padTop(13f).width(MW).height(50);
            }
        }

        // After the new row is added, asks the pane to scroll to the rectangle from its origin
        // that spans its maximum scroll extents.
        scrollStandings.scrollTo(0, 0, scrollStandings.getMaxWidth(), scrollStandings.getMaxHeight());
    }

    /**
     * Removes only the standings rows; the header table is left as it is.
     */
    void clearTblStandings() {
        tblStandings.clearChildren();
    }

    /**
     * Releases sounds, FPS font and batch, game logic, skins and stage in that order, setting each
     * to null so a repeated call skips it. render and resize check stageMain for null afterwards.
     */
    @Override
    public void dispose(){
        if(sndClickButton!=null) {
            sndClickButton.dispose();
            sndClickButton = null;
        }

        if(sndVictory!=null) {
            sndVictory.dispose();
            sndVictory = null;
        }

        if(sndLose!=null) {
            sndLose.dispose();
            sndLose = null;
        }

        if (fontFPS != null) {
            fontFPS.dispose();
            fontFPS = null;
        }

        if (batchFPS != null) {
            batchFPS.dispose();
            batchFPS = null;
        }

        if (gameLogic != null) {
            gameLogic.dispose();
            gameLogic = null;
        }

        if(skinMain!=null) {
            skinMain.dispose();
            skinMain = null;
        }

        if(skinFile!=null) {
            skinFile.dispose();
            skinFile = null;
        }

        if(stageMain!=null) {
            stageMain.dispose();
            stageMain = null;
        }
    }

    @Override
    public boolean fling(final float velocityX, final float velocityY, final int button) {
        return false;
    }

    Skin getSkinFile() {
        return skinFile;
    }

    Table getTblCardsMyTricks() {
        return tblCardsMyTricks;
    }

    @Override
    public void hide() {
        debug.write("hide()");
    }

    /**
     * Each sequence makes its actor visible before fading it in, so the fade can be seen. The
     * loading label fades out first and is hidden only afterwards.
     */
    void hideLoading() {
        debug.write("hideLoading()");

        // Skipped when the finish-action setting left the button uncreated.
        if(btnFinishAction!=null)
            btnFinishAction.addAction(Actions.sequence(
                    Actions.visible(true),Actions.fadeIn(PAUSE_MENU_DURATION)));

        btnPause.addAction(Actions.sequence(
                Actions.visible(true),Actions.fadeIn(PAUSE_MENU_DURATION)));
        lbLoading.addAction(Actions.sequence(
                Actions.fadeOut(PAUSE_MENU_DURATION),Actions.visible(false)));
    }

    /**
     * Resumes play, hides the overlay through MyUI.showActor and hides the banner that showStat
     * displayed.
     */
    void hideStat() {
        debug.write("hideStat()");

        hideBanner();

        gameLogic.setPaused(false);
        MyUI.showActor(false, tableStat,btnPause,btnFinishAction,tableBidding,tableFinalOrder);
    }

    void hideTableConfirmDistrib(){
        MyUI.showActor(false,tableConfirmDistrib,tableFinalOrder,btnPause,btnFinishAction);
    }

    void hideTableReshuffle() {
        MyUI.showActor(false, tableReshuffle,btnPause,btnFinishAction);
    }

    void hideTableVictory() {
        MyUI.showActor(false, tableVictory,btnFinishAction,btnPause);
    }

    /**
     * Returns true, so a key-down that the stage did not take stops here and never reaches the
     * gesture detector.
     */
    @Override
    public boolean keyDown(final int keycode) {
        return true;
    }

    @Override
    public boolean keyTyped(final char character) {
        return false;
    }

    @Override
    public boolean keyUp(final int keycode) {
        return false;
    }

    @Override
    public boolean longPress(final float x, final float y) {
        debug.write("longPress");
        return false;
    }

    @Override
    public boolean mouseMoved(final int screenX, final int screenY) {
        return false;
    }

    @Override
    public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(final float x, final float y, final int pointer, final int button) {
        return false;
    }

    @Override
    public void pause() {
        debug.write("pause()");
    }

    @Override
    public boolean pinch(final Vector2 initialPointer1, final Vector2 initialPointer2,
                         final Vector2 pointer1, final Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    @Override
    public void render(final float delta){
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);//Clear the buffer
        if (stageMain != null)
            stageMain.act(delta);//Updates the actors
        // act() may have disposed the screen (save and exit, quit)
        if (stageMain != null)
            stageMain.draw();
    }

    /**
     * Returns early after dispose, when stageMain is null.
     */
    @Override
    public void resize(final int width, final int height) {
        if (stageMain == null)
            return;
        viewportMain.update(width, height);
        stageMain.getViewport().update(width, height,false);
    }

    @Override
    public void resume() {
        debug.write("resume()");

    }

    @Override
    public boolean scrolled(final float amountX, final float amountY) {
        return false;
    }

    /**
     * Does nothing when the optional finish-action button was not created.
     */
    void setBtnFinishActionEnabled(final boolean isEnabled) {
        if(btnFinishAction!=null)
            MyUI.showActorEnabled(isEnabled,btnFinishAction);
    }

    /**
     * When disabled, greys out save and exit and my tricks (colour 0.5 with alpha 0.7) and blocks
     * their touches; when enabled, they are white and touchable again. Exceptions, such as the
     * buttons not existing yet, are only logged.
     */
    void setButtonsEnabled(final boolean isEnabled) {
        try {
            TextButton[] btnActors = {
                    btnSaveExit,
                    btnMyTricks,
            };

            for (TextButton btnActor : btnActors) {
                btnActor.setDisabled(!isEnabled);
                btnActor.setTouchable(isEnabled ? Touchable.enabled : Touchable.disabled);

                if (isEnabled) {
                    btnActor.setColor(1, 1, 1, 1);
                } else {
                    btnActor.setColor(0.5f, 0.5f, 0.5f, 0.7f);
                }
            }
        }catch(Exception ex){
            debug.write("setButtonsEnabled(), Exception:%s", ex.toString());
        }
    }

    @Override
    public void show() {
        debug.write("show()");
    }

    /**
     * Pauses the game logic before showing the overlay, which also turns a finish-action click
     * into just its sound.
     */
    void showStat() {
        debug.write("showStat(), btnPause clicked...");
        gameLogic.setPaused(true);
        MyUI.showActor(true, tableStat,btnPause,btnFinishAction,tableBidding,tableFinalOrder);

        showBanner();
    }

    /**
     * Shows the all-mine dialog only when the computer logic reports that all remaining tricks
     * belong to the player and the current gamer is the player. It then locks player moves and the
     * finish action and shows the computed points. The points are coloured COLOR_POINTS when they
     * reach the bid and COLOR_BIDDING otherwise, so a bid of 120 with 130 points gets
     * COLOR_POINTS. Returns whether the dialog was shown.
     */
    boolean showTableAllMine() {
        // The estimate is computed even when the dialog is not shown.
        final int points=gameLogic.computerLogic.autoCalcAllMine();
        final int pointsBidding=gameLogic.currentPointsBidding();
        if (gameLogic.computerLogic.isAllMineTricks() && gameLogic.getCurrentGamer().isPlayer()) {
            gameLogic.setPlayerFinishEnabled(false);
            gameLogic.setPlayerMoveEnabled(false);

            final String strPointsColor = points >= pointsBidding ? COLOR_POINTS : COLOR_BIDDING;

            // Builds libGDX colour markup: the translated message in COLOR_MESSAGE, followed by
            // the points in the chosen colour.
            final String msg = String.format("[#%s]%s[#%s]%s",
                    COLOR_MESSAGE,
                    GameUI.getTranslate("lbMessageAllMine"),
                    strPointsColor, points);

            lbMessageAllMine.setText(msg);

            MyUI.showActor(true, tableAllMine,btnFinishAction,btnPause);
            return true;
        }
        return false;
    }

    /**
     * Fills the bid label with the next bid from GameLogic; the step buttons and the order button
     * then read that label.
     */
    void showTableBidding() {
        lbPointsBidding.setText(gameLogic.nextPointsBidding());
        MyUI.showActor(true, tableBidding,btnFinishAction);
    }

    /**
     * Positions and sets up the distribute confirmation. A request from the player puts it at
     * TBL_PLAYER_Y with both buttons. A request from another gamer puts it at TBL_COMPUTER_Y,
     * reveals that gamer's cards and adds its name in front of the message. The player can then
     * only confirm, and only when in the deal; otherwise the distribution is applied at once and
     * the table just informs.
     */
    void showTableConfirmDistrib(final String strMessage, boolean isPlayer,boolean playerInDeal){
        debug.write("showTableConfirmDistrib(), str:%s, fromPlayer:%s, playerInDeal:%s", strMessage,isPlayer,playerInDeal);

        // Locks the player's moves and finish action while the table is shown.
        gameLogic.setPlayerFinishEnabled(false);
        gameLogic.setPlayerMoveEnabled(false);

        String playerName="";
        if(isPlayer) {
            tableConfirmDistrib.setY(TBL_PLAYER_Y);
            btnResumeConfirmDistrib.setVisible(true);
            btnDistribConfirmDistrib.setVisible(true);
        }

        if(!isPlayer) {
            tableConfirmDistrib.setY(TBL_COMPUTER_Y);
            gameLogic.showCurrentGamerCards();
            playerName=gameLogic.getCurrentGamer().getName()+":\n";
            btnResumeConfirmDistrib.setVisible(false);

            if(playerInDeal){
                btnDistribConfirmDistrib.setVisible(true);
            }else{
                btnDistribConfirmDistrib.setVisible(false);
                playerLogic.playerFinalOrderDistribute();
            }
        }

        lbMessageDistribute.setText(playerName+GameUI.getTranslate(strMessage));

        MyUI.showActor(true, tableConfirmDistrib,tableFinalOrder,btnPause,btnFinishAction);
    }

    void showTableDarkDeal() {
        MyUI.showActor(true, tableDarkDeal,btnFinishAction,btnPause);
    }

    /**
     * Reuses the last final-order value if one was chosen, and otherwise starts from the current
     * bid. The Distribute button is enabled only when GameLogic allows distributing this deal.
     */
    void showTableFinalOrder() {
        if(pointsFinalOrder==0)
            pointsFinalOrder=gameLogic.currentPointsBidding();

        lbPointsFinalOrder.setText(pointsFinalOrder);
        MyUI.showActorEnabled(gameLogic.isCanDistributeDeal(),btnDistribute);
        MyUI.showActor(true, tableFinalOrder,btnFinishAction);
    }

    /**
     * Follows the same pattern as showTableConfirmDistrib. The player's own request gets both
     * buttons at TBL_PLAYER_Y. Another gamer's request shows that gamer's cards and name at
     * TBL_COMPUTER_Y, then either lets the player in the deal confirm the reshuffle or performs it
     * at once.
     */
    void showTableReshuffle(final String strMessage, boolean fromPlayer, boolean playerInDeal) {
        debug.write("showTableReshuffle(), str:%s, fromPlayer:%s, playerInDeal:%s", strMessage,fromPlayer,playerInDeal);

        gameLogic.setPlayerFinishEnabled(false);
        gameLogic.setPlayerMoveEnabled(false);

        String playerName = "";
        if(fromPlayer) {
            debug.write("   showTableReshuffle(), TBL_PLAYER_Y:%s", TBL_PLAYER_Y);
            tableReshuffle.setY(TBL_PLAYER_Y);
            btnResumeTblReshuffle.setVisible(true);
            btnReshuffleTblReshuffle.setVisible(true);
        }

        if(!fromPlayer) {
            tableReshuffle.setY(TBL_COMPUTER_Y);
            gameLogic.showCurrentGamerCards();
            playerName = gameLogic.getCurrentGamer().getName() + ":\n";
            btnResumeTblReshuffle.setVisible(false);

            if(playerInDeal){
                btnReshuffleTblReshuffle.setVisible(true);
            }else{
                btnReshuffleTblReshuffle.setVisible(false);
                playerLogic.playerReshuffle();
            }
        }

        lbMessageReshuffle.setText(playerName+GameUI.getTranslate(strMessage));
        MyUI.showActor(true, tableReshuffle,btnPause,btnFinishAction);
    }

    /**
     * First clears pending stage actions through GameLogic. A win then shows the victory image and
     * message with the victory sound; a loss shows no image and the loss message with the loss
     * sound.
     */
    void showTableVictory(final boolean isPlayerWin) {
        gameLogic.stageMainClearActions();

        final SoundArray snd;
        if (isPlayerWin) {
            snd = sndVictory;
            imgVictory.setDrawable(skinFile.get("victory", Image.class).getDrawable());

            lbMessageVictory.setText(GameUI.getTranslate("lbMessageVictory"));
        } else {
            snd = sndLose;
            imgVictory.setDrawable(null);

            lbMessageVictory.setText(GameUI.getTranslate("lbMessageLose"));
        }

        snd.play();
        MyUI.showActor(true, tableVictory,btnFinishAction,btnPause);
    }

    /**
     * Picks the suit image from the trump index, showing it for indexes from SPADES to HEARTS and
     * hiding it for TRUMPLESS. The owner's name is shown only when a trump exists and the
     * contracts forbid playing another gamer's trumps.
     */
    void showTrump() {
        final int indexSuit=gameLogic.getTrumpSuitIndex();
        final int owner=gameLogic.getOwnerTrumpIndex();

        if(indexSuit!=Deck.TRUMPLESS){
            switch (indexSuit){
                case Deck.SPADES:
                    imgTrumpSuit.setDrawable(skinFile.get("spades", Image.class).getDrawable());
                    break;
                case Deck.CLUBS:
                    imgTrumpSuit.setDrawable(skinFile.get("clubs", Image.class).getDrawable());
                    break;
                case Deck.DIAMONDS:
                    imgTrumpSuit.setDrawable(skinFile.get("diamonds", Image.class).getDrawable());
                    break;
                case Deck.HEARTS:
                    imgTrumpSuit.setDrawable(skinFile.get("hearts", Image.class).getDrawable());
                    break;
            }
        }else{
            MyUI.showActor(false, imgTrumpSuit);
        }

        // This range test depends on the numeric order of the Deck suit constants.
        if(indexSuit >=Deck.SPADES && indexSuit <=Deck.HEARTS){
            MyUI.showActor(true, imgTrumpSuit);
        }

        if(indexSuit !=Deck.TRUMPLESS){
            lbTrumpOwner.setText(gameLogic.getGamer(owner).getName());

            if(game.ctc.youCannotPlayForeignTrumps){
                MyUI.showActor(true,lbTrumpOwner);
            }else{
                MyUI.showActor(false,lbTrumpOwner);
            }
        }else{
            MyUI.showActor(false,lbTrumpOwner);
        }
    }

    @Override
    public boolean tap(final float x, final float y, final int count, final int button) {
        if(count>1)
            debug.write("tap, count>1");

        return false;
    }

    @Override
    public boolean touchCancelled(final int screenX, final int screenY, final int pointer, final int button) {
        return false;
    }

    @Override
    public boolean touchDown(final float x, final float y, final int pointer, final int button) {
        debug.write("touchDown, gesture");
        return false;
    }

    /**
     * Handles only the first pointer. It converts the point to stage space and finds the topmost
     * actor there, ignoring touchability. The pause button, the background and unnamed actors are
     * passed on. Touch tables record the start point with an empty card name. A card on the game
     * table or in the current gamer's hand records its name and source and returns true, which
     * keeps the press from the gesture detector.
     */
    @Override
    public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button){
        if (pointer >= 1)//Only process touch #1 from the pointer
            return false;

        // screenToStageCoordinates converts the vector in place and returns it, so hit holds the
        // stage point.
        final Vector2 hit=stageMain.screenToStageCoordinates(new Vector2(screenX,screenY));
        final Actor hitActor=stageMain.hit(hit.x,hit.y,false);
        debug.write("touchDown(), hitActor:%s", debug.toStringWithoutCRLF(hitActor));

        if(hitActor==null)
            return false;

        // Every branch below depends on actor names, so an actor without a name ends the handling
        // here.
        final String sName=hitActor.getName();
        if(sName==null)
            return false;

        if(sName.equals("pauseButton"))
            return false;

        if(sName.equals("table"))
            return false;

        debug.write("touchDown(), hit:%s",sName);

        if(sName.equals("tableTouch")) {
            debug.write("tableTouch touchDown");

            lastActor="tableTouch";
            lastTouch=hit.cpy();
            oldHitCard="";
            return false;
        }

        if(sName.equals("tablePlayerTouch")) {
            debug.write("tablePlayerTouch touchDown");

            lastActor="tablePlayerTouch";
            lastTouch=hit.cpy();
            oldHitCard="";
            return false;
        }

        // Cards on the game table are looked up before the current gamer's hand; -1 means the name
        // is not found there.
        if(gameLogic.findCardGameTable(sName)!=-1){
            debug.write("touchDown(), findCardGameTable...");
            cardFrom=CardFrom.TABLE;
            lastTouch=hit.cpy();
            oldHitCard=sName;
            return true;
        }else{
            // Cleared before the hand lookup, so a press on any other named actor leaves no
            // pending touch.
            lastTouch=null;

            if(gameLogic.findCardCurrentGamer(sName)!=-1) {
                debug.write("touchDown(), findCardCurrentGamer...");

                cardFrom = CardFrom.PLAYER;
                lastTouch = hit.cpy();
                oldHitCard = sName;
                return true;
            }
        }

        lastTouch=null;
        return false;
    }

    @Override
    public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        return false;
    }

    /**
     * Works together with touchDown: it needs a pending start point and card name, clears the
     * start point, then looks up the actor under the release. Releasing on the same card it was
     * pressed on moves that card through ctrlPlayerMoveCard. Otherwise a long enough rightward
     * drag finishes the player's action.
     */
    @Override
    public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
        final Vector2 vCurrentTouch;
        // The swipe threshold is half a card width. With CARD_WIDTH 200, a drag of (150, 20)
        // counts, since 150 > 20 and 150 > 100, while (150, 200) does not, because x is not larger
        // than y. Stage y grows upward and the sign of y is kept, so any downward drag passes the
        // first test.
        final float  CARD_SWIPE_WIDTH=(CARD_WIDTH*CARD_WIDTH_PRECISION);

        if (pointer >= 1)
            return false;

        if(lastTouch==null)
            return false;

        if(oldHitCard==null)
            return false;

        String newHitCard;
        vCurrentTouch=stageMain.screenToStageCoordinates(new Vector2 (screenX,screenY));
        final Vector2 vDirection=vCurrentTouch.cpy().sub(lastTouch);/** Направление */
        // Cleared before any further check, so the next release needs a new press.
        lastTouch=null;

        if(vDirection==null)
            return false;

        final Actor hitActor=stageMain.hit(vCurrentTouch.x,vCurrentTouch.y,false);
        if(hitActor==null)
            return false;

        newHitCard=hitActor.getName();
        debug.write("touchUp(), newHitCard:%s",newHitCard);

        if(newHitCard==null)
            return false;

        // Both names must be non-empty, so a press that began on a touch table never counts as a
        // card tap.
        if(!oldHitCard.isEmpty() && !newHitCard.isEmpty() && oldHitCard.equals(newHitCard)) {
            return ctrlPlayerMoveCard();
        }

        // swipe to the right finishes the player's action
        if(vDirection.x>vDirection.y && vDirection.x>CARD_SWIPE_WIDTH){
            playerLogic.finishPlayerAction();
            return true;
        }

        return false;
    }

    /**
     * Writes the three counters of one gamer. addHeaderTblStandings must already have run with at
     * least indexGamer + 1 gamers.
     */
    void updateGamerInfo(final int indexGamer, final int bolts, final int distrib, final int casks) {
        lbInfoBolts[indexGamer].setText(bolts);
        lbInfoDistrib[indexGamer].setText(distrib);
        lbInfoCasks[indexGamer].setText(casks);
    }

    @Override
    public boolean zoom(final float initialDistance, final float distance) {
        return false;
    }

    /**
     * Source of the pressed card; only PLAYER reaches playerMoveCard as true.
     */
    private enum CardFrom {
        PLAYER, TABLE
    }
}
