/*
 * Binder IPC contract with one call that passes a static IP setup to a service: an address, a
 * prefix length, a gateway and two DNS servers. Clients call Stub.asInterface on a binder. They
 * get the service object itself when it lives in the same process, or else a Proxy that writes the
 * five arguments into a Parcel and sends transaction 1. On the service side, a subclass of Stub
 * receives that transaction in onTransact, reads the arguments back in the same order and runs its
 * own setStaticIpConfiguration.
 */
package fr.norvodor.sdk.net.wifi;

public interface IWifi extends android.os.IInterface {
    void setStaticIpConfiguration(java.lang.String ip, int prefixLength, java.lang.String gateway, java.lang.String dns1, java.lang.String dns2) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IWifi {
        private static final java.lang.String DESCRIPTOR = "fr.norvodor.sdk.net.wifi.IWifi";
        /**
         * Transaction code shared by Proxy and onTransact; both sides must agree on it, and on the
         * argument order, for a call to reach the right method.
         */
        static final int TRANSACTION_setStaticIpConfiguration = 1;
        private static class Proxy implements IWifi {
            /**
             * Process-wide fallback used when the remote binder does not handle the transaction;
             * Stub.setDefaultImpl sets it at most once.
             */
            public static IWifi sDefaultImpl;
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }
            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void setStaticIpConfiguration(java.lang.String ip, int prefixLength, java.lang.String gateway, java.lang.String dns1, java.lang.String dns2) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The interface token lets enforceInterface on the receiving side reject
                    // parcels meant for another interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ip);
                    _data.writeInt(prefixLength);
                    _data.writeString(gateway);
                    _data.writeString(dns1);
                    _data.writeString(dns2);
                    // transact returns false when the remote side does not handle the code; then
                    // the call goes to the default implementation, if one was set, instead of
                    // reading a reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setStaticIpConfiguration, _data, _reply, 0);
                    if (!_status && IWifi.Stub.getDefaultImpl() != null) {
                        IWifi.Stub.getDefaultImpl().setStaticIpConfiguration(ip, prefixLength, gateway, dns1, dns2);
                        return;
                    }
                    // Rethrows on this side any exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in every case, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /** Construct the stub at attach it to the interface. */
        @SuppressWarnings("WeakerAccess")
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IWifi interface,
         * generating a proxy if needed.
         */
        static public IWifi asInterface(android.os.IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            // A local interface is found only when the binder is an IWifi object in this process,
            // so calls then skip parceling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IWifi))) {
                return (IWifi)iin;
            }
            return new IWifi.Stub.Proxy(obj);
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setStaticIpConfiguration: {
                    // Throws SecurityException before any argument is read if the caller wrote a
                    // different token.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the exact write order in Proxy: a string, an int, then
                    // three strings.
                    java.lang.String ip = data.readString();
                    int prefixLength = data.readInt();
                    java.lang.String gateway = data.readString();
                    java.lang.String dns1 = data.readString();
                    java.lang.String dns2 = data.readString();
                    this.setStaticIpConfiguration(ip, prefixLength, gateway, dns1, dns2);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        public static boolean setDefaultImpl(IWifi impl) {
            // Only the first non-null implementation is kept; later calls, or a null argument,
            // return false and change nothing.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWifi getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
    /**
     * No-op implementation with no binder, usable as the default implementation fallback.
     */
    class Default implements IWifi {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
        @Override public void setStaticIpConfiguration(java.lang.String ip, int prefixLength, java.lang.String gateway, java.lang.String dns1, java.lang.String dns2) throws android.os.RemoteException {
        }
    }
}
