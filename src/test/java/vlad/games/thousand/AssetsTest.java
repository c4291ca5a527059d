package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import vlad.games.HeadlessGdx;
import vlad.games.vlibs.myui.GameUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// The assets in assets/: the texts of both languages, the skins, font, pictures and sounds that
// the screens load for every setting
public class AssetsTest {

    private static ThousandGame game;
    private static String sources;

    @BeforeClass
    public static void setUp() throws IOException {
        // The game is built on the render thread because it creates textures and other GL objects.
        HeadlessGdx.onRenderThread(() -> game = new ThousandGame(null, "1", false));
        // surefire runs in target/run
        StringBuilder text = new StringBuilder();
        // Files.list is not recursive: only the files directly in this package are scanned.
        try (Stream<Path> files = Files.list(Paths.get("../../src/main/java/vlad/games/thousand"))) {
            for (Path file : (Iterable<Path>) files::iterator)
                text.append(new String(Files.readAllBytes(file), "UTF-8"));
        }
        sources = text.toString();
    }

    private static Set<String> quoted(String regex) {
        Set<String> found = new TreeSet<>();
        Matcher matcher = Pattern.compile(regex).matcher(sources);
        while (matcher.find())
            found.add(matcher.group(1));
        return found;
    }

    // Job 7: each language holds every key the code asks for (the quoted keys, and the keys it
    // builds: level names), with a scale that reads, in letters the font has
    @Test
    public void eachLanguageHoldsEveryKeyTheCodeAsksFor() {
        // Quoted literals with a key prefix, unless followed by '+'. "strGamerLevel" + level is
        // only the start of a key; the full keys are added below.
        Set<String> keys = quoted("\"((?:btn|lb|chb|sb|str|tf)\\w*)\"(?!\\s*\\+)");
        for (Gamers.GamerLevel level : Gamers.GamerLevel.values())
            keys.add("strGamerLevel" + level);
        // This guards against a wrong path or regex that finds nothing and lets the test pass
        // empty.
        assertTrue(keys.contains("btnSingleGame"));
        HeadlessGdx.onRenderThread(() -> {
            BitmapFont font = new BitmapFont(Gdx.files.internal("skins/sb_font.fnt"));
            for (boolean english : new boolean[]{true, false}) {
                game.stg.isEnglish = english;
                game.stg.changeLanguage();
                for (String key : keys) {
                    // the names typed in may hold № ё Ё # ( ) too
                    String text = GameUI.getTranslate(key) + "№ёЁ#()";
                    // A text starting with "??" counts as a missing key.
                    assertFalse(key, text.startsWith("??"));
                    assertTrue(key, GameUI.getScale(key) > 0);
                    for (char c : text.toCharArray())
                        assertTrue(key + " " + c, c == '\n' || font.getData().getGlyph(c) != null);
                }
            }
            font.dispose();
        });
    }

    // Jobs 1-3, 5, 9, 11: the menu with all its panels and pickers, and the game screen with its
    // standings marks, victory and trump pictures, open with each skin, deck, back, table and font
    // colour; a deck's faces have the size of the backs
    @Test
    public void screensOpenWithEachSkinDeckBackAndTable() {
        // Runs as many times as the longer of SHIRTS and TABLES, and the modulo cycles the shorter
        // lists. With 4 shirts and 6 tables, the shirts go 0,1,2,3,0,1. Any other list longer than
        // both is not fully covered.
        int settings = Math.max(Settings.SHIRTS.length, Settings.TABLES.length);
        for (int i = 0; i < settings; i++) {
            final int index = i;
            HeadlessGdx.onRenderThread(() -> {
                game.stg.skinsIndex = index % Settings.SKINS_JSON.length;
                game.stg.cardsIndex = index % Settings.CARDS.length;
                game.stg.shirtsIndex = index % Settings.SHIRTS.length;
                game.stg.tablesIndex = index % Settings.TABLES.length;
                game.stg.fontColorsIndex = index % Settings.FONTCOLORS.length;
                game.stg.isEnglish = index % 2 == 0;
                game.stg.changeLanguage();

                MainMenuScreen menu = new MainMenuScreen(game);
                menu.create();
                menu.dispose();

                PlayCards play = new PlayCards(game, GameLogic.GameType.THOUSAND3,
                        new Gamers.GamerLevel[]{Gamers.GamerLevel.EASY, Gamers.GamerLevel.MASTER}, new String[]{"A", "B", "C"});
                // null adds no third mark. GOLDEN and DARKDEAL are left out of column 0 and tried
                // one at a time in column 2; column 1 gets BOLT twice.
                for (HistoryDeal.Values kind : new HistoryDeal.Values[]{null, HistoryDeal.Values.GOLDEN, HistoryDeal.Values.DARKDEAL}) {
                    HistoryDeal deal = new HistoryDeal(game, 3);
                    for (HistoryDeal.Values mark : HistoryDeal.Values.values())
                        if (mark != HistoryDeal.Values.GOLDEN && mark != HistoryDeal.Values.DARKDEAL)
                            deal.addValue(0, mark);
                    deal.addValue(1, HistoryDeal.Values.BOLT);
                    deal.addValue(1, HistoryDeal.Values.BOLT);
                    if (kind != null)
                        deal.addValue(2, kind);
                    play.addRowTblStandings(deal, false);
                    play.addRowTblStandings(deal, true);
                }
                play.showTableVictory(true);
                for (String suit : new String[]{"spades", "clubs", "diamonds", "hearts"})
                    assertNotNull(play.getSkinFile().get(suit, Image.class).getDrawable());
                play.dispose();

                Deck deck = new Deck(game);
                for (int c = 0; c < deck.getSize(); c++) {
                    assertEquals(PlayCards.CARD_WIDTH, deck.peek(c).getWidth(), 0);
                    assertEquals(PlayCards.CARD_HEIGHT, deck.peek(c).getHeight(), 0);
                }
                deck.dispose();
            });
        }
    }

    // Every sound a SoundArray is given exists as 16-bit PCM WAV (OpenAL plays no other WAV)
    @Test
    public void soundsAre16BitPcmWav() {
        Set<String> names = new TreeSet<>();
        // Takes the arguments of every new SoundArray(...) call, then every quoted word in them.
        // The unquoted first argument is skipped.
        for (String arguments : quoted("new SoundArray\\(([^;]*)\\);"))
            names.addAll(Pattern.compile("\"(\\w+)\"").matcher(arguments).results().map(m -> m.group(1)).toList());
        assertTrue(names.contains("click_button"));
        // Reading files needs only Gdx.files, so the render thread is not used.
        HeadlessGdx.start();
        for (String name : names) {
            byte[] wav = Gdx.files.internal("sounds/" + name + ".wav").readBytes();
            // Standard WAV header with the fmt chunk right after RIFF: bytes 8-11 are "WAVE", byte
            // 20 the format (1 = PCM), byte 34 the bits per sample.
            assertEquals(name, "WAVE", new String(wav, 8, 4));
            assertEquals(name, 1, wav[20]);
            assertEquals(name, 16, wav[34]);
        }
    }
}
