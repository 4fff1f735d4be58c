/*
 * Defines a Binder contract for reading and changing Ethernet interface, address and proxy
 * settings, together with the two halves that carry its calls across processes. A caller turns an
 * IBinder into this interface with Stub.asInterface. That call hands back the local Stub object
 * itself when it lives in the same process, and otherwise wraps the binder in a Proxy. Each Proxy
 * method writes the descriptor token and its arguments into a Parcel, sends it under a fixed
 * transaction code, then reads an exception marker and any result from the reply. On the serving
 * side, Stub.onTransact matches the code, checks the token, reads the arguments in the same order,
 * calls the concrete implementation and writes the marker and result back. When a transaction
 * reports that it was not handled, a Proxy can fall back to a single static default implementation
 * registered through setDefaultImpl.
 */
package android.net.ethernet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method throws RemoteException because a call may cross a process boundary through Proxy.
 * The transaction codes in Stub follow this declaration order, from 1 for getDeviceNameList
 * through 27 for updateProxyInfo.
 */
public interface IEthernetManager extends IInterface {
    /**
     * The proxy receives the names as one string array in the reply and rebuilds it with
     * createStringArray, so the element order the implementation returns is kept.
     */
    String[] getDeviceNameList() throws RemoteException;
    /**
     * The state crosses as a single int written with writeInt and read with readInt, so any int
     * value passes through unchanged; nothing on either side of the wire checks it against a set
     * of allowed values.
     */
    void setState(int state) throws RemoteException;
    int getState() throws RemoteException;

    /**
     * Each single-string setter sends its argument with writeString and the stub reads it with
     * readString, so a null argument arrives at the implementation as null rather than failing
     * during marshalling.
     */
    void setConnectMode(String mode) throws RemoteException;
    String getConnectMode() throws RemoteException;
    void setIfName(String ifname) throws RemoteException;
    String getIfName() throws RemoteException;
    void setIpAddress(String ip) throws RemoteException;
    String getIpAddress() throws RemoteException;
    void setRouteAddr(String route) throws RemoteException;
    String getRouteAddr() throws RemoteException;
    void setNetMask(String ip) throws RemoteException;
    String getNetMask() throws RemoteException;
    void setDns1Addr(String dns1) throws RemoteException;
    String getDns1Addr() throws RemoteException;
    void setDns2Addr(String dns2) throws RemoteException;
    String getDns2Addr() throws RemoteException;

    /**
     * Takes and returns nothing, but the caller still blocks until the reply arrives, because the
     * proxy transacts with flags 0 and then reads the exception marker.
     */
    void updateDevInfo() throws RemoteException;
    /**
     * A boolean has no dedicated Parcel slot here; it travels as an int, encoded and decoded in
     * the stub's and proxy's isConfigured paths.
     */
    boolean isConfigured() throws RemoteException;

    /**
     * Returned as a plain int through writeInt and readInt, with the same layout as getState.
     */
    int getTotalInterface() throws RemoteException;
    void setMode(String mode) throws RemoteException;

    void setProxyMode(String mode) throws RemoteException;
    String getProxyMode() throws RemoteException;
    String getProxyHost() throws RemoteException;
    String getProxyPort() throws RemoteException;
    String getProxyEl() throws RemoteException;
    /**
     * The three strings must be written and read in this parameter order. If the proxy swapped two
     * writes, the stub would silently hand the values to the implementation in swapped positions.
     */
    void updateProxyInfo(String host, String port, String el) throws RemoteException;

