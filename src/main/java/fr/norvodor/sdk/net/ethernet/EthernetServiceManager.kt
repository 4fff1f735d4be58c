/*
 * Supplies EthernetConnector instances from the ethernet bind service, turning each bound IBinder
 * into an IEthernet proxy.
 */
package fr.norvodor.sdk.net.ethernet

import android.os.IBinder
import fr.norvodor.sdk.utils.service.BaseServiceManager

private const val SERVICE_ACTION_BIND = "fr.norvodor.sdk.net.ethernet.BIND"

class EthernetServiceManager : BaseServiceManager<EthernetConnector>() {

    /**
     * Instance method, yet it always returns the single Holder instance, whichever manager it is
     * called on.
     */
    fun get(): EthernetServiceManager {
        return EthernetServiceManager.Holder.instance
    }

    override fun createConnector(service: IBinder): EthernetConnector {
        return EthernetConnector(IEthernet.Stub.asInterface(service))
    }

    override fun getAction(): String {
        return SERVICE_ACTION_BIND
    }

    private object Holder {
        internal val instance = EthernetServiceManager()
    }
}
