/*
 * Before each test, binds the SIM switch service's binder to an intent whose action and package
 * are both SERVICE. Tests then use SimSwitcher from its Builder's single, or the deprecated Sim.
 * Service connections and emissions arrive on the main looper, so tests idle it before reading
 * results. tearDown resets SimSwitchService's slot state.
 */
package fr.norvodor.sdk.hdk.cone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evderel.simswitchservice.SimSwitchService;

import fr.norvodor.sdk.utils.core.CpcResult;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing the active SIM through SimSwitcher and the older Sim over the SIM switch service.
 */
@RunWith(RobolectricTestRunner.class)
public class SimSwitcherTest {

    /**
     * Used as action, package and class name of the service.
     */
    private static final String SERVICE = "com.evderel.simswitchservice.SimSwitchService";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registerService() {
        Intent bind = new Intent(SERVICE).setPackage(SERVICE);
        // Maps that intent to a created SimSwitchService's binder, so bindService reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(SERVICE, SERVICE),
                Robolectric.buildService(SimSwitchService.class).create().get().onBind(bind));
    }

    @After
    public void tearDown() {
        SimSwitchService.reset();
    }

    private static void idle() throws InterruptedException {
        // Runs queued main-looper tasks, delivering service connections and the single's emission.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesToSlotTwoAndReadsItBack() throws Exception {
        TestObserver<SimSwitcher> observer = new SimSwitcher.Builder().getSimSwitcherSingle(app).test();
        idle();
        // Present only because idle delivered the emission.
        SimSwitcher switcher = observer.values().get(0);

        // The service starts with slot One active.
        assertEquals(SimSwitcher.Slot.One, switcher.getActiveSlot());
        assertEquals(CpcResult.RESULT.OK, switcher.setActiveSlot(SimSwitcher.Slot.Two));
        assertEquals(SimSwitcher.Slot.Two, switcher.getActiveSlot());
        // On the service side, Slot.Two is recorded as 2.
        assertEquals(2, SimSwitchService.getActive());

        switcher.close();
        // After close, the switcher can no longer set a slot and throws.
        assertThrows(RuntimeException.class, () -> switcher.setActiveSlot(SimSwitcher.Slot.One));
    }

    @Test
    public void noSimServiceGivesServiceNotFound() throws Exception {
        // Overrides the registration made in registerService.
        shadowOf(app).declareActionUnbindable(SERVICE);

        TestObserver<SimSwitcher> observer = new SimSwitcher.Builder().getSimSwitcherSingle(app).test();
        idle();

        // The error must be a ResultException; any other type fails the cast inside the predicate.
        observer.assertError(e -> ((CpcResult.ResultException) e).getResult() == CpcResult.RESULT.SERVICE_NOT_FOUND);
    }

    @Test
    public void deprecatedSimSetsAndGetsTheActiveSlot() throws Exception {
        Sim sim = new Sim(app);
        // Lets Sim's binding connect before it is used.
        idle();

        sim.setActive(app, Sim.Slot.Two);
        assertEquals(Sim.Slot.Two, sim.getActive(app));
        sim.setActive(app, Sim.Slot.One);
        assertEquals(Sim.Slot.One, sim.getActive(app));
        sim.dispose();
    }

    @Test
    public void deprecatedSimAnswersBeforeItConnectsAndKeepsItsBinding() throws Exception {
        Sim sim = new Sim(app);
        // Before the looper runs, Sim is not connected yet and answers Unknown.
        assertEquals(Sim.Slot.Unknown, sim.getActive(app));
        idle();

        assertEquals(Sim.Slot.One, sim.getActive(app));
        idle();
        assertEquals(Sim.Slot.One, sim.getActive(app));
        // A second idle and read still give One, and no connection was unbound, so Sim keeps its
        // binding between calls.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        sim.dispose();
    }
}
