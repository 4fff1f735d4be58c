/*
 * Implements SerialCom by passing each operation to a remote service reached through Android
 * service binding; as a Disposable, it lets SerialFactory.disposeSerialCom unbind it. bind stores
 * a weak reference to the application context and starts binding. onServiceConnected then stores
 * the service proxy, sets mIsBound and hands this instance to the listener, so the connector is
 * usable only after that callback. Calls made after open use mPortCom to name the remote port.
 * Remote failures are caught, logged and turned into ERROR_FAIL, false, -1 or an empty array. On
 * disconnect the port is closed, the proxy cleared and the listener told through onDisposed.
 */
package fr.norvodor.sdk.serial.direct;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.utils.helpers.OsHelper;
import fr.norvodor.sdk.utils.io.Disposable;
import fr.norvodor.sdk.utils.io.InstanceListener;
import fr.norvodor.service.serial.IMultipleSerialCommunicationService;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Connexion to the multiple version of the service for serial access
 */
public class ServiceConnector implements SerialCom, Disposable {

    private static final String SERVICE_PACKAGE_NAME = "fr.norvodor.service.serial.multiple";
    private static final String SERVICE_ACTION_BIND = "fr.norvodor.service.serial.multiple.BIND";

    /**
     * mPort and mBaudRate record the last open request, even one made while unbound, and are read
     * only by toString.
     */
    private String mPort;
    private int mBaudRate;
    /**
     * True from onServiceConnected until dispose or a disconnect. It gates open, listDevices and
     * unbinding, and isDisposed returns its negation.
     */
    private boolean mIsBound = false;
    private IMultipleSerialCommunicationService mISerialCommunicationService;
    /**
     * The port name sent with every remote call. It changes only when open runs while bound.
     */
    private String mPortCom = "test";
    /**
     * A weak reference, so the connector does not keep the application context alive. It stays
     * empty until bind.
     */
    private WeakReference<Context> weakContext = new WeakReference<>(null);

    private final static String TAG = "ServiceConnector";
    private final static boolean DEBUG = false;

    private final InstanceListener<SerialCom> mInstanceListener;

