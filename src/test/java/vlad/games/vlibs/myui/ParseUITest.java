package vlad.games.vlibs.myui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ParseUITest {

    /**
     * Blocks are split by both newlines and "; ", and each value sits in brackets after its key.
     */
    private static final String TEXT = "isUnavailCardsComputer:[false]\nisUnavailCards:[true]\n"
            + "tableCards:[sa:0,ck:1]; hiddenCards:[]; animationSpeed:[7]\n";

    // A key is found whole, not as the tail of a longer one; an absent key reads as "".
    @Test
    public void blocksAreMatchedByWholeKey() {
        assertEquals("sa:0,ck:1", ParseUI.matchParseBlock(TEXT, "tableCards"));
        // An empty block reads the same as an absent key.
        assertEquals("", ParseUI.matchParseBlock(TEXT, "hiddenCards"));
        // "Cards" is the tail of two keys but matches neither.
        assertEquals("", ParseUI.matchParseBlock(TEXT, "Cards"));
        assertTrue(ParseUI.parseBlockBoolean(TEXT, "isUnavailCards"));
        assertEquals(7, ParseUI.parseBlockInt(TEXT, "animationSpeed"));
    }

    // Without a fallback a missing key throws (the loaders then take their defaults); with one,
    // the fallback is returned.
    @Test
    public void missingKeyThrowsUnlessThereIsAFallback() {
        assertTrue(ParseUI.parseBlockBoolean(TEXT, "isAutoEndMove", true));
        // A present value wins over the fallback.
        assertFalse(ParseUI.parseBlockBoolean(TEXT, "isUnavailCardsComputer", true));
        try {
            ParseUI.parseBlockBoolean(TEXT, "isSound");
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            ParseUI.parseBlockInt(TEXT, "cardsIndex");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
