/*
 * Binder interface for setting and reading an active SIM slot across processes. A service
 * subclasses Stub and implements both methods. Clients pass the IBinder they receive to
 * Stub.asInterface, which returns the local object inside the same process or otherwise a Proxy
 * that turns each call into a Parcel transaction. Both sides identify the interface by one
 * descriptor string, which tags every request.
 */
package com.evderel.simswitchservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISimSwitchAPI extends IInterface {
    void setActiveSim(int slot) throws RemoteException;

    int getActiveSim() throws RemoteException;

    public abstract static class Stub extends Binder implements ISimSwitchAPI {
        /**
         * The proxy writes this string as the interface token and the stub checks it with
         * enforceInterface. Changing it on only one side makes every call fail that check.
         */
        private static final String DESCRIPTOR = "com.evderel.simswitchservice.ISimSwitchAPI";
        /**
         * Codes must agree between Proxy and onTransact. Code 1 carries one int argument, and code
         * 2 carries none and replies with one int.
         */
        static final int TRANSACTION_setActiveSim = 1;
        static final int TRANSACTION_getActiveSim = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the attached Stub only in its own process, so same-process
         * callers skip parceling entirely. A null binder yields null.
         */
        public static ISimSwitchAPI asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ISimSwitchAPI ? (ISimSwitchAPI)iin : new Stub.Proxy(obj);
            }
        }

        /**
         * Runs on a binder thread in the service process. The no-exception header is written
         * before any result, which is the order Proxy reads them back. Unknown codes go to
         * Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int _result;
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch(code) {
                    case TRANSACTION_setActiveSim:
                        data.enforceInterface(DESCRIPTOR);
                        int _arg0 = data.readInt();
                        this.setActiveSim(_arg0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getActiveSim:
                        data.enforceInterface(DESCRIPTOR);
                        _result = this.getActiveSim();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Only the first non-null implementation is kept, and later calls return false. The proxy
         * consults it only when transact returns false.
         */
        public static boolean setDefaultImpl(ISimSwitchAPI impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ISimSwitchAPI getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISimSwitchAPI {
            public static ISimSwitchAPI sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void setActiveSim(int slot) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(slot);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setActiveSim, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code. The
                    // call then goes to the default implementation if one is set. Otherwise
                    // readException still runs on the reply.
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().setActiveSim(slot);
                } finally {
                    // Both parcels come from a shared pool, and they are returned on every path,
                    // including when readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int getActiveSim() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getActiveSim, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }

                    _result = Stub.getDefaultImpl().getActiveSim();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * No-op implementation: setActiveSim ignores the slot, getActiveSim reports 0, and asBinder
     * gives null.
     */
    class Default implements ISimSwitchAPI {

        @Override
        public void setActiveSim(int slot) throws RemoteException {
            
        }

        @Override
        public int getActiveSim() throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
