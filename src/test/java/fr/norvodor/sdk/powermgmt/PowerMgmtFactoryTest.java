/*
 * Exercises the legacy PowerMgmtFactory builder on two device families. For the first, tests build
 * with cone(), and runDevice hands each started service to a Cone service. That service drives a
 * USB-GPIO board plugged by UsbBoard and reports through notifier. For the second, the builder
 * emits a PowerMgmt asynchronously once an in-process Id2mp service is bound. notifier appends up
 * or down lines with the result and the ids to heard. setUp registers PrefsProvider before each
 * test, and tearDown resets Id2mp's static state.
 */
package fr.norvodor.sdk.powermgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.ftdi.j2xx.FtdiChip;

import fr.norvodor.provider.prefs.PrefsProvider;
import fr.norvodor.sdk.hdk.cone.UsbBoard;
import fr.norvodor.sdk.hdk.system.GpioDevice;
import fr.norvodor.sdk.powermgmt.cone.identifiers.InterfacesCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.ManufacturersCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.ModelsCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.PeripheralTypesCone;
import fr.norvodor.sdk.powermgmt.cone.utils.PowerUtils;
import fr.norvodor.sdk.powermgmt.idplatform.helper.PowerHelper;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.InterfacesIdPlatform;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.ManufacturersIdPlatform;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.ModelsIdPlatform;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.PeripheralTypesIdPlatform;
import fr.norvodor.sdk.prefs.PrefsContract;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;
import fr.norvodor.service.powermgmt.Cone;
import fr.norvodor.service.powermgmt.Id2mp;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The legacy PowerMgmt on a C-One (PowerUtils, the C-One power service, the USB-GPIO board,
 * USB permission) and on an ID-Platform device (the power HAL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostUsbManager.class)
public class PowerMgmtFactoryTest {

    /**
     * Root for the nodes and USB entries that UsbBoard creates; a new root for each test.
     */
    @Rule
    public TemporaryFolder nodes = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Set only by tests that plug the expansion board; used to look up its FtdiChip.
     */
    private UsbDevice board;

    private final PowerUtilsNotifier notifier = new PowerUtilsNotifier() {
        @Override
        public void onPowerUp(RESULT result, int vid, int pid) {
            // Each id is printed as four lowercase hex digits; for example, vid 0x113f and pid
            // 0x1100 give "113f:1100".
            heard.add(String.format("up %s %04x:%04x", result, vid, pid));
        }

        @Override
        public void onPowerDown(RESULT result, int vid, int pid) {
            heard.add(String.format("down %s %04x:%04x", result, vid, pid));
        }
    };

    @Before
    public void setUp() throws Exception {
        // Registers PrefsProvider under PrefsContract.AUTHORITY before each test, so builds and
        // power calls run with a prefs store present.
        Robolectric.setupContentProvider(PrefsProvider.class, PrefsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        Id2mp.reset();
    }

    /**
     * Fills all four identifier fields and the USB-GPIO port interface. The rejection test builds
     * one without models or interface to get the "Not set" error.
     */
    private PowerMgmt cone(PeripheralTypesCone type, ManufacturersCone manufacturer, ModelsCone model) {
        return PowerMgmtFactory.get().setContext(app).setNotifier(notifier)
                .setPeripheralTypes(type).setManufacturers(manufacturer).setModels(model)
                .setInterfaces(InterfacesCone.UsbGpioPort).build();
    }

    /** The C-One's side until count results are heard: started services reach the power service. */
    private void runDevice(int count) throws Exception {
        GpioDevice.await(() -> {
            deliverStartedServices();
            return heard.size() >= count;
        });
        // One more delivery after the wait, so a service started along with the last result is
        // still run; the exact count then catches any extra callback.
        deliverStartedServices();
        assertEquals(heard.toString(), count, heard.size());
    }

    private void deliverStartedServices() {
        Intent started;
        // Drains every queued startService intent, running each in a new Cone service created and
        // started with flags 0 and start id 1, until Robolectric has none left.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(Cone.class, started).create().startCommand(0, 1);
        }
    }

    @Test
    public void hidModulePowersThroughTheUsbGpioBoard() throws Exception {
        ShadowBuild.setModel("C-One");
        board = UsbBoard.plugExpansionBoard(app, nodes.getRoot());
        PowerMgmt hid = cone(PeripheralTypesCone.RfidSc, ManufacturersCone.Hid, ModelsCone.IClassProx);

        // The result is heard only after runDevice hands the started service to Cone.
        hid.powerOn();
        runDevice(1);
        assertEquals("up OK c099:1c1a", heard.get(0));
        // The power service drove the board's pin 2 up (its bit cleared).
        assertEquals((byte) 0xFD, FtdiChip.of(board.getDeviceName()).getBitMask());
        // get() reads the power state back: true after power-up, false after power-down.
        assertTrue(hid.get());

        hid.powerOff();
        runDevice(2);
        assertEquals("down OK c099:1c1a", heard.get(1));
        // Power-down puts the mask back to every bit set.
        assertEquals((byte) 0xFF, FtdiChip.of(board.getDeviceName()).getBitMask());
        assertFalse(hid.get());
    }

