/*
 * Forwards ethernet enable switches to an IEthernet service proxy; a RemoteException is printed
 * and not rethrown, so both methods return normally.
 */
package fr.norvodor.sdk.net.ethernet

import android.os.RemoteException
import java.io.Closeable

class EthernetConnector constructor(
        private val ethernet: IEthernet): Closeable {

    fun enableEthernet(enable: Boolean) {
        try {
            ethernet.enableEthernet(enable)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    fun enableCradle(enable: Boolean) {
        try {
            ethernet.enableEthernetThroughDocking(enable)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Gives this connector back to the shared Holder manager instance.
     */
    override fun close() {
        EthernetServiceManager().get().close(this)
    }
}
