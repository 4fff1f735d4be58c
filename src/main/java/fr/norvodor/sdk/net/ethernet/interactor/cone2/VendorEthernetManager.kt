package fr.norvodor.sdk.net.ethernet.interactor.cone2

import android.net.EthernetManager
import java.lang.reflect.InvocationTargetException

/*
 * Vendor members of the C-One framework's android.net.EthernetManager, which the public class
 * lacks. Each is looked up by name on the service object at run time and called, so the device's
 * own member does the work; where the service has no such member, NoSuchMethodException is thrown.
 */

private fun EthernetManager.callVendor(name: String, vararg args: Int): Any? {
    val types = Array<Class<*>>(args.size) { Int::class.javaPrimitiveType!! }
    try {
        return javaClass.getMethod(name, *types).invoke(this, *args.toTypedArray())
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
}

/** Ethernet state: 2 enabled, 1 disabled. */
fun EthernetManager.setEthernetEnabled(state: Int) {
    callVendor("setEthernetEnabled", state)
}

val EthernetManager.isEthernetEnabled: Boolean
    get() = callVendor("isEthernetEnabled") as Boolean

/** Cradle state: 6 enabled, 5 disabled. */
fun EthernetManager.setEthernetCradleEnabled(state: Int) {
    callVendor("setEthernetCradleEnabled", state)
}

val EthernetManager.isEthernetCradleEnabled: Boolean
    get() = callVendor("isEthernetCradleEnabled") as Boolean
