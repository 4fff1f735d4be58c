package fr.norvodor.sdk.net.ethernet.interactor.cone

import android.content.Context
import android.net.ethernet.EthernetManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import fr.norvodor.sdk.net.ethernet.interactor.EthernetInteractor
import fr.norvodor.sdk.net.ethernet.interactor.cone2.isEthernetEnabled
import fr.norvodor.sdk.utils.helpers.CpcApp
import fr.norvodor.sdk.utils.helpers.CpcNet

private const val ETHERNET_SERVICE = "ethernet"

/**
 * Holds access to ethernet features available on Cone V1.
 *
 * Examples are : enabling Ethernet, Ethernet connection status, etc.
 */
class EthernetInteractorImpl : EthernetInteractor {
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val tag = "EthernetInteractorImpl"

    /**
     * Enable or disable Ethernet
     *
     * @param enable `true` to enable, `false` to disable.
     *
     * @throws SecurityException if caller is not sharing system UID, System UID is
     * Process.SYSTEM_UID
     */
    override fun enableEthernet(context: Context, enable: Boolean) {
        // The UID check runs on the calling thread before anything is queued, so the exception
        // reaches the caller.
        if (!CpcApp.isSharingSystemUid(context)) {
            throw SecurityException("Caller is not sharing system uid")
        }
        // The change runs later on the main looper. This method returns before it is applied, and
        // a SecurityException raised there is only printed.
        handler.post {
            val service = context.getSystemService(ETHERNET_SERVICE) as EthernetManager
            try {
                service.setEnabled(enable)
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Is Ethernet enabled ?
     *
     * @return the value, or the Ethernet connection status if it cannot be read.
     */
    override fun isEthernetEnabled(context: Context): Boolean {
        // Any failure reading the flag, including a failed cast, falls back to whether Ethernet is
        // currently connected.
        try {
            val service = context.getSystemService(ETHERNET_SERVICE) as android.net.EthernetManager
            return service.isEthernetEnabled
        } catch (ex: Exception) {
            Log.e(tag, ex.toString())
        }

        return CpcNet.isEthernetConnected(context)
    }

    override fun enableCradle(context: Context, enable: Boolean) {
        Log.w(tag,"enableEthernetThroughDocking Not implemented")
    }

    override fun isCradleEnabled(context: Context): Boolean {
        Log.w(tag,"enableEthernetThroughDocking Not implemented")
        return false
    }
}