    /**
     * Server-side base class. A concrete service extends it and supplies the interface methods,
     * while Stub turns each incoming transaction into one of those calls and writes the reply.
     */
    abstract class Stub extends Binder implements IEthernetManager {
        /**
         * The token written by the proxy and the one checked by the stub must match exactly.
         */
        private static final String DESCRIPTOR = "android.net.ethernet.IEthernetManager";
        /**
         * These numbers are the wire codes. Existing clients built against this numbering depend
         * on it.
         */
        static final int TRANSACTION_getDeviceNameList = 1;
        static final int TRANSACTION_setState = 2;
        static final int TRANSACTION_getState = 3;
        static final int TRANSACTION_setConnectMode = 4;
        static final int TRANSACTION_getConnectMode = 5;
        static final int TRANSACTION_setIfName = 6;
        static final int TRANSACTION_getIfName = 7;
        static final int TRANSACTION_setIpAddress = 8;
        static final int TRANSACTION_getIpAddress = 9;
        static final int TRANSACTION_setRouteAddr = 10;
        static final int TRANSACTION_getRouteAddr = 11;
        static final int TRANSACTION_setNetMask = 12;
        static final int TRANSACTION_getNetMask = 13;
        static final int TRANSACTION_setDns1Addr = 14;
        static final int TRANSACTION_getDns1Addr = 15;
        static final int TRANSACTION_setDns2Addr = 16;
        static final int TRANSACTION_getDns2Addr = 17;
        static final int TRANSACTION_updateDevInfo = 18;
        static final int TRANSACTION_isConfigured = 19;
        static final int TRANSACTION_getTotalInterface = 20;
        static final int TRANSACTION_setMode = 21;
        static final int TRANSACTION_setProxyMode = 22;
        static final int TRANSACTION_getProxyMode = 23;
        static final int TRANSACTION_getProxyHost = 24;
        static final int TRANSACTION_getProxyPort = 25;
        static final int TRANSACTION_getProxyEl = 26;
        /**
         * 27 is the highest code in use. A new method needs the next unused number, plus a Proxy
         * method and an onTransact case that both use that same constant.
         */
        static final int TRANSACTION_updateProxyInfo = 27;

