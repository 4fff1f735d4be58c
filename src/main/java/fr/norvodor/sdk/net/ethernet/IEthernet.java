/*
 * Binder IPC contract with two calls, each turning Ethernet on or off: one directly, one through
 * docking. Stub is the service side: it checks the interface token, decodes the boolean from an
 * int and calls the matching method. Proxy is the client side: it writes the token and the boolean
 * as 1 or 0, then transacts with the matching code. asInterface hands back the local Stub when the
 * binder lives in the same process, and otherwise a Proxy. If the remote side does not handle a
 * transaction, a default implementation registered through setDefaultImpl receives the call.
 */
package fr.norvodor.sdk.net.ethernet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEthernet extends IInterface {
    void enableEthernet(boolean enabled) throws RemoteException;

    void enableEthernetThroughDocking(boolean enabled) throws RemoteException;

    /**
     * No-op implementation; asBinder returns null because nothing is backed by a binder.
     */
    class Default implements IEthernet {
        public void enableEthernet(boolean enabled) throws RemoteException {
        }

        public void enableEthernetThroughDocking(boolean enabled) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IEthernet {
        /**
         * Both sides must use the same string: enforceInterface checks it against the token that
         * the Proxy writes with writeInterfaceToken.
         */
        private static final String DESCRIPTOR;
        /**
         * Wire codes, one per method; onTransact and the Proxy transact calls both use them.
         */
        static final int TRANSACTION_enableEthernet = 1;
        static final int TRANSACTION_enableEthernetThroughDocking = 2;

        static {
            DESCRIPTOR = "fr.norvodor.sdk.net.ethernet.IEthernet";
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. queryLocalInterface returns the Stub itself only for an
         * in-process binder, which skips parceling; any other binder gets a Proxy.
         */
        public static IEthernet asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IEthernet)) {
                return new Proxy(iBinder);
            }
            return (IEthernet) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Any non-zero int decodes as true and 0 as false, matching the 1 or 0 that the Proxy
            // writes.
            boolean enabled = false;
            switch (code) {
                case TRANSACTION_enableEthernet:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        enabled = true;
                    }
                    enableEthernet(enabled);
                    // Writing no exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_enableEthernetThroughDocking:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        enabled = true;
                    }
                    enableEthernetThroughDocking(enabled);
                    reply.writeNoException();
                    return true;
                // Answers descriptor queries by writing DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Only the first non-null implementation is kept; a null argument, or any later call,
         * returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IEthernet iEthernet) {
            if (Proxy.sDefaultImpl != null || iEthernet == null) {
                return false;
            }
            Proxy.sDefaultImpl = iEthernet;
            return true;
        }

        public static IEthernet getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IEthernet {
            /**
             * Static, so one registered fallback serves every Proxy instance.
             */
            public static IEthernet sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void enableEthernet(boolean enabled) throws RemoteException {
                int value = 1;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!enabled) {
                        value = 0;
                    }
                    data.writeInt(value);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default implementation is registered, is the call redirected
                    // to it; otherwise any exception from the service is rethrown through
                    // readException. Flags of 0 make this a blocking two-way call.
                    if (this.mRemote.transact(Stub.TRANSACTION_enableEthernet, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().enableEthernet(enabled);
                } finally {
                    // Runs on every path, including thrown exceptions, so both pooled parcels are
                    // always recycled.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same encoding and fallback as enableEthernet, sent with transaction code 2.
             */
            public void enableEthernetThroughDocking(boolean enabled) throws RemoteException {
                int value = 1;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!enabled) {
                        value = 0;
                    }
                    data.writeInt(value);
                    if (this.mRemote.transact(Stub.TRANSACTION_enableEthernetThroughDocking, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().enableEthernetThroughDocking(enabled);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
