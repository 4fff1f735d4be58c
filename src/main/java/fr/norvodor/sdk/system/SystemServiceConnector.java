package fr.norvodor.sdk.system;

import android.os.IBinder;
import android.os.RemoteException;

import fr.norvodor.sdk.core.Defines;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

/**
 * Connector to the system information part of the device's system service. Instances come from
 * {@link Manager#getConnector}.
 */
public class SystemServiceConnector {

    private final ISystemInfo systemInfo;

    SystemServiceConnector(ISystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    /**
     * Serial number of the device, read by the system service.
     *
     * @return serial number
     * @throws RemoteException when the service can not be reached
     */
    public String getSerial() throws RemoteException {
        return systemInfo.getSerial();
    }

    /**
     * Binds to the service answering {@link Defines.IntentDefines#INTENT_ACTION_SYSTEM_INFO_BIND}
     * and wraps its binder in a {@link SystemServiceConnector}.
     */
    public static class Manager extends BaseServiceManager<SystemServiceConnector> {

        @Override
        protected SystemServiceConnector createConnector(IBinder service) {
            return new SystemServiceConnector(ISystemInfo.Stub.asInterface(service));
        }

        @Override
        protected String getAction() {
            return Defines.IntentDefines.INTENT_ACTION_SYSTEM_INFO_BIND;
        }

        /**
         * Getter of {@link Manager} singleton.
         *
         * @return {@link Manager} instance
         */
        public static Manager get() {
            return Holder.INSTANCE;
        }

        private static final class Holder {
            private static final Manager INSTANCE = new Manager();
        }
    }
}
