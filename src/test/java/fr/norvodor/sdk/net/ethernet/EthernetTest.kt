/*
 * Exercises ethernet and cradle switching on two paths: through a connector to the bound
 * EthernetService, and through interactors that call the framework's ethernet system service
 * directly. coneV2Interactor() asks the factory for an interactor while SDK_INT is briefly 27,
 * runAsSystem() gives the app the system uid the interactors demand, and ethernetConnected() makes
 * ConnectivityManager report a connected ethernet link that the interactors fall back on. The V2
 * tests vary the build's incremental version to choose between vendor calls and cradle broadcasts,
 * and the last test checks the static IP and DHCP broadcasts.
 */
package fr.norvodor.sdk.net.ethernet

import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.VendorEthernetManager
import android.os.Build
import android.os.Looper
import android.os.Process
import fr.norvodor.sdk.net.ethernet.interactor.EthernetInteractor
import fr.norvodor.sdk.utils.service.ServiceStandIns
import fr.norvodor.service.ethernet.EthernetService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import fr.norvodor.sdk.net.ethernet.interactor.cone.EthernetInteractorImpl as ConeV1Interactor

/**
 * Ethernet and cradle through the ethernet service, the C-One interactors on the framework's
 * ethernet service, and the static IP / DHCP broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
class EthernetTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A C-One V2 (model C-One, Android 8.1) as the factory sees it. */
    private fun coneV2Interactor(): EthernetInteractor {
        // The model stays set after this returns; only SDK_INT is restored.
        ShadowBuild.setModel("C-One")
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced only around the factory call; the finally puts the real value back
        // even if the factory throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        try {
            return EthernetInteractor.Factory.getEthernetInteractor()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    private fun runAsSystem() {
        // onlyASystemUidCallerMaySwitchEthernet shows enableEthernet throws SecurityException
        // without this uid.
        app.applicationInfo.uid = Process.SYSTEM_UID
    }

    private fun ethernetConnected() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Registers a CONNECTED ethernet NetworkInfo, which is what the interactors report in the
        // tests where the ethernet service cannot give the state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true,
                NetworkInfo.State.CONNECTED))
    }

    @Test
    fun enablesEthernetAndCradleThroughTheService() {
        ShadowBuild.setModel("C-One")
        // The package is installed and served under the same name and bind action, so the manager
        // can resolve and bind EthernetService.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "fr.norvodor.service.conen" })
        ServiceStandIns.serve(app, "fr.norvodor.sdk.net.ethernet.BIND", "fr.norvodor.service.conen",
                EthernetService::class.java)
        val manager = EthernetServiceManager().get()

        // Waits for the connector the bind yields; its enable calls land in EthernetService's
        // static state checked below.
        val connector = ServiceStandIns.await(manager.getConnector(app).test()).values()[0]
        connector.enableEthernet(true)
        connector.enableCradle(true)
        assertTrue(EthernetService.isEthernetEnabled())
        assertTrue(EthernetService.isDockingEnabled())
        connector.enableCradle(false)
        assertFalse(EthernetService.isDockingEnabled())

        connector.close()
        // Closing the connector must also mark it closed in the manager that created it.
        assertTrue(manager.isClosed(connector))
    }

    @Test
    fun coneV2DrivesTheVendorMembersOfTheFrameworkManager() {
        val interactor = coneV2Interactor()
        runAsSystem()
        // With this incremental version, both switches go through VendorEthernetManager and no
        // broadcast is checked.
        ShadowBuild.setVersionIncremental("20191121")
        shadowOf(app).setSystemService("ethernet", VendorEthernetManager(app))

        interactor.enableEthernet(app, true)
        interactor.enableCradle(app, true)
        assertTrue(interactor.isEthernetEnabled(app))
        assertTrue(interactor.isCradleEnabled(app))

        interactor.enableEthernet(app, false)
        assertFalse(interactor.isEthernetEnabled(app))
        // Disabling ethernet leaves the cradle on: the two states are kept apart.
        assertTrue(interactor.isCradleEnabled(app))
    }

    @Test
    fun coneV2CradleGoesByBroadcastBetweenTheTwoOsDates() {
        val interactor = coneV2Interactor()
        runAsSystem()
        shadowOf(app).setSystemService("ethernet", VendorEthernetManager(app))

        ShadowBuild.setVersionIncremental("20190601")
        interactor.enableCradle(app, true)
        interactor.enableCradle(app, false)
        // With this incremental version the cradle is switched by broadcast: true sends cradle
        // state 1, false sends state 2.
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "android.net.ethernet.SET_CRADLE_ACTION" }
        assertEquals(listOf(1, 2), sent.map { it.getIntExtra("cradle:state", 0) })
        // After the broadcast with state 2 the cradle reads as off.
        assertFalse(interactor.isCradleEnabled(app))

        // With the earlier incremental version enabling sends no cradle broadcast at all (the
        // count stays 2), and the cradle still reads off.
        ShadowBuild.setVersionIncremental("20181231")
        interactor.enableCradle(app, true)
        assertEquals(2, shadowOf(app).broadcastIntents.count { it.action == "android.net.ethernet.SET_CRADLE_ACTION" })
        assertFalse(interactor.isCradleEnabled(app))
    }

    @Test
    fun withoutVendorMembersTheStateFallsBack() {
        val interactor = coneV2Interactor()
        runAsSystem()
        // A plain EthernetManager lacks the vendor members, so enableEthernet(false) changes
        // nothing visible and isEthernetEnabled answers from the connected ethernet NetworkInfo.
        shadowOf(app).setSystemService("ethernet", android.net.EthernetManager(app, null))
        ethernetConnected()

        interactor.enableEthernet(app, false)
        assertTrue(interactor.isEthernetEnabled(app))
        assertFalse(interactor.isCradleEnabled(app))
    }

    @Test
    fun onlyASystemUidCallerMaySwitchEthernet() {
        shadowOf(app).setSystemService("ethernet", VendorEthernetManager(app))
        // runAsSystem() is not called in this test, so the app keeps its default uid and both the
        // V2 and the V1 interactor must refuse.
        for (interactor in listOf(coneV2Interactor(), ConeV1Interactor())) {
            try {
                interactor.enableEthernet(app, true)
                fail("enableEthernet ran without the system uid")
            } catch (expected: SecurityException) {
            }
        }
    }

    @Test
    fun coneV1EnablesThroughItsFrameworkManager() {
        runAsSystem()
        val framework = android.net.ethernet.EthernetManager()
        shadowOf(app).setSystemService("ethernet", framework)
        val interactor = ConeV1Interactor()

        interactor.enableEthernet(app, true)
        // framework.isEnabled is checked only after the main looper has run whatever the enable
        // call queued.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(framework.isEnabled)

        // Its state is read from android.net.EthernetManager, which this service is not: the
        // connection status answers.
        assertFalse(interactor.isEthernetEnabled(app))
        ethernetConnected()
        assertTrue(interactor.isEthernetEnabled(app))
    }

    @Test
    fun broadcastsStaticIpAndDhcpSettings() {
        // dns2 is left to its default, which the broadcast still carries as EXTRA_DNS2.
        StaticIpConfig.configureStaticIp(app, "192.168.1.20", 24, "192.168.1.1", dns1 = "192.168.1.2")
        StaticIpConfig.configureDHCP(app)

        val sent = shadowOf(app).broadcastIntents
        // Each call sends exactly one broadcast, in call order.
        assertEquals(listOf(SET_STATIC_IP_ACTION, SET_DHCP_ACTION), sent.map { it.action })
        val staticIp = sent[0]
        assertEquals("192.168.1.20", staticIp.getStringExtra(EXTRA_IP_ADDRESS))
        assertEquals(24, staticIp.getIntExtra(EXTRA_NETWORK_PREFIX_LENGTH, 0))
        assertEquals("192.168.1.1", staticIp.getStringExtra(EXTRA_GATEWAY))
        assertEquals("192.168.1.2", staticIp.getStringExtra(EXTRA_DNS1))
        assertEquals("", staticIp.getStringExtra(EXTRA_DNS2))
        // The DHCP broadcast carries no extras at all.
        assertTrue(sent[1].extras == null)
    }
}
