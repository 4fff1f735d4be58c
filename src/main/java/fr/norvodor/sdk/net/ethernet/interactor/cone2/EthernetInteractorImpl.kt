package fr.norvodor.sdk.net.ethernet.interactor.cone2

import android.content.Context
import android.content.Intent
import android.net.EthernetManager
import android.os.Build
import android.util.Log
import fr.norvodor.sdk.net.ethernet.interactor.EthernetInteractor
import fr.norvodor.sdk.utils.helpers.CpcApp
import fr.norvodor.sdk.utils.helpers.CpcNet
import fr.norvodor.sdk.utils.helpers.UiHandler

private const val ETHERNET_SERVICE = "ethernet"
private const val SET_CRADLE_ACTION = "android.net.ethernet.SET_CRADLE_ACTION"
private const val EXTRA_CRADLE_STATE = "cradle:state"
private const val CRADLE_STATE_ENABLED = 1
private const val CRADLE_STATE_DISABLED = 2

/**
 * Holds access to ethernet features available on Cone V2.
 *
 * Examples are : enabling Ethernet, Ethernet connection status, enabling cradle, cradle connection status, etc.
 */
class EthernetInteractorImpl : EthernetInteractor {
    private val handler: UiHandler
    private val tag = "EthernetInteractorImpl"

    /**
     * The setters wait on this handler's blocking calls, which is why they declare
     * InterruptedException.
     */
    init {
        handler = UiHandler()
    }

    /**
     * Enable or disable Ethernet
     *
     * Based on [EthernetManager.setEthernetEnabled]
     *
     * @param enable `true` to enable, `false` to disable.
     *
     * @throws SecurityException if caller is not sharing system UID, System UID is
     * Process.SYSTEM_UID
     */
    @Throws(InterruptedException::class)
    override fun enableEthernet(context: Context, enable: Boolean) {
        // The UID check runs on the calling thread before any work is handed to the UI thread, so
        // the exception reaches the caller.
        if (!CpcApp.isSharingSystemUid(context)) {
            throw SecurityException("Caller is not sharing system uid")
        }
        // Enabling is done on the UI thread
        handler.runBlocking {
            // Any Throwable from the manager is printed and swallowed, so the call returns
            // normally even when the state did not change.
            try {
                val service = context.getSystemService(ETHERNET_SERVICE) as EthernetManager
                // 2: enabled, 1: disabled
                service.setEthernetEnabled(if (enable) 2 else 1)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Is Ethernet enabled ?
     *
     * Based on [EthernetManager.isEthernetEnabled]
     *
     * @return the value, or the Ethernet connection status if it cannot be read.
     */
    override fun isEthernetEnabled(context: Context): Boolean {
        try {
            // If the read or the wait for it throws, this falls back to the current connection
            // status.
            handler.callBlocking {
                val service = context.getSystemService(ETHERNET_SERVICE) as EthernetManager
                service.isEthernetEnabled
            }?.let { return it }
        } catch (ex: Exception) {
            Log.e(tag, ex.toString())
        }

        return CpcNet.isEthernetConnected(context)
    }

    /**
     * Enable or disable ethernet through docking station.
     *
     * Not available on OS older than 20190219, done by broadcast on OS older than 20191121,
     * through [EthernetManager.setEthernetCradleEnabled] otherwise.
     *
     * @param enable `true` to enable, `false` to disable .
     */
    @Throws(InterruptedException::class)
    override fun enableCradle(context: Context, enable: Boolean) {
        // INCREMENTAL is compared as a string, so the order is lexicographic. It follows build
        // order only when the id has the same fixed-width digit form as these thresholds. Below
        // the first threshold only a warning is logged.
        if (Build.VERSION.INCREMENTAL.compareTo("20190219") < 0) {
            Log.w(
                tag, "enableEthernetThroughDocking not implemented on OS " + Build.VERSION.INCREMENTAL + " because < 20190219"
            )
        } else if (Build.VERSION.INCREMENTAL.compareTo("20191121") < 0) {
            // Builds between the two thresholds receive the cradle state as an int extra on a
            // broadcast instead of a manager call.
            val intent = Intent(SET_CRADLE_ACTION)
            intent.putExtra(
                EXTRA_CRADLE_STATE,
                if (enable) CRADLE_STATE_ENABLED else CRADLE_STATE_DISABLED
            )
            CpcApp.sendBroadcast(context, intent)
        } else {
            handler.runBlocking {
                try {
                    val service = context.getSystemService(ETHERNET_SERVICE) as EthernetManager
                    // 6: enabled, 5: disabled
                    service.setEthernetCradleEnabled(if (enable) 6 else 5)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Is Docking station enabled ?
     *
     * Based on [EthernetManager.isEthernetCradleEnabled]
     *
     * @return the value, {@code false} by default or if EXCEPTION.
     */
    override fun isCradleEnabled(context: Context): Boolean {
        try {
            // Unlike isEthernetEnabled, there is no connection fallback here: any failure reports
            // false.
            handler.callBlocking {
                val service = context.getSystemService(ETHERNET_SERVICE) as EthernetManager
                service.isEthernetCradleEnabled
            }?.let { return it }
        } catch (ex: Exception) {
            Log.e(tag, ex.toString())
        }

        return false
    }
}