    public ServiceConnector(InstanceListener<SerialCom> instanceListener) {
        mInstanceListener = instanceListener;
        mPort = "";
        mBaudRate = 0;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "Service connected");
            // asInterface turns the raw binder into the typed service proxy used by every
            // forwarding method.
            mISerialCommunicationService = IMultipleSerialCommunicationService.Stub.asInterface(service);
            mIsBound = true;
            // The listener gets the instance only here, so callers of SerialFactory receive a
            // connector that is already bound.
            mInstanceListener.onCreated(ServiceConnector.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "Service disconnected");
            // Close the port
            ServiceConnector.this.close();
            // close above runs while the proxy is still set, asking the service to close mPortCom.
            // Only then are the proxy and the bound flag cleared.
            mISerialCommunicationService = null;
            mIsBound = false;
            mInstanceListener.onDisposed(ServiceConnector.this);
        }
    };


    @Override
    public synchronized int open(String portName, int baudRate) {
        mPort = portName;
        mBaudRate = baudRate;

        int retCode = SerialCom.ERROR_OK;
        try {
            // When unbound, open returns ERROR_NOT_BOUND without a remote call. The service's code
            // otherwise passes through unchanged, so SerialCom.RetCode.retCodeToResult can map it;
            // any exception gives ERROR_FAIL.
            if (mIsBound) {
                mPortCom = portName;
                retCode = mISerialCommunicationService.openCom(portName, baudRate);
            } else {
                retCode = ERROR_NOT_BOUND;
            }
        } catch (Exception e) {
            retCode = SerialCom.ERROR_FAIL;
            Log.d(TAG, "Remote Exception :" + e.getMessage());
        }
        return retCode;
    }

    @Override
    public synchronized void close() {
        try {
            // Like the other forwarding methods, close does not check mIsBound. With a null proxy,
            // the NullPointerException is caught by catch (Exception) and logged like a remote
            // failure.
            mISerialCommunicationService.closeCom(mPortCom);
        } catch (Exception e) {
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
    }


    @Override
    public synchronized int send(byte[] buf, int toSendSize) {
        int retCode = 0;
        try {
            // Returns the service's byte count or negative code unchanged; an exception gives
            // ERROR_FAIL.
            retCode = mISerialCommunicationService.sendCom(mPortCom, buf, toSendSize);
        } catch (Exception e) {
            retCode = ERROR_FAIL;
            Log.d(TAG, "Remote Exception : " + e.getMessage());
            e.printStackTrace();
        }
        return retCode;
    }

    @Override
    public synchronized int receive(int nTimeOutMs, int toRcvSize, byte[] rcvBuf) {
        int retCode = 0;
        try {
            // Timeout handling and the meaning of the result belong to the service; an exception
            // gives ERROR_FAIL.
            retCode = mISerialCommunicationService.receiveCom(mPortCom, nTimeOutMs, toRcvSize, rcvBuf);
        } catch (Exception e) {
            retCode = ERROR_FAIL;
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
        return retCode;
    }

    @Override
    public synchronized void setRts(boolean toggle) {
        try {
            mISerialCommunicationService.setRts(mPortCom, toggle);
        } catch (Exception e) {
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
    }

    @Override
    public synchronized boolean getCts() {
        boolean retCode = false;
        try {
            retCode = mISerialCommunicationService.getCts(mPortCom);
        } catch (Exception e) {
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
        return retCode;
    }

    @Override
    public synchronized byte getLatency(){
        // The -1 default matches the SerialCom rule for a latency that cannot be read.
        byte retCode = -1;
        try{
            retCode = mISerialCommunicationService.getLatency(mPortCom);
        }catch(Exception e){
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
        return retCode;
    }

    @Override
    public synchronized boolean setLatency(byte ms){
        // Stays false when the call fails or the connector is unbound.
        boolean retCode = false;
        try{
            retCode = mISerialCommunicationService.setLatency(mPortCom, ms);
        }catch(Exception e){
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
        return retCode;
    }


    @Override
    public synchronized void flush() {
        try {
            mISerialCommunicationService.flush(mPortCom);
        } catch (Exception e) {
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
    }

    @Override
    public synchronized boolean isOpened() {
        // Reports false on any failure, including when unbound, so it cannot tell a closed port
        // from a lost service.
        boolean isOpened = false;
        try {
            isOpened = mISerialCommunicationService.isOpened(mPortCom);
        } catch (Exception e) {
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
        return isOpened;
    }

    @Override
    public synchronized String[] listDevices() {
        // An empty array, never null, is returned when unbound or when the call fails.
        String[] devices = new String[0];
        if (mIsBound) {
            try {
                devices = mISerialCommunicationService.listDevices(mPortCom);
            } catch (Exception e) {
                Log.d(TAG, "Remote Exception : " + e.getMessage());
            }
        }
        return devices;
    }

    @Override
    public synchronized int getQueueStatus() {
        // Starts as ERROR_FAIL, so a failed call reports failure rather than an empty queue.
        int ret = ERROR_FAIL;

        try {
            ret = mISerialCommunicationService.getQueueStatus(mPortCom);
        } catch (Exception e) {
            ret = ERROR_FAIL;
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }

        return ret;
    }

    @Override
    public synchronized void setXonXoff(boolean xonXoff) {
        try {
            mISerialCommunicationService.setXonXoff(mPortCom, xonXoff);
        } catch (Exception e) {
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
    }

    @Override
    public synchronized void setHardwareFlowControl(boolean hardwareFlowControl) {
        try {
            mISerialCommunicationService.setHardwareFlowControl(mPortCom, hardwareFlowControl);
        } catch (Exception e) {
            Log.d(TAG, "Remote Exception : " + e.getMessage());
        }
    }

    @Override
    public synchronized void dispose() {
        // The context is read before close, which asks the service to close the port while the
        // binding still exists.
        Context context = weakContext.get();
        close();
        // Unbinds only when bound and the context still exists. An IllegalArgumentException from
        // unbindService is only logged. mIsBound is cleared in every case, so isDisposed returns
        // true afterwards.
        if (mIsBound && context != null) {
            try {
                context.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, e.toString());
            }
        }
        mIsBound = false;
    }

    @Override
    public synchronized boolean isDisposed() {
        return !mIsBound;
    }

    /**
     * Bind to the service
     */
    public synchronized boolean bind(Context context) {
        Log.d(TAG, "Binding to service");
        // The application context is used for binding and is the one stored, so the binding does
        // not depend on the caller's component lifetime.
        Context appContext = context.getApplicationContext();
        weakContext = new WeakReference<>(appContext);
        Intent intent = new Intent(SERVICE_ACTION_BIND);
        // Setting the package makes the Intent explicit, which Android requires for bindService;
        // the package comes from OsHelper.getSystemServicePackage.
        intent.setPackage(OsHelper.getSystemServicePackage(context));
        // true only means binding has started; the instance reaches the listener later, through
        // onServiceConnected.
        return appContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public String toString() {
        // isOpened makes a remote call, so toString can block on the service and shows false when
        // unbound.
        return String.format(Locale.US, "ServiceConnector, port %s, baudrate %d, opened %s", mPort, mBaudRate, isOpened());
    }
}
