/*
 * Steps a circular counter by hand and checks its maximum, its wrap and its stop.
 */
package vlad.games.vlibs.myui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CircularIndexTest {

    // The launch counter of Settings: 0..3, the prompt shows at 3, -1 stops it for good.
    @Test
    public void counterReachesMaxWrapsAndStaysStopped() {
        CircularIndex rate = new CircularIndex(0, 3, -1);
        rate.inc();
        rate.inc();
        assertFalse(rate.isMax());
        rate.inc();
        assertTrue(rate.isMax());
        // The step after the maximum 3 wraps back to the low bound 0.
        rate.inc();
        assertEquals(0, rate.get());

        rate.stop();
        // Once stopped, inc leaves the counter at its stop value.
        rate.inc();
        assertTrue(rate.isStop());
        assertEquals("-1", rate.toString());
    }
}
