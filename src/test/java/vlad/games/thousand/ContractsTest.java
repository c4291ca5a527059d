package vlad.games.thousand;

import com.badlogic.gdx.Gdx;

import org.junit.Before;
import org.junit.Test;

import vlad.games.HeadlessGdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContractsTest {

    @Before
    public void setUp() {
        HeadlessGdx.start();
        // Each test starts with no saved file.
        Gdx.files.local("contracts.txt").delete();
    }

    // Job 10: the contracts chosen are saved to contracts.txt and read back at the next start.
    @Test
    public void savedContractsAreReadBack() {
        Contracts ctc = new Contracts();
        ctc.init();
        ctc.aceMarriage = true;
        ctc.penaltyFor3BoltsInRow = false;
        ctc.addMarriageCostInHiddenCards = false;
        ctc.saveContracts();

        Contracts next = new Contracts();
        next.init();
        assertEquals(ctc.getContractsString(), next.getContractsString());
        assertTrue(next.aceMarriage);
        assertFalse(next.penaltyFor3BoltsInRow);
    }

    // A missing file, or one that lacks a key, gives the whole default rule set.
    @Test
    public void missingOrDamagedFileGivesDefaults() {
        String defaults = new Contracts().getContractsString();
        Contracts ctc = new Contracts();
        ctc.init();
        assertEquals(defaults, ctc.getContractsString());

        Gdx.files.local("contracts.txt").writeString(
                defaults.replace("aceMarriage:[false]", "aceMarriage:[true]").replace("goldenRing:[false]\n", ""), false);
        ctc.init();
        assertFalse(ctc.aceMarriage);
        assertEquals(defaults, ctc.getContractsString());
    }
}