    @Test
    public void usbModuleIsReportedOnceItsPermissionIsGranted() throws Exception {
        ShadowBuild.setModel("C-One");
        board = UsbBoard.plugExpansionBoard(app, nodes.getRoot());
        PowerMgmt columbo = cone(PeripheralTypesCone.FingerPrintReader, ManufacturersCone.IntegratedBiometrics,
                ModelsCone.Columbo);

        // Robolectric's clock makes PowerUtils' wait for the module instant, so the module is
        // on USB already, as after an earlier power-up.
        UsbBoard.plug(app, nodes.getRoot(), "fingerprint", 0x113f, 0x1100, "Columbo");
        columbo.powerOn();
        // Delivery also runs the USB permission request, which ShadowHostUsbManager grants at
        // once.
        runDevice(1);

        assertEquals("up OK 113f:1100", heard.get(0));
        assertTrue(columbo.get());
    }

    @Test
    public void aUsbModuleWithoutTheBoardIsReportedNotConnected() throws Exception {
        ShadowBuild.setModel("C-One");
        PowerMgmt columbo = cone(PeripheralTypesCone.FingerPrintReader, ManufacturersCone.IntegratedBiometrics,
                ModelsCone.Columbo);

        columbo.powerOn();
        runDevice(1);
        // Without the board, a callback still comes, carrying NOT_CONNECTED.
        assertEquals("up NOT_CONNECTED 113f:1100", heard.get(0));
    }

    @Test
    public void instancesStartNoThreadOfTheirOwn() {
        // Counts live threads named exactly "PowerUtils" before and after two create calls; at
        // most one new thread may appear, so the instances do not each start one.
        long before = powerUtilsThreads();
        PowerUtils.create(app, notifier);
        PowerUtils.create(app, notifier);
        assertTrue(powerUtilsThreads() - before <= 1);
    }

    private static long powerUtilsThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("PowerUtils")).count();
    }

    @Test
    public void unknownOrIncompletePeripheralsAreRejected() throws Exception {
        ShadowBuild.setModel("C-One");
        // No C-One peripheral is a Gemalto fingerprint reader: nothing is powered, nothing heard.
        PowerMgmt none = cone(PeripheralTypesCone.FingerPrintReader, ManufacturersCone.Gemalto, ModelsCone.Cr30);
        none.powerOn();
        // An unmatched combination is ignored without error: get stays false and no service start
        // is queued.
        assertFalse(none.get());
        assertEquals(null, shadowOf(app).getNextStartedService());

        // An HID reader has no Cr30 model.
        PowerMgmt wrongModel = cone(PeripheralTypesCone.RfidSc, ManufacturersCone.Hid, ModelsCone.Cr30);
        // A model its manufacturer lacks throws instead, and it throws on powerOn, not on build.
        assertThrows(InvalidParameterException.class, wrongModel::powerOn);

        InvalidParameterException missing = assertThrows(InvalidParameterException.class,
                () -> PowerMgmtFactory.get().setContext(app)
                        .setPeripheralTypes(PeripheralTypesCone.RfidSc).setManufacturers(ManufacturersCone.Hid)
                        .build().powerOn());
        // The message lists every unset field, here models then interface.
        assertEquals("Not set : Models, Interface", missing.getMessage());
        // None of the rejected cases reached the notifier.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void idPlatformPowersThroughTheHal() throws Exception {
        ShadowBuild.setModel("S700");
        Id2mp.plug(Id2mp.USB, "CBM_USB1");
        Intent bind = new Intent("fr.norvodor.service.power.IdPlatform.BIND")
                .setPackage(app.getPackageName())
                .setComponent(new ComponentName(app.getPackageName(), "fr.norvodor.service.powermgmt.Id2mp"));
        // Routes bindService for this intent to an Id2mp built in process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(Id2mp.class).create().get().onBind(bind));

        // getPowerMgmtSingle emits only once the HAL service is bound, so the test waits on the
        // observer's value count instead of blocking.
        TestObserver<PowerMgmt> observer = PowerMgmtFactory.get().setContext(app)
                .setPeripheralTypes(PeripheralTypesIdPlatform.FingerPrint)
                .setManufacturers(ManufacturersIdPlatform.Morpho)
                .setModels(ModelsIdPlatform.CBM)
                .setInterfaces(InterfacesIdPlatform.Usb1)
                .getPowerMgmtSingle().test();
        GpioDevice.await(() -> observer.valueCount() > 0);
        PowerMgmt cbm = observer.values().get(0);

        // No runDevice here: the port is powered by the time powerOn returns.
        cbm.powerOn();
        assertTrue(Id2mp.isPowered(Id2mp.USB, "CBM_USB1"));
        assertTrue(cbm.get());

        PowerHelper helper = PowerHelper.Builder.getSingle(app).blockingGet();
        // Switching the fingerprint supply off through PowerHelper shows in cbm.get, so get reads
        // the current state and does not keep one set by powerOn.
        helper.powerFp(false);
        assertFalse(Id2mp.isPowered(Id2mp.USB, "CBM_USB1"));
        assertFalse(cbm.get());
    }
}
