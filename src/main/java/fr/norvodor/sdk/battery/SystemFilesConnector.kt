/*
 * Exposes battery readings from a bound ISystemFile service through SystemFilesInteractor. The
 * nested manager turns the IBinder delivered on binding into a connector, using
 * SERVICE_ACTION_BIND as its action. It is kept as one instance inside Holder, created on first
 * access, and close hands the connector back to that same instance. Every getter reads the
 * matching property on the proxy, so each call is a remote call and any RemoteException reaches
 * the caller.
 */
package fr.norvodor.sdk.battery

import android.os.IBinder
import android.os.RemoteException
import fr.norvodor.sdk.utils.service.BaseServiceManager
import java.io.Closeable

internal class SystemFilesConnector(private val systemFiles: ISystemFile) : Closeable, SystemFilesInteractor {

    override fun close() {
        SystemFilesConnectorManager.get().close(this)
    }

    class SystemFilesConnectorManager : BaseServiceManager<SystemFilesConnector>() {
        /**
         * Wraps the binder with Stub.asInterface, which yields the proxy that every getter below
         * reads from.
         */
        override fun createConnector(service: IBinder): SystemFilesConnector {
            return SystemFilesConnector(ISystemFile.Stub.asInterface(service))
        }

        override fun getAction(): String = SERVICE_ACTION_BIND

        companion object {
            fun get(): SystemFilesConnectorManager {
                return Holder.instance
            }
        }

        private object Holder {
            val instance = SystemFilesConnectorManager()
        }
    }

    //------------------------------------------------------------------------------------------
    //
    //  PROPERTIES
    //
    //------------------------------------------------------------------------------------------

    @Throws(RemoteException::class)
    override fun getCapacity () : Double = systemFiles.capacity
    @Throws(RemoteException::class)
    override fun getCurrent () : Double = systemFiles.current
    @Throws(RemoteException::class)
    override fun getPresent () : Double = systemFiles.present
    @Throws(RemoteException::class)
    override fun getVoltage () : Double = systemFiles.voltage
    @Throws(RemoteException::class)
    override fun getTemp () : Double = systemFiles.temp
    @Throws(RemoteException::class)
    override fun getHealth () : String = systemFiles.health
    @Throws(RemoteException::class)
    override fun getStatus () : String = systemFiles.status

}
