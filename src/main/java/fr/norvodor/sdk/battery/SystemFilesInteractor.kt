/*
 * Declares the battery readings a caller can query; every method may throw RemoteException, since
 * SystemFilesConnector implements each one as a remote call on its service.
 */
package fr.norvodor.sdk.battery

import android.os.RemoteException

interface SystemFilesInteractor {
    @Throws(RemoteException::class)
    fun getCapacity (): Double
    @Throws(RemoteException::class)
    fun getCurrent () : Double
    @Throws(RemoteException::class)
    fun getHealth () : String
    @Throws(RemoteException::class)
    fun getPresent () : Double
    @Throws(RemoteException::class)
    fun getStatus () : String
    @Throws(RemoteException::class)
    fun getTemp () : Double
    @Throws(RemoteException::class)
    fun getVoltage () : Double
}
