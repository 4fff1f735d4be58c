/*
 * Binder interface to a key-remapping service. A caller in another process holds a Proxy that
 * packs each call into a Parcel and sends it under a transaction code. The service extends Stub,
 * whose onTransact unpacks the arguments and calls the matching abstract method. Proxy and Stub
 * must agree on the five TRANSACTION_ codes and on the order in which arguments and results are
 * written and read, so adding or reordering a method changes both sides together. A process-wide
 * default implementation can be installed once, and Proxy uses it when a transaction is not
 * handled. Default is a do-nothing implementation.
 */
package fr.norvodor.sdk.keyremapper;

@SuppressWarnings("all")
public interface IKeyMapper extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements fr.norvodor.sdk.keyremapper.IKeyMapper {
        /**
         * Interface token that Proxy writes before every call and onTransact checks with
         * enforceInterface; both processes must use the same string, or the call is rejected.
         */
        private static final String DESCRIPTOR = "fr.norvodor.sdk.keyremapper.IKeyMapper";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object as the local implementation of DESCRIPTOR, so that
            // queryLocalInterface on this binder returns it and asInterface needs no proxy in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an fr.norvodor.sdk.keyremapper.IKeyMapper interface,
         * generating a proxy if needed.
         */
        public static fr.norvodor.sdk.keyremapper.IKeyMapper asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // In the service's own process the binder is the Stub itself and is returned as is;
            // across processes queryLocalInterface finds nothing and a Proxy wraps the remote
            // binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof fr.norvodor.sdk.keyremapper.IKeyMapper))) {
                return ((fr.norvodor.sdk.keyremapper.IKeyMapper) iin);
            }
            return new fr.norvodor.sdk.keyremapper.IKeyMapper.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder, while Proxy returns the remote one it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Dispatches on the code sent by Proxy. Each case checks the token, reads the
            // arguments in the order Proxy wrote them, calls the service method, then writes the
            // reply's no-exception header before any result.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the descriptor query without reading a token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_mapKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The key code comes first, then the string, the order in which Proxy.mapKey
                    // writes them.
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.mapKey(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_mapShortcut: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.mapShortcut(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeMapping: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.removeMapping(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeAllMapping: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeAllMapping();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMapping: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    // The result follows writeNoException because Proxy reads the exception header
                    // before the string.
                    java.lang.String _result = this.getMapping(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    // Codes not listed here are left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements fr.norvodor.sdk.keyremapper.IKeyMapper {
            @SuppressWarnings("unused")
            public static fr.norvodor.sdk.keyremapper.IKeyMapper sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unused")
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void mapKey(int key, java.lang.String mapping) throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(key);
                    _data.writeString(mapping);
                    // A false status means the remote did not handle the transaction; only then,
                    // and only if a default implementation is installed, is the call redirected to
                    // it.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_mapKey, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().mapKey(key, mapping);
                        return;
                    }
                    // Rethrows here any exception the service recorded in the reply header; a
                    // normal reply returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void mapShortcut(int key, java.lang.String shortcut) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(key);
                    _data.writeString(shortcut);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_mapShortcut, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().mapShortcut(key, shortcut);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeMapping(int key) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeMapping, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().removeMapping(key);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeAllMapping() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing follows the token, matching the case in onTransact, which reads no
                    // argument.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeAllMapping, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().removeAllMapping();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getMapping(int key) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMapping, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        // The default's result is returned directly, and the reply parcel is still
                        // recycled by finally.
                        return getDefaultImpl().getMapping(key);
                    }
                    _reply.readException();
                    // Read after the exception header, in the order onTransact writes them.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Stub's switch and every Proxy method refer
         * to these constants, so renumbering one changes which method a call reaches.
         */
        static final int TRANSACTION_mapKey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_mapShortcut = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_removeMapping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_removeAllMapping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getMapping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        public static boolean setDefaultImpl(fr.norvodor.sdk.keyremapper.IKeyMapper impl) {
            // Only the first non-null implementation is kept; a later call, or one with null,
            // leaves the current default in place and returns false.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static fr.norvodor.sdk.keyremapper.IKeyMapper getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Each method throws RemoteException when, through a Proxy, the transaction fails or the
     * service reports an exception.
     */
    public void mapKey(int key, java.lang.String mapping) throws android.os.RemoteException;

    public void mapShortcut(int key, java.lang.String shortcut) throws android.os.RemoteException;

    public void removeMapping(int key) throws android.os.RemoteException;

    public void removeAllMapping() throws android.os.RemoteException;

    public java.lang.String getMapping(int key) throws android.os.RemoteException;

    /**
     * Do-nothing implementation: the void methods return at once and getMapping returns null, so
     * as the Proxy default it turns unhandled calls into silent no-ops.
     */
    class Default implements fr.norvodor.sdk.keyremapper.IKeyMapper {
        @Override
        public void mapKey(int key, java.lang.String mapping) throws android.os.RemoteException {
        }

        @Override
        public void mapShortcut(int key, java.lang.String shortcut) throws android.os.RemoteException {
        }

        @Override
        public void removeMapping(int key) throws android.os.RemoteException {
        }

        @Override
        public void removeAllMapping() throws android.os.RemoteException {
        }

        @Override
        public java.lang.String getMapping(int key) throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            // Has no binder, so this instance cannot be sent to another process.
            return null;
        }
    }
}
