/*
 * Returns the Ethernet and cradle controller that matches the running OS build, so callers can use
 * one contract whatever the device. Callers get an instance from Factory and then call its methods
 * directly.
 */
package fr.norvodor.sdk.net.ethernet.interactor

import android.content.Context
import android.util.Log
import fr.norvodor.sdk.net.ethernet.interactor.cone.EthernetInteractorImpl
import fr.norvodor.sdk.net.ethernet.interactor.cone2.EthernetInteractorImpl as EthernetInteractorImplCone2
import fr.norvodor.sdk.utils.helpers.OsHelper

private const val TAG = "EthernetInteractor"

interface EthernetInteractor {
    /**
     * Declared for Java callers, because an implementation may block the calling thread while it
     * waits for other work to finish.
     */
    @Throws(InterruptedException::class)
    fun enableEthernet(context: Context, enable: Boolean)
    fun isEthernetEnabled(context: Context) : Boolean
    @Throws(InterruptedException::class)
    fun enableCradle(context: Context, enable: Boolean)
    fun isCradleEnabled(context: Context): Boolean

    object Factory {
        fun getEthernetInteractor(): EthernetInteractor {
            // The V1 check runs first, so if both checks are true, the V1 implementation is
            // chosen.
            return if (OsHelper.isConeV1()) {
                EthernetInteractorImpl()
            } else if (OsHelper.isConeV2()) {
                EthernetInteractorImplCone2()
            } else object : EthernetInteractor {
                override fun enableEthernet(context: Context, enable: Boolean) {
                    Log.e(TAG, "Not implemented")
                }

                override fun isEthernetEnabled(context: Context): Boolean {
                    Log.e(TAG, "Not implemented")
                    return false
                }

                override fun enableCradle(context: Context, enable: Boolean) {
                    Log.e(TAG, "Not implemented")
                }

                override fun isCradleEnabled(context: Context): Boolean {
                    Log.e(TAG, "Not implemented")
                    return false
                }
            }
        }
    }
}
