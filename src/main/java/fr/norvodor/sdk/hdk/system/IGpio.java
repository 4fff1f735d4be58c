package fr.norvodor.sdk.hdk.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import fr.norvodor.sdk.utils.core.CpcResult;

/**
 * Definition of a gpio interface
 *
 */
public interface IGpio extends IInterface {
    /**
     * Gpio interface stub
     */
    abstract class Stub extends Binder implements IGpio {
        /**
         * Interface token written by every proxy call and checked by the stub with
         * enforceInterface; both sides must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "fr.norvodor.sdk.hdk.system.IGpio";
        /**
         * Codes are matched by value between Stub.onTransact and Proxy, so renumbering one side
         * without the other sends calls to the wrong method.
         */
        static final int TRANSACTION_setPower = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPower = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getPowerDef = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setGpio = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getGpio = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IGpio interface, generating a proxy if needed.
         */
        public static IGpio asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // A binder in the same process returns the stub itself and calls skip parceling; any
            // other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGpio))) {
                return ((IGpio) iin);
            }
            return new IGpio.Stub.Proxy(obj);
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(IGpio impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IGpio getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Transaction go here
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads arguments in the exact order the matching Proxy method writes them,
            // and writes writeNoException before the result so the proxy's readException succeeds.
            switch (code) {
                // Descriptor query from the binder framework, answered without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setPower:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1;
                    // Booleans travel as ints; any non-zero value reads as true.
                    _arg1 = data.readInt() != 0;
                    CpcResult _result = this.setPower(_arg0, _arg1);
                    reply.writeNoException();
                    // A leading int flags presence: 1 followed by the parcelled result, or 0 alone
                    // for a null result.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getPower:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result2;
                    _result2 = this.getPower(data.readString());
                    reply.writeNoException();
                    // true is sent as 1 and false as 0.
                    reply.writeInt(((_result2) ? 1 : 0));
                    return true;
                case TRANSACTION_getPowerDef:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_1 = data.readString();
                    boolean _arg1_1;
                    _arg1_1 = data.readInt() != 0;
                    boolean _result3 = this.getPowerDef(_arg0_1, _arg1_1);
                    reply.writeNoException();
                    reply.writeInt(((_result3) ? 1 : 0));
                    return true;
                case TRANSACTION_setGpio:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_2 = data.readString();
                    boolean _arg1_2;
                    _arg1_2 = data.readInt() != 0;
                    CpcResult _result4 = this.setGpio(_arg0_2, _arg1_2);
                    reply.writeNoException();
                    if ((_result4 != null)) {
                        reply.writeInt(1);
                        _result4.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getGpio:
                    data.enforceInterface(DESCRIPTOR);
                    int _result5;
                    _result5 = this.getGpio(data.readString());
                    reply.writeNoException();
                    // The int state is passed back unchanged.
                    reply.writeInt(_result5);
                    return true;
            }
            // Codes not listed above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side: each method marshals its call into a Parcel and sends it through mRemote.
         */
        private static class Proxy implements IGpio {
            /**
             * Shared by all proxies and set only through Stub.setDefaultImpl.
             */
            public static IGpio sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Return interface descriptor
             *
             * @return Interface descriptor
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Set gpio mPower On or Off
             *
             * @param name  Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
             * @param power On/Off
             * @return {@link CpcResult}
             * @throws RemoteException Comm error
             */
            @Override
            public CpcResult setPower(String name, boolean power) throws RemoteException {
                // Both parcels are recycled in finally, including on exception and on the early
                // return through the default implementation.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CpcResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(((power) ? 1 : 0));
                    // If transact returns false and a default implementation is set, the call is
                    // redirected to it and the reply is not read.
                    if (!mRemote.transact(TRANSACTION_setPower,
                            _data,
                            _reply,
                            0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl()
                                .setPower(name,
                                        power);
                    }
                    // Rethrows an exception raised on the remote side before any result is read.
                    _reply.readException();
                    // Mirrors the stub's presence flag: 0 means a null result.
                    if (0 != _reply.readInt()) {
                        _result = CpcResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Get gpio mPower
             *
             * @param name Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
             * @return On/Off
             * @throws RemoteException Comm error
             */
            @Override
            public boolean getPower(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Same fallback as setPower when the transaction is not handled.
                    if (!mRemote.transact(TRANSACTION_getPower,
                            _data,
                            _reply,
                            0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPower(name);
                    }
                    _reply.readException();
                    // Any non-zero int reads as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Get the gpio state if it has been set before, or return the default value if not
             *
             * @param name Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
             * @param def  State returned if no gpio state has been sent through {@linkplain this#setPower(String, boolean)}
             * @return On/Off
             * @throws RemoteException Comm error
             */
            @Override
            public boolean getPowerDef(String name, boolean def) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // def is sent to the remote side, which decides whether it applies.
                    _data.writeInt(((def) ? 1 : 0));
                    if (!mRemote.transact(TRANSACTION_getPowerDef,
                            _data,
                            _reply,
                            0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl()
                                .getPowerDef(name,
                                        def);
                    }
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Set GPIO state
             *
             * @param name Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
             * @param on   On or Off
             * @return {@link CpcResult}
             * @throws RemoteException Comm error
             */
            @Override
            public CpcResult setGpio(String name, boolean on) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CpcResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(((on) ? 1 : 0));
                    if (!mRemote.transact(TRANSACTION_setGpio,
                            _data,
                            _reply,
                            0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl()
                                .setGpio(name,
                                        on);
                    }
                    _reply.readException();
                    // Same presence flag as setPower.
                    if (0 != _reply.readInt()) {
                        _result = CpcResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Get GPIO state from {@linkplain this#setGpio(String, boolean)}
             *
             * @param name Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
             * @return GPIO state
             * @throws RemoteException Comm error
             */
            @Override
            public int getGpio(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    if (!mRemote.transact(TRANSACTION_getGpio,
                            _data,
                            _reply,
                            0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getGpio(name);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * This class provides default implementation of {@link IGpio}
     */
    class Default implements IGpio {
        @Override
        public IBinder asBinder() {
            // No binder backs this implementation.
            return null;
        }

        @Override
        public CpcResult setPower(String name, boolean on) throws RemoteException {
            // Every setter here returns null and every getter false or 0, so callers must handle a
            // null CpcResult.
            return null;
        }

        @Override
        public boolean getPower(String name) throws RemoteException {
            return false;
        }

        @Override
        public boolean getPowerDef(String name, boolean def) throws RemoteException {
            // Returns false whatever def is.
            return false;
        }

        @Override
        public CpcResult setGpio(String name, boolean on) throws RemoteException {
            return null;
        }

        @Override
        public int getGpio(String name) throws RemoteException {
            return 0;
        }
    }

    /**
     * Set gpio mPower On or Off
     *
     * @param name  Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
     * @param power On/Off
     * @return {@link CpcResult}
     * @throws RemoteException Comm error
     */
    CpcResult setPower(String name, boolean power) throws RemoteException;

    /**
     * Get gpio mPower
     *
     * @param name Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
     * @return On/Off
     * @throws RemoteException Comm error
     */
    boolean getPower(String name) throws RemoteException;

    /**
     * Get the gpio state if it has been set before, or return the default value if not
     *
     * @param name Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
     * @param def  State returned if no gpio state has been sent through {@linkplain this#setPower(String, boolean)}
     * @return On/Off
     * @throws RemoteException Comm error
     */
    boolean getPowerDef(String name, boolean def) throws RemoteException;

    /**
     * Set GPIO state
     *
     * @param name Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
     * @param on   On or Off
     * @return {@link CpcResult}
     * @throws RemoteException Comm error
     */
    CpcResult setGpio(String name, boolean on) throws RemoteException;

    /**
     * Get GPIO state from {@linkplain this#setGpio(String, boolean)}
     *
     * @param name Gpio name {@link fr.norvodor.sdk.hdk.system.CpcFiles}
     * @return GPIO state
     * @throws RemoteException Comm error
     */
    int getGpio(String name) throws RemoteException;

}
