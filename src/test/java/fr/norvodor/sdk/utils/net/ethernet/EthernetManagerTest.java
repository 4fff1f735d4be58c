/*
 * Drives EthernetManager against EthernetManagerService, which ServiceStandIns serves for the
 * ethernet action under the cone service package. getEthernetManager returns whether the bind
 * started. The manager itself arrives later through the InstanceListener, which appends each
 * created instance to a list, so the main looper is idled before that list is read.
 * EthernetManagerService holds static state set through setDevices, which tearDown resets after
 * each test.
 */
package fr.norvodor.sdk.utils.net.ethernet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import fr.norvodor.sdk.utils.io.InstanceListener;
import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.ethernet.EthernetManagerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * The ethernet configuration through utils.net.ethernet.EthernetManager and the device's
 * ethernet manager service.
 */
@RunWith(RobolectricTestRunner.class)
public class EthernetManagerTest {

    /**
     * The bind action string; the first test serves it and the second declares it unbindable.
     */
    private static final String ACTION = "fr.norvodor.intent.action.ETHERNET_SERVICE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener as managers are created; the tests read the first entry or check that
     * the list is empty.
     */
    private final List<EthernetManager> created = new ArrayList<>();

    @After
    public void tearDown() {
        // Resets the service's static state, including the device list from setDevices, so it does
        // not carry into the next test.
        EthernetManagerService.reset();
    }

    /**
     * Records each created manager; disposal needs no handling in these tests.
     */
    private final InstanceListener<EthernetManager> listener = new InstanceListener<EthernetManager>() {
        @Override
        public void onCreated(EthernetManager instance) {
            created.add(instance);
        }

        @Override
        public void onDisposed(EthernetManager instance) {
        }
    };

    @Test
    public void configuresEthernetThroughTheService() {
        // The C-One model and the installed cone package match the package the service is served
        // under below, where the manager is expected to bind.
        ShadowBuild.setModel("C-One");
        PackageInfo service = new PackageInfo();
        service.packageName = "fr.norvodor.service.cone";
        shadowOf(app.getPackageManager()).installPackage(service);
        ServiceStandIns.serve(app, ACTION, "fr.norvodor.service.cone", EthernetManagerService.class);
        // The interface names the service reports. They come back from getDeviceNameList and give
        // the interface count of 2.
        EthernetManagerService.setDevices("eth0", "eth1");

        // True only says the bind started; the manager is delivered to the listener once the
        // looper has run.
        assertTrue(EthernetManager.getEthernetManager(app, listener));
        shadowOf(Looper.getMainLooper()).idle();
        EthernetManager manager = created.get(0);

        // A fresh service reports itself as not configured; after the settings below, isConfigured
        // turns true.
        assertFalse(manager.isConfigured());
        manager.setIfName("eth0");
        // Each value set here is read back below through the getters, and the manual mode constant
        // comes back as the string manual.
        manager.setConnectMode(EthernetManager.ETHERNET_CONN_MODE_MANUAL);
        manager.setIpAddress("192.168.1.20");
        manager.setNetMask("255.255.255.0");
        manager.setRouteAddr("192.168.1.1");
        manager.setDns1Addr("192.168.1.2");
        manager.setDns2Addr("192.168.1.3");
        manager.updateProxyInfo("proxy.lan", "3128", "localhost");
        manager.setEnabled(true);

        assertTrue(manager.isConfigured());
        assertEquals("eth0", manager.getIfName());
        assertEquals("manual", manager.getConnectMode());
        assertEquals("192.168.1.20", manager.getIpAddress());
        assertEquals("255.255.255.0", manager.getNetMask());
        assertEquals("192.168.1.1", manager.getRouteAddr());
        assertEquals("192.168.1.2", manager.getDns1Addr());
        assertEquals("192.168.1.3", manager.getDns2Addr());
        assertEquals("proxy.lan", manager.getProxyHost());
        assertEquals("3128", manager.getProxyPort());
        assertEquals("localhost", manager.getProxyEl());
        assertEquals(EthernetManager.ETHERNET_STATE_ENABLED, manager.getState());
        assertArrayEquals(new String[]{"eth0", "eth1"}, manager.getDeviceNameList());
        assertEquals(2, manager.getTotalInterface());

        // Disabling and then restoring the defaults leaves the state disabled and the mode back at
        // dhcp.
        manager.setEnabled(false);
        manager.setDefaultConf();
        assertEquals(EthernetManager.ETHERNET_STATE_DISABLED, manager.getState());
        assertEquals("dhcp", manager.getConnectMode());
    }

    @Test
    public void noServiceGivesNoManager() {
        // The bind fails, so getEthernetManager returns false and the listener never receives a
        // manager.
        shadowOf(app).declareActionUnbindable(ACTION);

        assertFalse(EthernetManager.getEthernetManager(app, listener));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(created.isEmpty());
    }
}
