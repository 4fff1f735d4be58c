/*
 * Carries button-mapping calls across a Binder boundary: a service subclasses Stub to receive
 * setKey, setIntent, clear, clearAll and four lookups, and clients call them through Proxy.
 * asInterface returns the Stub itself when it lives in the caller's process, and otherwise wraps
 * the binder in a Proxy. Each Proxy method writes the interface token and then its arguments in a
 * fixed order. onTransact checks the token and reads the same fields back in that order, so both
 * sides must change together, field by field.
 */
package com.evderel.mapping;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.evderel.mapping.service.IntentDescriptor;

public interface IRemapAPI extends IInterface {

    abstract class Stub extends Binder implements IRemapAPI {

        /**
         * Interface token written by every Proxy call and checked by enforceInterface, which
         * throws SecurityException on a mismatch; client and service must carry the identical
         * string.
         */
        private static final String DESCRIPTOR = "com.evderel.mapping.IRemapAPI";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION and identify methods on the
         * wire, so client and service must agree on every number; for example, getButtonMode is
         * FIRST_CALL_TRANSACTION + 7.
         */
        static final int TRANSACTION_setKey = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setIntent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_clear = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_clearAll = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getKeyMapping = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getIntentMapping = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getIntentDescriptorMapping = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getButtonMode = (IBinder.FIRST_CALL_TRANSACTION + 7);

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemapAPI asInterface(IBinder obj) {
            // A null binder, such as from a service that returned none, yields null rather than a
            // Proxy.
            if (obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // A local object registered under the token is used directly; the instanceof check
            // guards against a different type registered under the same string.
            if (iface != null && (iface instanceof IRemapAPI)) {
                return (IRemapAPI) iface;
            } else {
                // Any other binder is treated as remote, and every call then goes through
                // transact.
                return new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries without enforceInterface, since this transaction
                // carries no token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_setKey:
                    data.enforceInterface(DESCRIPTOR);
                    int scanCode = data.readInt();
                    int keyCode = data.readInt();
                    this.setKey(scanCode, keyCode);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_setIntent:
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match Proxy.setIntent: scan code, key code, type, uri,
                    // label.
                    int sc = data.readInt();
                    int kc = data.readInt();
                    int type = data.readInt();
                    String uri = data.readString();
                    String label = data.readString();
                    this.setIntent(sc, kc, type, uri, label);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_clear:
                    data.enforceInterface(DESCRIPTOR);
                    // Only a scan code is read here, unlike setIntent and the intent lookups,
                    // which take a key code as well.
                    int key = data.readInt();
                    this.clear(key);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_clearAll:
                    data.enforceInterface(DESCRIPTOR);
                    this.clearAll();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getKeyMapping: {
                    data.enforceInterface(DESCRIPTOR);
                    int k = data.readInt();
                    int keyMapping = this.getKeyMapping(k);
                    // writeNoException must come before the result because Proxy calls
                    // readException before reading any value.
                    reply.writeNoException();
                    reply.writeInt(keyMapping);
                    return true;
                }

                case TRANSACTION_getIntentMapping:
                    data.enforceInterface(DESCRIPTOR);
                    int scanCodeKey = data.readInt();
                    int keyCodeKey = data.readInt();
                    String result = this.getIntentMapping(scanCodeKey, keyCodeKey);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;

                case TRANSACTION_getIntentDescriptorMapping:
                    data.enforceInterface(DESCRIPTOR);
                    int scanCodeKey2 = data.readInt();
                    int keyCodeKey2 = data.readInt();
                    IntentDescriptor descriptor = this.getIntentDescriptorMapping(scanCodeKey2, keyCodeKey2);
                    reply.writeNoException();
                    // A leading int flags presence: 1 followed by the descriptor's fields, or 0
                    // alone for null, which Proxy reads back as null.
                    if (descriptor != null) {
                        reply.writeInt(1);
                        descriptor.writeToParcel(reply, 1);
                    } else
                        reply.writeInt(0);
                    return true;

                case TRANSACTION_getButtonMode:
                    data.enforceInterface(DESCRIPTOR);
                    int scanCode3 = data.readInt();
                    int buttonMode = this.getButtonMode(scanCode3);
                    reply.writeNoException();
                    reply.writeInt(buttonMode);
                    return true;

                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemapAPI {

            /**
             * Remote binder that every call is sent through and that asBinder hands out.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setKey(int scanCode, int keyCode) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they return to it even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(scanCode);
                    data.writeInt(keyCode);
                    // Flag 0 makes this a two-way call that blocks until the service replies.
                    mRemote.transact(TRANSACTION_setKey, data, reply, 0);
                    // Rethrows an exception the service reported in the reply header, before any
                    // result is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setIntent(int scanCode, int keyCode, int type, String uri, String label) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(scanCode);
                    data.writeInt(keyCode);
                    data.writeInt(type);
                    data.writeString(uri);
                    data.writeString(label);
                    mRemote.transact(TRANSACTION_setIntent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clear(int scanCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(scanCode);
                    mRemote.transact(TRANSACTION_clear, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getKeyMapping(int scanCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(scanCode);
                    mRemote.transact(TRANSACTION_getKeyMapping, data, reply, 0);
                    reply.readException();
                    // The int is read only after readException, matching the order in which
                    // onTransact writes the reply.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getIntentMapping(int scanCode, int keyCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(scanCode);
                    data.writeInt(keyCode);
                    mRemote.transact(TRANSACTION_getIntentMapping, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IntentDescriptor getIntentDescriptorMapping(int scanCode, int keyCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(scanCode);
                    data.writeInt(keyCode);
                    mRemote.transact(TRANSACTION_getIntentDescriptorMapping, data, reply, 0);
                    reply.readException();
                    // The presence flag decides whether CREATOR reads a descriptor from the reply;
                    // 0 means the service had none.
                    if (reply.readInt() != 0) {
                        return IntentDescriptor.CREATOR.createFromParcel(reply);
                    } else
                        return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getButtonMode(int scanCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(scanCode);
                    mRemote.transact(TRANSACTION_getButtonMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void setKey(int scanCode, int keyCode) throws RemoteException;

    void setIntent(int scanCode, int keyCode, int type, String uri, String label) throws RemoteException;

    void clear(int scanCode) throws RemoteException;

    void clearAll() throws RemoteException;

    int getKeyMapping(int scanCode) throws RemoteException;

    String getIntentMapping(int scanCode, int keyCode) throws RemoteException;

    IntentDescriptor getIntentDescriptorMapping(int scanCode, int keyCode) throws RemoteException;

    int getButtonMode(int scanCode) throws RemoteException;

}