        /**
         * Attaching this object under DESCRIPTOR lets asInterface, when given this same binder in
         * the same process, return the object itself instead of wrapping it in a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise queryLocalInterface returns the object
         * attached under DESCRIPTOR when the binder is local, and the instanceof check guards the
         * cast. For a remote binder, or a local one attached under a different descriptor, each
         * call builds a new Proxy, so two calls give two distinct wrappers around the same binder.
         */
        public static IEthernetManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IEthernetManager ? (IEthernetManager)iin : new IEthernetManager.Stub.Proxy(obj);
            }
        }

        /**
         * The stub is itself the binder that other processes reach, so it returns itself.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs for each incoming transaction. Every interface case first calls enforceInterface,
         * which rejects a request whose leading token is not DESCRIPTOR before any argument is
         * read. It then reads arguments in the exact order the proxy wrote them and calls the
         * implementation. It writes writeNoException ahead of any result, because the proxy reads
         * the exception marker before the value. Returning true tells the binder layer the code
         * was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This holds whichever string result the current case returns.
            String stringResult;
            // The cases run from the highest code downward; the order has no effect on dispatch,
            // since a switch jumps straight to the matching label.
            switch(code) {
            // Every string getter case has this shape: the marker, then one string. This matches
            // the proxy's readException followed by readString.
            case TRANSACTION_getProxyEl:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getProxyEl();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            // The only case with several arguments. It reads three strings in the order the proxy
            // writes them, and the reply carries only the exception marker.
            case TRANSACTION_updateProxyInfo:
                data.enforceInterface(DESCRIPTOR);
                String host = data.readString();
                String port = data.readString();
                String exclusionList = data.readString();
                this.updateProxyInfo(host, port, exclusionList);
                reply.writeNoException();
                return true;
            case TRANSACTION_getProxyPort:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getProxyPort();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
                case TRANSACTION_getProxyHost:
                    data.enforceInterface(DESCRIPTOR);
                    stringResult = this.getProxyHost();
                    reply.writeNoException();
                    reply.writeString(stringResult);
                    return true;
                    case TRANSACTION_getProxyMode:
                        data.enforceInterface(DESCRIPTOR);
                        stringResult = this.getProxyMode();
                        reply.writeNoException();
                        reply.writeString(stringResult);
                        return true;
                    // Setter cases read their single string argument inline and reply with just
                    // the marker; the proxy reads nothing after it.
                    case TRANSACTION_setProxyMode:
                        data.enforceInterface(DESCRIPTOR);
                        this.setProxyMode(data.readString());
                        reply.writeNoException();
                        return true;

            case TRANSACTION_setMode:
                data.enforceInterface(DESCRIPTOR);
                this.setMode(data.readString());
                reply.writeNoException();
                return true;
            // An int result is written with writeInt, and the proxy reads it back with readInt in
            // the same position after the marker.
            case TRANSACTION_getTotalInterface:
                data.enforceInterface(DESCRIPTOR);
                int totalResult = this.getTotalInterface();
                reply.writeNoException();
                reply.writeInt(totalResult);
                return true;
            case TRANSACTION_isConfigured:
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.isConfigured();
                reply.writeNoException();
                // Encodes the boolean as an int. For example, true goes out as 1; the proxy
                // evaluates readInt() != 0, so 1 becomes true and 0 becomes false.
                reply.writeInt(result ? 1 : 0);
                return true;
            // There are no arguments and no result, yet the marker is still written so that the
            // waiting proxy's readException finds a well-formed reply.
            case TRANSACTION_updateDevInfo:
                data.enforceInterface(DESCRIPTOR);
                this.updateDevInfo();
                reply.writeNoException();
                return true;
            case TRANSACTION_getDns2Addr:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getDns2Addr();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case TRANSACTION_setDns2Addr:
                data.enforceInterface(DESCRIPTOR);
                this.setDns2Addr(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_getDns1Addr:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getDns1Addr();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case TRANSACTION_setDns1Addr:
                data.enforceInterface(DESCRIPTOR);
                this.setDns1Addr(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_getNetMask:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getNetMask();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case TRANSACTION_setNetMask:
                data.enforceInterface(DESCRIPTOR);
                this.setNetMask(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_getRouteAddr:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getRouteAddr();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case TRANSACTION_setRouteAddr:
                data.enforceInterface(DESCRIPTOR);
                this.setRouteAddr(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_getIpAddress:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getIpAddress();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case TRANSACTION_setIpAddress:
                data.enforceInterface(DESCRIPTOR);
                this.setIpAddress(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_getIfName:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getIfName();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case TRANSACTION_setIfName:
                data.enforceInterface(DESCRIPTOR);
                this.setIfName(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_getConnectMode:
                data.enforceInterface(DESCRIPTOR);
                stringResult = this.getConnectMode();
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case TRANSACTION_setConnectMode:
                data.enforceInterface(DESCRIPTOR);
                this.setConnectMode(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_getState:
                data.enforceInterface(DESCRIPTOR);
                int stateResult = this.getState();
                reply.writeNoException();
                reply.writeInt(stateResult);
                return true;
            case TRANSACTION_setState:
                data.enforceInterface(DESCRIPTOR);
                // The int argument is read inline. For example, a proxy call setState(5) writes 5
                // after the token, and readInt returns 5 here.
                this.setState(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_getDeviceNameList:
                data.enforceInterface(DESCRIPTOR);
                String[] deviceNames = this.getDeviceNameList();
                reply.writeNoException();
                // writeStringArray writes a length and then each element, and the proxy's
                // createStringArray reads the same layout back. A three-name array therefore
                // arrives as the same three names in the same order.
                reply.writeStringArray(deviceNames);
                return true;
            // Unlike the interface cases, this one checks no token and writes no exception marker
            // before the string.
            case INTERFACE_TRANSACTION:
                // Binder interface query: answer with the descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Any other code goes to Binder's own handler, which deals with the remaining
                // built-in codes and reports codes it does not know as unhandled.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stores a fallback that every Proxy uses when its transact call returns false. Once a
         * non-null implementation is stored, any later call throws, even one passing the same
         * object or null. Passing null while none is stored changes nothing and returns false, so
         * a later call can still set one.
         */
        public static boolean setDefaultImpl(IEthernetManager impl) {
            if (IEthernetManager.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IEthernetManager.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the stored fallback, or null if none has been stored. Proxies read it at the
         * moment a transaction fails, so a fallback registered after a proxy was built still
         * applies to that proxy.
         */
        public static IEthernetManager getDefaultImpl() {
            return IEthernetManager.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements IEthernetManager {
            /**
             * Static, so one value is shared by all proxies. setDefaultImpl writes it and
             * getDefaultImpl reads it.
             */
            public static IEthernetManager sDefaultImpl;
            /**
             * The binder handed to asInterface. Every transaction goes through it, and asBinder
             * returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reports the same token that each proxy method writes first into its request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Two parcels are taken from the pool for each call. Both are recycled in the finally
             * block on every exit, including the early return through the default implementation
             * and any exception from transact or readException. The token must be written first
             * because the stub's enforceInterface checks it before reading anything else.
             */
            public String[] getDeviceNameList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact with flags 0 blocks until the stub replies. A false result means
                    // the code was not handled. Only then, and only if a default implementation is
                    // registered, the same call is answered by that implementation instead of by
                    // the reply.
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getDeviceNameList, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getDeviceNameList();
                        return _result;
                    }

                    // readException rethrows an exception the remote side recorded in the reply.
                    // The result is read only after it returns normally.
                    _reply.readException();
                    // A null array written by the stub comes back as null here, so callers must
                    // allow for a null result.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the token and then the int, the order in which onTransact reads them. Nothing
             * follows the exception marker in the reply.
             */
            public void setState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setState, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setState(state);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Decodes the reply as the marker followed by one int. When the fallback is used, the
             * value comes from that implementation instead; a registered Default would give 0.
             */
            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getState, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getState();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A null mode is written and read back as null. The proxy passes the value through
             * unchecked, so the receiving implementation must cope with it.
             */
            public void setConnectMode(String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mode);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setConnectMode, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setConnectMode(mode);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The string comes straight from readString after the marker, so a null returned by
             * the implementation reaches the caller as null.
             */
            public String getConnectMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getConnectMode, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getConnectMode();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same layout as the other string setters: the token, then the name, then a reply
             * holding only the marker.
             */
            public void setIfName(String ifname) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ifname);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setIfName, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setIfName(ifname);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Each getter builds a request holding only the token. Only the transaction code tells
             * one getter apart from another on the wire.
             */
            public String getIfName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getIfName, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getIfName();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The address travels as an opaque string. Nothing in the proxy or stub checks its
             * format, so any text reaches the implementation exactly as written.
             */
            public void setIpAddress(String ip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ip);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setIpAddress, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setIpAddress(ip);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getIpAddress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getIpAddress, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getIpAddress();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Sent under code 10, and read by the stub with readString before it calls
             * setRouteAddr.
             */
            public void setRouteAddr(String route) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(route);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setRouteAddr, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setRouteAddr(route);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Paired with setRouteAddr on the wire only by its own code, 11. The stub keeps no
             * state itself; whatever the implementation returns is what comes back.
             */
            public String getRouteAddr() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getRouteAddr, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getRouteAddr();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The parameter is named ip, but it is sent under TRANSACTION_setNetMask, so the stub
             * hands it to setNetMask and not to setIpAddress.
             */
            public void setNetMask(String ip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ip);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setNetMask, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setNetMask(ip);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same reply layout as every string getter: the marker, then one string read with
             * readString.
             */
            public String getNetMask() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getNetMask, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getNetMask();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * setDns1Addr and setDns2Addr differ only in transaction code, 14 against 16. Sending
             * one under the other's code would route the value to the other setter on the stub.
             */
            public void setDns1Addr(String dns1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(dns1);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setDns1Addr, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setDns1Addr(dns1);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Reads under code 15; it mirrors getDns2Addr, which uses code 17.
             */
            public String getDns1Addr() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getDns1Addr, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getDns1Addr();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same body as setDns1Addr except for the code, so a change to one usually needs the
             * same change to the other.
             */
            public void setDns2Addr(String dns2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(dns2);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setDns2Addr, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setDns2Addr(dns2);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The last of the address getters. Its fallback path calls getDns2Addr on the default
             * implementation, keeping the same method on both paths.
             */
            public String getDns2Addr() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getDns2Addr, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getDns2Addr();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Even with no arguments and no result, the proxy waits for the reply and reads the
             * marker, so an exception recorded in the reply is rethrown here.
             */
            public void updateDevInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_updateDevInfo, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().updateDevInfo();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The stub writes only 1 or 0, but this side maps any non-zero int to true, so the
             * decoding does not depend on that exact value.
             */
            public boolean isConfigured() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_isConfigured, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().isConfigured();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The count arrives as a raw int with no range check, so a zero or negative value
             * reaches the caller as is.
             */
            public int getTotalInterface() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getTotalInterface, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getTotalInterface();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * setMode and setConnectMode both carry a single string but use codes 21 and 4, so the
             * stub dispatches them to different methods.
             */
            public void setMode(String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mode);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setMode, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setMode(mode);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Uses code 22. Its matching stub case reads the string inline and replies with the
             * marker only.
             */
            public void setProxyMode(String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mode);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_setProxyMode, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().setProxyMode(mode);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Each getter that falls back returns straight from inside the try, and the finally
             * block still recycles both parcels before the value leaves the method.
             */
            public String getProxyMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getProxyMode, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getProxyMode();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getProxyHost() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getProxyHost, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getProxyHost();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The port comes back as a string rather than an int, so any numeric parsing happens
             * in the caller; readString gives null when the implementation returned null.
             */
            public String getProxyPort() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getProxyPort, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getProxyPort();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Uses code 26. Its stub case is the first one listed in onTransact, though that
             * position has no effect on dispatch.
             */
            public String getProxyEl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_getProxyEl, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        _result = IEthernetManager.Stub.getDefaultImpl().getProxyEl();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The only proxy method with more than one argument. host, port and el are written in
             * parameter order after the token, and the fallback path passes them on in that same
             * order.
             */
            public void updateProxyInfo(String host, String port, String el) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(host);
                    _data.writeString(port);
                    _data.writeString(el);
                    if (!this.mRemote.transact(IEthernetManager.Stub.TRANSACTION_updateProxyInfo, _data, _reply, 0) && IEthernetManager.Stub.getDefaultImpl() != null) {
                        IEthernetManager.Stub.getDefaultImpl().updateProxyInfo(host, port, el);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * A do-nothing implementation: setters ignore their arguments, and getters return null, 0 or
     * false. Because asBinder returns null, it has no binder to hand to another process; it can
     * serve as the object passed to setDefaultImpl.
     */
    class Default implements IEthernetManager {
        public IBinder asBinder() {
            return null;
        }

        /**
         * Returns null, not an empty array, so code that falls back to this implementation must
         * check for null.
         */
        public String[] getDeviceNameList() throws RemoteException {
            return null;
        }

        public void setState(int state) throws RemoteException {
        }

        /**
         * Returns 0 for any state query, whatever value setState was given earlier, because
         * setState stores nothing.
         */
        public int getState() throws RemoteException {
            return 0;
        }

        public void setConnectMode(String mode) throws RemoteException {
        }

        public String getConnectMode() throws RemoteException {
            return null;
        }

        public void setIfName(String ifname) throws RemoteException {
        }

        public String getIfName() throws RemoteException {
            return null;
        }

        public void setIpAddress(String ip) throws RemoteException {
        }

        public String getIpAddress() throws RemoteException {
            return null;
        }

        public void setRouteAddr(String route) throws RemoteException {
        }

        public String getRouteAddr() throws RemoteException {
            return null;
        }

        public void setNetMask(String ip) throws RemoteException {
        }

        public String getNetMask() throws RemoteException {
            return null;
        }

        public void setDns1Addr(String dns1) throws RemoteException {
        }

        public String getDns1Addr() throws RemoteException {
            return null;
        }

        public void setDns2Addr(String dns2) throws RemoteException {
        }

        public String getDns2Addr() throws RemoteException {
            return null;
        }

        public void updateDevInfo() throws RemoteException {
        }

        /**
         * Always reports false, since nothing is ever configured through this implementation.
         */
        public boolean isConfigured() throws RemoteException {
            return false;
        }

        /**
         * Always returns 0, so a count taken through this fallback shows no interfaces.
         */
        public int getTotalInterface() throws RemoteException {
            return 0;
        }

        public void setMode(String mode) throws RemoteException {
        }

        public void setProxyMode(String mode) throws RemoteException {
        }

        public String getProxyMode() throws RemoteException {
            return null;
        }

        public String getProxyHost() throws RemoteException {
            return null;
        }

        public String getProxyPort() throws RemoteException {
            return null;
        }

        public String getProxyEl() throws RemoteException {
            return null;
        }

        /**
         * Ignores all three strings; a later getProxyHost, getProxyPort or getProxyEl still
         * returns null.
         */
        public void updateProxyInfo(String host, String port, String el) throws RemoteException {
        }
    }
}
