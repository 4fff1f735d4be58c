/*
 * Checks that CpcResult.RESULT values carry a cause and a message, and that Checker.check passes
 * OK through but throws a ResultException carrying any other result.
 */
package fr.norvodor.sdk.utils.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import fr.norvodor.sdk.utils.Checker;

import org.junit.Test;

public class CpcResultTest {

    @Test
    public void causesAndChecks() throws Exception {
        Exception cause = new IllegalStateException("boom");
        // setCause returns the same enum constant, so the cause is kept on the shared constant,
        // not on a copy.
        CpcResult.RESULT r = CpcResult.RESULT.TIMEOUT.setCause(cause);
        assertSame(CpcResult.RESULT.TIMEOUT, r);
        assertSame(cause, r.getCause());
        assertEquals("late", CpcResult.RESULT.TIMEOUT.setMessage("late").getMessage());
        assertSame(CpcResult.RESULT.OK, Checker.check(CpcResult.RESULT.OK));
        // The catch returns on success, and falling out of the try means check did not throw.
        try {
            Checker.check(CpcResult.RESULT.NO_CARD);
        } catch (CpcResult.ResultException e) {
            assertSame(CpcResult.RESULT.NO_CARD, e.getResult());
            return;
        }
        throw new AssertionError("NO_CARD passed the check");
    }
}
